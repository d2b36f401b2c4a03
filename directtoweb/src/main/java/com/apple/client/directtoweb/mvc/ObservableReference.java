/*
 * Holds one object reference and notifies observers with the new object when the reference
 * changes.
 */
package com.apple.client.directtoweb.mvc;

import java.util.Observable;

public class ObservableReference extends Observable {
	private Object _reference;
	private boolean				_passUpdates = true;

	public ObservableReference() {
		_reference = null;
	}

	public ObservableReference(Object init) {
		_reference = init;
	}
	
	public void setReference(Object e) {
		// References are compared by identity, so setting the same object is silent, while an
		// equal but distinct object notifies.
		if (e != _reference) {
		    _reference = e;
		    // While blocked, the value still changes but no notification is sent, and none is
		    // replayed on unblockUpdates.
		    if ( _passUpdates ) {
		        setChanged();
		        notifyObservers(e);
		    }
		}
		
	}
	public Object reference() {
		return _reference;
	}
	
	public String toString() {
		return (_reference != null) ? _reference.toString() : "";
	}

	public void blockUpdates() {
		_passUpdates = false;
	}

	public void unblockUpdates() {
		_passUpdates = true;
	}
}
