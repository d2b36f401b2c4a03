/*
 * Shows a label and a text field for a table's background color. newInspectedConfiguration fills
 * the field from the inspected PageConfiguration, and fillConfigurationWithUI copies the field
 * text back into it. initialize must run before either call because it creates the text field that
 * both use.
 */
package com.apple.client.directtoweb;

import com.apple.client.directtoweb.common.ComponentConfiguration;
import com.apple.client.directtoweb.common.PageConfiguration;
import com.apple.client.directtoweb.utils.ModifiableTextField;
import com.apple.client.directtoweb.utils.Services;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.util.Hashtable;

class BkgColorComponentConfigurationPanel extends ComponentConfigurationPanel {
	
	private ModifiableTextField _colorTextField;
	private Label _title = Services.newLabel("Background color for table");
	
	public void initialize(AssistantApplet assistant, Hashtable userInfo, String ruleKey) {
		super.initialize(assistant, userInfo, ruleKey);
		
		setLayout(new GridBagLayout());
		
		_title.setFont(Services.listFont());
		Services.addToGridBag(this, _title, 1, 1, 1, 1, 
			GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 
			0, 0, 0, 0);
		
		// Starts empty and 12 columns wide; the real value arrives only when a configuration is
		// inspected.
		_colorTextField = new ModifiableTextField("", 12, assistant.clientSideDirty());
		Services.addToGridBag(this, _colorTextField, 1, 2, 2, 1, 
			GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 
			0, 0, 0, 0);
	}

	void newInspectedConfiguration(ComponentConfiguration cc) {
		super.newInspectedConfiguration(cc);
		// The check runs after the super call, and instanceof is false for null, so a null or
		// non-page configuration throws IllegalArgumentException.
		if (!(cc instanceof PageConfiguration)) {
			throw new IllegalArgumentException("BkgColorComponentConfigurationPanel only accepts PageConfiguration");
		}
		if (configuration() != null) {
			_colorTextField.setText(((PageConfiguration) configuration()).backgroundColorForTable());
		}
	}
	
	void fillConfigurationWithUI() {
		// The cast relies on configuration() holding a PageConfiguration, which
		// newInspectedConfiguration enforces for every value passed through it.
		if (configuration() != null) {
			((PageConfiguration) configuration()).setBackgroundColorForTable(_colorTextField.getText());
		}
	}
}
