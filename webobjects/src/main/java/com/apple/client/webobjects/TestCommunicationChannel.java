/*
 * Channel that only prints each outgoing property list and answers with an empty table, ignoring
 * the coordinator it is given.
 */
package com.apple.client.webobjects;

import java.util.Hashtable;

class TestCommunicationChannel implements CommunicationChannel  {

  public void setActionCoordinator(ActionCoordinator c) { }
  
  public Hashtable sendPropertyListAndGetResponse(Hashtable ph) {
      System.out.println("Remote Action Invoked with property list:\n" + PropertyListUtilities.stringFromPropertyList(ph));
      return new Hashtable();//empty response
    }
  
  }
