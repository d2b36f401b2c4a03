package com.apple.client.directtoweb;

import com.apple.client.directtoweb.common.Settings;
import com.apple.client.directtoweb.utils.Services;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;

/**
 * The PropertyManipulationPanel encapsulates a LhsPanel (the panel at the left that
 * holds the tasks and entities) and a PropertiesPanel.
 */

class PropertyManipulationPanel extends Panel implements ManipulationInterface {

    private LhsPanel _lhsPanel;
    private PropertiesPanel _rhsPanel;

    /**
     * The lhs panel is created here but added only by expertMode.
     */
    PropertyManipulationPanel(AssistantApplet assistant) {
	
        this.setLayout(new GridBagLayout());

	_lhsPanel = new LhsPanel(assistant);
        _rhsPanel = new PropertiesPanel(assistant);

        // The rhs panel always occupies column 2, with a 5-pixel left inset, whether or not the
        // lhs panel is shown.
        Services.addToGridBag(this, _rhsPanel, 2, 1, 1, 1, 
                              GridBagConstraints.BOTH, GridBagConstraints.CENTER,
                              1, 1, 
                              0, 5, 0, 0);
    }

    public void newSettings(Settings settings) {
	_rhsPanel.newSettings(settings);
        _lhsPanel.newSettings(settings);
    }

    public void fillSettingsWithUI() {
        _lhsPanel.fillSettingsWithUI();
	_rhsPanel.fillSettingsWithUI();
    }

    public String selectedTask() {
	// Selection queries go to the lhs panel even in novice mode, when it is not on screen.
	return _lhsPanel.selectedTask();
    }

    public String selectedEntity() {
	return _lhsPanel.selectedEntity();
    }

    public String selectedDynamicPage() {
	return _lhsPanel.selectedDynamicPage();
    }

    /**
     * Changes the layout of the PropertyManipulationPanel to
     * "expert" mode, displaying a lhs panel full of tasks and entities
     */
    public void expertMode() {

	// Placed in column 1 with a small width weight of 0.1 against the rhs panel's 1.
	Services.addToGridBag(this, _lhsPanel, 1, 1, 1, 1,
                              GridBagConstraints.BOTH, GridBagConstraints.CENTER,
                              0.1, 1,
                              0, 0, 0, 0);
    }

    /**
     * Changes the layout of the PropertyManipulationPanel to
     * "novice" mode, taking out the lhs panel full of tasks and entities
     */
    public void noviceMode() {
	remove(_lhsPanel);
    }
}
