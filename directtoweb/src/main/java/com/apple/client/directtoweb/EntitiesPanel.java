/*
 * Shows the assistant's entities in a choice and enables, disables and selects it to match the
 * current settings. The constructor fills the list once from assistant.entities(), and newSettings
 * never rebuilds it. In synchronizing mode, each user selection calls the assistant's newContext.
 * In the other mode, _dirty is taken from the assistant, and itemStateChanged flags it whenever it
 * is set.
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

class EntitiesPanel	extends 			Panel
				implements 			ItemListener {

	private ObjectChoice		_entitiesList = new ObjectChoice();
	AssistantApplet				_assistant;
	boolean						_synchronizeAssistant;
	public ObservableBoolean	_dirty;

	EntitiesPanel(AssistantApplet assistant) { 
		this(assistant, true);
	}
	
			// synchronizeAssistant: selection changes update the assistant's context instead of marking it dirty
	EntitiesPanel(AssistantApplet assistant, boolean synchronizeAssistant) { 
		super();
		_assistant = assistant;
		_synchronizeAssistant = synchronizeAssistant;
		setLayout(new GridBagLayout());
		Enumeration e = assistant.entities().elements();
		while (e.hasMoreElements())
			_entitiesList.addObject(e.nextElement());
    	Services.addToGridBag(this, Services.newLabel("Entities"), 1, 1, 1 , 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 1.0, 0, 0, 0, 0, 3);
    	Services.addToGridBag(this, _entitiesList, 1, 2, 1 , 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0, 1.0, 0, 0, 0, 0);
    	newSettings(assistant.settings());
    	if (!_synchronizeAssistant) {
			_dirty = _assistant.clientSideDirty();			
    	} else {
	    	_entitiesList.addItemListener(this);
		}
	}
	
	/**
	 * There are three cases. A dynamic page shows its entity but locks the list. A task that
	 * requires an entity unlocks the list and selects that entity. Anything else, including no
	 * task at all, locks the list and keeps the previous selection. Null settings change nothing.
	 */
	void newSettings(Settings settings) {
		if (settings != null) {
			if (settings.forADynamicPage()) {
				selectEntity(settings.entity);
				setEnabled(false);
			} else if (settings.task != null && settings.requiresEntity()) {
				setEnabled(true);
				selectEntity(settings.entity);
			} else {
				setEnabled(false);
			}
		}
	}

	String selectedEntity() {
		return (String) _entitiesList.selectedObject();
	}
	
	void selectEntity(String entityToSelect) {
		_entitiesList.selectObject(entityToSelect);
	}

	public void itemStateChanged(ItemEvent evt) {
		if (evt.getStateChange() == ItemEvent.SELECTED) {
			if (_synchronizeAssistant)
				_assistant.newContext();
			if (_dirty != null)
				_dirty.newBoolean(true);
		}
	}
	
	/**
	 * The choice is switched along with the panel itself.
	 */
	public void setEnabled(boolean newState) {
		super.setEnabled(newState);
		_entitiesList.setEnabled(newState);		
	}
}
