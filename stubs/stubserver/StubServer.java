// Stand-in for the state's ePoS SOAP web service, which can't be had here: a small SOAP 1.1
// server on the JDK's HTTP server. It answers the app's calls by looking up the shop or ration
// card that each request names in its data file (epos-data.xml beside it) and keeps the shop
// locations that dealers save for as long as it runs.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StubServer {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String NAMESPACE = "http://service.epos.nic/";

    private final Element data;
    /** Saved shop locations: shop number to {latitude, longitude}. */
    private final Map<String, String[]> locations = new ConcurrentHashMap<>();
    private final HttpServer server;

    public StubServer(InputStream dataFile, int port) throws Exception {
        data = parse(dataFile).getDocumentElement();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on this machine's loopback address with the data file that ships beside this class. */
    public static StubServer start(int port) throws Exception {
        try (InputStream in = StubServer.class.getResourceAsStream("epos-data.xml")) {
            return new StubServer(in, port);
        }
    }

    /** The address to give the app as its service URL. */
    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/ePosService";
    }

    public void stop() {
        server.stop(0);
    }

    /** Arguments: [port, default 8080] [data file, default the one beside this class]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = args.length > 1 ? new StubServer(new FileInputStream(args[1]), port) : start(port);
        System.out.println("ePoS stub service at " + s.getUrl());
    }

    private static Document parse(InputStream in) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(in);
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        int status = 200;
        Document reply;
        try {
            Document request = parse(exchange.getRequestBody());
            Element call = firstChild((Element) request.getElementsByTagNameNS(ENV, "Body").item(0));
            Map<String, String> params = new HashMap<>();
            for (Element p = firstChild(call); p != null; p = next(p)) {
                params.put(p.getLocalName(), p.getTextContent().trim());
            }
            reply = envelope();
            Element response = reply.createElementNS(NAMESPACE, "ns:" + call.getLocalName() + "Response");
            body(reply).appendChild(response);
            answer(call.getLocalName(), params, add(response, "return", null));
        } catch (Exception e) {
            status = 500;
            try {
                reply = envelope();
                Element fault = reply.createElementNS(ENV, "v:Fault");
                body(reply).appendChild(fault);
                add(fault, "faultcode", "v:Server");
                add(fault, "faultstring", String.valueOf(e.getMessage()));
            } catch (Exception inner) {
                throw new java.io.IOException(inner);
            }
        }
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(reply), new StreamResult(out));
            exchange.getResponseHeaders().set("Content-Type", "text/xml;charset=utf-8");
            exchange.sendResponseHeaders(status, out.size());
            try (OutputStream os = exchange.getResponseBody()) {
                out.writeTo(os);
            }
        } catch (javax.xml.transform.TransformerException e) {
            throw new java.io.IOException(e);
        }
    }

    /** Fills the call's "return" element. */
    private void answer(String method, Map<String, String> p, Element ret) {
        switch (method) {
            case "validateUser":
                add(ret, "message", dealer(p) != null ? "Success" : "Invalid FPS ID or password");
                break;
            case "saveLocation":
                Element dealer = dealer(p);
                if (dealer != null) {
                    locations.put(dealer.getAttribute("number"), new String[]{p.get("latitude"), p.get("longitude")});
                }
                add(ret, "message", dealer != null ? "Success" : "Invalid FPS ID or password");
                break;
            case "getMemberDetails": {
                Element card = find("card", p.get("rcNumber"));
                if (card != null) {
                    for (Element m : children(card, "member")) {
                        member(add(ret, "members", null), m);
                    }
                }
                result(ret, card, "Ration card not found");
                break;
            }
            case "getEntitlement": {
                Element card = find("card", p.get("rcNumber"));
                if (card != null) {
                    Element ent = add(ret, "entitlement", null);
                    Element cd = add(ent, "carddetails", null);
                    add(cd, "familyMemCount", String.valueOf(children(card, "member").length));
                    add(cd, "cardHolderName", card.getAttribute("holder"));
                    add(cd, "schemeId", card.getAttribute("schemeId"));
                    if (card.hasAttribute("lpgStatus")) {
                        add(cd, "lpgStatus", card.getAttribute("lpgStatus"));
                    }
                    for (Element c : children(card, "commodity")) {
                        String balance = minus(c.getAttribute("total"), c.getAttribute("availed"));
                        Element e = add(ent, "commodities", null);
                        add(e, "commName", c.getAttribute("name"));
                        add(e, "commcode", c.getAttribute("code"));
                        add(e, "price", c.getAttribute("price"));
                        add(e, "totQty", c.getAttribute("total"));
                        add(e, "availedQty", c.getAttribute("availed"));
                        add(e, "balQty", balance);
                        add(e, "closingBal", balance);
                    }
                    for (Element m : children(card, "member")) {
                        member(add(ent, "members", null), m);
                    }
                }
                result(ret, card, "Ration card not found");
                break;
            }
            case "getStockReportDetails": {
                Element shop = find("shop", p.get("shopNo"));
                if (shop != null) {
                    for (Element s : children(shop, "stock")) {
                        Element e = add(ret, "stock", null);
                        add(e, "comm_name", s.getAttribute("name"));
                        add(e, "commoditycode", s.getAttribute("code"));
                        add(e, "opening_balance", s.getAttribute("opening"));
                        add(e, "allot_qty", s.getAttribute("allotted"));
                        add(e, "received_qty", s.getAttribute("received"));
                        add(e, "issued_qty", s.getAttribute("issued"));
                        add(e, "closing_balance", minus(new BigDecimal(s.getAttribute("opening"))
                                .add(new BigDecimal(s.getAttribute("received"))).toPlainString(), s.getAttribute("issued")));
                    }
                }
                result(ret, shop, "FPS not found");
                break;
            }
            case "getShopDetails": {
                Element shop = find("shop", p.get("shopNo"));
                if (shop != null) {
                    add(ret, "dealerName", shop.getAttribute("dealer"));
                    add(ret, "address", shop.getAttribute("address"));
                    add(ret, "mobileNo", shop.getAttribute("mobile"));
                    String[] place = locations.get(shop.getAttribute("number"));
                    if (place != null) {
                        add(ret, "latitude", place[0]);
                        add(ret, "longitude", place[1]);
                    }
                }
                result(ret, shop, "FPS not found");
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown method " + method);
        }
    }

    private static void member(Element e, Element m) {
        add(e, "memberName", m.getAttribute("name"));
        add(e, "gender", m.getAttribute("gender"));
        add(e, "uid", m.getAttribute("uid"));
        add(e, "dateofBirth", m.getAttribute("dob"));
    }

    /** The two closing properties of a lookup's reply. */
    private static void result(Element ret, Element found, String failure) {
        add(ret, "respCode", found != null ? "0" : "1");
        add(ret, "respMessage", found != null ? "success" : failure);
    }

    private Element dealer(Map<String, String> p) {
        Element shop = find("shop", p.get("fpsId"));
        return shop != null && shop.getAttribute("password").equals(p.get("password")) ? shop : null;
    }

    private Element find(String tag, String number) {
        for (Element e : children(data, tag)) {
            if (e.getAttribute("number").equals(number)) {
                return e;
            }
        }
        return null;
    }

    private static String minus(String a, String b) {
        return new BigDecimal(a).subtract(new BigDecimal(b)).toPlainString();
    }

    private static Element[] children(Element parent, String tag) {
        NodeList list = parent.getElementsByTagName(tag);
        Element[] out = new Element[list.getLength()];
        for (int i = 0; i < out.length; i++) {
            out[i] = (Element) list.item(i);
        }
        return out;
    }

    private static Element add(Element parent, String name, String text) {
        Element e = parent.getOwnerDocument().createElementNS(null, name);
        if (text != null) {
            e.setTextContent(text);
        }
        parent.appendChild(e);
        return e;
    }

    private static Document envelope() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element env = doc.createElementNS(ENV, "v:Envelope");
        doc.appendChild(env);
        env.appendChild(doc.createElementNS(ENV, "v:Body"));
        return doc;
    }

    private static Element body(Document doc) {
        return (Element) doc.getDocumentElement().getFirstChild();
    }

    private static Element firstChild(Node parent) {
        return element(parent.getFirstChild());
    }

    private static Element next(Node node) {
        return element(node.getNextSibling());
    }

    /** The given node or the first element among its following siblings. */
    private static Element element(Node n) {
        while (n != null && !(n instanceof Element)) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }
}
