/*
 * Sorts the assistant's entity names into three lists (hidden, read-only and read-write) and lets
 * the user move a name one column at a time with arrow buttons or double-clicks. newSettings fills
 * the lists from a Settings object. fillSettingsWithUI writes them back: the visible names are the
 * read-write names plus the read-only names, and each stored list is sorted. A flag records
 * whether any name moved since the last load or save, and it is handed to the Settings. The
 * selection and mode methods of ManipulationInterface return null or do nothing.
 */
package com.apple.client.directtoweb;

import com.apple.client.directtoweb.common.Settings;
import com.apple.client.directtoweb.utils.ImageButton;
import com.apple.client.directtoweb.utils.ObjectList;
import com.apple.client.directtoweb.utils.Services;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

class ApplicationManipulationPanel extends Panel implements ManipulationInterface {
    private AssistantApplet _assistant;
    private Settings _settings;
    ObjectList _readWriteEntities;
    ObjectList _readOnlyEntities;
    ObjectList _hiddenEntities;
    /**
     * True once any move listener has moved a name; newSettings and fillSettingsWithUI reset it.
     */
    boolean _dirtyReadOnlyEntities = false;
    /**
     * A right arrow moves a name toward the read-write side and a left arrow moves it toward the
     * hidden side.
     */
    ImageButton _authorizeWriteButton = new ImageButton(Services.resourceManager().imageNamed("RightArrow.gif"));
    ImageButton _preventWriteButton = new ImageButton(Services.resourceManager().imageNamed("LeftArrow.gif"));
    ImageButton _showButton = new ImageButton(Services.resourceManager().imageNamed("RightArrow.gif"));
    ImageButton _hideButton = new ImageButton(Services.resourceManager().imageNamed("LeftArrow.gif"));
	
