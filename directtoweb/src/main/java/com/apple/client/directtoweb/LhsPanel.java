/*
 * Builds the left-hand "When:" area in a bordered grid: the task, entity and dynamic page panels,
 * a frame choice shown only when frames are active, and a Synchronize button. newSettings passes
 * the settings to each sub-panel first and then applies its own enable rules on top of theirs. The
 * selection getters and fillSettingsWithUI only delegate to the sub-panels.
 */
package com.apple.client.directtoweb;

import com.apple.client.directtoweb.common.Settings;
import com.apple.client.directtoweb.utils.BorderPanel;
import com.apple.client.directtoweb.utils.Services;

import java.awt.Button;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;

class LhsPanel	extends 			Panel {
	private TasksPanel			_tasksPanel;
	private EntitiesPanel		_entitiesPanel;
	private DynamicPagesPanel	_dynamicPagesPanel;
	private FramesActivePanel		_framesActivePanel;
	private boolean				_framesActivePanelVisible = false;
	private AssistantApplet		_assistant;
	private Settings			_settings;
	private Button 				_synchronizeButton = new Button("Synchronize");
	private BorderPanel			_borderPanel = new BorderPanel();

LhsPanel(AssistantApplet assistant) {
	super();
	_assistant = assistant;
	_borderPanel.setLayout(new GridBagLayout());
	_borderPanel.setLabel("When:");
    // Rows 2, 3, 5 and 7 are used here, and row 4 is kept for the frames panel, so the order in
    // the grid differs from the order of creation.
    _tasksPanel = new TasksPanel(assistant);
    Services.addToGridBag(_borderPanel, _tasksPanel, 1, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 1.0, 0, 15, 8, 0, 8 );
    _entitiesPanel = new EntitiesPanel(assistant);
    Services.addToGridBag(_borderPanel, _entitiesPanel, 1, 3, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 1.0, 0, 0, 8, 8, 8 );
    Services.addToGridBag( _borderPanel, _synchronizeButton, 1, 7, 1, 1, GridBagConstraints.NONE,
				GridBagConstraints.SOUTH, 0, 0, 10, 8, 12, 8);
    _dynamicPagesPanel = new DynamicPagesPanel(assistant);
    Services.addToGridBag( _borderPanel, _dynamicPagesPanel, 1, 5, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 1.0, 0, 10, 8, 8, 8 );
    // only added to the layout once settings report frames as active
    _framesActivePanel = new FramesActivePanel(assistant);
    setLayout(new GridBagLayout());
	Services.addToGridBag(this, _borderPanel, 1, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0, 1.0, 5, 5, 5, 5);
}

void newSettings(Settings settings) {
    _settings = settings;
     _tasksPanel.newSettings(settings);
    _entitiesPanel.newSettings(settings);
    _dynamicPagesPanel.newSettings(settings);
    // For a dynamic page, both the task and the entity are locked; the entity panel locks itself
    // in its own newSettings.
    if (settings.forADynamicPage())
				_tasksPanel.setEnabled(false);
    else {
		if (_settings.framesActive) {
			// Added to the grid at most once and never removed, even if later settings have frames
			// turned off.
			if (!_framesActivePanelVisible) {
				Services.addToGridBag( _borderPanel, _framesActivePanel, 1, 4, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0, 1.0, 0, 8, 8, 8 );
				_framesActivePanelVisible = true;
			}
			_framesActivePanel.newSettings(settings);		
		}
		// This overrides the entity panel's own decision. All tasks, or a task that requires an
		// entity, unlock it; otherwise it is locked and reset to "*all*".
		if (settings.forAllTasks() || settings.requiresEntity()) {
			_entitiesPanel.setEnabled(true);
		} else {
			_entitiesPanel.setEnabled(false);
			_entitiesPanel.selectEntity("*all*");
		}	
		_tasksPanel.setEnabled(true);
	}
 }

String selectedTask() {
	return _tasksPanel.selectedTask();
}

String selectedEntity() {
	return _entitiesPanel.selectedEntity();
}

public String selectedDynamicPage() {
	return _dynamicPagesPanel.selectedDynamicPage();
}

void fillSettingsWithUI() {
	_dynamicPagesPanel.fillSettingsWithUI();
}

/**
 * Uses the older AWT action callback; returning true marks a Synchronize click as handled.
 */
public boolean action(Event e, Object arg) {
	if (e.target == _synchronizeButton) {
		_assistant.synchronizeWithBrowser();
		return true;
	} else {
		return super.action(e, arg);
	}
}
}
