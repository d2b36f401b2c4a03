/*
 * Converts property lists to and from text by handing off to the directtoweb parser and utilities.
 * It also compares and copies nested Vector, Hashtable and byte-array values by recursing into
 * containers; any other value is compared with equals or shared as is.
 */
package com.apple.client.webobjects;

import com.apple.client.directtoweb.common.PropertyListParser;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Property lists (Strings, Vectors, Hashtables and byte arrays) as the controls exchange them with
 * the server. Parsing and writing hand on to the assistant's parser and writer.
 */
public class PropertyListUtilities {

    public static Object propertyListFromString(String s) {
        return new PropertyListParser().propertyListFromString(s);
    }

    public static String stringFromPropertyList(Object plist) {
        // The fully qualified name is needed because the simple name here means this class, so an
        // unqualified call would recurse into this method forever.
        return com.apple.client.directtoweb.common.PropertyListUtilities.stringFromPropertyList(plist);
    }

    /**
     * Deep comparison; null equals only null.
     */
    public static boolean propertyListsAreEqual(Object plist1, Object plist2) {
        if (plist1 == null || plist2 == null)
            return plist1 == plist2;
        // Array equals compares identity, so the contents are compared instead: {1} and {1} are
        // equal, {1} and {2} are not.
        if (plist1 instanceof byte[] && plist2 instanceof byte[])
            return Arrays.equals((byte[]) plist1, (byte[]) plist2);
        if (plist1 instanceof Vector && plist2 instanceof Vector) {
            Vector v1 = (Vector) plist1;
            Vector v2 = (Vector) plist2;
            if (v1.size() != v2.size())
                return false;
            for (int i = 0; i < v1.size(); i++) {
                if (!propertyListsAreEqual(v1.elementAt(i), v2.elementAt(i)))
                    return false;
            }
            return true;
        }
        if (plist1 instanceof Hashtable && plist2 instanceof Hashtable) {
            Hashtable h1 = (Hashtable) plist1;
            Hashtable h2 = (Hashtable) plist2;
            // Equal sizes plus every key of h1 mapping to an equal value in h2 imply that the key
            // sets match. A key absent from h2 gives null, which a Hashtable value never is, so
            // such a key gives false.
            if (h1.size() != h2.size())
                return false;
            for (Enumeration e = h1.keys(); e.hasMoreElements();) {
                Object key = e.nextElement();
                if (!propertyListsAreEqual(h1.get(key), h2.get(key)))
                    return false;
            }
            return true;
        }
        // Mixed containers, such as a Vector against a Hashtable, fall through to equals as well.
        return plist1.equals(plist2);
    }

    /**
     * Deep copy of Vectors, Hashtables and byte arrays; Strings are shared.
     */
    public static Object copyPropertyList(Object plist) {
        if (plist instanceof byte[])
            return ((byte[]) plist).clone();
        if (plist instanceof Vector) {
            Vector copy = new Vector();
            for (Enumeration e = ((Vector) plist).elements(); e.hasMoreElements();)
                copy.addElement(copyPropertyList(e.nextElement()));
            return copy;
        }
        if (plist instanceof Hashtable) {
            Hashtable original = (Hashtable) plist;
            Hashtable copy = new Hashtable();
            for (Enumeration e = original.keys(); e.hasMoreElements();) {
                Object key = e.nextElement();
                // Keys are shared; only the values are copied deeply.
                copy.put(key, copyPropertyList(original.get(key)));
            }
            return copy;
        }
        // null, Strings and any other non-container values come back unchanged.
        return plist;
    }
}
