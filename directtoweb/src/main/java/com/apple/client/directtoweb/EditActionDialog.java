/*
 * Modal dialog for editing one Action. It shows fields 0, 1 and 2 of getFields as the label, task
 * and entity. On OK it writes them back through setFields in the same order and then runs the
 * caller's command. Both panels are built with synchronizeAssistant false, so choosing an entity
 * here leaves the assistant's context untouched.
 */
package com.apple.client.directtoweb;

import com.apple.client.directtoweb.common.Action;
import com.apple.client.directtoweb.utils.Command;
import com.apple.client.directtoweb.utils.OkCancelDialog;
import com.apple.client.directtoweb.utils.Services;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.TextField;

class EditActionDialog				extends 			OkCancelDialog {

	private TasksPanel				_tasksPanel;
	private EntitiesPanel			_entitiesPanel;
	private TextField				_actionLabel = new TextField();
	private Command					_okCommand;
	private Action					_action;

EditActionDialog(Frame parent, Action action, AssistantApplet assistant, Command okCommand) {
	super(parent,"Edit Action", true);
	_okCommand = okCommand;
	_action = action;
	Services.addToGridBag(dialogPanel(), _actionLabel, 1, 1, 2, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 1.0, 0, 5, 5, 5, 5);
	_tasksPanel = new TasksPanel(assistant, false);
	Services.addToGridBag(dialogPanel(), _tasksPanel, 1, 2, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0, 1.0, 5, 5, 0, 5);
	_entitiesPanel = new EntitiesPanel(assistant, false);
	Services.addToGridBag(dialogPanel(), _entitiesPanel, 2, 2, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0, 1.0, 5, 5, 5, 5);
	// getFields must return at least three entries.
	String[] fields = action.getFields();
	_actionLabel.setText(fields[0]);
	_tasksPanel.selectTask(fields[1]);
	_entitiesPanel.selectEntity(fields[2]);
	pack();
}

public void okClicked() {
	super.okClicked();
	_action.setFields(_actionLabel.getText(), _tasksPanel.selectedTask(), _entitiesPanel.selectedEntity());
	// The command runs only after the base class has handled OK and the fields are written back.
	_okCommand.doIt();
}
}
