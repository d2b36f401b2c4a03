package com.apple.client.directtoweb;

import static org.junit.Assert.assertTrue;

import com.apple.client.directtoweb.utils.Services;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;
import java.util.function.BooleanSupplier;
import stubs.ApplicationServer;
import stubs.Browser;

/** The server stand-in and the browser stand-in on the assistant page, as ./run starts them. */
class AssistantSession {
    final File folder;
    ApplicationServer server;
    final Browser browser = new Browser();
    Browser.Page page;
    AssistantApplet assistant;

    AssistantSession(File folder) throws Exception {
        this.folder = folder;
        Services.newResourceManager(null);
        server = new ApplicationServer(0, 0, folder);
        page = browser.open(url("/assistant.html"), "main");
        page.waitForApplets(30000);
        assistant = AssistantApplet.instance;
    }

    URL url(String path) throws Exception {
        return new URL("http://localhost:" + server.httpPort() + path);
    }

    void close() throws Exception {
        server.stop();
        for (Frame f : Frame.getFrames())
            f.dispose();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
            Thread.sleep(100);
        assertTrue(condition.getAsBoolean());
    }

    static <T extends Component> T find(Container c, Class<T> type, String label) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (label == null || (child instanceof Button && label.equals(((Button) child).getLabel().trim()))))
                return (T) child;
            if (child instanceof Container) {
                T found = find((Container) child, type, label);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Presses a button of the assistant window as a user does. */
    void press(String label) {
        Button button = find(assistant.frame(), Button.class, label);
        button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, label));
    }

    /** Chooses an item of the assistant window's menus. */
    void menu(String label) {
        MenuBar bar = assistant.frame().getMenuBar();
        for (int m = 0; m < bar.getMenuCount(); m++)
            for (int i = 0; i < bar.getMenu(m).getItemCount(); i++) {
                MenuItem item = bar.getMenu(m).getItem(i);
                if (item.getLabel().equals(label))
                    item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, label));
            }
    }

    /** Presses a button whose action opens a modal dialog, and returns that dialog once shown. */
    java.awt.Dialog pressForDialog(String label, Class dialogClass) throws InterruptedException {
        new Thread(() -> press(label)).start();
        java.awt.Dialog[] dialog = new java.awt.Dialog[1];
        waitFor(() -> (dialog[0] = visibleDialog(dialogClass)) != null);
        return dialog[0];
    }

    static java.awt.Dialog visibleDialog(Class dialogClass) {
        for (java.awt.Window w : java.awt.Window.getWindows())
            if (dialogClass.isInstance(w) && w.isVisible())
                return (java.awt.Dialog) w;
        return null;
    }

    /** Picks an item of a choice as a user does. */
    static void choose(java.awt.Choice choice, String item) {
        choice.select(item);
        choice.dispatchEvent(new java.awt.event.ItemEvent(choice, java.awt.event.ItemEvent.ITEM_STATE_CHANGED, item, java.awt.event.ItemEvent.SELECTED));
    }

    PropertiesPanel properties() {
        return find(assistant.frame(), PropertiesPanel.class, null);
    }

    /** Selects a shown property; it is completed from the server. */
    com.apple.client.directtoweb.common.Property inspect(String name) throws InterruptedException {
        PropertiesPanel panel = properties();
        com.apple.client.directtoweb.common.Property p = null;
        for (java.util.Enumeration e = panel._visibleProperties.elements(); e.hasMoreElements();) {
            com.apple.client.directtoweb.common.Property candidate = (com.apple.client.directtoweb.common.Property) e.nextElement();
            if (candidate.propertyName().equals(name))
                p = candidate;
        }
        panel._visibleProperties.selectObject(p);
        com.apple.client.directtoweb.common.Property inspected = p;
        java.awt.TextField displayName = find(panel._inspectorPanel, com.apple.client.directtoweb.utils.ModifiableTextField.class, null);
        // Shown once the inspector's display name is the property's: the answer has been applied.
        waitFor(() -> inspected.isComplete() && displayName.getText().equals(inspected.displayName()));
        return p;
    }

    Browser.Page mainFrame() {
        return browser.page("MainFrame");
    }
}
