/*
 * Lists the settings' data types beside a component chooser. Selecting a data type shows the
 * component chooser for that type's configuration. The chooser has no freeze button and ignores
 * app-wrapper components. newSettings reloads the list and clears the chooser, and selection
 * changes drive update().
 */
package com.apple.client.directtoweb;

import com.apple.client.directtoweb.common.Property;
import com.apple.client.directtoweb.common.Settings;
import com.apple.client.directtoweb.utils.ObjectList;
import com.apple.client.directtoweb.utils.Services;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;

class DataTypesPanel extends Panel implements Observer {

    private ObjectList _dataTypesList = new ObjectList(10, false, null);
    private ComponentConfigurationContainer _configurationContainer;

    DataTypesPanel(AssistantApplet assistant) {
        setLayout(new GridBagLayout());
        Services.addToGridBag(this, _dataTypesList, 1, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 0.5, 1.0, 5, 5, 5, 5);

        // ComponentConfigurationPanel to allow for a WO/WOAssociation to be selected for data types.
        // No freeze panel.
        _configurationContainer = new ComponentConfigurationContainer("WO Component", assistant, false, false);
        Services.addToGridBag(this, _configurationContainer, 2, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0, 1.0, 5, 5, 5, 5);

        _dataTypesList.observableReference().addObserver(this);
    }

    private boolean _dataTypesInitialized = false;
    void newSettings(Settings settings) {
        _dataTypesList.removeAll();
        for(Enumeration e = settings.dataTypes().elements(); e.hasMoreElements();) {
            _dataTypesList.addObject(e.nextElement());
        }
        // Null arguments clear the chooser to its disabled "N/A" state until a data type is
        // selected.
        _configurationContainer.updateInspectedComponent(null, null);
        // When the settings apply to all tasks, the chooser is disabled.
        _configurationContainer.setEnabled(!settings.forAllTasks());
    }

    void fillSettingsWithUI() {
        _configurationContainer.fillConfigurationWithUI();
    }

    public void update(Observable o, Object arg) {
        // The edits of the data type shown before are saved first; loading the new one first would
        // drop them.
        fillSettingsWithUI();
        Property p = (Property)_dataTypesList.selectedObject();
        if (p != null) {
            _configurationContainer.updateInspectedComponent(p.alternativeComponentsInFramework(), p.componentConfiguration());
        }
    }
}
