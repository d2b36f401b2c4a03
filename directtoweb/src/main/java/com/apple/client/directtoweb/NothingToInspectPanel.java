/*
 * A panel shown when there is no inspector, holding a centred bold label. Its minimum and
 * preferred sizes are both fixed at 300x300, so layouts reserve the same space for it.
 */
package com.apple.client.directtoweb;

import com.apple.client.directtoweb.utils.Services;

import java.awt.Dimension;
import java.awt.Label;
import java.awt.Panel;

class NothingToInspectPanel extends Panel {
    NothingToInspectPanel(){
        Label noLabel = Services.newBoldLabel("No Inspector available");
        noLabel.setAlignment(Label.CENTER);
        add("Center", noLabel);
    }
    private static final Dimension _myDimension = new Dimension(300, 300);
    public Dimension getMinimumSize(){
        return _myDimension;
    }
    public Dimension getPreferredSize(){
        return _myDimension;
    }
}
