/*
 * Wraps an AWT text area that fills the applet and exposes its text as "stringValue". Activation
 * selects all of its text when it is enabled, and a tab key with an association set collapses the
 * selection to the start before the superclass handles the key.
 */
package com.apple.client.webobjects.controls;

import java.awt.Event;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.util.Vector;

public class ScrollingTextApplet extends AWTApplet
{
    protected void initIfNecessary()
    {
        if (!_inited) {
            setLayout(null);
            _component = new TextArea("");
            add(_component);
            Rectangle b = bounds();
            _component.reshape(0, 0, b.width, b.height);
        }
        super.initIfNecessary();
    }

    public synchronized Object valueForKey(String key)
    {
        initIfNecessary();
        // Held through the TextComponent type, since only getText and setText are used here.
        TextComponent comp = (TextArea)_component;
        if (key.equals("stringValue"))
            return comp.getText();
        else
            return super.valueForKey(key);
    }

    public synchronized void takeValueForKey(Object value, String key)
    {
        initIfNecessary();
        TextComponent comp = (TextArea)_component;
        if (key.equals("stringValue")) {
            if (value != null && !(value instanceof String)) {
                System.out.println("Object value of wrong type set for key 'stringValue'.  Value must be a String.");
                return;
            }
            // Null clears the text to an empty string.
            comp.setText( (value == null) ? "" : (String)value );
        } else
            super.takeValueForKey(value, key);

    }

    public Vector keys()
    {
        Vector k = super.keys();
        k.addElement("stringValue");
        return k;
    }

    public synchronized boolean tryToActivate()
    {
        initIfNecessary();
        if (_component.isEnabled())
            ((TextArea)_component).selectAll();
        // The return value comes from the superclass whether or not the text was selected.
        return super.tryToActivate();
    }

    public synchronized boolean keyDown(Event evt, int key)
    {
        if (_assoc != null && key == '\t')
            ((TextArea)_component).select(0, 0);

        return super.keyDown(evt, key);
    }
}
