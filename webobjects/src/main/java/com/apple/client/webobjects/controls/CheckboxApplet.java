/*
 * Wraps one AWT checkbox that fills the applet and exposes its label as "title" and its state as
 * "checked". Both key methods build the checkbox first if needed, and an AWT action event from it
 * is passed to the association as "action".
 */
package com.apple.client.webobjects.controls;

import java.awt.Checkbox;
import java.awt.Event;
import java.awt.Rectangle;
import java.util.Vector;

public class CheckboxApplet extends AWTApplet
{
    protected void initIfNecessary()
    {
        if (!_inited) {
            setLayout(null);
            _component = new Checkbox("Checkbox");
            add(_component);
            Rectangle b = bounds();
            _component.reshape(0, 0, b.width, b.height);
        }
        super.initIfNecessary();
    }

    public synchronized Object valueForKey(String key)
    {
        initIfNecessary();
        Checkbox comp = (Checkbox)_component;
        // The "checked" key reads back the string "YES" or "NO" rather than a Boolean.
        if (key.equals("title"))
            return comp.getLabel();
        else if (key.equals("checked"))
            return (comp.getState()) ? "YES" : "NO";
        else
            return super.valueForKey(key);
    }

    public synchronized void takeValueForKey(Object value, String key)
    {
        initIfNecessary();
        Checkbox comp = (Checkbox)_component;
        if (key.equals("title")) {
            if (value != null && !(value instanceof String)) {
                System.out.println("Object value of wrong type set for key 'title'.  Value must be a String.");
                return;
            }
            comp.setLabel( (value == null) ? "" : (String)value );
        } else if (key.equals("checked")) {
            if (value != null && !(value instanceof String)) {
                System.out.println("Object value of wrong type set for key 'title'.  Value must be a String.");
                return;
            }
            // Any string starting with Y or y checks the box and anything else, null included,
            // clears it; for example "yes" checks it while "no" or "true" clears it.
            String sv = (value == null) ? "" : (String)value;
            comp.setState( (sv.startsWith("Y") || sv.startsWith("y")) );
        } else
            super.takeValueForKey(value, key);
    }

    public Vector keys()
    {
        Vector k = super.keys();
        k.addElement("title");
        k.addElement("checked");
        return k;
    }

    public synchronized boolean action(Event evt, Object arg)
    {
        if (_assoc != null)
            _assoc.invokeAction("action");
        // Returns true so the event counts as handled with or without an association.
        return true;
    }
}
