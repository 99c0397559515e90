/*
 * Stand-in for the services the app names, which can't be reached from here:
 * MobileInfoService.asmx GetVersion, WebService.asmx GetNewsInterviews (SOAP 1.1, .NET style) and
 * the download of the new version. Answers are computed from the request and the data folder:
 * <clientName>.properties (name, version, file) and the file it names; interviews.txt, one
 * interview a line, tab-separated in the order of FIELDS.
 * Start: java stubs/server/stubserver/SoapStubServer.java [port] [data folder]; the app reaches it
 * through the JVM's proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=port).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapStubServer implements HttpHandler {

    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String[] FIELDS = {"guid", "title", "guestname", "interviewroomname",
            "begintime", "endtime", "status", "guestdescribe"};

    private final File data;

    public SoapStubServer(File data) {
        this.data = data;
    }

    public static HttpServer start(int port, File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new SoapStubServer(data));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        start(port, new File(args.length > 1 ? args[1] : "stubs/data"));
        System.out.println("service stand-in on 127.0.0.1:" + port);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                download(exchange);
            } else {
                soap(exchange);
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void download(HttpExchange exchange) throws IOException {
        File file = new File(data, new File(exchange.getRequestURI().getPath()).getName());
        if (file.isFile()) {
            send(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private void soap(HttpExchange exchange) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element body = (Element) factory.newDocumentBuilder().parse(exchange.getRequestBody())
                .getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
        Element call = firstElement(body);
        String method = call.getLocalName();
        Map<String, String> params = new HashMap<String, String>();
        for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && NAMESPACE.equals(n.getNamespaceURI())) {
                params.put(n.getLocalName(), n.getTextContent());
            }
        }
        String path = exchange.getRequestURI().getPath();
        String result;
        if (!(NAMESPACE + method).equals(exchange.getRequestHeaders().getFirst("SOAPAction").replace("\"", ""))
                || !NAMESPACE.equals(call.getNamespaceURI())) {
            result = null;
        } else if (method.equals("GetVersion") && path.endsWith("/MobileInfoService.asmx")) {
            result = version(params.get("clientName"), exchange.getRequestHeaders().getFirst("Host"));
        } else if (method.equals("GetNewsInterviews") && path.endsWith("/WebService.asmx")) {
            result = interviews(Integer.parseInt(params.get("pageIndex")), Integer.parseInt(params.get("pageSize")));
        } else {
            result = null;
        }
        String answer = result == null
                ? "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>no such action: " + escape(method)
                        + "</faultstring></soap:Fault>"
                : "<" + method + "Response xmlns=\"" + NAMESPACE + "\"><" + method + "Result>" + escape(result)
                        + "</" + method + "Result></" + method + "Response>";
        send(exchange, result == null ? 500 : 200, "text/xml; charset=utf-8",
                ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                        + answer + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
    }

    /** The client's latest version: name, version, length and download URL, in that order; "" for an unknown client. */
    private String version(String clientName, String host) throws IOException {
        File file = new File(data, new File(clientName + ".properties").getName());
        if (!file.isFile()) {
            return "";
        }
        Properties app = new Properties();
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            app.load(in);
        }
        File apk = new File(data, app.getProperty("file"));
        return "<root><item name=\"" + escape(app.getProperty("name")) + "\" version=\"" + escape(app.getProperty("version"))
                + "\" length=\"" + apk.length() + "\" url=\"http://" + host + "/AppDown/" + escape(apk.getName()) + "\"/></root>";
    }

    /** One page of interviews, pageIndex from 1; a page past the end is a root with no element. */
    private String interviews(int pageIndex, int pageSize) throws IOException {
        List<String> lines = Files.readAllLines(new File(data, "interviews.txt").toPath(), StandardCharsets.UTF_8);
        StringBuilder xml = new StringBuilder("<root>");
        for (int i = (pageIndex - 1) * pageSize; i < Math.min(lines.size(), pageIndex * pageSize); i++) {
            String[] values = lines.get(i).split("\t");
            xml.append("<element>");
            for (int f = 0; f < FIELDS.length; f++) {
                xml.append("<attribute id=\"").append(FIELDS[f]).append("\">").append(escape(values[f])).append("</attribute>");
            }
            xml.append("</element>");
        }
        return xml.append("</root>").toString();
    }

    private static Element firstElement(Node parent) {
        Node n = parent.getFirstChild();
        while (!(n instanceof Element)) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
