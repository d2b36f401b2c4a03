package com.apple.client.directtoweb;

import java.util.Enumeration;

// Collects values from an applet's parameters and transfers them to
// the values in the object.
public class D2WAssociation {
    // Constants:
    final public static String keyParameterPrefix = "WOKey.";

    /**
     * Lowercases the key and adds the prefix. For example, key "entityName" reads parameter
     * "WOKey.entityname". A missing parameter is returned as-is.
     */
    static public Object valueForKeyFromAppletParameters (String key, D2WAssociationDestination applet) {
        // All converted to lowercase to make it case insensitive.
        String parameterValue;
        String lowerCaseKey = key.toLowerCase();
        parameterValue = applet.getParameter(keyParameterPrefix + lowerCaseKey);
        return parameterValue;
    }

    /**
     * Every key is assigned, including keys whose parameter is absent.
     */
    static public void takeInitialValues(D2WAssociationDestination applet) {
        String key;
        Object valueForKey;
        for(Enumeration e = applet.keys().elements(); e.hasMoreElements();) {
            key = (String)e.nextElement();
            valueForKey = valueForKeyFromAppletParameters(key, applet);
            applet.takeValueForKey(valueForKey, key);
        }
    }
}
