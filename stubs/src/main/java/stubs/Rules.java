/*
 * Stand-in: part of the application server stand-in. The rules it keeps: the custom settings of
 * each context and the application-wide lists. Archived with the project's own archiver into the
 * rules file.
 */
package stubs;

import com.apple.client.directtoweb.common.D2WKeyValueArchiver;
import com.apple.client.directtoweb.common.D2WKeyValueArchiving;
import com.apple.client.directtoweb.common.D2WKeyValueUnarchiver;

import java.util.Hashtable;
import java.util.Vector;

public class Rules implements D2WKeyValueArchiving {
    /** Settings by context: "task/entity", or "page:name" for a named configuration. */
    public Hashtable customSettings = new Hashtable();
    public Vector visibleEntityNames;
    public Vector readOnlyEntityNames = new Vector();
    public Vector dynamicPageNames = new Vector();
    public Vector componentsInApplicationWrapper = new Vector();
    /** Templates generated since the start: name = {task; base; }. */
    public Hashtable generatedTemplates = new Hashtable();

    public void encodeWithD2WKeyValueArchiver(D2WKeyValueArchiver archiver) {
        archiver.encodeObjectForKey(customSettings, "customSettings");
        archiver.encodeObjectForKey(visibleEntityNames, "visibleEntityNames");
        archiver.encodeObjectForKey(readOnlyEntityNames, "readOnlyEntityNames");
        archiver.encodeObjectForKey(dynamicPageNames, "dynamicPageNames");
        archiver.encodeObjectForKey(componentsInApplicationWrapper, "componentsInApplicationWrapper");
        archiver.encodeObjectForKey(generatedTemplates, "generatedTemplates");
    }

    public void decodeWithD2WKeyValueUnarchiver(D2WKeyValueUnarchiver unarchiver) {
        customSettings = (Hashtable) unarchiver.decodeObjectForKey("customSettings");
        visibleEntityNames = (Vector) unarchiver.decodeObjectForKey("visibleEntityNames");
        readOnlyEntityNames = (Vector) unarchiver.decodeObjectForKey("readOnlyEntityNames");
        dynamicPageNames = (Vector) unarchiver.decodeObjectForKey("dynamicPageNames");
        componentsInApplicationWrapper = (Vector) unarchiver.decodeObjectForKey("componentsInApplicationWrapper");
        generatedTemplates = (Hashtable) unarchiver.decodeObjectForKey("generatedTemplates");
    }
}
