/*
 * Binds one rule key to a drop-down list of strings taken from userInfo "choices", with a label
 * from "title". The pseudo-item "*default*" stands for "no value": a null value selects it, and
 * selecting it writes null back. initialize must run before the other methods, and it throws
 * IllegalArgumentException when the rule key or the choices list is missing.
 */
package com.apple.client.directtoweb;

import com.apple.client.directtoweb.common.ComponentConfiguration;
import com.apple.client.directtoweb.utils.ModifiableChoice;
import com.apple.client.directtoweb.utils.Services;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class ChoiceComponentConfigurationPanel extends ComponentConfigurationPanel {
	
	private ModifiableChoice _choice;
	
	public void initialize(AssistantApplet assistant, Hashtable userInfo, String ruleKey) {
		super.initialize(assistant, userInfo, ruleKey);
		if (_ruleKey == null) {
			throw new IllegalArgumentException("no rule key provided in " + userInfo);
		}
		setLayout(new GridBagLayout());
		
		Label l = Services.newLabel((String) userInfo.get("title"));
		l.setFont(Services.listFont());
		Services.addToGridBag(this, l, 1, 1, 1, 1, 
			GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 
			0, 0, 0, 0);
		
		Enumeration e;
		// Every element must be a String, because each one is cast when added. The list order
		// becomes the menu order.
		Vector choices = (Vector) userInfo.get("choices");
		if (choices == null) {
			throw new IllegalArgumentException("No choices specified for ChoiceComponentConfigurationPanel");
		}
		_choice = new ModifiableChoice(assistant.clientSideDirty());
		e = choices.elements();
		while (e.hasMoreElements()) {
			_choice.add((String) e.nextElement());
		}
		
		Services.addToGridBag(this, _choice, 2, 1, 1, 1, 
			GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 
			0, 0, 0, 0);
	}

	void newInspectedConfiguration(ComponentConfiguration cc) {
		super.newInspectedConfiguration(cc);
		if (cc != null) {
			if (cc.valueForKey(_ruleKey) == null) {
				// A null value maps to the "*default*" item, so the choices list is expected to
				// include that string.
				_choice.selectNoModify("*default*");
			} else {
				_choice.selectNoModify((String) cc.valueForKey(_ruleKey));
			}
		}
	}
	
	void fillConfigurationWithUI() {
		String newValue;
		
		if (configuration() != null) {
			newValue = _choice.getSelectedItem();
			// Turning "*default*" back into null reverses the mapping in
			// newInspectedConfiguration, so an unchanged default leaves the key without a value.
			if (newValue.equals("*default*")) {
				newValue = null;
			}
			configuration().takeValueForKey(newValue, _ruleKey);
		}
	}
}
