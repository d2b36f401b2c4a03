/*
 * Rebuilds objects from a property-list string: the constructor parses the text into a root
 * Hashtable, and decoding walks that tree. Strings come back as themselves, vectors as vectors of
 * decoded elements, and dictionaries as new objects of the class named by their "interchangeClass"
 * entry, or Hashtable when that entry is absent. Objects implementing D2WKeyValueArchiving pull
 * their own fields back through the decode...ForKey methods, which read from _currentDictionary.
 * For the length of each such callback the unarchiver points that field at the object's own
 * dictionary, so nested objects read their own keys. An optional delegate maps interchange class
 * names to Java class names before loading.
 */
package com.apple.client.directtoweb.common;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class D2WKeyValueUnarchiver {

    /**
     * Class used for any dictionary without an interchangeClass entry, so untagged dictionaries
     * come back as plain Hashtables.
     */
    private static final String _DefaultClassName = "java.util.Hashtable";
    
    private Hashtable _dictionary = null;
    /**
     * Dictionary that the decode...ForKey methods read from; it starts as the root and is swapped
     * during each D2WKeyValueArchiving callback.
     */
    private Hashtable _currentDictionary = null;
    private D2WKeyValueArchivingDelegate _delegate = null;
    
    public D2WKeyValueUnarchiver(String persistentString) {
        PropertyListParser parser = new PropertyListParser();
        // The parsed root must be a dictionary; any other top-level property list fails this cast
        // with ClassCastException.
        _dictionary = (Hashtable) parser.propertyListFromString(persistentString);
        _currentDictionary = _dictionary;
    }
    
    public D2WKeyValueUnarchiver(String persistentString, D2WKeyValueArchivingDelegate delegate) {
        this(persistentString);
        _delegate = delegate;
    }
    
    public D2WKeyValueUnarchiver(byte[] exchangeArray) {
        // The bytes are turned into text with the platform default charset.
        this(new String(exchangeArray));
    }
    
    public D2WKeyValueUnarchiver(byte[] exchangeArray, D2WKeyValueArchivingDelegate delegate) {
        this(new String(exchangeArray), delegate);
    }
    
    public boolean decodeBoolForKey(String key) {
        // A missing key yields null, which Boolean.valueOf maps to false; only the text "true", in
        // any letter case, gives true.
        String boolString = (String) _currentDictionary.get(key);
        return Boolean.valueOf(boolString).booleanValue();
    }
    
    public int decodeIntForKey(String key) {
        // Unlike booleans there is no default here: a missing key or non-numeric text makes
        // parseInt throw NumberFormatException.
        String intString = (String) _currentDictionary.get(key);
        return Integer.parseInt(intString);
    }
    
    public Object decodeObjectForKey(String key) {
        return _decodeObjectForEncodedObject(_currentDictionary.get(key));
    }
    
    public Object decodeObject() {
        // At the top level this decodes the whole root dictionary; for example, a root whose
        // interchangeClass names Property returns a new, filled Property.
        return _decodeObjectInDictionary(_currentDictionary);
    }
    
    private Object _createObjectFromClass(String className) {
        // When a delegate is set it translates the archived name; without one, the archived name
        // is used directly as a Java class name.
        String interchangeClassName = (_delegate == null) ? className : _delegate.javaClassNameForInterchangeClassName(className);
        
        Class objectClass = null;
        Object result = null;
        
        try {
            // Loads the class without initializing it, so the type check below runs before any of
            // its static code.
            objectClass = Class.forName(interchangeClassName, false, D2WKeyValueUnarchiver.class.getClassLoader());    
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Could not find class named " + interchangeClassName);
        }
        
        // Only Hashtable subclasses and D2WKeyValueArchiving implementations may be created; any
        // other named class is refused before instantiation.
        if(!Hashtable.class.isAssignableFrom(objectClass) && !D2WKeyValueArchiving.class.isAssignableFrom(objectClass)) {
            throw new IllegalArgumentException("Found object of illegal type for unarchiving: " + objectClass.getName());
        }
        
        try {
            // Requires an accessible no-argument constructor; each failure is rethrown as
            // IllegalArgumentException naming the class.
            result = objectClass.newInstance();
        } catch (InstantiationException e) {
            throw new IllegalArgumentException("Could not create an instance of class " + objectClass.getName());
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Could not access method of class " + objectClass.getName());
        } catch (NoSuchMethodError e) {
            throw new IllegalArgumentException("Could not find method for class " + objectClass.getName());
        }
        
        return result;
    }
    
    private Object _decodeObjectForEncodedObject(Object encodedObject) {
        if(encodedObject == null) {
            return null;
        }
        
        // Strings are leaf values and pass through unchanged; ints and booleans are stored as
        // strings too, which decodeIntForKey and decodeBoolForKey parse.
        if((encodedObject instanceof String)) {
            return encodedObject;
        }

        if((encodedObject instanceof Vector)) {
            return _decodeObjectsInVector((Vector) encodedObject);
        }

        if((encodedObject instanceof Hashtable)) {
            return _decodeObjectInDictionary((Hashtable) encodedObject);
        }
                
        throw new IllegalArgumentException("Found object of illegal type " + encodedObject.getClass().getName());
    }
    
    private Vector _decodeObjectsInVector(Vector encodedVector) {
        int size = encodedVector.size();
        Vector result = new Vector(size);
        int i = 0;
        
        while(i < size) {
            Object encodedObject = encodedVector.elementAt(i);
            Object decodedObject =  _decodeObjectForEncodedObject(encodedObject);
            // Null elements are dropped rather than kept, so [a, null, b] decodes to the
            // two-element vector [a, b].
            if(decodedObject != null) {
                result.addElement(decodedObject);
            }
            i++;
        }
        
        return result;    
    }
    
    private Object _decodeObjectInDictionary(Hashtable dictionary){
        String interchangeClassName = (String) dictionary.get("interchangeClass");
        if(interchangeClassName == null) {
            interchangeClassName = _DefaultClassName;
        }

        Object newObject = _createObjectFromClass(interchangeClassName);
        
        if((newObject instanceof Hashtable)) {
            Hashtable recipient = (Hashtable) newObject;
            
            Enumeration e = dictionary.keys();
            while(e.hasMoreElements()) {
                // Every key is copied, including interchangeClass itself, whose string value
                // passes through unchanged.
                String key = (String) e.nextElement();
                Object value = _decodeObjectForEncodedObject(dictionary.get(key));
                recipient.put(key, value);
            }
        } else if((newObject instanceof D2WKeyValueArchiving)) {
            // Saving and restoring the current dictionary makes decode...ForKey calls inside the
            // callback read this object's keys, and calls after it read the enclosing object's
            // keys again.
            Hashtable savedDictionary = _currentDictionary;
            _currentDictionary = dictionary; 
            ((D2WKeyValueArchiving) newObject).decodeWithD2WKeyValueUnarchiver(this);
            _currentDictionary = savedDictionary;
        } else {
            throw new IllegalArgumentException("Found object of illegal type for unarchiving: " + newObject.getClass().getName());
        }
        
        return newObject;
    }

}
