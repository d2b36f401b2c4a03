/*
 * Keeps a frame's title equal to the observed object's toString, once at construction and again on
 * every notification; it has no update blocking.
 */
package com.apple.client.directtoweb.mvc;

import java.awt.Frame;
import java.util.Observable;
import java.util.Observer;

public class StringFrameTitleMonitor implements Observer {
	private Frame 				_frame = null;

    public StringFrameTitleMonitor(Observable o, Frame f) {
        _frame = f;
		o.addObserver(this);
		f.setTitle(o.toString());
    }
	
	public void update(Observable o, Object e) {
		if ( null != _frame) {
			_frame.setTitle(o.toString());
		}
	}
}
