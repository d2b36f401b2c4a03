/*
 * Lets the user choose which component renders an inspected configuration, and shows the editing
 * panel for that component below the choice. updateInspectedComponent fills the drop-down from the
 * configuration's own name, the settings' app-wrapper components when enabled, and the framework
 * alternatives. It then sets the shared ObservableString. Every change of that string, from code
 * or from the drop-down, reaches update(), which swaps in the matching panel from the assistant.
 * fillConfigurationWithUI later writes the chosen name and the panel's edits back into the same
 * ComponentConfiguration.
 */
package com.apple.client.directtoweb;

import com.apple.client.directtoweb.common.ComponentConfiguration;
import com.apple.client.directtoweb.common.Settings;
import com.apple.client.directtoweb.mvc.ItemStringAssociation;
import com.apple.client.directtoweb.mvc.ObservableString;
import com.apple.client.directtoweb.mvc.StringBooleanMonitor;
import com.apple.client.directtoweb.utils.Services;

import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

class ComponentConfigurationContainer extends ScrollPane implements Observer {
    private Hashtable _configurationPanelsByName = new Hashtable(10);
    /**
     * Candidate component names, two-way linked to _componentUsedObservable by the
     * ItemStringAssociation made in setComponentUsedObservable.
     */
    private SmartChoice _componentUsedChoice = new SmartChoice();
    private ObservableString _componentUsedObservable = new ObservableString();
    private Button _freezeButton = new Button("Freeze..");

    /**
     * Configuration under edit; may be null. update() hands it to each panel it shows, and
     * fillConfigurationWithUI writes into it.
     */
    private ComponentConfiguration _inspectedComponentConfiguration;

    private Label _webObjectsComponentLabel = Services.newLabel("WO Component:");
    // Components and Controls
    private ComponentConfigurationPanel _visibleComponentPanel;
    private Vector _alternativeComponentsInFramework;
    private boolean _considerComponentsInAppWrapper;

    private StringBooleanMonitor _dirtyMonitor;

    // Possible Component Configuration panels:
    private ComponentConfigurationPanel noConfigPanel;
    private Panel _componentConfigurationPanel = new Panel();
    /**
     * Card layout of _componentConfigurationPanel; update() removes the previous panel before
     * adding the new one under the card name "component".
     */
    private CardLayout _componentConfigurationLayout = new CardLayout();
    protected AssistantApplet _assistant;
    private Vector _editorCachedForEditorNames;


    ComponentConfigurationContainer (String label, AssistantApplet assistant, boolean showFreezeButton, boolean considerComponentsInAppWrapper) {
        super();
        // Placeholder panel, shown whenever the selected name is null or empty.
        noConfigPanel = new NoComponentConfiguration(null, null);
        Panel childPanel = new Panel();
        add(childPanel, "North");
        this.setBackground(Color.lightGray);
        childPanel.setBackground(Color.lightGray);

        // Must be set before setComponentUsedObservable runs below, because that method reads
        // _assistant.clientSideDirty().
        _assistant = assistant;
        _considerComponentsInAppWrapper = considerComponentsInAppWrapper;
        childPanel.setLayout(new GridBagLayout());
        _webObjectsComponentLabel.setFont(Services.listFont());
        _componentUsedChoice.addItem("N/A");
        Services.addToGridBag(childPanel, _componentUsedChoice, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTH, 1.00, 0.0, 5, 5, 5, 5);
        if (showFreezeButton) {
            Services.addToGridBag(childPanel, _freezeButton, 3, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER, 0.00, 0.0, 15, 10, 0, 10);
        }
        _componentConfigurationPanel.setLayout(_componentConfigurationLayout);
        Services.addToGridBag(childPanel, _componentConfigurationPanel, 1, 2, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTH, 1.00, 1.0, 5, 5, 0, 5);
        setComponentUsedObservable(_componentUsedObservable);
        // Starts with the placeholder under card name "", so the first update() has a current
        // panel to remove.
        _visibleComponentPanel = noConfigPanel;
        _componentConfigurationPanel.add("", noConfigPanel);
        _componentConfigurationLayout.show(_componentConfigurationPanel, "");
        this.doLayout();
    }

    /**
     * Both the minimum and the preferred size return this fixed 250 by 210 dimension.
     */
    private static final Dimension _myDimension = new Dimension(250, 210);

    public Dimension getMinimumSize() { return _myDimension; }
    public Dimension getPreferredSize() { return _myDimension; }


    public ObservableString componentUsedObservable() {
        return _componentUsedObservable;
    }

    /**
     * Makes ps the selection model. It links it to the drop-down, has a monitor report its changes
     * to the assistant's clientSideDirty, registers this container for update(), and lets the
     * shared component inspector follow it.
     */
    public void setComponentUsedObservable(ObservableString ps) {
        _componentUsedObservable = ps;
        new ItemStringAssociation(_componentUsedChoice, _componentUsedObservable);
        _dirtyMonitor = new StringBooleanMonitor(_componentUsedObservable, _assistant.clientSideDirty());
        _componentUsedObservable.addObserver(this);
        ComponentInspectorPanel.instance().observeComponentClassName(_componentUsedObservable);
    }

