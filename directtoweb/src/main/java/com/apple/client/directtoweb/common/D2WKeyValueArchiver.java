package com.apple.client.directtoweb.common;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The inverse of D2WKeyValueUnarchiver: builds the property list of an archivable object, one
 * dictionary per object, each with its "interchangeClass".
 */
public class D2WKeyValueArchiver {

    private Hashtable _currentDictionary = new Hashtable();
    private D2WKeyValueArchivingDelegate _delegate = null;

    public D2WKeyValueArchiver() {
        super();
    }

    public D2WKeyValueArchiver(D2WKeyValueArchivingDelegate delegate) {
        this();
        _delegate = delegate;
    }

    /**
     * The archive of root as property-list text, which the unarchiver's decodeObject turns back
     * into an equal object.
     */
    public static String archiveString(D2WKeyValueArchiving root, D2WKeyValueArchivingDelegate delegate) {
        return PropertyListUtilities.stringFromPropertyList(new D2WKeyValueArchiver(delegate)._encodedObject(root));
    }

    /**
     * The same archive as bytes. The text is plain ASCII, so every charset reads it back alike.
     */
    public static byte[] archiveBytes(D2WKeyValueArchiving root, D2WKeyValueArchivingDelegate delegate) {
        return archiveString(root, delegate).getBytes();
    }

    public void encodeBoolForKey(boolean value, String key) {
        _currentDictionary.put(key, value ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
    }

    public void encodeIntForKey(int value, String key) {
        _currentDictionary.put(key, Integer.toString(value));
    }

    /**
     * A null object stores nothing, so it decodes as null.
     */
    public void encodeObjectForKey(Object object, String key) {
        Object encodedObject = _encodedObject(object);
        if (encodedObject != null) {
            _currentDictionary.put(key, encodedObject);
        }
    }

    private Object _encodedObject(Object object) {
        if ((object == null) || (object instanceof String)) {
            return object;
        }
        if (object instanceof Vector) {
            Vector result = new Vector();
            for (Enumeration e = ((Vector) object).elements(); e.hasMoreElements();) {
                Object encodedObject = _encodedObject(e.nextElement());
                if (encodedObject != null) {
                    result.addElement(encodedObject);
                }
            }
            return result;
        }
        if (object instanceof Hashtable) {
            Hashtable dictionary = (Hashtable) object;
            Hashtable result = new Hashtable();
            for (Enumeration e = dictionary.keys(); e.hasMoreElements();) {
                Object key = e.nextElement();
                result.put(key, _encodedObject(dictionary.get(key)));
            }
            return result;
        }
        if (object instanceof D2WKeyValueArchiving) {
            D2WKeyValueArchiving archivable = (D2WKeyValueArchiving) object;
            // The object writes its keys into a dictionary of its own; the outer one is restored
            // afterwards.
            Hashtable savedDictionary = _currentDictionary;
            Hashtable result = new Hashtable();
            _currentDictionary = result;
            archivable.encodeWithD2WKeyValueArchiver(this);
            _currentDictionary = savedDictionary;
            result.put("interchangeClass", (_delegate == null) ? object.getClass().getName() : _delegate.interchangeClassNameForObject(archivable));
            return result;
        }
        throw new IllegalArgumentException("Found object of illegal type for archiving: " + object.getClass().getName());
    }
}
