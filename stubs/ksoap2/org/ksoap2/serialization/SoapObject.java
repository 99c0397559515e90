/*
 * Stand-in for ksoap2's org.ksoap2.serialization.SoapObject, which no registry here serves: a named
 * element with ordered properties. A property read from an answer is its text, or a SoapObject
 * named anyType when it holds elements or nothing, so an empty result reads back as "anyType{}".
 */
package org.ksoap2.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public class SoapObject {

    final String namespace;
    final String name;
    final Map<String, Object> properties = new LinkedHashMap<String, Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    /**
     * A second property of the same name replaces the first here, unlike ksoap2, which keeps both
     * in order.
     */
    public SoapObject addProperty(String name, Object value) {
        properties.put(name, value);
        return this;
    }

    public Object getProperty(String name) {
        if (!properties.containsKey(name)) {
            throw new RuntimeException("illegal property: " + name);
        }
        return properties.get(name);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(name).append('{');
        for (Map.Entry<String, Object> property : properties.entrySet()) {
            text.append(property.getKey()).append('=').append(property.getValue()).append("; ");
        }
        return text.append('}').toString();
    }
}
