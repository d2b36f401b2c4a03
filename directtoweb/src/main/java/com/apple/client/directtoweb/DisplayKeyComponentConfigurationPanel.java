/*
 * Lets the user pick which key of the inspected configuration is displayed, from that
 * configuration's choices. newInspectedConfiguration refills the list and preselects
 * keyWhenRelationship, and fillConfigurationWithUI writes the selected key back. List changes made
 * by the user mark the assistant's clientSideDirty flag.
 */
package com.apple.client.directtoweb;

import com.apple.client.directtoweb.common.ComponentConfiguration;
import com.apple.client.directtoweb.utils.ObjectList;
import com.apple.client.directtoweb.utils.Services;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;

class DisplayKeyComponentConfigurationPanel extends ComponentConfigurationPanel implements Observer {
    private ObjectList _keys;
    /**
     * False while the list is refilled from code, so those changes are not reported as user edits.
     */
    private boolean _passUpdates = true;
    private Label _title = Services.newLabel("Target Key");

    DisplayKeyComponentConfigurationPanel() {
        setLayout(new GridBagLayout());

        _title.setFont(Services.listFont());
        _keys = new ObjectList(4, false, null);
        Services.addToGridBag(this, _title, 1, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 0, 0, 0);
        Services.addToGridBag(this, _keys, 1, 2, 2, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0, 1.0, 0, 0, 0, 0);
        _keys.observableReference().addObserver(this);
    }

    void newInspectedConfiguration(ComponentConfiguration cc) {
        super.newInspectedConfiguration(cc);
        _passUpdates = false;
        _keys.removeAll();
        // When the configuration is null, the list is left empty; otherwise cc equals
        // configuration() here because super just stored it.
        if (configuration() != null) {
            for(Enumeration e = cc.choices().elements(); e.hasMoreElements();) {
                _keys.addObject(e.nextElement());
            }
            _keys.selectObject(cc.keyWhenRelationship());
        }
        _passUpdates = true;
    }

    void fillConfigurationWithUI() {
        if (configuration() != null) {
            configuration().setKeyWhenRelationship((String)_keys.selectedObject());
        }
    }

    public void update(Observable o, Object arg) {
        if (_passUpdates) {
            // Sets clientSideDirty to true, which relies on initialize having set the assistant
            // first.
            assistant().clientSideDirty().newBoolean(true);
        }
    }
}
