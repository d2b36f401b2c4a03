/*
 * Builds the property-picking panel: a column browser of available keys, a key-path text field,
 * show/hide and up/down buttons, the ordered list of shown properties and an inspector for the
 * selected one. Showing or hiding moves a Property between the browser and the list and flips its
 * visibility flag, and the browser then refreshes which nodes it displays. A selection change in
 * the list reaches update, which inspects the property and asks the assistant to complete it first
 * if needed. newSettings loads the lists from a Settings model, and fillSettingsWithUI writes the
 * list back into that same model, so newSettings must have been given non-null settings first.
 */
package com.apple.client.directtoweb;

import com.apple.client.directtoweb.common.AssistantPacket;
import com.apple.client.directtoweb.common.Property;
import com.apple.client.directtoweb.common.Settings;
import com.apple.client.directtoweb.utils.ColumnBrowser;
import com.apple.client.directtoweb.utils.ImageButton;
import com.apple.client.directtoweb.utils.ObjectList;
import com.apple.client.directtoweb.utils.Services;

import java.awt.Color;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;

/**
 * PropertiesPanel manages the UI for displaying and inspecting 
 * the final set of keys that the task/entity/dynamic page uses.
 * It contains a ColumnBrowser for all the valid keys, and a PropertyInspectorPanel for 
 * setting the properties of the selected property.
 */
class PropertiesPanel extends Panel implements Observer {

    /**
     * Used for dirty tracking, for the browser's data source and for completing incomplete
     * properties.
     */
    AssistantApplet _assistant;

    /**
     * The order of this list is the order written back into the settings by fillSettingsWithUI.
     */
    ObjectList _visibleProperties;
    ColumnBrowser _propertyPicker;

    /**
     * Gets its root set only in newSettings, so the browser is empty until settings arrive.
     */
    PropertyDataSource _dataSource = new PropertyDataSource();

    TextField _keyPathTextField;
    ImageButton _showButton = new ImageButton(Services.resourceManager().imageNamed("RightArrow.gif"));
    ImageButton _hideButton = new ImageButton(Services.resourceManager().imageNamed("LeftArrow.gif"));
    ImageButton _upButton = new ImageButton(Services.resourceManager().imageNamed("UpArrow.gif"));
    ImageButton _downButton = new ImageButton(Services.resourceManager().imageNamed("DownArrow.gif"));

    PropertyInspectorPanel _inspectorPanel;
    private Settings _settings;

    /**
     * The task and entity of the last loaded settings, compared in newSettings to decide whether
     * to reselect the previously inspected property.
     */
    private String _task;
    private String _entity;
    /**
     * Name of the last inspected property, or null, kept by inspectProperty so it survives the
     * list being cleared.
     */
    private String _propertyName;

