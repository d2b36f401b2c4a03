package com.apple.client.directtoweb.utils;

import com.apple.client.directtoweb.mvc.ObservableBoolean;

import java.awt.Choice;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Choice that interfaces with ObservableBoolean to detect when a user
modifies the contents of the choice.  When we use selectNoModify,
 we don't get notified**/

public class ModifiableChoice extends Choice implements ItemListener {
    private ObservableBoolean _isModifiedFlag;
    
    public ModifiableChoice(ObservableBoolean isModifiedFlag) {
	 _isModifiedFlag = isModifiedFlag;
	addItemListener(this);
    }
    /**
     * Any selection change marks the flag. It is never reset to false here.
     */
    public void itemStateChanged(ItemEvent event) {
	if(_isModifiedFlag != null) _isModifiedFlag.newBoolean(true);
    }

    /**
     * The flag is detached during select, so an event raised meanwhile cannot mark it. It is not
     * restored if select throws.
     */
    public void selectNoModify(String s) {
	ObservableBoolean tmp = _isModifiedFlag;
	_isModifiedFlag = null;
	super.select(s);
	_isModifiedFlag = tmp;	
    }
}
