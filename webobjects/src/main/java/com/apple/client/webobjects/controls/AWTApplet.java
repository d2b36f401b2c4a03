package com.apple.client.webobjects.controls;

import com.apple.client.webobjects.Association;
import com.apple.client.webobjects.ExternalActivation;
import com.apple.client.webobjects.SimpleAssociationDestination;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.util.Vector;

/**
 * Base of the control applets. Each builds its _component in initIfNecessary and then calls this
 * one. Its own keys are "enabled" ("YES"/"NO"), "bgColor" and "fgColor" ("#rrggbb") and "target",
 * the frame in which a page sent back for this applet's action opens.
 */
public abstract class AWTApplet extends Applet implements SimpleAssociationDestination, ExternalActivation
{
    protected boolean _inited = false;
    protected Component _component;
    protected Association _assoc;
    private String _target;

    /**
     * Synchronized like the key methods, so the controller's first values never meet a half-built
     * component.
     */
    public synchronized void init()
    {
        super.init();
        initIfNecessary();
    }

    /**
     * Tab stays with the control, so keyDown can move to the next association.
     */
    protected void initIfNecessary()
    {
        if (!_inited && _component != null)
            _component.setFocusTraversalKeysEnabled(false);
        _inited = true;
    }

    public synchronized Object valueForKey(String key)
    {
        initIfNecessary();
        if (key.equals("enabled"))
            return isEnabled() ? "YES" : "NO";
        else if (key.equals("bgColor"))
            return stringFromColor(getBackground());
        else if (key.equals("fgColor"))
            return stringFromColor(getForeground());
        else if (key.equals("target"))
            return _target;
        return null;
    }

    public synchronized void takeValueForKey(Object value, String key)
    {
        initIfNecessary();
        if (value != null && !(value instanceof String)) {
            System.out.println("Object value of wrong type set for key '" + key + "'.  Value must be a String.");
            return;
        }
        String sv = (String)value;
        if (key.equals("enabled"))
            enable(sv != null && (sv.startsWith("Y") || sv.startsWith("y")));
        else if (key.equals("bgColor") && sv != null)
            setBackground(Color.decode(sv));
        else if (key.equals("fgColor") && sv != null)
            setForeground(Color.decode(sv));
        else if (key.equals("target"))
            _target = sv;
    }

    private static String stringFromColor(Color c)
    {
        return (c == null) ? null : String.format("#%06x", c.getRGB() & 0xffffff);
    }

    public Vector keys()
    {
        Vector k = new Vector();
        k.addElement("enabled");
        k.addElement("bgColor");
        k.addElement("fgColor");
        k.addElement("target");
        return k;
    }

    public void setBackground(Color c)
    {
        super.setBackground(c);
        if (_component != null)
            _component.setBackground(c);
    }

    public void setForeground(Color c)
    {
        super.setForeground(c);
        if (_component != null)
            _component.setForeground(c);
    }

    public void enable(boolean flag)
    {
        super.enable(flag);
        if (_component != null)
            _component.enable(flag);
    }

    public synchronized void setAssociation(Association a)
    {
        _assoc = a;
    }

    public synchronized boolean tryToActivate()
    {
        initIfNecessary();
        if (_component != null && _component.isEnabled()) {
            _component.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * Tab activates the next association, Shift-Tab the previous one.
     */
    public boolean keyDown(Event evt, int key)
    {
        if (_assoc != null && key == '\t') {
            if (evt.shiftDown())
                _assoc.activatePreviousAssociation();
            else
                _assoc.activateNextAssociation();
            return true;
        }
        return super.keyDown(evt, key);
    }
}
