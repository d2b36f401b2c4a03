/*
 * Holds one string. setString stores it and always notifies observers with the new text, while
 * setStringNoModify changes it silently.
 */
package com.apple.client.directtoweb.mvc;

import java.util.Observable;

public class ObservableString extends Observable {
	private String _string;

	public ObservableString() {
		_string = new String();
	}

	public ObservableString(String init) {
		_string = init;
	}
	
	public void setString(String e) {
		setStringNoModify(e);
		setChanged();
		notifyObservers(e);
	}

	public void setStringNoModify(String e) {
		_string = e;
	}
	
	public String getString() {
		return _string;
	}
	
	/**
	 * Compares the held text with o, so it matches a String argument.
	 */
	public boolean equals(Object o) {
		return _string.equals(o);
	}
	
	public String toString() {
		return _string;
	}
}
