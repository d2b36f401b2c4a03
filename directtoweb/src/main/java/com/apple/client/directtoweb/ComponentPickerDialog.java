/*
 * Modal OK/Cancel dialog listing component names: the app-wrapper components first, then the
 * framework alternatives, with no removal of duplicates. The entry equal to the observable's
 * current string is preselected, and OK writes the selection back into that same observable, which
 * notifies its observers.
 */
package com.apple.client.directtoweb;

import com.apple.client.directtoweb.mvc.ObservableString;
import com.apple.client.directtoweb.utils.ObjectList;
import com.apple.client.directtoweb.utils.OkCancelDialog;
import com.apple.client.directtoweb.utils.Services;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.util.Enumeration;
import java.util.Vector;

class ComponentPickerDialog extends OkCancelDialog {
    private ObjectList _componentsAvailable = new ObjectList(5,false, null);
    private ObservableString _componentSelected;

    ComponentPickerDialog(Frame parent, Vector componentsInAppWrapper, Vector alternativeComponentsInFramework, ObservableString componentSelected) {
        super(parent,"Pick a component",true);
        _componentSelected = componentSelected;

        if (componentsInAppWrapper != null) {
            for(Enumeration e = componentsInAppWrapper.elements(); e.hasMoreElements();) {
                _componentsAvailable.addObject(e.nextElement());
            }
        }
        if (alternativeComponentsInFramework != null) {
            for(Enumeration e = alternativeComponentsInFramework.elements(); e.hasMoreElements();) {
                _componentsAvailable.addObject(e.nextElement());
            }
        }
        Services.addToGridBag(dialogPanel(), _componentsAvailable, 1, 1, 1, 1,GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0, 1.0, 0, 0, 0, 0);
        _componentsAvailable.selectObject(componentSelected.getString());
        pack();
    }

    public void okClicked() {
        super.okClicked();
        // Runs after the superclass's OK handling; the list's selected object is written back as a
        // String.
        _componentSelected.setString((String)_componentsAvailable.selectedObject());
    }
}
