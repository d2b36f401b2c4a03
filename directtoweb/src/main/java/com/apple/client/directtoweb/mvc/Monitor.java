/*
 * Base for observers that can mute themselves. Blocking does not unsubscribe; it only clears a
 * flag, which starts out true and which subclasses check in update before they act.
 */
package com.apple.client.directtoweb.mvc;

import java.util.Observable;
import java.util.Observer;

public abstract class Monitor implements Observer {
    private boolean _passUpdates = true;

    public Monitor(Observable o) {
	if (o != null)
	    o.addObserver(this);
    }
	
    public void blockUpdates() {
	_passUpdates = false;
    }
    
    public void passUpdates() {
	_passUpdates = true;
    }

    public boolean areUpdatesPassing() {
	return _passUpdates;
    }
    
    public abstract void update(Observable o, Object e);
}
