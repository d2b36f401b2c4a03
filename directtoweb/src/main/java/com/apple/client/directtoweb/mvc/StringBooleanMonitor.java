package com.apple.client.directtoweb.mvc;

import java.util.Observable;

/**
 * StringBooleanMonitor is an instance of the Monitor class for 
 * observing a Boolean due to an ObservableString changing.  Currently 
 * instances of this class expect that the ObservableBoolean will be set 
 * to true when the Observable String changes.  It is not possible to 
 * set it back to false from this mechanism.
 * 
 * 
 * <pre>
 * Example Instantiation:
 * 
 *  ObservableBoolean b = new ObservableBoolean();
 *  ObservableString s = new ObservableString();
 *  
 *  StringBooleanMonitor m =  new StringBooleanMonitor(s, b);
 *  
 *  s.setString("foo");
 * 
 * </pre>
 * 
 */


public class StringBooleanMonitor extends Monitor {
	private ObservableBoolean _boolean = null;

    /**
     * Creates a new StringBooleanMonitor.  
	 * The monitor will set the boolean to true if the 
	 * string changes, regardless of the string's value.
     */
    public StringBooleanMonitor(ObservableString o, ObservableBoolean b) {
		super(o);
		// There is no initial update, so the boolean stays as given until the string first
		// changes.
		_boolean = b;
    }


    /**
     * The boolean is only ever set to true here, whatever the string holds. Nothing in this class
     * sets it back to false.
     */
    public void update(Observable o, Object e) {
        if (areUpdatesPassing()) {
			if ( null != _boolean ) {
				_boolean.newBoolean(true);
			}
		}
    }
}
