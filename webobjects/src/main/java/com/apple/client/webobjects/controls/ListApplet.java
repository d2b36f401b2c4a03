/*
 * Wraps an AWT list box whose items, selected indices and multiple-selection flag are kept in
 * fields and pushed to the widget by refreshFromKeys, which clears and refills the same List
 * rather than replacing it. Selections are exchanged as Vectors of index strings. The
 * _takingValues flag is raised for the whole of takeValueForKey so that events raised while the
 * widget is rebuilt neither overwrite the stored selection nor reach the association. Otherwise
 * each event first copies the widget's current selection back into _selectedItems, and list
 * selection and action events are passed on as "selectionChanged" and "action".
 */
package com.apple.client.webobjects.controls;

import com.apple.client.webobjects.PropertyListUtilities;

import java.awt.Event;
import java.awt.List;
import java.awt.Rectangle;
import java.util.Vector;

public class ListApplet extends AWTApplet
{
    /**
     * Set for the duration of takeValueForKey and read by handleEvent.
     */
    private boolean _takingValues;
    private Vector _itemList;
    /**
     * Selected indices, ascending when copied from the widget; null until a selection is set or an
     * event copies one, and after takeValueForKey entries may be -1 or out of range.
     */
    private int[] _selectedItems;
    private boolean _allowsMultipleSelection;

    protected void initIfNecessary()
    {
        if (!_inited) {
            _takingValues = false;
            _itemList = null;
            _selectedItems = null;
            _allowsMultipleSelection = false;

            setLayout(null);
            _component = new List();
            add(_component);
            ensureLayout();
            ((List)_component).setMultipleSelections(_allowsMultipleSelection);
        }
        super.initIfNecessary();
    }

    private void ensureLayout()
    {
        Rectangle b = bounds();
        _component.reshape(0, 0, b.width, b.height);
    }

    private synchronized void refreshFromKeys()
    {
        List comp = (List)_component;
        int nItems = (_itemList == null) ? 0 : _itemList.size();

        // The widget is cleared and refilled on every refresh, which also drops its selection, so
        // the stored indices are reapplied afterward.
        comp.clear();
        for (int i = 0; i < nItems; i++)
            comp.addItem( (String)_itemList.elementAt(i) );
        comp.setMultipleSelections(_allowsMultipleSelection);

        int nsi = (_selectedItems == null) ? 0 : _selectedItems.length;
        for (int i = 0; i < nsi; i++) {
            // Indices outside the items, such as -1 from unparsable text, are skipped rather than
            // rejected.
            if (_selectedItems[i] >= 0 && _selectedItems[i] < nItems)
                comp.select(_selectedItems[i]);
        }
    }

    /**
     * Counts selected rows first to size the array exactly, then fills it in a second pass; with
     * rows 1 and 3 of five selected the result is {1, 3}.
     */
    private synchronized void updateSelectedItems()
    {
        List comp = (List)_component;
        int nSel = 0;
        int nItems = comp.countItems();
        int i;
        for (i = 0; i < nItems; i++) {
            if (comp.isSelected(i))
                nSel++;
        }
        _selectedItems = new int[nSel];
        int j = 0;
        for (i = 0; i < nItems; i++) {
            if (comp.isSelected(i))
                _selectedItems[j++] = i;
        }
    }

    public synchronized Object valueForKey(String key)
    {
        initIfNecessary();

        if (key.equals("itemList"))
            return _itemList;
        else if (key.equals("selectedItems")) {
            // Null means no selection has been recorded, while an empty Vector means one was
            // copied from the widget with nothing selected.
            if (_selectedItems != null) {
                Vector v = new Vector();
                for (int i = 0, n = _selectedItems.length; i < n; i++)
                    v.addElement(String.valueOf(_selectedItems[i]));
                return v;
            } else
                return null;
        } else if (key.equals("allowsMultipleSelection")) {
            return (_allowsMultipleSelection) ? "YES" : "NO";
        } else
            return super.valueForKey(key);
    }

    public synchronized void takeValueForKey(Object value, String key)
    {
        initIfNecessary();

        _takingValues = true;

        if (key.equals("itemList")) {
            if (value != null && !(value instanceof Vector)) {
                System.out.println("Object value of wrong type set for key 'itemList'.  Value must be a Vector.");
            } else {
                if (value == null)
                    value = new Vector();
                if (!PropertyListUtilities.propertyListsAreEqual(_itemList, value)) {
                    _itemList = (Vector)value;
                    refreshFromKeys();
                }
            }
        } else if (key.equals("selectedItems")) {
            if (value != null && !(value instanceof Vector)) {
                System.out.println("Object value of wrong type set for key 'selectedItems'.  Value must be a Vector.");
            } else {
                Vector v = (value == null) ? new Vector() : (Vector)value;
                int vSize = v.size();
                int[] intValue = null;
                // An empty or null Vector is stored as null, not as an empty array.
                if (vSize > 0) {
                    intValue = new int[vSize];
                    for (int i = 0; i < vSize; i++) {
                        String sv = (String)v.elementAt(i);
                        try {
                            intValue[i] = Integer.parseInt(sv);
                        } catch (NumberFormatException e) {
                            intValue[i] = -1;
                        }
                    }
                }
                // The refresh runs only when the new indices differ in length or in any position,
                // compared in order; {2, 1} against a stored {1, 2} counts as a change.
                if (intValue != null || _selectedItems != null) {
                    if (intValue == null || _selectedItems == null || intValue.length != _selectedItems.length) {
                        _selectedItems = intValue;
                        refreshFromKeys();
                    } else {
                        for (int j = 0; j < intValue.length; j++) {
                            if (intValue[j] != _selectedItems[j]) {
                                _selectedItems = intValue;
                                refreshFromKeys();
                                break;
                            }
                        }
                    }
                }
            }
        } else if (key.equals("allowsMultipleSelection")) {
            if (value != null && !(value instanceof String)) {
                System.out.println("Object value of wrong type set for key 'allowsMultipleSelection'.  Value must be a String.");
            } else {
                String sv = (value == null) ? "" : (String)value;
                // Strings starting with Y or y turn multiple selection on; anything else, null
                // included, turns it off.
                boolean boolValue = (sv.startsWith("Y") || sv.startsWith("y"));
                if (_allowsMultipleSelection != boolValue) {
                    _allowsMultipleSelection = boolValue;
                    refreshFromKeys();
                }
            }
        } else
            super.takeValueForKey(value, key);

        _takingValues = false;
    }

    public Vector keys()
    {
        Vector k = super.keys();
        k.addElement("itemList");
        k.addElement("selectedItems");
        k.addElement("allowsMultipleSelection");
        return k;
    }

    public synchronized boolean handleEvent(Event evt)
    {
        // Outside takeValueForKey, every event resyncs the stored selection before dispatch,
        // whatever its type.
        if (!_takingValues)
            updateSelectedItems();
        switch (evt.id) {
            case Event.LIST_SELECT:
            case Event.LIST_DESELECT:
                if (evt.target == _component && _assoc != null && !_takingValues)
                    _assoc.invokeAction("selectionChanged");
                return true;
            case Event.ACTION_EVENT:
                if (evt.target == _component && _assoc != null && !_takingValues)
                    _assoc.invokeAction("action");
                return true;
        }
        return super.handleEvent(evt);
    }

    public synchronized boolean tryToActivate()
    {
        return false;
    }
}
