/*
 * Stand-in for ksoap2's org.ksoap2.SoapEnvelope, which no registry here serves: only the members
 * that WebServiceHelper uses. SoapSerializationEnvelope writes and reads the envelope.
 */
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;

    /** The body's first element as read from the answer: a SoapObject. */
    public Object bodyIn;
    /** The request: a SoapObject. */
    public Object bodyOut;

    /**
     * The version is ignored here, unlike ksoap2, which stores it and chooses the envelope
     * namespaces by it.
     */
    public SoapEnvelope(int version) {
    }
}
