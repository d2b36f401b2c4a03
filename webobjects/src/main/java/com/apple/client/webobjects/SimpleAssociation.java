/*
 * Association whose destination must implement SimpleAssociationDestination and does the key-value
 * work. valueForKey(), takeValueForKey() and keys() pass each call on to that destination, then
 * print and swallow any exception, so a failed read yields null. connect() checks the
 * destination's type, registers through Association.connect(), and then gives the destination a
 * reference back to this association.
 */
package com.apple.client.webobjects;

import java.util.Vector;

class SimpleAssociation extends Association { 

public Object valueForKey(String k) {
  Object v = null;
  try  {
    v = ( (SimpleAssociationDestination)destination() ).valueForKey(k);
    }  
      catch (Exception e) {
         System.out.println("ERROR:  SimpleAssociationDestination " + this + " raised during invocation of valueForKey() with key = '" + k + "'.");
      }
  return v;
  }

public void takeValueForKey(Object v, String k) {
  try  {
    ((SimpleAssociationDestination)destination()).takeValueForKey(v, k);
    }  
      catch (Exception e) {
         System.out.println("ERROR:  SimpleAssociationDestination " + this + " raised during invocation of takeValueForKey() with key = '" + k + "' and value = '" + v + "'.");
      }
  }

public Vector keys() {
  Vector v = null;
  try  {
    v = ((SimpleAssociationDestination)destination()).keys();
    }
      catch (Exception e) {
         System.out.println("ERROR:  SimpleAssociationDestination " + this + " raised during invocation of keys().");
      }
  return v;
  }

protected void connect(String id, Object d) {
	// This type check runs before the base class checks, so a null destination fails here with a
	// RuntimeException, not a NullPointerException.
	if ( ! (d instanceof SimpleAssociationDestination) ) {
		String destinationClassName = (d != null) ? d.getClass().getName() : "<null>";
		throw new RuntimeException ("Attempt to connect a SimpleAssociation to a destination of class " + 
									destinationClassName + " that does not implement SimpleAssociationDestination.");
		}
    super.connect(id, d);
    ( (SimpleAssociationDestination)d ).setAssociation(this);
  }
}
