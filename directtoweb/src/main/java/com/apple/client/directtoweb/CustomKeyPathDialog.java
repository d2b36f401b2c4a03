/*
 * Modal dialog with a single text field. On OK, the typed text becomes a custom Property, which is
 * added both to the Settings and to the property list shown to the user. The assistant is then
 * told to synchronize its settings.
 */
package com.apple.client.directtoweb;

import com.apple.client.directtoweb.common.Property;
import com.apple.client.directtoweb.common.Settings;
import com.apple.client.directtoweb.utils.ObjectList;
import com.apple.client.directtoweb.utils.OkCancelDialog;
import com.apple.client.directtoweb.utils.Services;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Label;
import java.awt.TextField;

// Asks for the name of a custom property and adds it to the settings and the property list.
public class CustomKeyPathDialog extends OkCancelDialog {
    private Settings _settings;
    private TextField _propertyNameTextField = new TextField(25);
    private ObjectList _propertyList;
    private AssistantApplet _assistant;

    public CustomKeyPathDialog(Frame parent, String title, Settings settings, ObjectList propertyList, AssistantApplet assistant) {
        super(parent, title, true, true);
        _assistant = assistant;

        Services.addToGridBag(dialogPanel(), new Label("Property Name:"), 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 1.0, 1.0, 5, 5, 5, 5);
        Services.addToGridBag(dialogPanel(), _propertyNameTextField, 2, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 1.0, 1.0, 5, 5, 5, 5);

        _settings = settings;
        _propertyList = propertyList;
        pack();
    }

    public void okClicked() {
        super.okClicked();
        String newKey = _propertyNameTextField.getText();
        // The typed text is passed as both of the first two arguments, with kind CUSTOM_KEY and
        // the type string "Unknown".
        Property p = new Property (newKey, newKey, true, Property.CUSTOM_KEY, "Unknown", null, null);
        _settings.addProperty(p);
        _propertyList.addObject(p);
        // Runs only after the property is in both the settings and the list, so the
        // synchronization sees the new property.
        _assistant.synchronizeSettings();
    }
}
