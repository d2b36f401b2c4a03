/*
 * Holds one boolean and notifies observers on every newBoolean call, even when the value is
 * unchanged, passing the new value as a Boolean argument.
 */
package com.apple.client.directtoweb.mvc;

import java.util.Observable;

public class ObservableBoolean extends Observable{
	private boolean _boolean;

	public ObservableBoolean() {
		_boolean = false;
	}

	public ObservableBoolean(boolean b) {
		_boolean = b;
	}
	
	public void newBoolean(boolean b) {
		_boolean = b;
		setChanged();
		notifyObservers(new Boolean(b));
	}
	
	public boolean theBoolean() {
		return _boolean;
	}
	
	public boolean equals(Object o) {
		return (_boolean == ((Boolean)o).booleanValue());
	}
	
	public String toString() {
		return _boolean + "";
	}
}
