/*
 * Tests several assistant parts against a setUp that installs a resource manager and an
 * AssistantApplet whose entities and tasks are given as property-list text with HTML entities. The
 * parts covered are action validation, the Edit Action dialog, TasksPanel selection,
 * ButtonTabPanel tab moves, the client's behaviour on a dropped connection, and Services.breakDown
 * line cutting.
 */
package com.apple.client.directtoweb;

import static org.junit.Assert.*;

import com.apple.client.directtoweb.common.Action;
import com.apple.client.directtoweb.common.AssistantPacket;
import com.apple.client.directtoweb.common.Settings;
import com.apple.client.directtoweb.utils.ButtonTabPanel;
import com.apple.client.directtoweb.utils.ObjectChoice;
import com.apple.client.directtoweb.utils.ObjectList;
import com.apple.client.directtoweb.utils.ResourceManager;
import com.apple.client.directtoweb.utils.Services;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextField;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Vector;
import org.junit.Before;
import org.junit.Test;

public class AssistantPartsTest {
    private AssistantApplet _assistant;

    @Before
    public void setUp() throws Exception {
        // The resource manager is installed before the applet is created.
        Services.newResourceManager(new ResourceManager(new Applet(), new URL("http://localhost/resources/"), "localhost"));
        _assistant = new AssistantApplet();
        // The values are written as a page would put them in applet parameters, with &quot; around
        // "*all*", which the writer always quotes.
        _assistant.takeValueForKey("(&quot;*all*&quot;, Movie, Studio)", "entities");
        _assistant.takeValueForKey("(&quot;*all*&quot;, list, edit)", "tasks");
    }

    /**
     * Searches depth first in component order, so elementAt(0) is the first matching component in
     * the dialog's layout.
     */
    static void collect(Container c, Class type, Vector found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                found.addElement(child);
            if (child instanceof Container)
                collect((Container) child, type, found);
        }
    }

    @Test
    public void validateAddsANewActionAndRefreshesAnEditedOne() {
        ObjectList actions = new ObjectList();
        Action action = new Action("Put your title here", "", "");
        // The first validation adds the new action as a row.
        new ValidateActionCommand(actions, action).doIt();
        assertEquals(1, actions.getItemCount());

        // Changing the fields also changes the action's printed form and its equality. The second
        // validation must still refresh the one row instead of adding another.
        action.setFields("Studios", "list", "Studio");
        new ValidateActionCommand(actions, action).doIt();
        assertEquals(1, actions.getItemCount());
        assertSame(action, actions.getObject(0));
        // The row shows the new text, "Studios (list Studio)".
        assertEquals(action.toString(), actions.getItem(0));
    }

    @Test
    public void editActionOkWritesTheFieldsBackBeforeItsCommand() {
        final Action action = new Action("Put your title here", "", "");
        final String[][] seenByCommand = new String[1][];
        // The command copies the fields at the moment it runs. Comparing that copy with the final
        // fields proves the dialog wrote them back before running it.
        EditActionDialog dialog = new EditActionDialog(new Frame(), action, _assistant, () -> seenByCommand[0] = action.getFields());
        Vector fields = new Vector();
        collect(dialog, TextField.class, fields);
        ((TextField) fields.elementAt(0)).setText("Show studio");
        Vector choices = new Vector();
        collect(dialog, ObjectChoice.class, choices);
        ((ObjectChoice) choices.elementAt(0)).selectObject("edit");
        ((ObjectChoice) choices.elementAt(1)).selectObject("Studio");

        dialog.okClicked();
        assertArrayEquals(new String[] {"Show studio", "edit", "Studio"}, action.getFields());
        assertArrayEquals(action.getFields(), seenByCommand[0]);
    }

    @Test
    public void tasksPanelFollowsTheSettingsTask() {
        // Non-synchronizing mode, so changing the selection does not start a new assistant
        // context.
        TasksPanel panel = new TasksPanel(_assistant, false);
        Settings settings = new Settings();
        settings.task = "edit";
        panel.newSettings(settings);
        assertEquals("edit", panel.selectedTask());
        settings.task = "list";
        panel.newSettings(settings);
        assertEquals("list", panel.selectedTask());
    }

    @Test
    public void disablingTheVisibleTabShowsAnotherOne() {
        ButtonTabPanel tabs = new ButtonTabPanel();
        tabs.addComponentNamed(new Panel(), "Properties");
        tabs.addComponentNamed(new Panel(), "Page");
        tabs.addComponentNamed(new Panel(), "Entities");
        // Two left-side tabs put Properties and Page in one button group and Entities in another,
        // so their buttons have different parents.
        tabs.setNumberOfLeftSideTabs(2);
        assertNotSame(tabs.buttonForComponentNamed("Properties").getParent(), tabs.buttonForComponentNamed("Entities").getParent());

        tabs.show("Page");
        // Disabling the shown tab must switch to another tab whose button is still enabled.
        tabs.disableComponentNamed("Page");
        assertNotEquals("Page", tabs.visibleComponentName());
        assertTrue(tabs.buttonForComponentNamed(tabs.visibleComponentName()).isEnabled());
    }

    /**
     * The timeout turns a client that waits forever into a failure instead of a hang.
     */
    @Test(timeout = 20000)
    public void aRequestFailsWhenTheServerDropsTheConnectionInsteadOfWaiting() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            new Thread(() -> {
                // The fake server reads one packet and then closes the socket without answering,
                // so the client sees the connection end.
                try (Socket s = server.accept()) {
                    AssistantPacket.readFromInputStream(new DataInputStream(s.getInputStream()), ClientArchivingDelegate.instance);
                } catch (IOException e) {
                }
            }).start();
            // The port is passed as a string, the way an applet parameter would be.
            _assistant.takeValueForKey(String.valueOf(server.getLocalPort()), "assistantPort");
            AssistantPacket packet = new AssistantPacket();
            packet.action = "getSettings";
            try {
                new AssistantClient(_assistant).sendPacketAndWaitForResponse(packet);
                fail();
            } catch (IOException expected) {
            }
        }
    }

    @Test
    public void longLinesAreCutWithoutLosingCharactersAndShortLinesAreKept() {
        String word = "abcdefghijklmnopqrstuvwxyz0123456789";
        // A line is cut every 30 characters: 36 characters become 30 plus 6, each followed by a
        // newline.
        assertEquals("abcdefghijklmnopqrstuvwxyz0123\n456789\n", Services.breakDown(word, 30));
        // Short lines and empty lines are kept as they are, and a final newline is added.
        assertEquals("a\nbc\n\nd\n", Services.breakDown("a\nbc\n\nd", 30));
    }
}
