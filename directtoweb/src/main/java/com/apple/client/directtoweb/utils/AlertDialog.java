/*
 * Shows a message beside an exclamation image in an OkCancelDialog titled Alert, sized to its
 * content and centered.
 */
package com.apple.client.directtoweb.utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.TextArea;

public class AlertDialog extends OkCancelDialog {
	
	public AlertDialog(Frame parent, String message) {
		this(parent, message, false);
	}
	
	
	public AlertDialog(Frame parent, String message, boolean modal) {
		super(parent, "Alert", false, modal);
	
		ImageLabel l = new ImageLabel(Services.resourceManager().imageNamed("exclamation.gif"));
		Services.addToGridBag(dialogPanel(), l, 1, 1, 1, 1,
			GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER,
			0.0, 0.0,
			5, 5, 5, 5);
		Component alert;
		// Messages under 90 characters go into a padded label; longer ones are passed through
		// Services.breakDown with 120 and shown in a read-only text area of 5 rows and 100
		// columns.
		if (message.length() < 90) {
			alert = Services.newLabel("    " + message + "    ");
		} else {
			String formattedMessage = Services.breakDown(message, 120);
			alert = new TextArea(formattedMessage, 5, 100);
			alert.setBackground(Color.white);
			((TextArea)alert).setEditable(false);
		}
		// Column 2 with weights of 1.0 lets the message take all the extra space.
		Services.addToGridBag(dialogPanel(), alert, 2, 1, 1, 1,
			GridBagConstraints.BOTH, GridBagConstraints.CENTER,
			1.0, 1.0,
			5, 5, 5, 5);
		
		pack();
		Decorator.defaultDecorator().center(this);
	}
}
