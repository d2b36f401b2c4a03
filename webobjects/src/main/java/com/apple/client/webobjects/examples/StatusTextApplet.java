/*
 * An applet that shows one line of status text and exposes it to an association through key-value
 * methods. The key stringValue is the text itself, and the key error is a YES/NO flag that turns
 * the text red. init builds a label that fills the applet, and takeValueForKey and valueForKey
 * write or read the label and the flag.
 */
package com.apple.client.webobjects.examples;

import com.apple.client.webobjects.Association;
import com.apple.client.webobjects.SimpleAssociationDestination;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Rectangle;
import java.util.Vector;

public class StatusTextApplet extends Applet implements SimpleAssociationDestination {

    private Association _assoc;
    private LabelText _label;
    private boolean _error;

    public synchronized void init() {
        super.init();
    
        //This applet doesn't want to know about any values or actions
        _assoc = null;
    
        _error = false;

        //Create a layout and add the label
        setLayout(null);
        _label = new LabelText("", LabelText.LeftAligned);
        add(_label);
    
        //Get the applets dimensions and layout the label to fill the whole area
        Rectangle r = bounds();
        _label.reshape(0, 0, r.width, r.height);
    }

    public synchronized Object valueForKey(String key) {
        // Unknown keys read as null.
        if (key.equals("stringValue")) {	
            return _label.label();
        } else if (key.equals("error")) {	
            return (_error ? "YES" : "NO");
        } else {
            return null;
        }
    }

    public synchronized void takeValueForKey(Object value, String key) {
        if (key.equals("stringValue")) {
            // Non-string values are logged and ignored, which leaves the label unchanged; null
            // clears the text.
            if (value != null && !(value instanceof String)) {
                System.out.println("Object value of wrong type set for key 'title'.  Value must be a String.");
                return;
            } 
            String s = (value == null) ? "" : (String)value;
            _label.setLabel(s);
        } else if (key.equals("error")) {
            if (value != null && !(value instanceof String)) {
                System.out.println("Object value of wrong type set for key 'title'.  Value must be a String.");
                return;
            } 
            String s = (value == null) ? "" : (String)value;
            // Only the first letter counts: "Yes" or "y" set the flag, while "NO", "" or null
            // clear it.
            _error = s.startsWith("Y") || s.startsWith("y");
            _label.setTextColor(_error ? Color.red : Color.black);
        }
    }

    /**
     * Lists the keys that valueForKey and takeValueForKey understand, with stringValue first and
     * error second.
     */
    public Vector keys() {
        Vector v = new Vector(2);
        v.addElement("stringValue");
        v.addElement("error");
        return v;
    }

    public synchronized void setAssociation(Association assoc) {
        _assoc = assoc;
    }

}