    PropertiesPanel(AssistantApplet assistant) {
        _assistant = assistant;
                
        _visibleProperties = new ObjectList(10, false, assistant.clientSideDirty());
        
        _propertyPicker = new ColumnBrowser(2, 7);

        _dataSource.setAssistant(_assistant);
        _propertyPicker.setDataSource(_dataSource);

        _inspectorPanel = new PropertyInspectorPanel(assistant);

        this.setLayout(new GridBagLayout());

        // Runs before the widgets are laid out, but it only needs the list, the browser and the
        // inspector, which already exist; the key-path field is not created yet and is not touched
        // there.
        if (assistant.settings() != null) {
            newSettings(assistant.settings());
        }

        // add the top labels

        Services.
            addToGridBag(this,
                         Services.newLabel("Pick Properties To Show:"),
                         1, 1, 1, 1,
                         GridBagConstraints.NONE, GridBagConstraints.CENTER,
                         0., 0.,
                         0, 0, 0, 0);


        // add the ColumnBrowser for key picking

        _keyPathTextField = new TextField();
        _keyPathTextField.setFont(Services.listFont());
        _keyPathTextField.setBackground(Color.white);
        // Keeps the text field in step with the browser's current reference, and empties it when
        // the observable is null.
        _propertyPicker.observableReference().addObserver(new Observer() {
            public void update(Observable o, Object arg) {
                _keyPathTextField.setText((o != null) ? o.toString() : "");
            }
        });

        Services.addToGridBag(this, _keyPathTextField, 1, 2, 1, 1,
                              GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 
                              1., 0., 
                              0, 0, 0, 0);

        Services.addToGridBag(this, _propertyPicker, 1, 3, 1, 1,
                              GridBagConstraints.BOTH, GridBagConstraints.CENTER, 
                              0.25, 1,
                              4, 0, 0, 0);

        // Add the "show" and "hide" buttons

        Panel buttonPanel = new Panel();
        buttonPanel.setLayout(new GridBagLayout());

        _showButton.setBorderWidth(0);
        _hideButton.setBorderWidth(0);
        Services.addToGridBag(buttonPanel, _showButton, 1, 1, 1, 1, 
                              GridBagConstraints.NONE, GridBagConstraints.NORTH,
                              0., 0., 0, 2, 0, 2);
        Services.addToGridBag(buttonPanel, _hideButton, 1, 2, 1, 1,
                              GridBagConstraints.NONE, GridBagConstraints.NORTH,
                              0., 0., 2, 2, 0, 2);

        _upButton.setBorderWidth(0);
        _downButton.setBorderWidth(0);
        Services.addToGridBag(buttonPanel, _upButton, 1, 4, 1, 1, 
                              GridBagConstraints.NONE, GridBagConstraints.CENTER,
                              0., 0., 20, 0, 0, 0);
        Services.addToGridBag(buttonPanel, _downButton, 1, 5, 1, 1, 
                              GridBagConstraints.NONE, GridBagConstraints.CENTER,
                              0., 0., 2, 0, 0, 0);

        Services.
                addToGridBag(this, buttonPanel, 
                             2, 2, 1, 2,
                             GridBagConstraints.NONE, GridBagConstraints.NORTH, 
                             0., 0., 
                             0, 0, 0, 0);


        // add the list for visible keys

        Services.addToGridBag(this, Services.newLabel("Show:"),
                              3, 1, 1, 1,
                              GridBagConstraints.NONE, GridBagConstraints.CENTER,
                              0., 0.,
                              0, 0, 0, 0);
        Services.addToGridBag(this, _visibleProperties, 3, 2, 1, 2,
                              GridBagConstraints.BOTH, GridBagConstraints.CENTER, 
                              .75, 1, 
                              0, 0, 0, 0);
        // Registering this panel makes each selection change in the list call update, which drives
        // the inspector.
        _visibleProperties.observableReference().addObserver(this);


        // add the inspector panel
        
        Services.addToGridBag(this, _inspectorPanel, 4, 1, 1, 3,
                              GridBagConstraints.BOTH, GridBagConstraints.NORTH, 
                              .4, 1, 
                              0, 10, 0, 0);

        // add action listeners for the buttons

        ActionListener showProperty = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Property selectedProperty = (Property)_propertyPicker.selectedObject();
                String newKey = _keyPathTextField.getText();

                // A new custom property is made when the field holds a non-empty key that is not
                // the selected property's name. For example, with "name" selected and
                // "department.name" typed, the typed key path is shown instead, with itself as
                // display name.
                if ((newKey != null) && (newKey.length() > 0) && 
                    ((selectedProperty == null) || 
                     ((selectedProperty != null) && !selectedProperty.propertyName().equals(newKey)))) {

                    // a typed key path that isn't the browser's selection becomes a new property
                    selectedProperty = new Property(newKey,
                                                    newKey, 
                                                    true,
                                                    Property.CUSTOM_KEY,
                                                    "Unknown",
                                                    null,
                                                    null);
                }

                // Visibility is set before refreshing the browser because the data source hides
                // visible properties that have no children.
                if (selectedProperty != null) {
                    selectedProperty.setVisibility(true);
                    _propertyPicker.updateShownNodes();
                    _visibleProperties.addObject(selectedProperty);
                }
            }
        };
        ActionListener hideProperty = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Property selectedProperty = (Property)_visibleProperties.selectedObject();
                if (selectedProperty != null) {
                    selectedProperty.setVisibility(false);
                    // Marking it incomplete means that if it is shown and inspected again,
                    // inspectProperty asks the assistant to complete it again.
                    selectedProperty.markIncomplete();
                    _propertyPicker.updateShownNodes();
                    _visibleProperties.removeObject(selectedProperty);
                }
            }
        };

        _showButton.addActionListener(showProperty);
        // An action from the list itself hides the selected property, just as the hide button
        // does.
        _visibleProperties.addActionListener(hideProperty);
        _hideButton.addActionListener(hideProperty);
    }

    /**
     * Loads the data from the specified settings model
     */
    void newSettings(Settings settings) {
        // Stored before the null check, so a null call also leaves no settings for
        // fillSettingsWithUI.
        _settings = settings;

        // Captured before the list is cleared, because the name is needed later to reselect the
        // matching property.
        String oldPropertyName = _propertyName;
        _visibleProperties.removeAll();
        _propertyPicker.clearAllColumns();

        // Null settings leave the panel cleared.
        if (settings == null) {
            return;
        }

        // establish a new root set for the column browser
        _dataSource.setRootSet(settings.properties());
        // Handing the data source over again makes the browser rebuild its columns from the new
        // root set.
        _propertyPicker.setDataSource(_dataSource);

        // list the properties that are already visible
        Property p;
        // Properties already flagged visible fill the list in the order the settings hold them.
        for (Enumeration e = settings.properties().elements();
             e.hasMoreElements();) {

            p = (Property)e.nextElement();
            if (p.visibility()) {
                _visibleProperties.addObject(p);
            }
        }

        // The inspector first stores any edits to its current property, then clears itself.
        _inspectorPanel.newSettings(settings);

        // Reselection happens only when task and entity match the previous load; _task and _entity
        // still hold those older values here. On the first load they are null, so nothing is
        // reselected.
        if ((oldPropertyName != null) && 
            (settings.task.equals(_task)) && (settings.entity.equals(_entity))) {
            // reselect the same property
            for (Enumeration e = settings.properties().elements();
                 e.hasMoreElements();) {

                p = (Property)e.nextElement();
                if (p.propertyName().equals(oldPropertyName)) {
                    _visibleProperties.selectObject(p);
                    break;
                }
            }
        }

        // Recorded only after the comparison above so the next call compares against this load.
        _task = settings.task;
        _entity = settings.entity;
    }

    /**
     * Remembers which property completion was requested for, since the reply can arrive after the
     * user has selected another one.
     */
    class InspectionCallback implements AssistantPacket.ReceptionCallback {
        private Property _property;

        public InspectionCallback(Property p) {
            _property = p;
        }

        public void receivedPacket(AssistantPacket receivedPacket) {
            Property completedProperty = receivedPacket.property;
            Property selectedProperty = (Property)_visibleProperties.selectedObject();
            // An identity test: if the selection changed meanwhile, the values go to the list
            // entry with the same name and the inspector is left alone; if no entry matches, the
            // reply is dropped.
            if (selectedProperty != _property) { // updated some other property

                // find the property with the right name
                String name = completedProperty.propertyName();
                Property p;
                for (Enumeration e = _visibleProperties.elements();
                     e.hasMoreElements();) {
                    p = (Property)e.nextElement();
                    if (p.propertyName().equals(name)) {
                        p.copyValuesFrom(completedProperty);
                        return;
                    }
                }
                return;
            }
            // if we got here, then we updated the currently selected property
            selectedProperty.copyValuesFrom(completedProperty);
            // Refreshes the inspector with the completed values; this also stores the edits of the
            // property shown before.
            _inspectorPanel.updateInspectedProperty(selectedProperty);
        }
    }

    /**
     * Shows the given property in the inspector panel. An incomplete property is
     * first completed through the assistant.
     */
    public void inspectProperty(Property p) {
        // Null clears the inspector. The name is kept so that newSettings can reselect it.
        _propertyName = (p != null) ? p.propertyName() : null;
        // Null or complete properties go straight to the inspector; otherwise the inspector
        // updates only when the assistant's reply reaches InspectionCallback.
        if ((p == null) || p.isComplete()) {
            // just update the inspector panel, we already have everything we need
            _inspectorPanel.updateInspectedProperty(p);
        } else {
            // request the rest of the property; the callback updates the inspector
            _assistant.completeProperty(p, new InspectionCallback(p));
        }
    }

    /**
     * Called when the list's selection changes; inspects the selected property, or clears the
     * inspector when nothing is selected.
     */
    public void update(Observable o, Object arg) {
        Property p = (Property)_visibleProperties.selectedObject();
        inspectProperty(p);
    }

    /**
     * Up and down use the older AWT action event; returning true marks the event as handled, and
     * false lets other events pass on.
     */
    public boolean action(Event e, Object arg) {
        if (e.target == _upButton) {
            _visibleProperties.moveSelectedObjectUp();
            return true;
        } else if (e.target == _downButton) {
            _visibleProperties.moveSelectedObjectDown();
            return true;
        }
        return false;
    }

    /**
     * Stores the selected properties and their settings to the settings model to be
     * sent to the WebAssistant
     */
    void fillSettingsWithUI() {
        // remove the previous ones
        Property p;
        // Every property currently in the settings is marked invisible before the vector is
        // emptied, so a property the user hid keeps no stale visible flag.
        for (Enumeration e = _settings.properties().elements();
             e.hasMoreElements();) {
            p = (Property)e.nextElement();
            p.setVisibility(false);
        }
        _settings.properties().removeAllElements();

        // put in the ones that the user wants to see
        for (Enumeration e = _visibleProperties.elements();
             e.hasMoreElements();) {
            // Re-added in list order and flagged visible. For example, settings [a, b, c] with
            // list [c, a] become [c, a], with b left invisible.
            p = (Property)e.nextElement();
            p.setVisibility(true);
            _settings.addProperty(p);
        }

        // Also stores the display name and component configuration being edited for the inspected
        // property.
        _inspectorPanel.fillPropertyWithUI();
    }
}
