/*
 * Key-value object that lists its keys and receives its association.
 */
package com.apple.client.webobjects;

import java.util.Vector;

public interface SimpleAssociationDestination extends KeyValueCoding {
  public Vector keys();
  public void setAssociation(Association a);
  }
