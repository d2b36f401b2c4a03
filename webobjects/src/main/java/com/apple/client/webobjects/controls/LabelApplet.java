/*
 * Wraps an AWT label that fills the applet, exposing its text as "stringValue" and its alignment
 * as one of the names "Left", "Center" or "Right". Both key methods build the label first if
 * needed.
 */
package com.apple.client.webobjects.controls;

import java.awt.Label;
import java.awt.Rectangle;
import java.util.Vector;

public class LabelApplet extends AWTApplet
{
    protected void initIfNecessary()
    {
        if (!_inited) {
            setLayout(null);
            // Starts with empty text, unlike the button and checkbox, which start with placeholder
            // labels.
            _component = new Label("");
            add(_component);
            Rectangle b = bounds();
            _component.reshape(0, 0, b.width, b.height);
        }
        super.initIfNecessary();
    }

    public synchronized Object valueForKey(String key)
    {
        initIfNecessary();
        Label comp = (Label)_component;
        if (key.equals("stringValue"))
            return comp.getText();
        else if (key.equals("alignment")) {
            // Any alignment other than LEFT or CENTER is reported as "Right".
            int ia = comp.getAlignment();
            if (ia == Label.LEFT)
                return "Left";
            else if (ia == Label.CENTER)
                return "Center";
            else
                return "Right";
        } else
            return super.valueForKey(key);
    }

    public synchronized void takeValueForKey(Object value, String key)
    {
        initIfNecessary();
        Label comp = (Label)_component;
        if (key.equals("stringValue")) {
            // A non-String text is reported on standard output and the label is left unchanged.
            if (value != null && !(value instanceof String)) {
                System.out.println("Object value of wrong type set for key 'stringValue'.  Value must be a String.");
                return;
            }
            // Null clears the text to an empty string.
            comp.setText( (value == null) ? "" : (String)value );
        } else if (key.equals("alignment")) {
            if (value != null && !(value instanceof String)) {
                System.out.println("Object value of wrong type set for key 'echoCharacter'.  Value must be a String.");
                return;
            }
            // Null selects left alignment; names are matched exactly, so "center" in lower case
            // matches none of the branches and the alignment stays as it was.
            if (value == null || value.equals("Left")) {
                comp.setAlignment(Label.LEFT);
                return;
            }
            if (value.equals("Center")) {
                comp.setAlignment(Label.CENTER);
                return;
            }
            if (value.equals("Right")) {
                comp.setAlignment(Label.RIGHT);
                return;
            }
        } else
            super.takeValueForKey(value, key);

    }

    public Vector keys()
    {
        Vector k = super.keys();
        k.addElement("stringValue");
        k.addElement("alignment");
        return k;
    }
}
