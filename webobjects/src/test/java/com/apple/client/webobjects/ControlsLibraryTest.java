/*
 * Drives the controls library through its public calls without a browser. Applets get page
 * parameters from a stub, and an ActionCoordinator talks to a channel that records the outgoing
 * table and returns a canned reply. The first two tests follow an action's round trip: which keys
 * go out and how the reply lands back on the applet. The rest check the base keys, the radio
 * group's bounds, the calendar's month and year steps, label alignment by scanning painted pixels,
 * and deep compare and copy of property lists.
 */
package com.apple.client.webobjects;

import static org.junit.Assert.*;

import com.apple.client.webobjects.controls.ListApplet;
import com.apple.client.webobjects.controls.RadioGroupApplet;
import com.apple.client.webobjects.controls.TextFieldApplet;
import com.apple.client.webobjects.examples.CalendarApplet;
import com.apple.client.webobjects.examples.LabelText;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import org.junit.Test;

public class ControlsLibraryTest {

    /** Parameters as a page gives them to its applets. */
    static Applet withParameters(Applet applet, String... namesAndValues) {
        // Arguments alternate name and value; an odd count would index past the end at
        // namesAndValues[i + 1].
        Hashtable parameters = new Hashtable();
        for (int i = 0; i < namesAndValues.length; i += 2)
            parameters.put(namesAndValues[i], namesAndValues[i + 1]);
        // Only getParameter serves data; the other stub methods return true, null or nothing.
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return null; }
            public URL getCodeBase() { return null; }
            public String getParameter(String name) { return (String) parameters.get(name); }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { }
        });
        return applet;
    }

    /**
     * Keeps the last table sent and answers each send with a shallow clone of reply. Changes made
     * to one answer therefore never alter the next, and the test can still edit reply between
     * actions.
     */
    static class RecordingChannel implements CommunicationChannel {
        Hashtable sent;
        Hashtable reply = new Hashtable();
        public void setActionCoordinator(ActionCoordinator c) { }
        public Hashtable sendPropertyListAndGetResponse(Hashtable ph) {
            sent = ph;
            return (Hashtable) reply.clone();
        }
    }

    @Test
    public void onlyChangedKeysAreSentAndTheReplyReachesTheApplets() {
        ActionCoordinator coordinator = new ActionCoordinator(new Applet());
        RecordingChannel channel = new RecordingChannel();
        coordinator.setCommunicationChannel(channel);
        // Parameter names carry the WOKey. prefix with lowercase keys; the value is quoted text
        // that the assertion below expects back unquoted.
        TextFieldApplet text = (TextFieldApplet) withParameters(new TextFieldApplet(),
            "WOKey.stringvalue", "\"initial text\"", "WOKey.action", "YES", "WOActionURL", "/wo/action");
        SimpleAssociation association = new SimpleAssociation();
        association.setActionCoordinator(coordinator);
        association.connect("0.1", text);
        coordinator.getInitialValuesFromAppletParameters(coordinator.applet());
        coordinator.flushSnapshotToAssociations();
        assertEquals("initial text", text.valueForKey("stringValue"));

        text.takeValueForKey("typed", "stringValue");
        text.takeValueForKey("detail", "target");
        channel.reply.put("0.1.stringvalue", "from server");
        channel.reply.put("0.1.target", "WONull");
        channel.reply.put("0.1.echocharacter", "*");
        // Sent keys are the association's identifier plus the lowercased key. The test expects
        // echocharacter, never set locally, to go out as "WONull", along with the action name and
        // the URL taken from the parameters.
        association.invokeAction("action");
        assertEquals("typed", channel.sent.get("0.1.stringvalue"));
        assertEquals("detail", channel.sent.get("0.1.target"));
        assertEquals("WONull", channel.sent.get("0.1.echocharacter"));
        assertEquals("action", channel.sent.get(ActionCoordinator.ActionNameKey));
        assertEquals("/wo/action", channel.sent.get(ActionCoordinator.ActionURLKey));
        // The reply is written back onto the applet, and a "WONull" value turns target into null.
        assertEquals("from server", text.valueForKey("stringValue"));
        assertNull(text.valueForKey("target"));
        assertEquals("*", text.valueForKey("echoCharacter"));

        // With an empty reply nothing changes locally, so the next action must omit stringvalue
        // and enabled. A further edit makes stringvalue go out again: only keys changed since the
        // last exchange are sent.
        channel.reply.clear();
        association.invokeAction("action");
        assertFalse(channel.sent.containsKey("0.1.stringvalue"));
        assertFalse(channel.sent.containsKey("0.1.enabled"));
        text.takeValueForKey("again", "stringValue");
        association.invokeAction("action");
        assertEquals("again", channel.sent.get("0.1.stringvalue"));
    }

    @Test
    public void unboundActionsAndUninitialisedAssociationsSendNothing() {
        ActionCoordinator coordinator = new ActionCoordinator(new Applet());
        RecordingChannel channel = new RecordingChannel();
        coordinator.setCommunicationChannel(channel);
        ListApplet list = (ListApplet) withParameters(new ListApplet(), "WOKey.selectionchanged", "YES");
        SimpleAssociation association = new SimpleAssociation();
        association.setActionCoordinator(coordinator);
        association.connect("0.2", list);
        // Before initial values are loaded the action sends nothing. Afterwards an action with no
        // WOKey parameter still sends nothing, and only the bound selectionchanged goes out, under
        // its lowercased name.
        association.invokeAction("selectionChanged");
        assertNull(channel.sent);
        coordinator.getInitialValuesFromAppletParameters(coordinator.applet());
        association.invokeAction("action");
        assertNull(channel.sent);
        association.invokeAction("selectionChanged");
        assertEquals("selectionchanged", channel.sent.get(ActionCoordinator.ActionNameKey));
    }

    @Test
    public void baseKeysReachTheComponent() {
        TextFieldApplet text = new TextFieldApplet();
        text.init();
        // init builds the field as the applet's first child, which is where the base keys must
        // land.
        Component field = text.getComponent(0);
        text.takeValueForKey("#ff0000", "bgColor");
        text.takeValueForKey("#0000ff", "fgColor");
        text.takeValueForKey("NO", "enabled");
        text.takeValueForKey("detail", "target");
        assertEquals(Color.red, field.getBackground());
        assertEquals(Color.blue, field.getForeground());
        assertFalse(field.isEnabled());
        // The component is disabled, so it cannot take focus and tryToActivate reports false.
        assertFalse(text.tryToActivate());
        assertEquals("#ff0000", text.valueForKey("bgColor"));
        assertEquals("NO", text.valueForKey("enabled"));
        assertEquals("detail", text.valueForKey("target"));
        // The base class's four keys come first, then the text field's own two.
        assertEquals(Arrays.asList("enabled", "bgColor", "fgColor", "target", "stringValue", "echoCharacter"), text.keys());
        text.takeValueForKey("YES", "enabled");
        assertTrue(field.isEnabled());
    }

    @Test
    public void radioGroupActivatesAndMovesWithoutItemsOrPastThem() {
        RadioGroupApplet radio = new RadioGroupApplet();
        radio.init();
        // With no items the group cannot activate. With three items it can, even with "5"
        // selected, and key code 1004 with no event is expected to leave the selection at "2".
        assertFalse(radio.tryToActivate());
        radio.takeValueForKey(new Vector(Arrays.asList("Small", "Medium", "Large")), "itemList");
        radio.takeValueForKey("5", "selectedItem");
        assertTrue(radio.tryToActivate());
        radio.keyDown(null, 1004);
        assertEquals("2", radio.valueForKey("selectedItem"));
    }

    @Test
    public void calendarStepsKeepTheDayInsideTheNewMonth() {
        CalendarApplet calendar = new CalendarApplet();
        calendar.init();
        Container panel = (Container) calendar.getComponent(0);
        // Each row pairs a start date with the expected date after pressing the button at the same
        // index in buttons. 31 March back a month gives 28 February 2026, 31 January forward a
        // month gives 28 February, and 29 February 2028 forward a year gives 28 February 2029, as
        // 2029 is not a leap year.
        String[][] steps = {{"20260331", "20260228"}, {"20260131", "20260228"}, {"20280229", "20290228"}};
        int[] buttons = {0, 1, 3};
        for (int i = 0; i < steps.length; i++) {
            calendar.takeValueForKey(steps[i][0], "selectedDate");
            panel.action(new Event(panel.getComponent(buttons[i]), Event.ACTION_EVENT, null), null);
            assertEquals(steps[i][1], calendar.valueForKey("selectedDate"));
        }
    }

    @Test
    public void labelTextDrawsLeftCentredOrRight() {
        int previousLeft = -1;
        for (int alignment : new int[] {LabelText.LeftAligned, LabelText.CenterAligned, LabelText.RightAligned}) {
            LabelText label = new LabelText("Ready", alignment);
            label.setBounds(0, 0, 200, 20);
            BufferedImage image = new BufferedImage(200, 20, BufferedImage.TYPE_INT_RGB);
            label.paint(image.getGraphics());
            int left = 0;
            // left counts the leading columns whose 20 pixels are all white, so it ends at the
            // first painted column of the text.
            while (left < 200 && Arrays.stream(image.getRGB(left, 0, 1, 20, null, 0, 1)).allMatch(rgb -> rgb == Color.white.getRGB()))
                left++;
            // The first painted column must move strictly right from left to centre to right
            // alignment and stay inside the 200-pixel image.
            assertTrue(left > previousLeft && left < 200);
            previousLeft = left;
        }
    }

    @Test
    public void nestedPropertyListsCompareAndCopyDeeply() {
        Hashtable original = new Hashtable();
        original.put("items", new Vector(Arrays.asList("a", new Vector(Arrays.asList("b")))));
        original.put("data", new byte[] {1, 2});
        Hashtable copy = (Hashtable) PropertyListUtilities.copyPropertyList(original);
        assertTrue(PropertyListUtilities.propertyListsAreEqual(original, copy));
        ((Vector) ((Vector) copy.get("items")).elementAt(1)).addElement("c");
        assertFalse(PropertyListUtilities.propertyListsAreEqual(original, copy));
        assertEquals(1, ((Vector) ((Vector) original.get("items")).elementAt(1)).size());
        // null equals only null, and byte arrays differ by content.
        assertTrue(PropertyListUtilities.propertyListsAreEqual(null, null));
        assertFalse(PropertyListUtilities.propertyListsAreEqual(null, new Vector()));
        assertFalse(PropertyListUtilities.propertyListsAreEqual(new byte[] {1}, new byte[] {2}));
    }
}
