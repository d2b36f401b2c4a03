/*
 * Offers a two-entry choice between showing the page in a top-level window and showing it inside a
 * frame, and keeps that choice in step with the frame value of the settings' page configuration.
 * newSettings maps "1" to inside a frame and any other value, including null, to a top-level
 * window. A user selection is written straight into the assistant's settings, and only then are
 * the context and the dirty flag updated.
 */
package com.apple.client.directtoweb;

import com.apple.client.directtoweb.common.Settings;
import com.apple.client.directtoweb.mvc.ObservableBoolean;
import com.apple.client.directtoweb.utils.ObjectList;
import com.apple.client.directtoweb.utils.Services;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class FramesActivePanel	extends 			Panel
				implements 			ItemListener {

	/**
	 * These labels are also the list's objects, so comparing the selected item with them tells
	 * which entry is chosen.
	 */
	public static final String insideFrameKey = "Inside Frame";
	public static final String topLevelWindowKey = "Top Level Window";
	
	private ObjectList			_framesList = new ObjectList(2, false, null);
	private AssistantApplet		_assistant;
	public boolean				_synchronizeAssistant;
	public ObservableBoolean	_dirty;
	
FramesActivePanel(AssistantApplet assistant) {
	this(assistant, true);
}
	
FramesActivePanel(AssistantApplet assistant, boolean synchronizeAssistant) {
	super();
	_assistant = assistant;
	_synchronizeAssistant = synchronizeAssistant;
	setLayout(new GridBagLayout());
	_framesList.addObject(topLevelWindowKey);
	_framesList.addObject(insideFrameKey);
    	Services.addToGridBag(this, Services.newLabel("Frame"), 1, 1, 1 , 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 1.0, 0, 0, 0, 3, 0);
    	Services.addToGridBag(this, _framesList, 1, 2, 1 , 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0, 1.0, 0, 0, 0, 0);
    	// The initial selection is made before the listener is registered below.
    	newSettings(assistant.settings());
	// A choice always marks the shared dirty flag; live context updates come on top when synchronizing.
	_dirty = _assistant.clientSideDirty();
	_framesList.addItemListener(this);
}
	
	void newSettings(Settings settings) {
		if (settings != null) {
			if (settings.pageConfiguration.frame() != null &&
				settings.pageConfiguration.frame().equals("1"))
				_framesList.selectObject(insideFrameKey);
			else
				_framesList.selectObject(topLevelWindowKey);
				
		}
	}

	public void itemStateChanged(ItemEvent evt) {
		if (evt.getStateChange() == ItemEvent.SELECTED) {
			// The choice goes into the page configuration as it is made: "1" for inside a frame and
			// "0" for a top-level window, as newSettings reads them.
			_assistant.settings().pageConfiguration.setFrame(insideFrameKey.equals(_framesList.getSelectedItem()) ? "1" : "0");
			if (_synchronizeAssistant)
				_assistant.newContext();
			if (_dirty != null)
				_dirty.newBoolean(true);
		}
	}
}
