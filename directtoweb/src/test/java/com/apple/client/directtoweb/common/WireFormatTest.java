package com.apple.client.directtoweb.common;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import org.junit.Test;

public class WireFormatTest {

    static Settings fullSettings() {
        Settings s = new Settings();
        s.task = "edit";
        s.entity = "Movie";
        s.dynamicPage = "*all*";
        s.setVisibleEntityNames(new Vector(Arrays.asList("Movie", "Studio")));
        s.setReadOnlyEntityNames(new Vector(Arrays.asList("Studio")));
        s.setComponentsInApplicationWrapper(new Vector());
        s.serverDirty = true;
        ComponentConfiguration cc = new ComponentConfiguration();
        cc.setComponentName("DisplayString");
        cc.takeValueForKey("1", "italic");
        s.addProperty(new Property("title", "Title \"main\"", true, Property.ATTRIBUTE, "java.lang.String", cc, new Vector(Arrays.asList("DisplayString", "EditString"))));
        s.addProperty(new Property("studio", "Studio", false, Property.TO_ONE_RELATIONSHIP, "Studio", null, null));
        PageConfiguration pc = new PageConfiguration();
        pc.setComponentName("EditPage");
        pc.setBackgroundColorForTable("#ffeedd");
        pc.setActions(new Vector(Arrays.asList(new Action("Next", "list", "Studio"))));
        pc.setStaticPage(false);
        s.pageConfiguration = pc;
        return s;
    }

    @Test
    public void settingsComeBackEqualThroughTheArchive() {
        Settings s = fullSettings();
        String archive = D2WKeyValueArchiver.archiveString(s, null);
        Settings decoded = (Settings) new D2WKeyValueUnarchiver(archive).decodeObject();
        assertEquals(s, decoded);
        assertTrue(decoded.serverDirty);
        assertEquals(s.readOnlyEntityNames(), decoded.readOnlyEntityNames());
        Action action = (Action) decoded.pageConfiguration.actions().elementAt(0);
        assertEquals("Studio", action.getFields()[2]);
        assertEquals("Title \"main\"", decoded.propertyForName("title").displayName());
        assertNull(decoded.propertyForName("studio").componentConfiguration());
        assertTrue(decoded.propertyForName("studio").hasChildren());
    }

    @Test
    public void packetsReadBackInOrderWithTheirIDs() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        AssistantPacket first = new AssistantPacket();
        first.action = "getSettings";
        first.packetID = AssistantPacket.newPacketID();
        first.settings = fullSettings();
        AssistantPacket second = new AssistantPacket();
        second.action = "refresh";
        second.url = "/page?task=list&entity=Movie";
        first.sendToOutputStream(out, null);
        second.sendToOutputStream(out, null);

        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        AssistantPacket read1 = AssistantPacket.readFromInputStream(in, null);
        AssistantPacket read2 = AssistantPacket.readFromInputStream(in, null);
        assertEquals("getSettings", read1.action);
        assertEquals(first.packetID, read1.packetID);
        assertTrue(read1.packetID > 0);
        assertEquals(first.settings, read1.settings);
        assertEquals("refresh", read2.action);
        assertEquals(0, read2.packetID);
        assertEquals(second.url, read2.url);
        assertEquals(AssistantPacket.newPacketID(), first.packetID + 1);
    }

    @Test
    public void writerOutputParsesBackEqual() {
        Hashtable nested = new Hashtable();
        nested.put("plain", "abc.def/1_$:");
        nested.put("needs quotes", "a \"quoted\" back\\slash;\n tab\t = {x}");
        nested.put("empty", "");
        nested.put("unicode", "caf\u00e9 \u2014 \u0001");
        nested.put("list", new Vector(Arrays.asList("x", new Vector(), new Vector(Arrays.asList("(", ")")))));
        Hashtable inner = new Hashtable();
        inner.put("k", "v");
        nested.put("dictionary", inner);
        String written = PropertyListUtilities.stringFromPropertyList(nested);
        assertEquals(nested, new PropertyListParser().propertyListFromString(written));

        byte[] data = {0, 10, (byte) 0xff, 0x7f};
        Object parsed = new PropertyListParser().propertyListFromString(PropertyListUtilities.stringFromPropertyList(data));
        assertArrayEquals(data, (byte[]) parsed);
    }

    @Test
    public void htmlEscapedParameterIsDecoded() {
        assertEquals("(\"*all*\", <a> & b)", PropertyListUtilities.quickDecodeHTMLEscapedString("(&quot;*all*&quot;, &lt;a&gt; &amp; b)"));
        assertEquals("&lt;", PropertyListUtilities.quickDecodeHTMLEscapedString("&amp;lt;"));
        assertEquals("a & b &nbsp;", PropertyListUtilities.quickDecodeHTMLEscapedString("a & b &nbsp;"));
        assertNull(PropertyListUtilities.quickDecodeHTMLEscapedString(null));
    }

    @Test
    public void unarchiverRefusesClassesThatAreNotArchivable() {
        try {
            new D2WKeyValueUnarchiver("{interchangeClass = java.lang.Thread; }").decodeObject();
            fail("a Thread must not be built from an archive");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("java.lang.Thread"));
        }
    }
}
