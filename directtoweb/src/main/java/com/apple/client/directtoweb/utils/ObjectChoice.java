package com.apple.client.directtoweb.utils;

import com.apple.client.directtoweb.mvc.ObservableBoolean;
import com.apple.client.directtoweb.mvc.ObservableReference;

import java.awt.Choice;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Choice whose display strings run parallel to a vector of the objects themselves. The selected
 * object is published through the observable reference rather than read from the widget.
 */
public class ObjectChoice extends Choice implements ItemListener {

    public ObjectChoice() {
        this(null);
    }

    public ObjectChoice(ObservableBoolean dirty) {
        _dirty = dirty;
        setFont(Services.listFont());
        addItemListener(this);
    }

    public Vector items() {
        return _items;
    }

    public void addObject(Object item) {
	// Items and widget entries share indices, so every insert or removal must touch both at the
	// same position.
	_items.insertElementAt(item, _items.size());
	addItem(item.toString());
	setDirty();
    }
	
    public void addObjectAt(Object item, int index) {
	_items.insertElementAt(item, index);
	insert(item.toString(), index);
	setDirty();
    }

    private void setDirty() {
	if (_dirty != null)
	    _dirty.newBoolean(true);
    }

    public void removeObject(Object item) {
	int newSelectedIndex=-1;

	/*
	 *  Remove the object from the underlying item vector
	 *
	 */
	int index = _items.indexOf(item);
	// If deleting the selected (and highlighted)
	// item, then move the selection some place else

	if (index == getSelectedIndex()) {
	    // When the selected item is removed, the selection moves to the next item, or to the
	    // previous one if it was last. If it was the only item, the reference is cleared.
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
	    

	// An object not in the vector changes neither list.
	if (index < 0)
	    return;


	_items.removeElementAt(index);
	remove(index);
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
	// Reselecting the current object is skipped, so observers get no redundant update.
	if (objectToSelect == null || objectToSelect.equals(selectedObject()))
	    return;

	int i = _items.indexOf(objectToSelect);
	if (i != -1) {
	    select(i);
	    synchronizeReference(objectToSelect);
	}
    }

    public void synchronizeReference(Object selectedObject) {
	// Null is always passed on. A non-null object is passed on only when it differs by equals, so
	// observers see each change once.
	if (selectedObject == null || !selectedObject.equals(_observableReference.reference()))
	    _observableReference.setReference(selectedObject);
    }

    public void itemStateChanged(ItemEvent evt) {
	if (evt.getStateChange() == ItemEvent.SELECTED) {
	    try {
		// The widget's selected index indexes _items directly because both lists share positions.
		synchronizeReference(_items.elementAt(getSelectedIndex()));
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
    public void removeAll() {
	// The reference is cleared before emptying, so observers never hold a removed object as the
	// selection.
	_observableReference.setReference(null);
        try {
	  super.removeAll();
        } catch (ArrayIndexOutOfBoundsException e) {
	    System.err.println("ObjectList.removeAll: caught: "+e);
            e.printStackTrace(System.err);
        }
	_items.removeAllElements();
    }

    public Enumeration elements() {
	return _items.elements();
    }

    public boolean contains(Object o) {
	return _items.contains(o);
    }

    private ObservableBoolean	_dirty;

    private Vector		_items = new Vector();

    private ObservableReference	_observableReference = new ObservableReference();
}
