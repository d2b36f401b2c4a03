/*
 * Builds a column of AWT radio checkboxes in one CheckboxGroup from a Vector of titles under
 * "itemList" and tracks the selected index under "selectedItem". The items and index live in
 * fields; refreshFromKeys removes every box, makes a new group and stacks fresh boxes top to
 * bottom, then marks the stored index as current. Colours and enabled state are copied to new
 * boxes as they are made and pushed to existing ones by the overridden setters. A click records
 * the index of the group's current box and tells the association "action", and the up and down
 * keys move the selection with wrap-around.
 */
package com.apple.client.webobjects.controls;

import com.apple.client.webobjects.PropertyListUtilities;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Rectangle;
import java.util.Vector;

public class RadioGroupApplet extends AWTApplet
{
    private CheckboxGroup _group;
    /**
     * Boxes in display order, so a box's position here is its item index; null until the first
     * refresh.
     */
    private Vector _checkboxes;
    private Vector _itemList;
    /**
     * Selected index or -1; values past the boxes are kept but not shown.
     */
    private int _selectedItem;

    protected void initIfNecessary()
    {
        if (!_inited) {
            _itemList = null;
            _selectedItem = -1;
            _group = null;
            _checkboxes = null;

            setLayout(null);
        }
        super.initIfNecessary();
    }

    public void enable(boolean flag)
    {
        // Passes the flag on to each existing box as well, since the boxes are separate components
        // added to the applet.
        int ncb = (_checkboxes != null) ? _checkboxes.size() : 0;
        super.enable(flag);
        for (int i = 0; i < ncb; i++)
            ((Checkbox)_checkboxes.elementAt(i)).enable(flag);

    }

    public void setBackground(Color c)
    {
        int ncb = (_checkboxes != null) ? _checkboxes.size() : 0;
        super.setBackground(c);
        for (int i = 0; i < ncb; i++)
            ((Checkbox)_checkboxes.elementAt(i)).setBackground(c);

    }

    public void setForeground(Color c)
    {
        int ncb = (_checkboxes != null) ? _checkboxes.size() : 0;
        super.setForeground(c);
        for (int i = 0; i < ncb; i++)
            ((Checkbox)_checkboxes.elementAt(i)).setForeground(c);
    }

    private synchronized void resetGroup()
    {
        if (_checkboxes != null) {
             int n = _checkboxes.size();
            for (int i = 0; i < n; i++)
                remove((Checkbox)_checkboxes.elementAt(i));
        }
        _checkboxes = new Vector();
        _group = new CheckboxGroup();
    }

    private synchronized void addCheckboxWithTitle(String title)
    {
        // Each new box is placed directly below the last one added, at its preferred height and
        // the applet's full width; if the first box is 20 high, the second starts at y 20.
        Checkbox cb = new Checkbox(title, _group, false);
        Rectangle b = bounds();
        int ymin = 0;
        if (_checkboxes.size() > 0) {
            Rectangle bb = ((Checkbox)_checkboxes.lastElement()).bounds();
            ymin = bb.y + bb.height;
        }

        // Colours and enabled state are copied at creation because the overridden setters reach
        // only boxes that already exist.
        cb.setBackground(getBackground());
        cb.setForeground(getForeground());
        cb.enable(isEnabled());

        _checkboxes.addElement(cb);

        add(cb);
        Dimension ds = cb.preferredSize();
        cb.reshape(0, ymin, b.width, ds.height);
    }

    private synchronized void refreshFromKeys()
    {
        int nItems = (_itemList == null) ? 0 : _itemList.size();
        resetGroup();
        for (int i = 0; i < nItems; i++)
            addCheckboxWithTitle( (String)_itemList.elementAt(i) );
        // An out-of-range index leaves every new box unchecked.
        if (_selectedItem >= 0 && _selectedItem < nItems)
            _group.setCurrent( (Checkbox)_checkboxes.elementAt(_selectedItem) );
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
            if (!PropertyListUtilities.propertyListsAreEqual(_itemList, value)) {
                _itemList = (Vector)value;
                refreshFromKeys();
            }
        } else if (key.equals("selectedItem")) {
            if (value != null && !(value instanceof String)) {
                System.out.println("Object value of wrong type set for key 'selectedItem'.  Value must be a Vector.");
                return;
            }
            // Null, or text that is not an integer, becomes -1 and clears the selection.
            String sv = (value == null) ? "" : (String)value;
            int val = -1;
            try {
                val = Integer.parseInt(sv);
            } catch (NumberFormatException e) {
                val = -1;
            }
            // Any changed index rebuilds all the boxes, not just the checked state.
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
        // indexOf gives -1 if the group's current box is not among the stored boxes.
        _selectedItem = _checkboxes.indexOf(_group.getCurrent());
        if (_assoc != null)
            _assoc.invokeAction("action");
        return true;
    }

    /**
     * Focuses the selected box, or the first when none is selected or the index is past the boxes.
     * Returns false when disabled or when there are no boxes.
     */
    public synchronized boolean tryToActivate()
    {
        initIfNecessary();
        if (isEnabled()) {
            if (_checkboxes != null && _checkboxes.size() > 0) {
                ((Checkbox)_checkboxes.elementAt((_selectedItem >= 0 && _selectedItem < _checkboxes.size()) ? _selectedItem : 0)).requestFocus();
                return true;
            }
        }
        return false;
    }

    public synchronized boolean keyDown(Event evt, int key)
    {
        System.out.println("Key = " + key);

        // Up moves to the previous item and wraps from the first to the last, so with three items
        // 0 becomes 2; from an index past the items it goes to the last. Nothing moves unless
        // something is selected and there are at least two items. The key is consumed either way.
        if (key == Event.UP) {
            if (_selectedItem >= 0 && _checkboxes.size() > 1) {
                _selectedItem--;
                if (_selectedItem < 0 || _selectedItem >= _checkboxes.size())
                    _selectedItem = _checkboxes.size() - 1;
                refreshFromKeys();
                ((Checkbox)_checkboxes.elementAt(_selectedItem)).requestFocus();
            }
            return true;
        } else if (key == Event.DOWN) {
            // Down wraps from the last box to the first through the modulo, so with three items 2
            // becomes 0; an index already past the items is reduced the same way, so 4 with three
            // items becomes 2.
            if (_selectedItem >= 0 && _checkboxes.size() > 1) {
                _selectedItem++;
                _selectedItem %= _checkboxes.size();

                // The refresh replaces every box, so focus is requested on the new box at the
                // stored index afterwards.
                refreshFromKeys();
                ((Checkbox)_checkboxes.elementAt(_selectedItem)).requestFocus();
            }
            return true;
        } else
            return super.keyDown(evt, key);
    }
}
