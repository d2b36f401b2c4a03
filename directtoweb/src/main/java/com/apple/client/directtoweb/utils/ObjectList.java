package com.apple.client.directtoweb.utils;

import com.apple.client.directtoweb.mvc.ObservableBoolean;
import com.apple.client.directtoweb.mvc.ObservableReference;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.List;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * List counterpart of ObjectChoice. The display text of each entry comes from stringForItem, and
 * the selection is published through the observable reference.
 */
public class ObjectList extends List implements ItemListener {

    public ObjectList() {
        this(10, false, null);
    }

    public ObjectList(int rows, boolean multipleSelections, ObservableBoolean dirty) {
        super(rows, multipleSelections);
        _dirty = dirty;
        setFont(Services.listFont());
        setBackground(Color.white);
        addItemListener(this);
    }

    public Vector items() {
        return _items;
    }

    /**
     * Subclasses override this to change display text. Every add and replace goes through it.
     */
    protected String stringForItem(Object item) {
        return item.toString();
    }

    public void addObject(Object item, int index) {
	_items.insertElementAt(item, index);
	addItem(stringForItem(item), index);
	setDirty();
    }
	
    public void addObject(Object item) {
	addObject(item, _items.size());
    }

    private void setDirty() {
	if (_dirty != null)
	    _dirty.newBoolean(true);
    }

    private void _removeObject(Object item) {
	/*
	 *  Remove the object from the underlying item vector
	 *
	 */
	int index = _items.indexOf(item);
	if (index >= 0) {
	    _items.removeElementAt(index);
            // _items is already shorter here, but the widget entry is still at index, so
            // isSelected and remove use the widget's position.
            if (isSelected(index)) {
                deselect(index);
            }
	    remove(index);
	    setDirty();
	}
    }

    public void removeObject(Object item) {
	int newSelectedIndex = -1;
	int index = _items.indexOf(item);
	// If deleting the selected (and highlighted)
	// item, then move the selection some place else

	if (index == getSelectedIndex()) {
	    if (index < _items.size()-1)
		// Select the next one
		newSelectedIndex = index+1;
	    else if (index > 0)
		// Select the previous index
		newSelectedIndex = index-1;
	    if (newSelectedIndex != -1) {
		selectObject(_items.elementAt(newSelectedIndex));
	    } else {
		_observableReference.setReference(null);
	    }
	}
	_removeObject(item);
    }

    /**
     * Clears the reference without moving the selection to a neighbour.
     */
    public void removeObjectNoSelectionUpdate(Object item) {
        _observableReference.setReference(null);
        _removeObject(item);
    }

    public void replaceObject(Object oldItem, Object newItem) {
	int index = _items.indexOf(oldItem);
	if (index < 0)
	    return;

	// Both lists are updated in place at the same index, so the selected position stays put and
	// only the referenced object changes.
	if (index == getSelectedIndex())
	    _observableReference.setReference(newItem);

	_items.removeElementAt(index);
	_items.insertElementAt(newItem, index);
	replaceItem(stringForItem(newItem), index);
	setDirty();
    }

    public Object getObject(int i) {
	return _items.elementAt(i);
    }

    public Object selectedObject() {
	return _observableReference.reference();
    }

    public ObservableReference observableReference() {
	return _observableReference;
    }

    public void selectObject(Object objectToSelect) {
	if (objectToSelect == null)
	    return;

	int i = _items.indexOf(objectToSelect);
	if (i != -1) {
	    // Clears a single prior selection before highlighting the new one.
	    if (getSelectedIndex() != -1)
		deselect(getSelectedIndex());
	    select(i);
	    makeVisible(i);
	    synchronizeReference(objectToSelect);
		makeVisible(i);
	}
    }

    public void deselectObject(Object objectToDeselect) {
	if (objectToDeselect == null)
	    return;

        int i = _items.indexOf(objectToDeselect);
        if (i != -1) {
	    deselect(i);
	    synchronizeReference(null);
	}
    }

    public void moveSelectedObjectUp() {
        int i = getSelectedIndex();
	if (i > 0) {
	    // Swaps by taking the neighbour out and reinserting it at i. For example, with the
	    // selection at 3, the item at 2 is removed, so current shifts to 2. The neighbour is
	    // reinserted at 3, and current is reselected.
	    Object other = _items.elementAt(i-1);
	    if (other != null) {
                Object current = _items.elementAt(i);
		removeObject(other);
		addObject(other, i);
		selectObject(current);
	    }
	}
    }

    public void moveSelectedObjectDown() {
	int i = getSelectedIndex();
	// Nothing selected gives -1 and nothing moves.
	if (i >= 0 && i < getItemCount()-1) {
	    // For example, with the selection at 3, the item at 4 is removed and reinserted at 3,
	    // which pushes current to 4. Current is then reselected.
	    Object other = _items.elementAt(i+1);
	    if (other != null) {
                Object current = _items.elementAt(i);
		removeObject(other);
	        addObject(other, i);
		selectObject(current);
	    }
	}
    }

    public void synchronizeReference(Object selectedObject) {
	if (selectedObject == null || !selectedObject.equals(_observableReference.reference()))
	    _observableReference.setReference(selectedObject);
    }

    public void itemStateChanged(ItemEvent evt) {
	if (evt.getStateChange() == ItemEvent.SELECTED) {
	    // For java.awt.List, the event item is the Integer index of the changed entry, not its
	    // label.
	    Integer newSelectedIndex = (Integer)evt.getItem();
	    try {
		synchronizeReference(_items.elementAt(newSelectedIndex));
	    } catch (ArrayIndexOutOfBoundsException e) {
		System.err.println("ObjectList.itemStateChanged: caught: "+e);
		// It is an acceptable occurance to catch this exception
		// when you are in the process of removing all items
		// from the list as part of removing this list from
		// an enclosing container. REVIEW: Need to figure out
		// how to exit gracefully here, doing nothing may leave
		// the observable reference on a wrong object.
	    }
	}
    }
    public synchronized void removeAll() {
	_observableReference.setReference(null);
        // Need to block updates here. We do not want any
        // kind of update - which changes the selected item
        // to be the first item - to occur.

        _observableReference.blockUpdates();

        try {
	    super.removeAll();
        } catch (ArrayIndexOutOfBoundsException e) {
	    System.err.println("ObjectList.removeAll: caught: "+e);
            e.printStackTrace(System.err);
        }
	// _items is emptied only after the widget, while updates are still blocked.
	_items.removeAllElements();

        _observableReference.unblockUpdates();
    }

    public Enumeration elements() {
	return _items.elements();
    }

    public boolean contains(Object o) {
	return _items.contains(o);
    }

    /**
     * Minimum and preferred size are both fixed at 75 by 75 and share one instance.
     */
    private static final Dimension _myDimension =  new Dimension(75,75);
    public Dimension getMinimumSize() {
        return _myDimension;
    }
    public Dimension getPreferredSize() {
        return _myDimension;
    }


    private ObservableBoolean	_dirty;

    private Vector		_items = new Vector();

    private ObservableReference	_observableReference = new ObservableReference();
}
