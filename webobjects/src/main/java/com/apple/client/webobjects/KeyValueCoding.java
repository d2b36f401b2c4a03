/*
 * Reads and writes values by string key on an object.
 */
package com.apple.client.webobjects;

public interface KeyValueCoding {
  public Object valueForKey(String k);
  public void takeValueForKey(Object v, String k);
  }
