/*
 * A placeholder configuration panel that shows up to two lines of text in place of real settings.
 * It has a fixed size of 150x160, and its inspect and fill hooks do nothing.
 */
package com.apple.client.directtoweb;

import com.apple.client.directtoweb.common.ComponentConfiguration;
import com.apple.client.directtoweb.utils.Services;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

class NoComponentConfiguration extends ComponentConfigurationPanel {
    NoComponentConfiguration (String message1, String message2) {
        setLayout(new GridBagLayout());
        // When message1 is null, the first line falls back to "No component selected".
        String m = message1!=null? message1:"No component selected";
        Services.addToGridBag(this, Services.newLabel(m), 1, 1, 1, 1, GridBagConstraints.NONE,
                              GridBagConstraints.NORTHWEST, 0, 0, 0, 0, 0, 0);
        // The second line is shown only when both messages are given. If message1 is null,
        // message2 is dropped even when it is set, and the label stays empty.
        m = (message1!=null && message2!=null)? message2:"";
        Services.addToGridBag(this, Services.newLabel(m), 1, 2, 1, 1, GridBagConstraints.NONE,
                              GridBagConstraints.NORTHWEST, 0, 0, 0, 0, 0, 0);
    }
    private static final Dimension _myDimension = new Dimension(150, 160);
    public Dimension getMinimumSize(){
        return _myDimension;
    }
    public Dimension getPreferredSize(){
        return _myDimension;
    }
    /**
     * Both hooks are empty because this panel has nothing to load or write back.
     */
    void newInspectedConfiguration(ComponentConfiguration cc) {
    }
    void fillConfigurationWithUI() {
    }
}
