package com.apple.client.directtoweb;

import static com.apple.client.directtoweb.AssistantSession.waitFor;
import static org.junit.Assert.*;

import com.apple.client.directtoweb.common.AssistantPacket;
import com.apple.client.directtoweb.common.Property;
import com.apple.client.directtoweb.utils.AlertDialog;
import com.apple.client.directtoweb.utils.ResourceManager;
import com.apple.client.directtoweb.utils.Services;

import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import stubs.ApplicationServer;
import stubs.Browser;

public class AssistantPageTest {
    private AssistantSession _session;

    @Before
    public void setUp() throws Exception {
        _session = new AssistantSession(Files.createTempDirectory("server").toFile());
    }

    @After
    public void tearDown() throws Exception {
        _session.close();
    }

    @Test
    public void assistantPageOpensTheWindowWithTheCurrentSettings() throws Exception {
        AssistantPageApplet pageApplet = (AssistantPageApplet) _session.page.applets.elementAt(0);
        assertNotNull(AssistantSession.find(pageApplet, java.awt.Button.class, "Show WebAssistant"));
        assertNotNull(AssistantSession.find(pageApplet, TextField.class, null));
        assertTrue(_session.assistant.frame().isVisible());
        assertEquals("WebAssistant - List Page for Movie", _session.assistant.frame().getTitle());
        assertEquals("Movie", _session.assistant.settings().entity);
        assertTrue(_session.assistant.settings().areCurrentSettings);
        assertNotNull(_session.assistant.configurationPanelWithEditor("alignment"));
        assertEquals(_session.url("/resources/"), ResourceManager.makeURL("/resources/", pageApplet));
    }

    @Test
    public void updateReloadsTheApplicationPageThroughThePageAppletThenThroughRemoteControl() throws Exception {
        PropertiesPanel properties = AssistantSession.find(_session.assistant.frame(), PropertiesPanel.class, null);
        _session.inspect("category");
        properties._hideButton.click();
        assertTrue(_session.assistant.clientSideDirty().theBoolean());
        _session.press("Update");
        waitFor(() -> _session.mainFrame() != null && _session.mainFrame().url.getQuery().equals("task=list&entity=Movie"));
        Browser.Page shown = _session.mainFrame();
        assertTrue(shown.text, shown.text.startsWith("List Page for Movie\nTitle\nDate Released\nRevenue"));
        assertFalse(shown.text.contains("Category"));
        assertFalse(_session.assistant.clientSideDirty().theBoolean());
        assertTrue(_session.assistant.serverSideDirty().theBoolean());

        shown.waitForApplets(30000);
        TextField status = AssistantSession.find((AssistantPageApplet) _session.page.applets.elementAt(0), TextField.class, null);
        status.setText("");
        _session.inspect("title");
        properties._downButton.click();
        _session.press("Update");
        waitFor(() -> _session.mainFrame() != shown);
        assertTrue(_session.mainFrame().text.startsWith("List Page for Movie\nDate Released\nTitle\nRevenue"));
        assertFalse(status.getText().startsWith("Refreshing"));
    }

    @Test
    public void remoteControlConnectsOnItsOwnAndReloadsOnRefresh() throws Exception {
        Services.newResourceManager(null);
        Browser other = new Browser();
        Browser.Page page = other.open(_session.url("/page?task=edit&entity=Studio"), "application");
        page.waitForApplets(30000);
        assertTrue(page.applets.elementAt(0) instanceof RemoteControl);
        assertNotNull(Services.resourceManagerCanBeNull());
        Thread.sleep(500);
        try (Socket socket = new Socket("localhost", _session.server.assistantPort())) {
            AssistantPacket refresh = new AssistantPacket();
            refresh.action = "refresh";
            refresh.sendToOutputStream(new DataOutputStream(socket.getOutputStream()), null);
            waitFor(() -> other.page("application") != page);
        }
        assertEquals("task=edit&entity=Studio", other.page("application").url.getQuery());
        assertNull(_session.mainFrame());
    }

    @Test
    public void synchronizeShowsTheBrowsersCurrentSettings() throws Exception {
        _session.browser.open(_session.url("/page?task=edit&entity=Studio"), "MainFrame");
        _session.menu("Synchronize With Browser");
        waitFor(() -> _session.assistant.frame().getTitle().equals("WebAssistant - Edit Page for Studio"));
        _session.browser.open(_session.url("/page?task=inspect&entity=Talent"), "MainFrame");
        _session.press("Expert Mode");
        _session.press("Synchronize");
        waitFor(() -> _session.assistant.frame().getTitle().equals("WebAssistant - Inspect Page for Talent"));
        assertTrue(_session.assistant.settings().areCurrentSettings);
    }

    @Test
    public void serverDownShowsItAndReconnectsWhenItIsBack() throws Exception {
        int http = _session.server.httpPort();
        int assistantPort = _session.server.assistantPort();
        Label serverDown = Arrays.stream(_session.assistant.getComponents())
            .map(c -> AssistantSession.find((java.awt.Container) c, Label.class, null)).filter(l -> l != null && "Server Down".equals(l.getText()))
            .findFirst().get();
        _session.server.stop();
        waitFor(() -> serverDown.getParent().isVisible());
        // Requests on the lost connection show an alert and change nothing.
        _session.menu("Synchronize With Browser");
        waitFor(() -> AssistantSession.visibleDialog(AlertDialog.class) != null);
        Property studio = _session.assistant.settings().propertyForName("studio");
        _session.properties()._propertyPicker.selectObjectInColumn(studio, 0);
        assertTrue(_session.properties()._propertyPicker.childrenForNode(studio) == null);
        _session.assistant.askForClientConfiguration();
        assertNotNull(_session.assistant.configurationPanelWithEditor("alignment"));
        _session.server = new ApplicationServer(http, assistantPort, _session.folder);
        _session.url("/page?task=edit&entity=Movie").openStream().readAllBytes();
        waitFor(() -> !serverDown.getParent().isVisible());
        waitFor(() -> _session.assistant.frame().getTitle().equals("WebAssistant - Edit Page for Movie"));
    }

    @Test
    public void openWebAssistantBringsTheWindowBack() throws Exception {
        _session.assistant.frame().setVisible(false);
        _session.url("/cgi-bin/app/wa/openWebAssistant").openStream().readAllBytes();
        waitFor(() -> _session.assistant.frame().isVisible());
    }

    @Test
    public void errorReplyIsShownAsAnAlert() throws Exception {
        AssistantPacket packet = new AssistantPacket();
        packet.action = "noSuchAction";
        _session.assistant.sendPacketAndProcessResponse(packet, "failed");
        waitFor(() -> Arrays.stream(Frame.getFrames()).flatMap(f -> Arrays.stream(f.getOwnedWindows()))
                .anyMatch(w -> w instanceof AlertDialog && w.isVisible()));
    }
}
