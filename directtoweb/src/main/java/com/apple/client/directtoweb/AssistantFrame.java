/*
 * Top-level window that hosts the AssistantApplet under a Settings menu and a View menu; action()
 * sends each menu item to one applet method. The constructor builds the menus first, then
 * initializes the applet, and then adds and packs it. The Save and Revert items are each given a
 * BooleanMenuItemMonitor on the applet's dirty value.
 */
package com.apple.client.directtoweb;

import com.apple.client.directtoweb.mvc.BooleanMenuItemMonitor;
import com.apple.client.directtoweb.utils.Decorator;

import java.awt.Event;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;

class AssistantFrame extends Frame {
	AssistantApplet _assistantApplet;
	MenuItem _saveSettingsCommand = new MenuItem("Save Settings"); 
	MenuItem _revertSettingsCommand = new MenuItem("Revert Settings"); 
	MenuItem _removeCustomSettingsCommand = new MenuItem("Remove Custom Settings");
	MenuItem _synchronizeWithBrowserCommand = new MenuItem("Synchronize With Browser");
	MenuItem _viewPropertiesCommand = new MenuItem("Properties");
	MenuItem _viewPagesCommand =  new MenuItem("Page");
	MenuItem _viewApplicationCommand= new MenuItem("Application");

	AssistantFrame(AssistantApplet assistantApplet) {
		super("WebAssistant");
		_assistantApplet = assistantApplet;
		setupMenus();
		// The applet is initialized before it is added, so pack sizes the frame from the applet's
		// initialized contents.
		assistantApplet.initApplet();
		add("Center",_assistantApplet);
		setResizable(true);
		pack();		
		Decorator.defaultDecorator();
	}
	void setupMenus() {
		MenuBar mb = new MenuBar();
		
		Menu c = new Menu("Settings");
		c.add(_saveSettingsCommand);
		// The monitor is created and not stored; the tie between the item and the dirty value
		// lives in it.
		new BooleanMenuItemMonitor(_assistantApplet.dirty(),_saveSettingsCommand,true);
		c.add(_revertSettingsCommand);
		new BooleanMenuItemMonitor(_assistantApplet.dirty(),_revertSettingsCommand,true);
		c.add(_removeCustomSettingsCommand);		
		c.add(_synchronizeWithBrowserCommand);		
		mb.add(c);

		c = new Menu("View");
		c.add(_viewPropertiesCommand);
		c.add(_viewPagesCommand);
		c.add(_viewApplicationCommand);
		
		mb.add(c);
		setMenuBar(mb);
	}
	public boolean handleEvent(Event e) {
		// Closing the window only hides it, so the same frame and applet can be shown again.
		if (e.id == Event.WINDOW_DESTROY) {
			setVisible(false);
			return true;
		}
		return super.handleEvent(e);
	}
	/**
	 * Matches on the identity of each MenuItem field; anything else goes to Frame's own handling.
	 */
	public boolean action(Event e, Object arg) {
		if(e.target == _saveSettingsCommand) {
			_assistantApplet.saveSettings();
			return true;
		}
		if(e.target == _revertSettingsCommand) {
			_assistantApplet.revertSettings();
			return true;
		}
		if(e.target == _removeCustomSettingsCommand) {
			_assistantApplet.removeCustomSettings();
			return true;
		}
		if(e.target ==_synchronizeWithBrowserCommand) {
			_assistantApplet.synchronizeWithBrowser();
			return true;
		}
		if(e.target == _viewPropertiesCommand) {
    			_assistantApplet.viewProperties();
    			return true;
    		}
    		if(e.target == _viewPagesCommand) {
    			_assistantApplet.viewPages(); 
    			return true;
    		}
    		if(e.target == _viewApplicationCommand) {
    			_assistantApplet.viewApplication();
    			return true;
    		}
		return super.action(e, arg);		
	}
}
