/*
 * Wraps one AWT button that fills the applet and exposes its label under the key "title". Both key
 * methods build the button first if needed, and a click is passed to the association as the action
 * "action".
 */
package com.apple.client.webobjects.controls;

import java.awt.Button;
import java.awt.Event;
import java.awt.Rectangle;
import java.util.Vector;

public class ButtonApplet extends AWTApplet
{
    protected void initIfNecessary()
    {
        if (!_inited) {
            // With no layout manager the button is sized by hand to the applet's current bounds.
            setLayout(null);
            _component = new Button("Button");
            add(_component);
            Rectangle b = bounds();
            _component.reshape(0, 0, b.width, b.height);
        }
        super.initIfNecessary();
    }

    public synchronized Object valueForKey(String key)
    {
        initIfNecessary();
        Button comp = (Button)_component;
        if (key.equals("title"))
            return comp.getLabel();
        else
            return super.valueForKey(key);
    }

    public synchronized void takeValueForKey(Object value, String key)
    {
        initIfNecessary();
        Button comp = (Button)_component;
        if (key.equals("title")) {
            // A non-String title is reported on standard output and ignored; null sets an empty
            // label.
            if (value != null && !(value instanceof String)) {
                System.out.println("Object value of wrong type set for key 'title'.  Value must be a String.");
                return;
            }
            comp.setLabel( (value == null) ? "" : (String)value );
        } else
            super.takeValueForKey(value, key);
    }

    public Vector keys()
    {
        Vector k = super.keys();
        k.addElement("title");
        return k;
    }

    public synchronized boolean action(Event evt, Object arg)
    {
        if (_assoc != null)
            _assoc.invokeAction("action");
        // Reports the event as handled even when no association is set.
        return true;
    }
}
