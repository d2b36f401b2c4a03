package com.apple.client.directtoweb;

import com.apple.client.directtoweb.common.Property;
import com.apple.client.directtoweb.common.Settings;
import com.apple.client.directtoweb.utils.ImageLabel;
import com.apple.client.directtoweb.utils.ModifiableTextField;
import com.apple.client.directtoweb.utils.Services;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;

/**
 * PropertyInspectorPanel is the panel in AssistantApplet that gets populated with
 * a new property whenever the user chooses a different key for more options.
 */
class PropertyInspectorPanel extends Panel {

    private ModifiableTextField _displayNameTextField;

    // value type of the property, immediately to the right 
    // of the display name
	private Label _valueTypeLabel = Services.newLabel("                 ");
    
    // icons for the kind of the inspected property
    private ImageLabel relationshipIcon = new ImageLabel(Services.resourceManager().imageNamed("Relationship.gif"));
    private ImageLabel attributeIcon = new ImageLabel(Services.resourceManager().imageNamed("Attribute.gif"));		

    private ImageLabel entityIcon = new ImageLabel(Services.resourceManager().imageNamed("Entity.gif"));			

    private ImageLabel okIcon = new ImageLabel(Services.resourceManager().imageNamed("ok.gif"));
    private ImageLabel cancelIcon = new ImageLabel(Services.resourceManager().imageNamed("cancel.gif"));

    // The container for the icons, so we can flip between them by
    // choosing the right name of the card
    private Panel _iconPanel = new Panel();
    /**
     * Cards are switched by name, so these names must match the ones used when the icons are
     * added.
     */
    private CardLayout _iconCardLayout = new CardLayout();

    // card names for switching icons
    public final String entityIconName = "entity";
    public final String relationshipIconName = "relationship";
    public final String attributeIconName = "attribute";

    // configuration of the component used for the inspected property
    private ComponentConfigurationContainer _configurationContainer;

    private Property _inspectedProperty;
    private AssistantApplet _assistant;

    Label _inspectedPropertyLabel = Services.newLabel("");

    PropertyInspectorPanel(AssistantApplet assistant) {
        _assistant = assistant;
        relationshipIcon.margin = 2;
        attributeIcon.margin = 2;
        entityIcon.margin = 2;

        // The entity card is shown at start and whenever nothing is inspected.
        _iconPanel.setLayout(_iconCardLayout);
        _iconPanel.add(relationshipIconName, relationshipIcon);
        _iconPanel.add(attributeIconName, attributeIcon);

        _iconPanel.add(entityIconName, entityIcon);
        _iconCardLayout.show(_iconPanel, entityIconName);

        _inspectedPropertyLabel.setFont(new Font("Helvetica", Font.BOLD, 12));

        this.setLayout(new GridBagLayout());

        Panel p;

        p = new Panel();
        p.setLayout(new GridBagLayout());

        // add the kind icon and the name of the inspected property
        Services.addToGridBag(p, _iconPanel, 1, 1, 1, 1,
                              GridBagConstraints.NONE, GridBagConstraints.WEST,
                              0., 0.,
                              0, 0, 0, 0);
        Services.addToGridBag(p, _inspectedPropertyLabel, 2, 1, 1, 1,
                              GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                              1., 0.,
                              0, 3, 0, 0);
        Services.addToGridBag(this, p,
                              1, 1, 2, 1,
                              GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                              1., 0.,
                              0, 0, 0, 0);

        // add the display name box and value type

        p = new Panel();
        p.setLayout(new GridBagLayout());

        Label displayNameLabel = Services.newLabel("Disp.:");
        displayNameLabel.setFont(Services.listFont());
        Services.addToGridBag(p, displayNameLabel, 1, 1, 1, 1,
                              GridBagConstraints.NONE, GridBagConstraints.WEST,
                              0., 0.,
                              0, 0, 0, 0);
        _displayNameTextField = new ModifiableTextField("", 8, _assistant.clientSideDirty());
        _displayNameTextField.setBackground(Color.white);
        Services.addToGridBag(p, _displayNameTextField, 
                              2, 1, 1, 1,
                              GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 
                              1., 0., 
                              0, 0, 0, 2);

        Services.addToGridBag(p, _valueTypeLabel, 
                              3, 1, 1, 1,
                              GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST, 
                              1., 0., 
                              3, 0, 0, 0);

        Services.addToGridBag(this, p, 
                              1, 2, 2, 1,
                              GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 
                              1., 0., 
                              0, 0, 0, 0);


        _configurationContainer = new ComponentConfigurationContainer("WO Component",
                                                                      assistant,
                                                                      false,
                                                                      false);
        Services.addToGridBag(this, _configurationContainer, 
                              1, 3, 3, 1,
                              GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST,
                              1., 1., 
                              5, 0, 0, 0);

        // Starts in the empty state; fillPropertyWithUI does nothing here because no property is
        // inspected yet.
        this.updateInspectedProperty(null);
    }

    /**
     * Loads from the given settings
     */
    void newSettings(Settings settings) {
        this.updateInspectedProperty(null);
        // The component configuration cannot be edited when the settings apply to all tasks.
        _configurationContainer.setEnabled(!settings.forAllTasks());
    }
    
    /**
     * Stores the edits of the previously inspected property and shows
     * the given property, or clears the panel if it is null
     */
    void updateInspectedProperty(Property selectedProperty) {
        // Must run before the inspected property is replaced. Otherwise the fields showing the old
        // property would be written into the new one.
        fillPropertyWithUI();

        _inspectedProperty = selectedProperty;
        if (selectedProperty == null) {
            _inspectedPropertyLabel.setText("N/A");
            _displayNameTextField.setTextNoModify("");
            _configurationContainer.updateInspectedComponent(null, null);

            _valueTypeLabel.setText("");
            
            _iconCardLayout.show(_iconPanel, entityIconName);
        } else {
            _configurationContainer.updateInspectedComponent(
                    _inspectedProperty.alternativeComponentsInFramework(),
                    _inspectedProperty.componentConfiguration());
            String valueType = selectedProperty.valueType();
            _inspectedPropertyLabel.setText(selectedProperty.toString());
            
            String displayName = selectedProperty.displayName();
            _displayNameTextField.setTextNoModify(displayName);
            if (valueType != null) {
                // Only the last dotted segment is shown. For example, "java.lang.String" shows as
                // "(String)", and a null value type shows as "(Custom)".
                int i = valueType.lastIndexOf('.');
                if (i != -1) {
                    valueType = valueType.substring(i + 1, valueType.length());
                }
                _valueTypeLabel.setText("(" + valueType + ")");
            } else {
                _valueTypeLabel.setText("(Custom)");
            }

            
            // An attribute shows the attribute icon. Every other type, including the typed key
            // paths created as custom keys, shows the relationship icon.
            if (selectedProperty.type() == Property.ATTRIBUTE) {
                _iconCardLayout.show(_iconPanel, attributeIconName);
            } else {
                _iconCardLayout.show(_iconPanel, relationshipIconName);
            }
        }
    }

    /**
     * Copies the display name and the component configuration from the UI
     * into the inspected property, if it is complete
     */    
    void fillPropertyWithUI() {
        String displayName;

        
        // Incomplete properties are never written. This covers properties that were just hidden
        // and those still waiting for completion.
        if ((_inspectedProperty != null) && _inspectedProperty.isComplete()) {
            displayName = _displayNameTextField.getText();
            _inspectedProperty.setDisplayName(displayName);

            _configurationContainer.fillConfigurationWithUI();
        }
    }

}
