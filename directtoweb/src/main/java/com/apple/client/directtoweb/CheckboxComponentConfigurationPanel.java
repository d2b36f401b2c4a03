/*
 * Binds one rule key of a component configuration to a checkbox, stored as the string "1" or "0".
 * initialize titles the box from userInfo "title". newInspectedConfiguration sets the box without
 * marking it modified, and fillConfigurationWithUI writes the state back.
 */
package com.apple.client.directtoweb;

import com.apple.client.directtoweb.common.ComponentConfiguration;
import com.apple.client.directtoweb.utils.ModifiableCheckbox;
import com.apple.client.directtoweb.utils.Services;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Hashtable;

class CheckboxComponentConfigurationPanel extends ComponentConfigurationPanel {
	
	private ModifiableCheckbox _checkbox;
	
	public void initialize(AssistantApplet assistant, Hashtable userInfo, String ruleKey) {
		super.initialize(assistant, userInfo, ruleKey);
		// A rule key is required because both reading and writing use it as the configuration key.
		if (_ruleKey == null) {
			throw new IllegalArgumentException("no rule key provided in " + userInfo);
		}
		setLayout(new GridBagLayout());
		_checkbox = new ModifiableCheckbox((String) userInfo.get("title"), assistant.clientSideDirty());
		Services.addToGridBag(this, _checkbox, 1, 1, 2, 1, 
			GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 
			0, 0, 0, 0);
	}

	void newInspectedConfiguration(ComponentConfiguration cc) {
		super.newInspectedConfiguration(cc);
		if (cc != null) {
			// A missing value or "0" leaves the box unchecked, and any other value, for example
			// "1" or "yes", checks it.
			_checkbox.setStateNoModify(! (cc.valueForKey(_ruleKey) == null
				|| cc.valueForKey(_ruleKey).equals("0")));
		}
	}
	
	void fillConfigurationWithUI() {
		if (configuration() != null) {
			configuration().takeValueForKey(_checkbox.getState() ? "1" : "0", _ruleKey);
		}
	}
}
