/*
 * Keeps a group of associations, keyed by element ID, in step with a server through a
 * CommunicationChannel. A snapshot holds the last value known for each association key. Each
 * snapshot entry is stored under the element ID extended by that key. invokeAction reads every
 * association and sends only values that differ from the snapshot, plus the action markers. Once a
 * reply arrives it records what was sent, then writes the reply back into the associations and the
 * snapshot. A reply carrying a reply URL also makes the applet's context load that page.
 * setCommunicationChannel must be called before invokeAction.
 */
package com.apple.client.webobjects;

import java.applet.Applet;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class ActionCoordinator {
    /**
     * Reserved keys of the exchanged property list; they are removed from replies and never
     * written into the snapshot.
     */
    static final String RemoteInvocationMarkerKey = "WORemoteInvocationPost";
    static final String ActionNameKey = "WORemoteInvocationAction";
    static final String ActionURLKey = "WORemoteInvocationActionURL";
    static final String ReplyURLKey = "WORemoteInvocationReplyURL";
    /**
     * Result codes of handleReceivedPropertyList: 0 when only values came back, 1 when a reply URL
     * asks for a new page.
     */
    static final int NewDataResponse = 0;
    static final int NewPageResponse = NewDataResponse + 1;
    /**
     * Stands in for null inside Hashtables, which reject null values, both in the snapshot and in
     * lists sent or received.
     */
    static final String WONullMarker = "WONull";
    private CommunicationChannel _channel;
    private Hashtable _associations;
    private Applet _applet;
    /**
     * Last known value per key, keyed by element ID plus the association's own spelling of the
     * key; values are stored after passing through PropertyListUtilities.copyPropertyList.
     */
    private Hashtable _snapshot;
    ActionCoordinator(Applet app) {
        super();
        _applet = app;
        _channel = null;
        _associations = new Hashtable();
        _snapshot = new Hashtable();
    }
    Applet applet() {
        return _applet;
    }
    /**
     * Also registers this coordinator with the channel, so ch must not be null.
     */
    void setCommunicationChannel(CommunicationChannel ch) {
        _channel = ch;
        _channel.setActionCoordinator(this);
    }
    CommunicationChannel communicationChannel() {
        return _channel;
    }
    /**
     * A second association with the same element ID replaces the first.
     */
    void addAssociation(Association ass) {
        _associations.put(ass.elementID(),ass);
    }
    Association associationWithElementID(String elementID) {
        return (Association)_associations.get(elementID);
    }
    /**
     * Associations are visited in Hashtable enumeration order, not page order, and each reads from
     * the given applet's parameters.
     */
    void getInitialValuesFromAppletParameters(Applet app) {
        String curElementID;
        Enumeration enumeration = _associations.keys();
        Association assoc;
        while (enumeration.hasMoreElements()) {
            curElementID = (String)enumeration.nextElement();
            assoc = (Association)_associations.get(curElementID);
            assoc.getInitialValuesFromAppletParameters(app);
        }
    }
    /**
     * Maps a key in any case to the spelling in the association's key list; e.g. 'value' becomes
     * 'Value' if the association lists 'Value'. With no match, or no key list, the given key comes
     * back unchanged. This is needed because outgoing lists carry lowercased keys.
     */
    private String caseSensitiveKeyForCaseInsensitiveKey(Association ass,String key) {
        Vector keys;
        String curKey;
        int count;
        int i;
        keys = ass.keys();
        count = ((keys != null) ? keys.size() : 0);
        for (i = 0;i < count;i++) {
            curKey = (String)keys.elementAt(i);
            if (curKey.equalsIgnoreCase(key))
              return curKey;
        }
        return key;
    }
    /**
     * Splits a full key into element ID and last component; keys whose prefix names no
     * association, such as the reserved markers or unrelated submit values, are ignored.
     */
    private void updateSnapshotWithKeyAndValue(String fullKey,Object value) {
        Association assoc;
        assoc = (Association)_associations.get(ElementIDUtilities.stringByDeletingLastElementIDComponent(fullKey));
        if (assoc != null) {
            updateSnapshotForAssociationKeyAndValue(assoc,ElementIDUtilities.lastElementIDComponent(fullKey),value);
        }
    }
    /**
     * Stores the value under the association's element ID and the declared spelling of key, with
     * null stored as WONullMarker because Hashtable.put rejects null.
     */
    void updateSnapshotForAssociationKeyAndValue(Association ass,String key,Object value) {
        if (ass == null)
          throw new RuntimeException("updateSnapshotForAssociationKeyAndValue() called with null association.");
        if (key == null)
          throw new RuntimeException("updateSnapshotForAssociationKeyAndValue() called with null association key.");
        String actualKey;
        Object copiedValue;
        actualKey = caseSensitiveKeyForCaseInsensitiveKey(ass,key);
        if (actualKey != null) {
            if (value == null) {
                copiedValue = ActionCoordinator.WONullMarker;
            }
            else {
                copiedValue = PropertyListUtilities.copyPropertyList(value);
            }
            _snapshot.put(ElementIDUtilities.stringByAppendingElementIDComponent(ass.elementID(),actualKey),copiedValue);
        }
    }
    /**
     * A key with no snapshot entry counts as changed, so every key is sent the first time. A null
     * value is compared as WONullMarker; e.g. a snapshot holding WONull and a current null are
     * equal, so nothing is sent.
     */
    private boolean valueForKeyChangedSinceSnapshot(String fullKey,Object value) {
        Object oldValue;
        oldValue = _snapshot.get(fullKey);
        if (oldValue == null) {
           return true;
        }
        if (value == null) {
            value = ActionCoordinator.WONullMarker;
        }
        if(PropertyListUtilities.propertyListsAreEqual(oldValue,value)) {
            return false;
        }
        else {
            return true;
        }
    }
    /**
     * Pushes each snapshot entry back into its association, turning WONullMarker into null; an
     * association that throws is logged and the rest continue. Entries whose element ID has no
     * association are skipped.
     */
    void flushSnapshotToAssociations() {
        String curKey;
        Object value;
        Association assoc;
        Enumeration enumeration = _snapshot.keys();
        while (enumeration.hasMoreElements()) {
            curKey = (String)enumeration.nextElement();
            assoc = (Association)_associations.get(ElementIDUtilities.stringByDeletingLastElementIDComponent(curKey));
            if (assoc != null) {
                value = PropertyListUtilities.copyPropertyList(_snapshot.get(curKey));
                if ((value instanceof String) && (value.equals(ActionCoordinator.WONullMarker))) {
                   value = null;
                }
                try {
                    assoc.takeValueForKey(value,ElementIDUtilities.lastElementIDComponent(curKey));
                }
                catch (Exception e) {
                    System.out.println("ERROR:  Association " + assoc + " raised during invocation of takeValueForKey() with key = '" + ElementIDUtilities.lastElementIDComponent(curKey) + "' and value = '" + value + "'.");
                }
                if (AppletGroupController.DebugEnabled) {
                    System.out.println(
                        "Set value '"
                        + PropertyListUtilities.stringFromPropertyList(_snapshot.get(curKey))
                        + "' for key "
                        + ElementIDUtilities.lastElementIDComponent(curKey)
                        + " of association with elementID " + assoc.elementID() + ".");
                }
            }
        }
    }
    /**
     * Adds to prop only the keys whose current value differs from the snapshot, with null sent as
     * WONullMarker. A valueForKey that throws is treated as null.
     */
    private void addAssociationKeysToPropertyList(Association ass,Hashtable prop) {
        int i;
        int count;
        Vector keys;
        String elementIDPrefix;
        String curKey;
        String curFullKey;
        Object value;
        elementIDPrefix = ass.elementID();
        keys = ass.keys();
        count = (keys == null) ? 0 : keys.size();
        value = null;
        for (i = 0;i < count;i++) {
            curKey = (String)keys.elementAt(i);
            curFullKey = ElementIDUtilities.stringByAppendingElementIDComponent(elementIDPrefix,curKey);
            try {
                value = ass.valueForKey(curKey);
            }
            catch (Exception e) {
                System.out.println("ERROR:  Association " + ass + " raised during invocation of valueForKey() with key = '" + curKey + "'.");
                value = null;
            }
            if (valueForKeyChangedSinceSnapshot(curFullKey,value)) {
                if (value == null) {
                    value = ActionCoordinator.WONullMarker;
                }
                // The key is lowercased here; updateSnapshotWithKeyAndValue restores the declared
                // spelling when the sent values are recorded.
                prop.put(ElementIDUtilities.stringByAppendingElementIDComponent(elementIDPrefix,curKey.toLowerCase()),value);
            }
        }
    }
    /**
     * Starts from a clone so the caller's initialSubmitValues is not changed. It then adds the
     * marker, the lowercased action name, the sender's action URL if it has one, and the changed
     * values of every association. A changed value whose key matches a submit value overwrites it.
     */
    private Hashtable buildPropertyListForActionInvocation(Association sender,String actionName,Hashtable initialSubmitValues) {
        String actionURL;
        Hashtable prop;
        actionURL = sender.actionURL();
        if (initialSubmitValues != null) {
            prop = (Hashtable)initialSubmitValues.clone();
        }
        else {
            prop = new Hashtable(3);
        }
        prop.put(ActionCoordinator.RemoteInvocationMarkerKey,"YES");
        prop.put(ActionCoordinator.ActionNameKey,actionName.toLowerCase());
        if (actionURL != null)
          prop.put(ActionCoordinator.ActionURLKey,actionURL);
        Enumeration enumeration;
        enumeration = _associations.keys();
        while (enumeration.hasMoreElements()) {
            addAssociationKeysToPropertyList((Association)_associations.get(enumeration.nextElement()),prop);
        }
        return prop;
    }
    private int handleReceivedPropertyList(Hashtable received,Association sender) {  // Applies the received list to the associations; returns the response type
        int internalMessageType;    // this comes out as a NewDataResponse or NewPageResponse
        Enumeration enumeration;
        String curKey;
        String curElementID;
        Association curAss;
        Object value;
        String replyURLString;
        String urlTargetKey;
        String targetValue;
        String appletHostName;
        int appletPort;
        URL appletURL;
        URL replyURL;
        Object urlTarget;
        internalMessageType = ActionCoordinator.NewDataResponse;  // assume
        appletHostName = null;
        appletPort = 0;
        replyURLString = null;
        urlTargetKey = null;
        targetValue = null;
        received.remove(ActionCoordinator.RemoteInvocationMarkerKey);       // Pull out WO's special instructions
        received.remove(ActionCoordinator.ActionNameKey);
        received.remove(ActionCoordinator.ActionURLKey);
        // A reply URL makes this a new-page response. The host and port of the applet's document
        // base are kept to build the absolute URL later. The key is removed so it isn't applied as
        // a value.
        replyURLString = (String)received.get(ActionCoordinator.ReplyURLKey);
        if (replyURLString != null) {
            if (_applet == null) {
                throw new RuntimeException("Reply message says to load new URL, but ActionCoordinator has no Applet and therefore cannot find AppletContext to do it.");
            }
            internalMessageType = ActionCoordinator.NewPageResponse;
            appletURL = _applet.getDocumentBase();
            appletHostName = appletURL.getHost();
            appletPort = appletURL.getPort();
            received.remove(ActionCoordinator.ReplyURLKey);
        }
        enumeration = received.keys();
        while (enumeration.hasMoreElements()) {
            curKey = (String)enumeration.nextElement();
            curElementID = ElementIDUtilities.stringByDeletingLastElementIDComponent(curKey);
            curAss = (Association)_associations.get(curElementID);
            // Entries whose element ID names no association stay in received and reach the sender
            // through handleInternalResponse.
            if (curAss == null)
                continue;
            value = received.get(curKey);
            if ((value instanceof String) && (value.equals(ActionCoordinator.WONullMarker))) {
               value = null;
            }
            curKey = caseSensitiveKeyForCaseInsensitiveKey(curAss,ElementIDUtilities.lastElementIDComponent(curKey));
            if (curKey == null) {
                continue;
            }
            try {
                curAss.takeValueForKey(value,curKey);
            }
            catch (Exception e) {
                System.out.println("ERROR:  Association " + curAss + " raised during invocation of takeValueForKey() with key = '" + curKey + "' and value = '" + value + "'.");
            }
            // The snapshot is updated even when takeValueForKey threw, so the received value
            // counts as known and is only sent back if the association later reports a different
            // one.
            updateSnapshotForAssociationKeyAndValue(curAss,curKey,value);
            if (AppletGroupController.DebugEnabled) {
                System.out.println(
                    "Set value '"
                    + (value == null ? ActionCoordinator.WONullMarker : PropertyListUtilities.stringFromPropertyList(value))
                    + "' for key "
                    + curKey
                    + " of association with elementID " + curAss.elementID() + ".");
            }
        }
        // Runs after all values are applied; received has lost the reserved keys and reply URL but
        // still holds every other entry.
        sender.handleInternalResponse(received);
        if (internalMessageType == ActionCoordinator.NewPageResponse) {
            // The target frame is read from the snapshot under the sender's element ID plus
            // 'target', so a target sent in this same reply already counts; a missing or WONull
            // target loads the page in the current window.
            urlTargetKey = ElementIDUtilities.stringByAppendingElementIDComponent(sender.elementID(),"target");
            urlTarget = _snapshot.get(urlTargetKey);
            if (urlTarget != null) {
                if ((urlTarget instanceof String)) {
                    if(!(urlTarget.equals(ActionCoordinator.WONullMarker))) {
                        targetValue = (String)urlTarget;
                    }
                }
            }
            try {
                // URL.getPort returns -1 when the document base names no port, so 80 is used then;
                // a port such as 8080 is kept.
                replyURL = new URL("http",appletHostName,((appletPort > 0) ? appletPort : 80),replyURLString);
                if (targetValue == null) {
                    _applet.getAppletContext().showDocument(replyURL);
                }
                else {
                    _applet.getAppletContext().showDocument(replyURL,targetValue);
                }
            }
            catch (MalformedURLException e2) {
                System.out.println(
                    "Bad URL from remote action reply.  '"
                    + replyURLString
                    + "' could not be parsed.");
            }
        }
        return internalMessageType;
    }
    void invokeAction(Association sender,String action,Hashtable initialSubmitValues) {
        Hashtable prop;
        Hashtable response;
        Enumeration enumeration;
        String curKey;
        if (_channel == null) {
            throw new RuntimeException("invokeAction() sent to ActionCoordinator that has no CommunicationChannel.");
        }
        if ((sender == null) || (action == null)) {
            throw new NullPointerException("null sender or action passed to ActionCoordinator.invokeAction().");
        }
        prop = buildPropertyListForActionInvocation(sender,action,initialSubmitValues);
        response = _channel.sendPropertyListAndGetResponse(prop);
        // A null response leaves the snapshot as it was, so the same changes are sent again on the
        // next action. Otherwise the sent values are recorded first, then the reply is applied, so
        // reply values overwrite them in the snapshot.
        if (response != null) {
            enumeration = prop.keys();
            while (enumeration.hasMoreElements()) {
                curKey = (String)enumeration.nextElement();
                if (!curKey.equals(ActionCoordinator.RemoteInvocationMarkerKey)
                    && !curKey.equals(ActionCoordinator.ActionNameKey)
                    && !curKey.equals(ActionCoordinator.ActionURLKey)) {
                    updateSnapshotWithKeyAndValue(curKey,prop.get(curKey));
                }
            }
            handleReceivedPropertyList(response,sender);
        }
    }
}
