/*
 * Transport taking a request property list and returning a response table.
 */
package com.apple.client.webobjects;

import java.util.Hashtable;

interface CommunicationChannel  {
  public void setActionCoordinator(ActionCoordinator c);
  public Hashtable sendPropertyListAndGetResponse(Hashtable ph);
  }
