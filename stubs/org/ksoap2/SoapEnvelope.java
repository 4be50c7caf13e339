// Stand-in for ksoap2's SoapEnvelope (the SOAP client is served by no registry reachable here):
// the SOAP 1.1 version constant and the body that a call's reply is parsed into.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;
    /** The reply's body element, parsed after a call. */
    public Object bodyIn;
    /** The request to send. */
    public Object bodyOut;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