    // Adds all the components in vector, which are all strings
    void addConfigurationPanelsForComponents(ComponentConfiguration newConfig, Vector components) {
        String componentName;
        Enumeration e;
        e = components.elements();
        while (e.hasMoreElements()) {
            componentName = (String)e.nextElement();
            addConfigurationPanelForComponentNamed(newConfig, componentName);
        }
    }

    /**
     * Empty names and names already listed are skipped, so the drop-down has no blanks or
     * duplicates.
     */
    void addConfigurationPanelForComponentNamed(ComponentConfiguration newConfig, String componentName) {
        if (!componentName.equals("") &&
            ! _componentUsedChoice.contains(componentName)) {
                _componentUsedChoice.addItem(componentName);
        }
    }

    /**
     * Rebuilds the choices in order: the config's own name, then the app-wrapper components, then
     * the alternatives. With name "ListPage" and alternatives ListPage and EditPage, the drop-down
     * holds ListPage, EditPage. A null config gives the name "".
     */
    void updateInspectedComponent(Vector alternativeComponentsInFramework, ComponentConfiguration newConfig) {
        String componentName = ((newConfig != null) && (newConfig.componentName() != null))?newConfig.componentName():"";
        _inspectedComponentConfiguration = newConfig;
        _alternativeComponentsInFramework = alternativeComponentsInFramework;
        _componentUsedChoice.removeAll();
        addConfigurationPanelForComponentNamed(newConfig, componentName);
        if ((_assistant.settings() != null) && (_considerComponentsInAppWrapper)) {
            addConfigurationPanelsForComponents(newConfig, _assistant.settings().componentsInApplicationWrapper());
        }
        if (alternativeComponentsInFramework != null) {
            addConfigurationPanelsForComponents(newConfig, alternativeComponentsInFramework);
        }
        doLayout();
        // Monitor updates are blocked while the name is set, so loading a configuration does not
        // reach the clientSideDirty flag; only later user changes do.
        _dirtyMonitor.blockUpdates();
        _componentUsedObservable.setString(componentName);
        _dirtyMonitor.passUpdates();
        if (_visibleComponentPanel == null) {
            System.out.println("******* Could not find configuration panel for " + _componentUsedObservable.getString());
        }
        // If no name was added, "N/A" is shown and the drop-down is disabled so nothing can be
        // picked.
        if (_componentUsedChoice.getItemCount() == 0) {
            _componentUsedChoice.addItem("N/A");
            _componentUsedChoice.setEnabled(false);
        } else {
            _componentUsedChoice.setEnabled(true);
        }
    }

    /**
     * Copies the selected name into the inspected configuration, then lets the visible panel store
     * its own edits; each step skips a null target.
     */
    void fillConfigurationWithUI() {
        if (_inspectedComponentConfiguration != null) {
            _inspectedComponentConfiguration.setComponentName(_componentUsedObservable.getString());
        }
        if (_visibleComponentPanel != null) {
            _visibleComponentPanel.fillConfigurationWithUI();
        }
    }

    /**
     * Concatenates task and entity; task "list" with entity "Movie" gives "listMovie".
     */
    String defaultComponentName() {
        Settings s = _assistant.settings();
        return s.task + s.entity;
    }



    public boolean action(Event e, Object arg) {
        new IllegalStateException("ComponentConfigurationContainer.java (method: action)"+
            " - ERROR should not have executed this!").printStackTrace();
        return super.action(e, arg);

        // #### RESOLVE: Implement the freeze/thaw capabilities
    }

    public void update(Observable o, Object e) {
        if (o == _componentUsedObservable) {
            // The old panel leaves the card panel first, so it holds only the panel being shown.
            _componentConfigurationPanel.remove(_visibleComponentPanel);
            String componentName = _componentUsedObservable.getString();
            // A null or empty name selects the placeholder; any other name asks the assistant for
            // that component's panel.
            _visibleComponentPanel = (componentName !=null && !componentName.equals(""))?
                    _assistant.configurationPanelForComponentConfiguration(componentName) : noConfigPanel;
            if (_visibleComponentPanel == null) {
                System.out.println("!!!!!!!!!!! Could not find configuration panel for " + _componentUsedObservable.getString());
            } else {
                // The configuration is passed in before the panel is added and shown, so it
                // displays the current data.
                _visibleComponentPanel.newInspectedConfiguration(_inspectedComponentConfiguration);
                _componentConfigurationPanel.add("component", _visibleComponentPanel);
                _componentConfigurationLayout.show(_componentConfigurationPanel, "component");
                validate();
            }
        }
    }
}
