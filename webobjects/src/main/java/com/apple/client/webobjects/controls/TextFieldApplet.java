/*
 * Wraps an AWT single-line text field that fills the applet, exposing its text as "stringValue"
 * and its masking character as "echoCharacter". Enter in the field arrives as an action and is
 * passed to the association as "action"; activation and tab handling match the scrolling text
 * control, selecting all text on activation and collapsing the selection on tab.
 */
package com.apple.client.webobjects.controls;

import java.awt.Event;
import java.awt.Rectangle;
import java.awt.TextField;
import java.util.Vector;

public class TextFieldApplet extends AWTApplet
{
    protected void initIfNecessary()
    {
        if (!_inited) {
            setLayout(null);
            _component = new TextField("");
            add(_component);
            Rectangle b = bounds();
            _component.reshape(0, 0, b.width, b.height);
        }
        super.initIfNecessary();
    }

    public synchronized Object valueForKey(String key)
    {
        initIfNecessary();
        TextField comp = (TextField)_component;
        if (key.equals("stringValue"))
            return comp.getText();
        else if (key.equals("echoCharacter")) {
            // Reads null when no echo character is set, otherwise the character as a one-letter
            // string.
            if (comp.echoCharIsSet()) {
                return String.valueOf(comp.getEchoChar());
            } else
                return null;
        } else
            return super.valueForKey(key);
    }

    public synchronized void takeValueForKey(Object value, String key)
    {
        initIfNecessary();
        TextField comp = (TextField)_component;
        if (key.equals("stringValue")) {
            if (value != null && !(value instanceof String)) {
                System.out.println("Object value of wrong type set for key 'stringValue'.  Value must be a String.");
                return;
            }
            comp.setText( (value == null) ? "" : (String)value );
        } else if (key.equals("echoCharacter")) {
            if (value != null && !(value instanceof String)) {
                System.out.println("Object value of wrong type set for key 'echoCharacter'.  Value must be a String.");
                return;
            }
            // Null passes the type check and leaves the current echo character as it is.
            if (value != null) {
                String sv = (String)value;
                // Strings of any other length, for example "ab", are reported and ignored.
                if (sv.length() != 1) {
                    System.out.println("String value for key 'echoCharacter' must be of length 1.");
                    return;
                }
                comp.setEchoCharacter(sv.charAt(0));
                repaint();
            }

        } else
            super.takeValueForKey(value, key);
    }

    public Vector keys()
    {
        Vector k = super.keys();
        k.addElement("stringValue");
        k.addElement("echoCharacter");
        return k;
    }

    public synchronized boolean action(Event evt, Object arg)
    {
        if (_assoc != null)
            _assoc.invokeAction("action");
        // Returns true whether or not an association is set, marking the event handled.
        return true;
    }

    public synchronized boolean tryToActivate()
    {
        initIfNecessary();
        if (_component.isEnabled())
            ((TextField)_component).selectAll();

        return super.tryToActivate();
    }

    public synchronized boolean keyDown(Event evt, int key)
    {
        // With an association set, tab leaves the caret at the start with nothing selected before
        // the superclass handles the key.
        if (_assoc != null && key == '\t')
            ((TextField)_component).select(0, 0);

        return super.keyDown(evt, key);
    }
}
