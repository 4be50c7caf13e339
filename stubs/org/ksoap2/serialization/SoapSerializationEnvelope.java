// Stand-in for ksoap2's SoapSerializationEnvelope: writes the outgoing SoapObject as a SOAP 1.1
// envelope and parses a reply's body into SoapObjects (elements with child elements) and
// strings (the text of leaf elements).
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** Writes bodyOut inside a SOAP envelope. */
    public void write(OutputStream out) throws IOException {
        // Takes a stream, where ksoap2's write takes an XmlSerializer.
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element env = doc.createElementNS(ENV, "v:Envelope");
            doc.appendChild(env);
            Element body = doc.createElementNS(ENV, "v:Body");
            env.appendChild(body);
            body.appendChild(toElement(doc, (SoapObject) bodyOut));
            javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            t.transform(new DOMSource(doc), new StreamResult(out));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static Element toElement(Document doc, SoapObject so) {
        Element e = doc.createElementNS(so.namespace, "n0:" + so.name);
        for (int i = 0; i < so.values.size(); i++) {
            Object v = so.values.get(i);
            if (v instanceof SoapObject) {
                e.appendChild(toElement(doc, (SoapObject) v));
            } else {
                Element p = doc.createElement(so.names.get(i));
                p.setTextContent(v == null ? "" : v.toString());
                e.appendChild(p);
            }
        }
        return e;
    }

    /** Reads a SOAP envelope and sets bodyIn to its body's first element. */
    public void parse(InputStream in) throws IOException {
        // Reads from a stream, where ksoap2's parse takes an XmlPullParser.
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Document doc = f.newDocumentBuilder().parse(in);
            Element body = (Element) doc.getElementsByTagNameNS(ENV, "Body").item(0);
            Element first = firstElement(body);
            if (first == null) {
                throw new IOException("empty SOAP body");
            }
            // A SOAP Fault body becomes an ordinary SoapObject here, not ksoap2's SoapFault.
            bodyIn = toSoapObject(first);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static SoapObject toSoapObject(Element e) {
        SoapObject so = new SoapObject(e.getNamespaceURI(), e.getLocalName());
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element c = (Element) n;
                // A leaf becomes a plain String here, where ksoap2 gives a SoapPrimitive, and
                // attributes are dropped.
                so.addProperty(c.getLocalName(),
                        firstElement(c) != null ? toSoapObject(c) : c.getTextContent());
            }
        }
        return so;
    }
}
