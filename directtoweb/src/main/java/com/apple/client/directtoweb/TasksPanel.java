/*
 * Shows the assistant's task names in a choice list under a "Tasks" label and keeps the selection
 * on the task of any Settings passed to newSettings. The constructor fills the list from
 * assistant.tasks(), selects the task of the assistant's current settings, and then sets up one of
 * two modes. In synchronizing mode, a listener starts a new assistant context each time a task is
 * selected. In the other mode, the panel only keeps the assistant's client-side dirty flag and
 * adds no listener.
 */
package com.apple.client.directtoweb;

import com.apple.client.directtoweb.common.Settings;
import com.apple.client.directtoweb.mvc.ObservableBoolean;
import com.apple.client.directtoweb.utils.ObjectChoice;
import com.apple.client.directtoweb.utils.Services;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;

/**
 * Lists the assistant's tasks and follows the current settings' task.
 */
class TasksPanel	extends 			Panel
				implements 			ItemListener {

	/**
	 * Holds the task names themselves as objects, so selectTask and selectedTask work with the
	 * task strings directly.
	 */
	private ObjectChoice		_tasksList = new ObjectChoice();
	AssistantApplet				_assistant;
	boolean						_synchronizeAssistant;
	/**
	 * Null in synchronizing mode unless something outside sets this public field.
	 */
	public ObservableBoolean	_dirty;

	TasksPanel(AssistantApplet assistant) {
		this(assistant, true);
	}

			// synchronizeAssistant: selection changes update the assistant's context instead of marking it dirty
	TasksPanel(AssistantApplet assistant, boolean synchronizeAssistant) {
		super();
		_assistant = assistant;
		_synchronizeAssistant = synchronizeAssistant;
		setLayout(new GridBagLayout());
		// The list order follows the assistant's tasks, e.g. "*all*", "list", "edit".
		Enumeration e = assistant.tasks().elements();
		while (e.hasMoreElements())
			_tasksList.addObject(e.nextElement());
    	Services.addToGridBag(this, Services.newLabel("Tasks"), 1, 1, 1 , 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 1.0, 0, 0, 0, 0, 3);
    	Services.addToGridBag(this, _tasksList, 1, 2, 1 , 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0, 1.0, 0, 0, 0, 0);
    	// The first selection is made before any listener is registered.
    	newSettings(assistant.settings());
    	// Only one of the two wirings happens: either the dirty flag is shared or the listener is
    	// added, never both here.
    	if (!_synchronizeAssistant) {
			_dirty = _assistant.clientSideDirty();
    	} else {
	    	_tasksList.addItemListener(this);
		}
	}

	void newSettings(Settings settings) {
		if (settings != null && settings.task != null)
			selectTask(settings.task);
	}

	String selectedTask() {
		return (String) _tasksList.selectedObject();
	}

	void selectTask(String taskToSelect) {
		_tasksList.selectObject(taskToSelect);
	}

	/**
	 * Deselection events are ignored, so each change of task acts once.
	 */
	public void itemStateChanged(ItemEvent evt) {
		if (evt.getStateChange() == ItemEvent.SELECTED) {
			if (_synchronizeAssistant)
				_assistant.newContext();
			if (_dirty != null)
				_dirty.newBoolean(true);
		}
	}

	/**
	 * Also sets the choice's own enabled state, so it follows the panel.
	 */
	public void setEnabled(boolean newState) {
		super.setEnabled(newState);
		_tasksList.setEnabled(newState);
	}
}
