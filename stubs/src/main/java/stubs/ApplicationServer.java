/*
 * Stand-in: the application server stand-in. It serves the pages the project's applets sit on,
 * answers the controls' posts in the reply form HTTPCommunicationChannel reads, and runs the
 * assistant port (AssistantServer). Settings: stubs.httpPort, stubs.assistantPort, stubs.folder
 * (where the saved rules and generated files go).
 */
package stubs;

import com.apple.client.directtoweb.common.PropertyListParser;
import com.apple.client.directtoweb.common.PropertyListUtilities;
import com.apple.client.directtoweb.common.Settings;
import com.apple.client.directtoweb.common.Property;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class ApplicationServer {
    /** The element ID of the status line on the example pages. */
    static final String StatusElementID = "0.1";

    private final HttpServer _http;
    private final AssistantServer _assistant;

    public ApplicationServer(int httpPort, int assistantPort, File folder) throws IOException {
        _assistant = new AssistantServer(assistantPort, folder);
        _http = HttpServer.create(new InetSocketAddress("localhost", httpPort), 0);
        _http.setExecutor(Executors.newCachedThreadPool());
        _http.createContext("/", this::handle);
        _http.start();
    }

    public int httpPort() {
        return _http.getAddress().getPort();
    }

    public int assistantPort() {
        return _assistant.port();
    }

    public AssistantServer assistant() {
        return _assistant;
    }

    public void stop() throws IOException {
        _http.stop(0);
        _assistant.close();
    }

    public static void main(String[] args) throws IOException {
        ApplicationServer server = new ApplicationServer(Integer.getInteger("stubs.httpPort", 8080), Integer.getInteger("stubs.assistantPort", 8081),
                                                         new File(System.getProperty("stubs.folder", "server-data")));
        System.out.println("Application server stand-in on http://localhost:" + server.httpPort() + "/, assistant port " + server.assistantPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String type = "text/html";
        byte[] body;
        try {
            if (exchange.getRequestMethod().equals("POST")) {
                type = "text/plain";
                body = controlsReply(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
            } else if (path.equals("/assistant.html")) {
                body = assistantPage().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/page")) {
                body = applicationPage(queryValues(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/resources/")) {
                // Every path under /resources/ gets the same generated 16 by 16 white square with
                // a gray border, whatever file the path names, where an application server would
                // serve the named resource itself.
                type = "image/gif";
                body = blankImage();
            } else if (path.equals("/controls.html") || path.equals("/calendar.html")) {
                try (InputStream in = getClass().getResourceAsStream(path.substring(1))) {
                    body = in.readAllBytes();
                }
            } else {
                // Any other GET path, known or not, is answered with OK and status 200, and only a
                // path ending in /openWebAssistant has an effect, where an application server
                // would report an unknown page as an error.
                if (path.endsWith("/openWebAssistant"))
                    _assistant.showAssistant();
                type = "text/plain";
                body = "OK\n".getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            type = "text/plain";
            body = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Hashtable queryValues(String query) {
        Hashtable values = new Hashtable();
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0)
                    values.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.ISO_8859_1));
            }
        }
        return values;
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void appendParameter(StringBuffer page, String name, Object value) {
        String text = (value instanceof String) ? (String) value : PropertyListUtilities.stringFromPropertyList(value);
        page.append("<param name=\"WOKey.").append(name).append("\" value=\"").append(escape(text)).append("\">\n");
    }

    private StringBuffer appletWithConnectionParameters(String code, int width, int height) {
        StringBuffer page = new StringBuffer();
        page.append("<applet code=\"").append(code).append(".class\" width=").append(width).append(" height=").append(height).append(">\n");
        appendParameter(page, "resourcePathURL", "/resources/");
        // The session ID is the fixed text session1 on every page, so all browsers share one ID,
        // where an application server gives each session its own.
        appendParameter(page, "sessionID", "session1");
        appendParameter(page, "assistantPort", String.valueOf(assistantPort()));
        appendParameter(page, "applicationPort", String.valueOf(httpPort()));
        appendParameter(page, "currentUrl", _assistant.currentUrl());
        return page;
    }

    /** The page with AssistantPageApplet. */
    String assistantPage() {
        StringBuffer page = new StringBuffer("<html><head><title>Application</title></head><body>\n");
        page.append("<p>The assistant edits how the application shows its pages.</p>\n");
        page.append(appletWithConnectionParameters("com.apple.client.directtoweb.AssistantPageApplet", 700, 40));
        Vector entities = _assistant.entityNames();
        entities.insertElementAt(Settings.AllMarker, 0);
        Vector tasks = (Vector) _assistant.tasks().clone();
        tasks.insertElementAt(Settings.AllMarker, 0);
        appendParameter(page, "entities", entities);
        appendParameter(page, "tasks", tasks);
        appendParameter(page, "dynamicPages", _assistant.dynamicPageNames());
        appendParameter(page, "reconnect", "YES");
        return page.append("</applet>\n</body></html>\n").toString();
    }

    /** The application page the settings of its context describe; it becomes the current page. */
    String applicationPage(Hashtable query) {
        Settings s = _assistant.showPage((String) query.get("task"), (String) query.get("entity"), (String) query.get("dynamicPage"));
        StringBuffer page = new StringBuffer("<html><head><title>").append(escape(s.toShortString())).append("</title></head><body>\n");
        page.append("<h1>").append(escape(s.toShortString())).append("</h1>\n");
        for (Enumeration e = s.properties().elements(); e.hasMoreElements();) {
            Property p = (Property) e.nextElement();
            if (p.visibility())
                page.append("<p>").append(escape(p.displayName())).append("</p>\n");
        }
        page.append(appletWithConnectionParameters("com.apple.client.directtoweb.RemoteControl", 10, 10));
        return page.append("</applet>\n</body></html>\n").toString();
    }

    private static byte[] blankImage() throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 16, 16);
        g.setColor(Color.gray);
        g.drawRect(0, 0, 15, 15);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "gif", bytes);
        return bytes.toByteArray();
    }

    /**
     * The posted values back, the status line saying what arrived (an error when a value is
     * empty), and for an action URL naming a page, the URL of that page.
     */
    static String controlsReply(String form) {
        Hashtable posted = queryValues(form);
        String action = (String) posted.remove("WORemoteInvocationAction");
        String actionURL = (String) posted.remove("WORemoteInvocationActionURL");
        posted.remove("WORemoteInvocationPost");
        StringBuffer reply = new StringBuffer();
        TreeMap received = new TreeMap();
        boolean error = false;
        for (Enumeration e = posted.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            Object value = new PropertyListParser().propertyListFromString((String) posted.get(key));
            reply.append(key).append(" = ").append(PropertyListUtilities.stringFromPropertyList(value)).append(";\n");
            if (!key.startsWith(StatusElementID + ".")) {
                received.put(key, PropertyListUtilities.stringFromPropertyList(value));
                error |= "".equals(value);
            }
        }
        String line = action + ": " + received.toString().replaceAll("^\\{|\\}$", "");
        if (error)
            line = "Empty value! " + line;
        reply.append(StatusElementID).append(".stringvalue = ").append(PropertyListUtilities.stringFromPropertyList(line)).append(";\n");
        reply.append(StatusElementID).append(".error = ").append(error ? "YES" : "NO").append(";\n");
        if (actionURL != null && actionURL.startsWith("/wo/") && actionURL.endsWith(".html"))
            reply.append("WORemoteInvocationReplyURL = ").append(actionURL.substring(3)).append(";\n");
        return reply.toString();
    }
}
