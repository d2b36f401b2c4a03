/*
 * Contract for objects that give parameter strings and take or return values by key.
 */
package com.apple.client.directtoweb;

import java.util.Vector;

interface D2WAssociationDestination {
    public Vector keys();
    public void takeValueForKey(Object aValue, String key);
    public Object valueForKey(String key);
    public String getParameter(String parameterName);
}