    ApplicationManipulationPanel(AssistantApplet assistant) {
        Panel buttonPanel;
		_assistant = assistant;
		// The lists must exist before newSettings runs below, because newSettings fills them.
		_readWriteEntities = new ObjectList(10,false,assistant.clientSideDirty()); 
		_readOnlyEntities = new ObjectList(10,false,assistant.clientSideDirty());
		_hiddenEntities = new ObjectList(10,false,assistant.clientSideDirty());
		setLayout(new GridBagLayout());
		// Without settings the lists stay empty until newSettings is called later.
		if(assistant.settings() != null) {
			newSettings(assistant.settings());
		}
		// Columns 1 to 5 hold, in order, hidden, the show/hide arrows, read-only, the write arrows
		// and read-write; each list has weight 0.25, so the three lists share the extra width
		// equally.
		Services.addToGridBag(this,Services.newLabel("Hidden Entities"),1,1,1,1,GridBagConstraints.NONE,GridBagConstraints.CENTER,0.0,0.0,0,0,0,0);
		Services.addToGridBag(this,_hiddenEntities,1,2,1,1,GridBagConstraints.BOTH,GridBagConstraints.CENTER,0.25,1.0,0,0,0,0);
		buttonPanel = new Panel();
		buttonPanel.setLayout(new GridBagLayout());
		_showButton.setBorderWidth(0);
		_hideButton.setBorderWidth(0);
		Services.addToGridBag(buttonPanel,_showButton,1,1,1,1,GridBagConstraints.NONE,GridBagConstraints.NORTH,0.0,0.0,0,2,0,2);
		Services.addToGridBag(buttonPanel,_hideButton,1,2,1,1,GridBagConstraints.NONE,GridBagConstraints.NORTH,0.0,0.0,2,2,0,2);
		Services.addToGridBag(this,buttonPanel,2,2,1,1,GridBagConstraints.NONE,GridBagConstraints.NORTH,0.0,0.0,0,0,0,0);
		Services.addToGridBag(this,Services.newLabel("Read-Only Entities"),3,1,1,1,GridBagConstraints.NONE,GridBagConstraints.CENTER,0.0,0.0,0,0,0,0);
		Services.addToGridBag(this,_readOnlyEntities,3,2,1,1,GridBagConstraints.BOTH,GridBagConstraints.CENTER,0.25,1.0,0,0,0,0);
		buttonPanel = new Panel();
		buttonPanel.setLayout(new GridBagLayout());
		_authorizeWriteButton.setBorderWidth(0);
		_preventWriteButton.setBorderWidth(0);
		Services.addToGridBag(buttonPanel,_authorizeWriteButton,1,1,1,1,GridBagConstraints.NONE,GridBagConstraints.NORTH,0.0,0.0,0,2,0,2);
		Services.addToGridBag(buttonPanel,_preventWriteButton,1,2,1,1,GridBagConstraints.NONE,GridBagConstraints.NORTH,0.0,0.0,2,2,0,2);
		Services.addToGridBag(this,buttonPanel,4,2,1,1,GridBagConstraints.NONE,GridBagConstraints.NORTH,0.0,0.0,0,0,0,0);
		Services.addToGridBag(this,Services.newLabel("Read-Write Entities"),5,1,1,1,GridBagConstraints.NONE,GridBagConstraints.CENTER,0.0,0.0,0,0,0,0);
		Services.addToGridBag(this,_readWriteEntities,5,2,1,1,GridBagConstraints.BOTH,GridBagConstraints.CENTER,0.25,1.0,0,0,0,0);
		
		// Each listener moves the selected name one column over and sets the dirty flag; with no
		// selection it does nothing.
		ActionListener showEntity = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String selectedEntity = (String)_hiddenEntities.selectedObject();
				if(selectedEntity != null) {
					_dirtyReadOnlyEntities = true;
					_hiddenEntities.removeObject(selectedEntity);
					_readOnlyEntities.addObject(selectedEntity);
				}
			}
		};
		ActionListener hideEntity = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String selectedEntity = (String)_readOnlyEntities.selectedObject();
				if(selectedEntity != null) {
					_dirtyReadOnlyEntities = true;
					_readOnlyEntities.removeObject(selectedEntity);
					_hiddenEntities.addObject(selectedEntity);
				}
			}
		};
		ActionListener authorizeWriteEntity = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String selectedEntity = (String)_readOnlyEntities.selectedObject();
				if(selectedEntity != null) {
					_dirtyReadOnlyEntities = true;
					_readOnlyEntities.removeObject(selectedEntity);
					_readWriteEntities.addObject(selectedEntity);
				}
			}
		};
		ActionListener preventWriteEntity = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String selectedEntity = (String)_readWriteEntities.selectedObject();
				if(selectedEntity != null) {
					_dirtyReadOnlyEntities = true;
					_readWriteEntities.removeObject(selectedEntity);
					_readOnlyEntities.addObject(selectedEntity);
				}
			}
		};
		// A double-click moves a name to the left, except in the hidden list, where show is the
		// only way out; so a double-click on a read-only name hides it and does not make it
		// writable.
		_hiddenEntities.addActionListener(showEntity);
		_showButton.addActionListener(showEntity);
		_readOnlyEntities.addActionListener(hideEntity);
		_hideButton.addActionListener(hideEntity);
		_readWriteEntities.addActionListener(preventWriteEntity);
		_authorizeWriteButton.addActionListener(authorizeWriteEntity);
		_preventWriteButton.addActionListener(preventWriteEntity);
		
    }
    /**
     * The flag is reset and all three lists are emptied before the null check, so null settings
     * leave three empty lists.
     */
    public void newSettings(Settings settings) {
    	_settings = settings;
    	_dirtyReadOnlyEntities = false;
    	_readWriteEntities.removeAll();
		_readOnlyEntities.removeAll();
		_hiddenEntities.removeAll();
 	    if(settings == null) {
    	    return;
    	}
    	Enumeration e = _assistant.entities().elements();
		while(e.hasMoreElements()) {
		    String entity = (String)e.nextElement();
		    // The "*all*" pseudo-entry is never placed in any list.
		    if(entity.equals("*all*")) continue;
		    // Example: with entities [A, B, C], visible names [A, B] and read-only names [B], A
		    // goes to read-write, B to read-only and C to hidden. A null visible list hides every
		    // entity.
		    if(settings.visibleEntityNames() != null && settings.visibleEntityNames().contains(entity)) {
    			if(settings.readOnlyEntityNames().contains(entity)) {
					_readOnlyEntities.addObject(entity);
    			} else {
					_readWriteEntities.addObject(entity);
    			}
    		} else {
				_hiddenEntities.addObject(entity);
    		}
    	}
    }
	/**
	 * Always null, as are selectedEntity and selectedDynamicPage; expertMode and noviceMode do
	 * nothing.
	 */
	public String selectedTask() {
		return null;
	}
	public String selectedEntity() {
		return null;
	}
	public String selectedDynamicPage() {
		return null;
	}
	public void expertMode() {
	}
	public void noviceMode() {
	}
    public void fillSettingsWithUI() {
    	// Both lists are cloned, so appending the read-only names to visibleVector leaves the
    	// read-write list's own Vector untouched.
    	Vector visibleVector =(Vector) _readWriteEntities.items().clone();
    	Vector readOnly = (Vector)_readOnlyEntities.items().clone();
    	Enumeration e = readOnly.elements();
    	while(e.hasMoreElements()) {
    	    visibleVector.addElement(e.nextElement());
    	}
    	bubbleSortStringVector(visibleVector);
    	_settings.setVisibleEntityNames(visibleVector);
    	
    	bubbleSortStringVector(readOnly);
    	_settings.setReadOnlyEntityNames(readOnly);
    	
    	// The flag goes to the settings and is then cleared, so a second save with no moves in
    	// between reports nothing changed.
    	_settings.dirtyReadOnlyEntities = _dirtyReadOnlyEntities;
    	_dirtyReadOnlyEntities = false;
    }
    /**
     * Sorts in place by String.compareTo, which compares UTF-16 code units, so uppercase comes
     * before lowercase. Each pass i moves the largest remaining name to index n-1-i. Example: [C,
     * a, B] becomes [B, C, a]. A null or one-element Vector is left as it is; any element that is
     * not a String throws ClassCastException.
     */
    void bubbleSortStringVector(Vector theVector) {
    	if (theVector == null) return;
    	
    	int n = theVector.size();

    	for(int i = 0; i < n - 1; i++) {
    	    for(int j = 0; j < n - 1 - i; j++) {
    	    	if(((String)theVector.elementAt(j+1)).compareTo((String)theVector.elementAt(j)) < 0 ) {
    	            String tmp = (String)theVector.elementAt(j);
    	            theVector.setElementAt(theVector.elementAt(j+1),j);
    	            theVector.setElementAt(tmp,j+1);
    	    	}
    	    }
    	}
    }
}
