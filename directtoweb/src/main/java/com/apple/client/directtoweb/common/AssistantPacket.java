package com.apple.client.directtoweb.common;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One message between the assistant and its server. On a stream it is the length of its archive
 * followed by the archive's bytes. A packetID of 0 marks a packet nobody waits for.
 */
public class AssistantPacket implements D2WKeyValueArchiving {

    public String action;
    public Settings settings;
    public String sessionID;
    public int packetID;
    public String error;
    public String url;
    public Property property;
    public Vector propertyChildren;
    public Hashtable clientConfiguration;

    private static int _lastPacketID = 0;

    /**
     * Receives the answer to a packet sent with a fresh packetID.
     */
    public interface ReceptionCallback {
        void receivedPacket(AssistantPacket packet);
    }

    public static synchronized int newPacketID() {
        return ++_lastPacketID;
    }

    /**
     * The whole packet goes out in one write, so packets sent from several threads never mix.
     */
    public void sendToOutputStream(DataOutputStream out, D2WKeyValueArchivingDelegate delegate) throws IOException {
        byte[] archive = D2WKeyValueArchiver.archiveBytes(this, delegate);
        synchronized (out) {
            out.writeInt(archive.length);
            out.write(archive);
            out.flush();
        }
    }

    public static AssistantPacket readFromInputStream(DataInputStream in, D2WKeyValueArchivingDelegate delegate) throws IOException {
        byte[] archive = new byte[in.readInt()];
        in.readFully(archive);
        return (AssistantPacket) new D2WKeyValueUnarchiver(archive, delegate).decodeObject();
    }

    public String toString() {
        return "AssistantPacket " + packetID + ": " + action;
    }

    public void encodeWithD2WKeyValueArchiver(D2WKeyValueArchiver archiver) {
        archiver.encodeObjectForKey(action, "action");
        archiver.encodeObjectForKey(settings, "settings");
        archiver.encodeObjectForKey(sessionID, "sessionID");
        archiver.encodeIntForKey(packetID, "packetID");
        archiver.encodeObjectForKey(error, "error");
        archiver.encodeObjectForKey(url, "url");
        archiver.encodeObjectForKey(property, "property");
        archiver.encodeObjectForKey(propertyChildren, "propertyChildren");
        archiver.encodeObjectForKey(clientConfiguration, "clientConfiguration");
    }

    public void decodeWithD2WKeyValueUnarchiver(D2WKeyValueUnarchiver unarchiver) {
        action = (String) unarchiver.decodeObjectForKey("action");
        settings = (Settings) unarchiver.decodeObjectForKey("settings");
        sessionID = (String) unarchiver.decodeObjectForKey("sessionID");
        packetID = unarchiver.decodeIntForKey("packetID");
        error = (String) unarchiver.decodeObjectForKey("error");
        url = (String) unarchiver.decodeObjectForKey("url");
        property = (Property) unarchiver.decodeObjectForKey("property");
        propertyChildren = (Vector) unarchiver.decodeObjectForKey("propertyChildren");
        clientConfiguration = (Hashtable) unarchiver.decodeObjectForKey("clientConfiguration");
    }
}
