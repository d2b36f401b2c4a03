/*
 * Wraps an AWT drop-down choice whose items come from a Vector of strings under "itemList" and
 * whose selection is an index string under "selectedItem". Both values live in the applet's own
 * fields; whenever either changes, refreshFromKeys discards the Choice, builds a new one and
 * repopulates it from those fields, so the fields rather than the widget hold the state. A user
 * pick copies the widget's index back into the field before the association is told "action".
 */
package com.apple.client.webobjects.controls;

import com.apple.client.webobjects.PropertyListUtilities;

import java.awt.Choice;
import java.awt.Event;
import java.awt.Rectangle;
import java.util.Vector;

public class ChoiceApplet extends AWTApplet
{
    private Vector _itemList;
    /**
     * Selected index, -1 for none; a value outside the item range is kept here but not shown.
     */
    private int _selectedItem;

    protected void initIfNecessary()
    {
        if (!_inited) {
            _selectedItem = -1;
            _itemList = null;

            setLayout(null);
            resetChoice();
        }
        super.initIfNecessary();
    }

    private synchronized void resetChoice()
    {
        // The old widget is removed and replaced rather than cleared, and the new one copies the
        // applet's colours and enabled state.
        if (_component != null)
            remove(_component);

        _component = new Choice();
        add(_component);
        ensureLayout();

        _component.setBackground(getBackground());
        _component.setForeground(getForeground());
        _component.enable(isEnabled());
    }

    private void ensureLayout()
    {
        Rectangle b = bounds();
        _component.reshape(0, 0, b.width, b.height);
    }

    private synchronized void refreshFromKeys()
    {
        int nItems = (_itemList == null) ? 0 : _itemList.size();
        resetChoice();
        Choice c = (Choice)_component;
        for (int i = 0; i < nItems; i++)
            c.addItem( (String)_itemList.elementAt(i) );
        // An out-of-range index, say 5 with three items, is not applied to the new Choice but
        // stays in the field.
        if (_selectedItem >= 0 && _selectedItem < nItems)
            c.select(_selectedItem);
    }

    public synchronized Object valueForKey(String key)
    {
        initIfNecessary();

        if (key.equals("itemList"))
            return _itemList;
        else if (key.equals("selectedItem")) {
            if (_selectedItem != -1)
                return String.valueOf(_selectedItem);
            else
                return null;
        } else
            return super.valueForKey(key);
    }

    public synchronized void takeValueForKey(Object value, String key)
    {
        initIfNecessary();
        if (key.equals("itemList")) {
            if (value != null && !(value instanceof Vector)) {
                System.out.println("Object value of wrong type set for key 'itemList'.  Value must be a Vector.");
                return;
            }
            if (value == null)
                value = new Vector();
            // Equal lists skip the rebuild, so setting the same items again leaves the widget
            // untouched.
            if (!PropertyListUtilities.propertyListsAreEqual(_itemList, value)) {
                _itemList = (Vector)value;
                refreshFromKeys();
            }
        } else if (key.equals("selectedItem")) {
            if (value != null && !(value instanceof String)) {
                System.out.println("Object value of wrong type set for key 'selectedItem'.  Value must be a Vector.");
                return;
            }
            // Null, or text that is not an integer such as "two", becomes -1, meaning no
            // selection.
            String sv = (value == null) ? "-1" : (String)value;
            int val = -1;
            try {
                val = Integer.parseInt(sv);
            } catch (NumberFormatException e) {
                val = -1;
            }
            if (val != _selectedItem) {
                _selectedItem = val;
                refreshFromKeys();
            }
            
        } else
            super.takeValueForKey(value, key);
    }

    public Vector keys()
    {
        Vector k = super.keys();
        k.addElement("itemList");
        k.addElement("selectedItem");
        return k;
    }

    public synchronized boolean action(Event evt, Object arg)
    {
        _selectedItem = (_component == null) ? -1 : ((Choice)_component).getSelectedIndex();
        if (_assoc != null)
            _assoc.invokeAction("action");
        return true;
    }
}
