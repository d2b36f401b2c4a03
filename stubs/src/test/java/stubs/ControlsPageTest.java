package stubs;

import static org.junit.Assert.*;

import com.apple.client.webobjects.examples.CalendarApplet;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Frame;
import java.awt.List;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ControlsPageTest {
    private ApplicationServer _server;
    private Browser _browser;
    private Browser.Page _page;

    @Before
    public void setUp() throws Exception {
        _server = new ApplicationServer(0, 0, Files.createTempDirectory("server").toFile());
        _browser = new Browser();
        _page = open("/controls.html");
    }

    @After
    public void tearDown() throws Exception {
        _server.stop();
        for (Frame f : Frame.getFrames())
            f.dispose();
    }

    private Browser.Page open(String path) throws Exception {
        Browser.Page page = _browser.open(new URL("http://localhost:" + _server.httpPort() + path), "main");
        page.waitForApplets(20000);
        return page;
    }

    /** The applet of the page with this element ID. */
    private Applet applet(Browser.Page page, String elementID) {
        for (Object a : page.applets)
            if (elementID.equals(((Applet) a).getParameter("WOAssociationElementID")))
                return (Applet) a;
        return null;
    }

    private Object value(String elementID, String key) {
        return ((com.apple.client.webobjects.KeyValueCoding) applet(_page, elementID)).valueForKey(key);
    }

    private Component component(String elementID) {
        return applet(_page, elementID).getComponent(0);
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            Thread.sleep(100);
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void controllerTakesInitialValuesAndActivatesTheFirstField() throws Exception {
        assertEquals("Ready", value("0.1", "stringValue"));
        assertEquals("Type here", value("0.2", "stringValue"));
        assertEquals("Type here", ((TextField) component("0.2")).getSelectedText());
        assertEquals("*", value("0.3", "echoCharacter"));
        assertEquals("Send", ((Button) component("0.4")).getLabel());
        assertTrue(((Checkbox) component("0.5")).getState());
        assertEquals("Drama", ((Choice) component("0.6")).getSelectedItem());
        assertEquals("Center", value("0.7", "alignment"));
        assertArrayEquals(new int[] {0, 2}, ((List) component("0.8")).getSelectedIndexes());
        assertEquals("YES", value("0.8", "allowsMultipleSelection"));
        assertEquals("0", value("0.9", "selectedItem"));
        assertEquals("First line\nSecond line", value("0.10", "stringValue"));

        TextField text = (TextField) component("0.2");
        text.dispatchEvent(new KeyEvent(text, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_TAB, '\t'));
        assertEquals("secret", ((TextField) component("0.3")).getSelectedText());
        assertEquals("", text.getSelectedText());
        TextField password = (TextField) component("0.3");
        password.dispatchEvent(new KeyEvent(password, KeyEvent.KEY_PRESSED, 0, KeyEvent.SHIFT_DOWN_MASK, KeyEvent.VK_TAB, '\t'));
        assertEquals("Type here", text.getSelectedText());
    }

    @Test
    public void actionsPostChangedValuesAndShowTheReply() throws Exception {
        TextField text = (TextField) component("0.2");
        text.setText("hello");
        text.dispatchEvent(new ActionEvent(text, ActionEvent.ACTION_PERFORMED, "hello"));
        assertTrue(((String) value("0.1", "stringValue")).startsWith("action: "));
        assertTrue(((String) value("0.1", "stringValue")).contains("0.2.stringvalue=hello"));
        assertEquals("NO", value("0.1", "error"));

        Checkbox checkbox = (Checkbox) component("0.5");
        checkbox.setState(false);
        checkbox.dispatchEvent(new ItemEvent(checkbox, ItemEvent.ITEM_STATE_CHANGED, "Subscribed", ItemEvent.DESELECTED));
        assertEquals("action: 0.5.checked=NO", value("0.1", "stringValue"));

        Choice choice = (Choice) component("0.6");
        choice.select(2);
        choice.dispatchEvent(new ItemEvent(choice, ItemEvent.ITEM_STATE_CHANGED, "Thriller", ItemEvent.SELECTED));
        assertEquals("action: 0.6.selecteditem=2", value("0.1", "stringValue"));

        List list = (List) component("0.8");
        list.select(1);
        list.dispatchEvent(new ItemEvent(list, ItemEvent.ITEM_STATE_CHANGED, 1, ItemEvent.SELECTED));
        assertEquals("selectionchanged: 0.8.selecteditems=(0, 1, 2)", value("0.1", "stringValue"));

        Checkbox medium = (Checkbox) applet(_page, "0.9").getComponent(1);
        medium.dispatchEvent(new KeyEvent(medium, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
        assertEquals("1", value("0.9", "selectedItem"));
        Checkbox large = (Checkbox) applet(_page, "0.9").getComponent(2);
        large.setState(true);
        large.dispatchEvent(new ItemEvent(large, ItemEvent.ITEM_STATE_CHANGED, "Large", ItemEvent.SELECTED));
        assertEquals("action: 0.9.selecteditem=2", value("0.1", "stringValue"));

        text.setText("");
        text.dispatchEvent(new ActionEvent(text, ActionEvent.ACTION_PERFORMED, ""));
        assertEquals("YES", value("0.1", "error"));
        assertTrue(((String) value("0.1", "stringValue")).contains("Empty value"));
    }

    @Test
    public void replyURLLoadsThePageInTheSendersTarget() throws Exception {
        Button calendar = (Button) component("0.11");
        calendar.dispatchEvent(new ActionEvent(calendar, ActionEvent.ACTION_PERFORMED, "Calendar"));
        waitFor(() -> _browser.page("main").url.getPath().equals("/calendar.html"));
        Browser.Page page = _browser.page("main");
        page.waitForApplets(20000);
        CalendarApplet calendarApplet = (CalendarApplet) applet(page, "0.2");
        assertEquals("20261217", calendarApplet.valueForKey("selectedDate"));
        calendarApplet.takeValueForKey("20261224", "selectedDate");
        calendarApplet.action(new java.awt.Event(calendarApplet.getComponent(0), java.awt.Event.ACTION_EVENT, null), null);
        assertEquals("action: 0.2.selecteddate=20261224", ((com.apple.client.webobjects.KeyValueCoding) applet(page, "0.1")).valueForKey("stringValue"));

        _page = open("/controls.html");
        ((com.apple.client.webobjects.KeyValueCoding) applet(_page, "0.11")).takeValueForKey("Other", "target");
        calendar = (Button) component("0.11");
        calendar.dispatchEvent(new ActionEvent(calendar, ActionEvent.ACTION_PERFORMED, "Calendar"));
        waitFor(() -> _browser.page("Other") != null);
        assertEquals("/calendar.html", _browser.page("Other").url.getPath());
        assertEquals("/controls.html", _browser.page("main").url.getPath());
    }

    /** The example page with these parameters added to its controller. */
    private String pageWithControllerParameters(String resource, String parameters) throws Exception {
        return new String(getClass().getResourceAsStream(resource).readAllBytes())
            .replace("<param name=\"WOAssociationContextID\" value=\"0\">\n</applet>",
                     "<param name=\"WOAssociationContextID\" value=\"0\">\n" + parameters + "</applet>");
    }

    /** Opens the page in a window of its own; returns what was printed while it came up and while then ran. */
    private String printedWhileOpening(String html, java.util.function.Consumer<Browser.Page> then) throws Exception {
        File file = File.createTempFile("page", ".html");
        Files.writeString(file.toPath(), html);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Browser.Page page = _browser.open(file.toURI().toURL(), "test");
            page.waitForApplets(20000);
            then.accept(page);
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    @Test
    public void testChannelPrintsAndDebugTraces() throws Exception {
        String html = pageWithControllerParameters("/stubs/calendar.html", "<param name=\"WOTestChannel\" value=\"YES\">\n<param name=\"WODebug\" value=\"YES\">\n");
        String printed = printedWhileOpening(html, page -> {
            CalendarApplet calendarApplet = (CalendarApplet) applet(page, "0.2");
            calendarApplet.action(new java.awt.Event(calendarApplet.getComponent(0), java.awt.Event.ACTION_EVENT, null), null);
        });
        assertTrue(printed.contains("===Creating associations."));
        assertTrue(printed.contains("Remote Action Invoked with property list:"));
        assertTrue(printed.contains("WORemoteInvocationAction = action"));
    }

    @Test
    public void controllerStartsWhenTheLastAppletGotNoAssociation() throws Exception {
        String html = pageWithControllerParameters("/stubs/controls.html", "<param name=\"WODebug\" value=\"YES\">\n")
            .replace("com.apple.client.webobjects.SimpleAssociation\">\n<param name=\"WOAssociationElementID\" value=\"0.11\">",
                     "NoSuchAssociation\">\n<param name=\"WOAssociationElementID\" value=\"0.11\">");
        String printed = printedWhileOpening(html, page -> { });
        assertTrue(printed.contains("Could not find association class 'NoSuchAssociation'"));
        assertTrue(printed.contains("===AppletGroupController initialized."));
    }

    @Test
    public void unparsableReplyAndSilentServerLeaveTheValues() throws Exception {
        byte[] html = new URL("http://localhost:" + _server.httpPort() + "/controls.html").openStream().readAllBytes();
        String[] answers = {"Content-Type: text/html\r\n\r\n" + new String(html), "\r\n0.1.stringvalue = {unclosed", "\r\n0.1.stringvalue = \"Caf\u00e9\";"};
        Browser.Page page;
        try (ServerSocket other = new ServerSocket(0)) {
            Thread answerer = new Thread(() -> {
                for (String answer : answers) {
                    try (Socket s = other.accept(); OutputStream o = s.getOutputStream()) {
                        s.setSoTimeout(500);
                        try {
                            while (s.getInputStream().read(new byte[8192]) > 0) { }
                        } catch (java.net.SocketTimeoutException requestRead) {
                        }
                        o.write(("HTTP/1.0 200 OK\r\n" + answer).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
                    } catch (Exception e) {
                    }
                }
            });
            answerer.start();
            page = _browser.open(new URL("http://localhost:" + other.getLocalPort() + "/controls.html"), "other");
            page.waitForApplets(20000);
            Button send = (Button) applet(page, "0.4").getComponent(0);
            send.dispatchEvent(new ActionEvent(send, ActionEvent.ACTION_PERFORMED, "Send"));
            assertEquals("Ready", ((com.apple.client.webobjects.KeyValueCoding) applet(page, "0.1")).valueForKey("stringValue"));
            assertTrue(Arrays.stream(Frame.getFrames()).anyMatch(f -> f instanceof com.apple.client.webobjects.AlertDialog && f.isVisible()));
            // A reply in Latin-1 keeps its accented letters.
            send.dispatchEvent(new ActionEvent(send, ActionEvent.ACTION_PERFORMED, "Send"));
            answerer.join(10000);
        }
        com.apple.client.webobjects.KeyValueCoding status = (com.apple.client.webobjects.KeyValueCoding) applet(page, "0.1");
        assertEquals("Caf\u00e9", status.valueForKey("stringValue"));

        Button send = (Button) applet(page, "0.4").getComponent(0);
        send.dispatchEvent(new ActionEvent(send, ActionEvent.ACTION_PERFORMED, "Send"));
        assertEquals("Caf\u00e9", status.valueForKey("stringValue"));
    }
}
