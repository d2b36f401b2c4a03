package com.apple.client.directtoweb.utils;

import com.apple.client.directtoweb.mvc.ObservableBoolean;

import java.awt.Checkbox;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Checkbox that interfaces with ObservableBoolean to detect when a user
    modifies the contents of the checkbox.  When we use setStateNoModify,
    we don't get notified. **/

public class ModifiableCheckbox extends Checkbox implements ItemListener {
    private ObservableBoolean _isModifiedFlag;
    
    public ModifiableCheckbox(String label, ObservableBoolean isModifiedFlag) {
	super(label);
	_isModifiedFlag = isModifiedFlag;
	addItemListener(this);
    }
    /**
     * Any user item change marks the flag. It is never reset to false here.
     */
    public void itemStateChanged(ItemEvent event) {
	if(_isModifiedFlag != null) _isModifiedFlag.newBoolean(true);
    }

    /**
     * The flag is detached while the state is set, so an item event raised meanwhile cannot mark
     * it. It is restored only if setState returns normally.
     */
    public void setStateNoModify(boolean state) {
	ObservableBoolean tmp = _isModifiedFlag;
	_isModifiedFlag = null;
	super.setState(state);
	_isModifiedFlag = tmp;	
    }
}
