/*
 * Stand-in: the browser that hosts the project's applets, its host part and no more. It loads a
 * page, shows its text and its <applet> tags in a named window, gives each applet its parameters
 * and one AppletContext per page, and loads the pages applets ask for with showDocument.
 */
package stubs;

import com.apple.client.directtoweb.common.PropertyListUtilities;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Browser {
    private static final Pattern AppletTag = Pattern.compile("<applet\\s([^>]*)>(.*?)</applet>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern ParamTag = Pattern.compile("<param\\s([^>]*)>", Pattern.CASE_INSENSITIVE);
    private static final Pattern Attribute = Pattern.compile("(\\w+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");
    private static final Pattern Title = Pattern.compile("<title>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private final Hashtable _windows = new Hashtable();
    private boolean _exitWhenClosed = false;

    public static void main(String[] args) throws Exception {
        Browser browser = new Browser();
        browser._exitWhenClosed = true;
        browser.open(new URL(args[0]), "main");
    }

    /** Loads url into the window of that name, on the event thread, and returns the page. */
    public Page open(URL url, String windowName) throws Exception {
        Page[] page = new Page[1];
        EventQueue.invokeAndWait(() -> page[0] = load(url, windowName));
        return page[0];
    }

    public Page page(String windowName) {
        Window window = (Window) _windows.get(windowName);
        return (window == null) ? null : window.page;
    }

    /** A named window showing one page at a time. */
    class Window extends Frame {
        final String name;
        Page page;

        Window(String name) {
            this.name = name;
            addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    if (page != null)
                        page.leave();
                    _windows.remove(Window.this.name);
                    dispose();
                    if (_exitWhenClosed && _windows.isEmpty())
                        System.exit(0);
                }
            });
        }

        /**
         * Leaves the window order alone, as a browser's applet frame does: a window comes to the
         * front when first shown, not when setVisible shows it again or an applet asks.
         */
        public void toFront() {
        }
    }

    /** One loaded page: its text, its applets and their context. */
    public class Page implements AppletContext {
        public final URL url;
        public final String title;
        public final String text;
        public final Vector applets = new Vector();
        private final Vector _starters = new Vector();
        private final Vector _upApplets = new Vector();
        private final Window _window;

        Page(URL url, String html, Window window) {
            this.url = url;
            _window = window;
            Matcher title = Title.matcher(html);
            this.title = title.find() ? decode(title.group(1).trim()) : url.toString();
            String body = AppletTag.matcher(Title.matcher(html).replaceAll("")).replaceAll("");
            body = body.replaceAll("(?is)<!--.*?-->", "").replaceAll("(?i)<(br|p|h\\d|li|tr|div)[^>]*>", "\n").replaceAll("<[^>]*>", "");
            this.text = decode(body.replaceAll("[ \\t]*\\n\\s*", "\n").trim());
        }

        /** Creates, sizes and registers every applet before any init(). */
        void createApplets(String html, Panel panel) throws Exception {
            Matcher tag = AppletTag.matcher(html);
            while (tag.find()) {
                Hashtable attributes = attributes(tag.group(1));
                Hashtable parameters = new Hashtable();
                Matcher param = ParamTag.matcher(tag.group(2));
                while (param.find()) {
                    Hashtable p = attributes(param.group(1));
                    parameters.put(((String) p.get("name")).toLowerCase(), p.get("value") == null ? "" : p.get("value"));
                }
                String code = ((String) attributes.get("code")).replaceAll("\\.class$", "");
                // Unlike a browser, which loads the class named by code from the tag's codebase
                // and archive, this stub loads it with Class.forName from the local class path and
                // never reads those attributes.
                Applet applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
                applet.setStub(new Stub(applet, attributes, parameters));
                Dimension size = new Dimension(Integer.parseInt((String) attributes.get("width")), Integer.parseInt((String) attributes.get("height")));
                applet.setSize(size);
                applet.setPreferredSize(size);
                applets.addElement(applet);
                panel.add(applet);
                // Each applet's init() and start() run on a thread of its own, as in a browser.
                Thread starter = new Thread(() -> {
                    applet.init();
                    _upApplets.addElement(applet);
                    applet.start();
                }, "applet " + code);
                starter.setDaemon(true);
                _starters.addElement(starter);
            }
        }

        void startApplets() {
            for (Enumeration e = _starters.elements(); e.hasMoreElements();)
                ((Thread) e.nextElement()).start();
        }

        /** Waits until every applet of the page has run init() and start(). */
        public void waitForApplets(long millis) throws InterruptedException {
            for (Enumeration e = _starters.elements(); e.hasMoreElements();)
                ((Thread) e.nextElement()).join(millis);
        }

        void leave() {
            for (Enumeration e = applets.elements(); e.hasMoreElements();) {
                Applet applet = (Applet) e.nextElement();
                try {
                    applet.stop();
                    applet.destroy();
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                }
            }
        }

        public Frame window() {
            return _window;
        }

        /**
         * Always null in this stub, whereas AppletContext.getAudioClip gives a clip for the URL.
         */
        public AudioClip getAudioClip(URL url) {
            return null;
        }

        public Image getImage(URL url) {
            return Toolkit.getDefaultToolkit().createImage(url);
        }

        public Applet getApplet(String name) {
            for (Enumeration e = applets.elements(); e.hasMoreElements();) {
                Applet applet = (Applet) e.nextElement();
                if (name.equals(applet.getParameter("name")))
                    return applet;
            }
            return null;
        }

        /** The applets that are up: their init() has returned, as while a page comes on-line. */
        public Enumeration getApplets() {
            return ((Vector) _upApplets.clone()).elements();
        }

        public void showDocument(URL url) {
            showDocument(url, "_self");
        }

        /** Loads on the event thread, since applets call this from their own threads. */
        public void showDocument(URL url, String target) {
            String windowName = (target == null || target.equals("_self") || target.equals("_top") || target.equals("_parent")) ? _window.name : target;
            EventQueue.invokeLater(() -> load(url, windowName));
        }

        public void showStatus(String status) {
            // The status goes to standard output here, not to a status line as in a browser.
            System.out.println("Status: " + status);
        }

        /**
         * The stream is dropped in this stub, unlike AppletContext, where setStream keeps it under
         * the key; so getStream always gives null and getStreamKeys is always empty.
         */
        public void setStream(String key, InputStream stream) {
        }

        public InputStream getStream(String key) {
            return null;
        }

        public Iterator getStreamKeys() {
            return Collections.emptyIterator();
        }
    }

    /** What an applet learns from its tag and page. */
    class Stub implements AppletStub {
        private final Applet _applet;
        private final Hashtable _attributes;
        private final Hashtable _parameters;

        Stub(Applet applet, Hashtable attributes, Hashtable parameters) {
            _applet = applet;
            _attributes = attributes;
            _parameters = parameters;
        }

        private Page page() {
            for (Enumeration e = _windows.elements(); e.hasMoreElements();) {
                Page page = ((Window) e.nextElement()).page;
                if (page != null && page.applets.contains(_applet))
                    return page;
            }
            return null;
        }

        public boolean isActive() {
            return page() != null;
        }

        public URL getDocumentBase() {
            return page().url;
        }

        public URL getCodeBase() {
            try {
                // The code base here is always the root path of the page's host, with any codebase
                // attribute ignored, whereas AppletStub.getCodeBase gives the directory that holds
                // the applet.
                return new URL(page().url, "/");
            } catch (IOException e) {
                return null;
            }
        }

        public String getParameter(String name) {
            String key = name.toLowerCase();
            return (String) (_parameters.containsKey(key) ? _parameters.get(key) : _attributes.get(key));
        }

        public AppletContext getAppletContext() {
            return page();
        }

        public void appletResize(int width, int height) {
            _applet.setSize(width, height);
        }
    }

    private static String decode(String s) {
        return PropertyListUtilities.quickDecodeHTMLEscapedString(s);
    }

    private static Hashtable attributes(String tag) {
        Hashtable result = new Hashtable();
        Matcher attribute = Attribute.matcher(tag);
        while (attribute.find()) {
            String value = attribute.group(3) != null ? attribute.group(3) : attribute.group(4) != null ? attribute.group(4) : attribute.group(5);
            result.put(attribute.group(1).toLowerCase(), decode(value));
        }
        return result;
    }

    /** Replaces the window's page: the old applets stop, the new ones start once shown. */
    private Page load(URL url, String windowName) {
        try {
            String html;
            try (InputStream in = url.openStream()) {
                html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Window window = (Window) _windows.get(windowName);
            if (window == null) {
                window = new Window(windowName);
                _windows.put(windowName, window);
            }
            if (window.page != null)
                window.page.leave();
            window.removeAll();
            Page page = new Page(url, html, window);
            window.setTitle(page.title);
            Panel applets = new Panel(new FlowLayout(FlowLayout.LEFT));
            page.createApplets(html, applets);
            TextArea text = new TextArea(page.text, Math.min(12, page.text.split("\n").length + 1), 60, TextArea.SCROLLBARS_VERTICAL_ONLY);
            text.setEditable(false);
            window.setLayout(new BorderLayout());
            window.add(text, BorderLayout.NORTH);
            window.add(applets, BorderLayout.CENTER);
            window.setSize(860, 560);
            window.validate();
            window.setVisible(true);
            window.page = page;
            page.startApplets();
            return page;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
