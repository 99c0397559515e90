/*
 * Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope, which no registry here
 * serves: writes a SOAP 1.1 request from bodyOut and reads the answer's body into bodyIn.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {

    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** .NET style: the parameters in the method's namespace. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject request) {
        bodyOut = request;
    }

    public String write() {
        SoapObject request = (SoapObject) bodyOut;
        String method = dotNet ? request.name : "n0:" + request.name;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Body><").append(method)
                .append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(request.namespace)).append("\">");
        for (Map.Entry<String, Object> property : request.properties.entrySet()) {
            xml.append('<').append(property.getKey()).append('>').append(escape(String.valueOf(property.getValue())))
                    .append("</").append(property.getKey()).append('>');
        }
        return xml.append("</").append(method).append("></v:Body></v:Envelope>").toString();
    }

    public void parse(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Node body = factory.newDocumentBuilder().parse(in).getElementsByTagNameNS(ENV, "Body").item(0);
        Node answer = body.getFirstChild();
        while (!(answer instanceof Element)) {
            answer = answer.getNextSibling();
        }
        if ("Fault".equals(answer.getLocalName())) {
            // A fault throws IOException here, unlike ksoap2, which puts a SoapFault in bodyIn and
            // throws it only from getResponse.
            throw new IOException("SOAP fault: " + answer.getTextContent());
        }
        bodyIn = read((Element) answer, answer.getLocalName());
    }

    private static Object read(Element element, String name) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), name);
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                object.addProperty(child.getLocalName(), read((Element) child, "anyType"));
            }
        }
        String text = element.getTextContent();
        // Leaf text comes back as a String here, where ksoap2 gives a SoapPrimitive.
        return object.properties.isEmpty() && text.trim().length() > 0 ? text : object;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
