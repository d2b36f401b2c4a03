package com.apple.client.directtoweb.mvc;

import java.awt.Label;
import java.awt.TextField;
import java.util.Observable;

/**
 * StringMonitor is an instance of the Monitor class for the 
 * controlling the string inside of a Label or TextField.  Currently 
 * the instances may control only one of the types.
 * 
 * 
 * <pre>
 * Example Instantiation:
 * 
 *  ObservableString s = new ObservableString();
 *  TextField t = new TextField();
 *  
 *  StringMonitor m =  new StringMonitor(s, t);
 *  
 *  s.setString("foo");
 * 
 * </pre>
 * 
 */


public class StringMonitor extends Monitor {
	/**
	 * Only one of these is set, depending on the constructor. update writes to whichever is
	 * non-null.
	 */
	private Label 				_label = null;
	private TextField			_textField = null;

    /**
     * Creates a new StringMonitor that observes a string and 
	 * whenever the string changes updates the label's text to 
	 * match the new value.
     */
    public StringMonitor(ObservableString o, Label l) {
        super(o);
        _label = l;
		// Copies the current string in immediately so the control starts in sync.
		update(o);
    }

    /**
     * Creates a new StringMonitor that observes a string and 
	 * whenever the string changes updates the TextField's text to 
	 * match the new value.
     */
    public StringMonitor(ObservableString o, TextField t) {
        super(o);
        _textField = t;
		// Copies the current string in immediately so the control starts in sync.
		update(o);
    }
	
	private void update(ObservableString o) {
		if ( null != _label ) {
	    	_label.setText(o.getString());
		}
		if ( null != _textField ) {
	    	_textField.setText(o.getString());
		}
	}
	
    public void update(Observable o, Object e) {
        // Blocked updates are dropped, and the control keeps its old text until a later passing
        // update.
        if (areUpdatesPassing())
            update((ObservableString)o);
    }
}
