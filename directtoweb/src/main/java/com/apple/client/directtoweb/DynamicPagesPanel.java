/*
 * Lets the user pick, add and delete named configurations (dynamic pages) in a choice whose first
 * entry is always "*all*". The observable string holds the page that the current settings use, and
 * newSettings sets it together with the choice. A user selection only records the old page and
 * calls the assistant's newContext, which can read selectedDynamicPage. Add and Delete open
 * dialogs: their confirm commands call newPage or deletePage, and their cancel commands call
 * cancel, which reselects the recorded page. newSettings must run before defaultComponentName,
 * newPage, deletePage or fillSettingsWithUI, because each of them uses _settings.
 */
package com.apple.client.directtoweb;

import com.apple.client.directtoweb.common.Settings;
import com.apple.client.directtoweb.mvc.ObservableBoolean;
import com.apple.client.directtoweb.mvc.ObservableString;
import com.apple.client.directtoweb.utils.AlertDialog;
import com.apple.client.directtoweb.utils.Command;
import com.apple.client.directtoweb.utils.ObjectChoice;
import com.apple.client.directtoweb.utils.Services;
import com.apple.client.directtoweb.utils.YorNDialog;

import java.awt.Button;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

class DynamicPagesPanel	extends 			Panel
						implements 			ItemListener, ActionListener {

	/**
	 * Name of the page the settings use. It is handed to NewDynamicPageDialog, and newPage later
	 * reads the new page's name from it.
	 */
	private ObservableString				_dynamicPageUsedObservable = new ObservableString();
	private ObjectChoice					_dynamicPageUsedChoice = new ObjectChoice();
	private Button							_addButton = new Button("Add..");
	private Button							_deleteButton = new Button("Delete");

	/**
	 * The observable's value just before the last user selection. cancel restores it.
	 */
	private String							_oldDynamicPage;
	private AssistantApplet					_assistant;
	public ObservableBoolean				_dirty;
	private Settings						_settings;
	
DynamicPagesPanel(AssistantApplet assistant) {
	super();
	_assistant = assistant;
	setLayout(new GridBagLayout());
	buildListOfDynamicPages(assistant.dynamicPages());
	Services.addToGridBag(this, Services.newLabel("Named Configurations"),1, 1, 2, 1, GridBagConstraints.NONE,
		GridBagConstraints.CENTER, 1.0, 0, 0, 0, 3, 0 );
	Services.addToGridBag(this, _dynamicPageUsedChoice, 1, 2, 2, 1, GridBagConstraints.HORIZONTAL,
		GridBagConstraints.CENTER, 2.0, 1.0, 0, 0, 5, 0);
	Services.addToGridBag(this, _addButton, 1, 3, 1, 1, GridBagConstraints.HORIZONTAL,
		GridBagConstraints.CENTER, 2.0, 1.0, 0, 2, 0, 0 );
	Services.addToGridBag(this, _deleteButton, 2, 3, 1, 1, GridBagConstraints.HORIZONTAL,
		GridBagConstraints.CENTER, 2.0, 1.0, 0, 2, 0, 0 );
	_dynamicPageUsedObservable.setString("*all*");
	_dynamicPageUsedChoice.select("*all*");
	_dynamicPageUsedChoice.addItemListener(this);
	_addButton.addActionListener(this);
	_deleteButton.addActionListener(this);
}

/**
 * Rebuilds the choice from scratch, with "*all*" first and then each name in vector order. Any
 * "*all*" in the vector is skipped so that it appears only once, and a null vector leaves only
 * "*all*". Each element must be a String.
 */
private void buildListOfDynamicPages(Vector pages) {
	_dynamicPageUsedChoice.removeAll();
	_dynamicPageUsedChoice.addObject("*all*");
	if (pages != null) {
		Enumeration e = pages.elements();
		while (e.hasMoreElements()) {
			String dp = (String) e.nextElement();
			if (!dp.equals("*all*"))
				_dynamicPageUsedChoice.addObject(dp);
		}
	}
}

void newSettings(Settings settings) {
	_settings = settings;
	if (settings._dynamicPageNames != null) {
		buildListOfDynamicPages(settings._dynamicPageNames);		
	}
	// selectObject also sets the object that selectedDynamicPage reports, so newContext sees no change.
	if (settings.forADynamicPage()) {
		_dynamicPageUsedObservable.setString(settings.dynamicPage);			
		_dynamicPageUsedChoice.selectObject(settings.dynamicPage);			
	} else {
		_dynamicPageUsedObservable.setString("*all*");			
		_dynamicPageUsedChoice.selectObject("*all*");			
	}
}

/**
 * Capitalises the task's first letter and appends the entity, or "Page" when all entities are
 * meant. It then appends 2, 3, ... until the name is not among the assistant's dynamic pages. For
 * task "list" and entity "Movie", with "ListMovie" and "ListMovie2" taken, the result is
 * "ListMovie3". The task must be non-empty.
 */
String defaultComponentName() {
	StringBuffer sb = new StringBuffer(_settings.task);
	sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
	sb.append( _settings.forAllEntities() ? "Page" : _settings.entity );
	String result = sb.toString();
	int i = 2;
	String uniqueResult = result;
	while (_assistant.dynamicPages().contains(uniqueResult)) {
		uniqueResult = result + i;
		i++;
	}
	return uniqueResult;
}

public void actionPerformed(ActionEvent evt) {
	if (evt.getID() == ActionEvent.ACTION_PERFORMED) {
		if (evt.getSource() == _addButton)
			newPageDialog();
		else if (evt.getSource() == _deleteButton)
			deleteDialog();
	}
}

public void itemStateChanged(ItemEvent evt) {
	if (evt.getStateChange() == ItemEvent.SELECTED) {
		// Recorded so that a cancelled add or a refused delete can put the choice back on this
		// page.
		_oldDynamicPage = _dynamicPageUsedObservable.getString();
		_assistant.newContext();
	}
}

public void newPageDialog() {
	String task = _assistant.visibleManipulationPanel().selectedTask();
	String entity = _assistant.visibleManipulationPanel().selectedEntity();
	// A page needs one concrete task and one concrete entity, so a missing value or "*all*" in
	// either one is refused.
	if (task == null || task.equals("*all*") || entity == null || entity.equals("*all*")) {
		AlertDialog al = new AlertDialog(Services.getFrame(this), "You can only create a dynamic page when both the task and the entity are specified!") {
			public void okClicked() {
				super.okClicked();
				DynamicPagesPanel.this.cancel();
			}
		};
		al.show();
	} else {
		NewDynamicPageDialog d = new NewDynamicPageDialog(Services.getFrame(this), _assistant, _dynamicPageUsedObservable, defaultComponentName(),
			new Command() {
				public void doIt() {
					newPage();
				}
			},
			new Command() {
				public void doIt() {
					cancel();
				}
			}
		);
		d.show();
	}
}

public void cancel() {
	_dynamicPageUsedChoice.select(_oldDynamicPage);
}

public void newPage() {
	// Pending UI edits are sent first, so that they are not lost when the settings are replaced
	// below.
	if (_assistant.clientSideDirty().theBoolean()) {
		_assistant.fillSettingsWithUI();
		_assistant.sendSettings(_assistant.settings());
	}
	// Index 1 puts the new name directly after "*all*".
	_dynamicPageUsedChoice.addObjectAt(_dynamicPageUsedObservable.getString(), 1);
	_dynamicPageUsedChoice.selectObject(_dynamicPageUsedObservable.getString());
	_settings.dynamicPage = _dynamicPageUsedObservable.getString();
	// A copy, so that later changes to the choice do not alter the list held by the settings.
	_settings._dynamicPageNames = (Vector) _dynamicPageUsedChoice.items().clone();
	_assistant.newSettings(_settings);
	_assistant.clientSideDirty().newBoolean(true);
}

public void deleteDialog() {
	// "*all*", an empty name and a missing name cannot be deleted.
	if (_dynamicPageUsedObservable.getString() == null ||
		_dynamicPageUsedObservable.getString().equals("") ||
		_dynamicPageUsedObservable.getString().equals("*all*")) {
		AlertDialog al = new AlertDialog(Services.getFrame(this), "You can not delete this page!") {
			public void okClicked() {
				super.okClicked();
				DynamicPagesPanel.this.cancel();
			}
		};
		al.show();
	} else {
		YorNDialog dialog = new YorNDialog(Services.getFrame(this), "Are you sure you want to delete '"+ _dynamicPageUsedObservable.getString() +"'?",
			new Command() {
				public void doIt() {
						deletePage();
					}
			},
			new Command() {
				public void doIt() {
					cancel();
				}
			},
			null
		);
		dialog.show();
	}
}

public void deletePage() {
	_dynamicPageUsedChoice.remove(_dynamicPageUsedObservable.getString());
	_settings.dynamicPage = _dynamicPageUsedObservable.getString();
	_assistant.deleteDynamicPage(_dynamicPageUsedObservable.getString());
	_assistant.clientSideDirty().newBoolean(true);
}

public String selectedDynamicPage() {
	return (String) _dynamicPageUsedChoice.selectedObject();
}

/**
 * Only the page name is written back; the other settings are filled by other panels.
 */
void fillSettingsWithUI() {
	_settings.dynamicPage = _dynamicPageUsedObservable.getString();
}

public void setEnabled(boolean newState) {
	super.setEnabled(newState);
	_dynamicPageUsedChoice.setEnabled(newState);
}
}
