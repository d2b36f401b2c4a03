package com.apple.client.directtoweb.mvc;

import java.awt.Choice;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

public class ItemStringAssociation implements ItemListener, Observer {
	private ItemSelectable _itemSelectable;
	private ObservableString _observableString;
	
	/**
	 * Creates an association between a choice and a observable string.
	 * The contents of the string are associated with the selection in the
	 * most direct fashion possible.  Whenever the selection changes, the 
	 * selected object is set in the string.  The string gets updates so 
	 * that it is guaranteed that the string always represents the selected object
	 */
	public ItemStringAssociation(ItemSelectable is, ObservableString o) {
		is.addItemListener(this);
		o.addObserver(this);
		_observableString = o;
		_itemSelectable = is;
	}
	
	/**
	 * Sets the first selected object into the string.
	 */
	public void itemStateChanged(ItemEvent e) {		
		// Only the first selected object is used, and it must be a String. An empty selection
		// throws ArrayIndexOutOfBoundsException.
		_observableString.setString((String)_itemSelectable.getSelectedObjects()[0]);
	}
	
	/**
	 * Only AWT Choices are updated from the string.
	 */
	public void update(Observable o, Object e) {		
		// A null string leaves the selection alone. This also runs after this object's own
		// setString, which reselects the item just chosen.
		if ( (_itemSelectable instanceof Choice) && (null != _observableString.getString()) ) {
			((Choice)_itemSelectable).select(_observableString.getString());
		}
	}
	
}
