/*
 * Modal dialog that asks for a new component name, prefilled with a default and shown beneath the
 * components already in the application wrapper. OK checks the name. A space or hyphen, or a name
 * already in the list, leaves the dialog open and shows an alert. A valid name closes the dialog
 * and is stored into the shared observable string before the optional command runs, so the command
 * can read the name from that observable.
 */
package com.apple.client.directtoweb;

import com.apple.client.directtoweb.mvc.ObservableString;
import com.apple.client.directtoweb.utils.AlertDialog;
import com.apple.client.directtoweb.utils.Command;
import com.apple.client.directtoweb.utils.ModifiableCheckbox;
import com.apple.client.directtoweb.utils.ObjectList;
import com.apple.client.directtoweb.utils.OkCancelDialog;
import com.apple.client.directtoweb.utils.Services;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.TextField;
import java.util.Enumeration;

class FreezeDialog				extends 			OkCancelDialog {

	private TextField				_componentNameTextField = new TextField();
	private ObjectList				_componentsInAppWrapperList = new ObjectList(5, false, null);
	private Command					_okCommand;
	private AssistantApplet			_assistant;
	private ObservableString		_componentUsed;
	private ModifiableCheckbox		_checkbox;

FreezeDialog(Frame parent, AssistantApplet assistant, ObservableString componentUsed, String defaultName, Command okCommand, String panelName,
		String panelMessage) {
	super(parent,panelName, true);
	_assistant = assistant;
	_componentUsed = componentUsed;
	_okCommand = okCommand;
	Services.addToGridBag(dialogPanel(), Services.newLabel(panelMessage), 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 1.0, 0, 5, 5, 5, 5);
	_componentNameTextField.setText(defaultName);
	// The list is a snapshot of the settings taken when the dialog is built.
	Enumeration e = _assistant.settings().componentsInApplicationWrapper().elements();
	while (e.hasMoreElements())
		_componentsInAppWrapperList.addObject(e.nextElement());
	Services.addToGridBag(dialogPanel(), _componentsInAppWrapperList, 1, 2, 2, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0, 1.0, 5, 5, 5, 5);
	Services.addToGridBag(dialogPanel(), _componentNameTextField, 1, 3, 2, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 1.0, 0, 5, 5, 5, 5);
	pack();
}

public void okClicked() {
	// For example, "My Page" and "my-page" both fail the first test.
	String newName = _componentNameTextField.getText();
	// A name with a space or a hyphen is rejected. In that case the dialog stays open and only an
	// alert is shown, modal so that it comes up in front of this modal dialog.
	if (newName.indexOf(' ') != -1 || newName.indexOf('-') != -1) {
		AlertDialog al = new AlertDialog(Services.getFrame(this), "Invalid component name: " + newName, true);
		al.show();
	} else if (_componentsInAppWrapperList.contains(newName)) {
		AlertDialog al = new AlertDialog(Services.getFrame(this), "You already have a component named: " + newName, true);
		al.show();
	} else {
		super.okClicked();
		_componentUsed.setString(_componentNameTextField.getText());
		// The command is optional; with none, the name is only stored.
		if (_okCommand != null)			
			_okCommand.doIt();	
	}
}

}
