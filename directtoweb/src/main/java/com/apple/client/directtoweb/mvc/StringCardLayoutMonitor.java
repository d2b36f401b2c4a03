package com.apple.client.directtoweb.mvc;

import java.awt.CardLayout;
import java.awt.Container;
import java.util.Observable;

/**
 * StringCardLayoutMonitor is an instance of the Monitor class for 
 * observing a Container and its CardLayout.
 * 
 * 
 */


public class StringCardLayoutMonitor extends Monitor {
	private CardLayout _cardLayout = null;
	private Container _parent;

    /**
     * Creates a new StringCardLayoutMonitor. 
	 * 
	 * <b>Note: </b> You must specify the Container that declares the 
	 * CardLayout.
	 * 
     */
	
    public StringCardLayoutMonitor(ObservableString o, CardLayout l, Container parent) {
		super(o);
		_parent = parent;
		_cardLayout = l;
		// Shows the card named by the string at once. The string must match a name under which a
		// card was added to the parent.
		update(o);
    }
	
    private void update(ObservableString o) {
        // A null layout means no card is ever shown.
        if ( _cardLayout != null && o != null) {
			System.out.println("showing " + o.getString());
            _cardLayout.show(_parent, o.getString());
		}
    }


    public void update(Observable o, Object e) {
        if (areUpdatesPassing())
	    update((ObservableString)o);
    }
}
