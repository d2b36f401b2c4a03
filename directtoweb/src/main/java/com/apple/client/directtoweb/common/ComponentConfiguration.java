/*
 * Holds the component name, the relationship key and any other editor values of a property or page
 * in one Hashtable. Typed accessors read and write fixed keys through valueForKey and
 * takeValueForKey. Equality, hashing and archiving all go through that table alone, so two
 * configurations with the same entries are interchangeable.
 */
package com.apple.client.directtoweb.common;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The component of a property or a page and the values of its editors, all held in one
 * Hashtable. A null value removes its key.
 */
public class ComponentConfiguration implements D2WKeyValueArchiving {

    private static final String ComponentNameKey = "componentName";
    private static final String KeyWhenRelationshipKey = "keyWhenRelationship";
    private static final String ChoicesKey = "choices";
    private static final String DataKey = "data";

    /**
     * Never null; decoding replaces a missing table with an empty one.
     */
    private Hashtable _data = new Hashtable();

    public ComponentConfiguration() {
        super();
    }

    /**
     * Returns the live table itself, so changes made through it are changes to this configuration.
     */
    public Hashtable data() {
        return _data;
    }

    public Object valueForKey(String key) {
        return _data.get(key);
    }

    /**
     * Removing on null is needed because a Hashtable rejects null values. A null value therefore
     * means the same as an absent key.
     */
    public void takeValueForKey(Object value, String key) {
        if (value == null) {
            _data.remove(key);
        } else {
            _data.put(key, value);
        }
    }

    public String componentName() {
        return (String) valueForKey(ComponentNameKey);
    }

    public void setComponentName(String newValue) {
        takeValueForKey(newValue, ComponentNameKey);
    }

    public String keyWhenRelationship() {
        return (String) valueForKey(KeyWhenRelationshipKey);
    }

    public void setKeyWhenRelationship(String newValue) {
        takeValueForKey(newValue, KeyWhenRelationshipKey);
    }

    /**
     * The keys offered when the property is a relationship; never null.
     */
    public Vector choices() {
        // When no choices are stored, a fresh empty Vector is returned, and adding to it stores
        // nothing.
        Vector result = (Vector) valueForKey(ChoicesKey);
        return (result == null) ? new Vector() : result;
    }

    public boolean equals(Object o) {
        // Requires exactly the same class, so a subclass instance never equals a plain
        // ComponentConfiguration, even with the same entries.
        return (o != null) && (o.getClass() == getClass()) && _data.equals(((ComponentConfiguration) o)._data);
    }

    public int hashCode() {
        return _data.hashCode();
    }

    public void encodeWithD2WKeyValueArchiver(D2WKeyValueArchiver archiver) {
        archiver.encodeObjectForKey(_data, DataKey);
    }

    public void decodeWithD2WKeyValueUnarchiver(D2WKeyValueUnarchiver unarchiver) {
        // An archive without a data key yields an empty table rather than null.
        Hashtable data = (Hashtable) unarchiver.decodeObjectForKey(DataKey);
        _data = (data == null) ? new Hashtable() : data;
    }
}
