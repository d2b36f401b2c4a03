/*
 * Builds a tabbed panel from a row of buttons above a CardLayout panel. addComponentNamed adds a
 * card and a button under the same name. Three hashtables map button to name, name to button and
 * name to component. Through them, a click routed by action or a direct show call switches cards,
 * highlights the matching button and records the visible component. Disabling the visible tab
 * moves the view to another enabled tab.
 */
package com.apple.client.directtoweb.utils;

import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Hashtable;

public class ButtonTabPanel extends Panel {
	CardLayout			_cardLayout = new CardLayout();
	Panel				_cardPanel = new Panel();
	/**
	 * Keys are the buttons; action and emphasizeShownButton walk these keys.
	 */
	Hashtable			_switchButtons = new Hashtable();
	Hashtable			_switchButtonsByName = new Hashtable();
	Hashtable			_components = new Hashtable();
	Panel				_switchButtonsPanel = new Panel();
	Component			_visibleComponent = null;
	String				_visibleComponentName = null;
	
	public ButtonTabPanel() {
		
		setLayout(new GridBagLayout());
		_switchButtonsPanel.setLayout(new GridLayout(1, 10, 3, 3));
		Services.addToGridBag(this, _switchButtonsPanel, 1, 1, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.WEST,
			0.0, 0.0,
			5, 5, 10, 5);
		_cardPanel = new Panel();
		_cardPanel.setLayout(_cardLayout);
		Services.addToGridBag(this, _cardPanel, 1, 2, 2, 1,
			GridBagConstraints.BOTH, GridBagConstraints.CENTER,
			1.0, 1.0,
			0, 0, 0, 0);
	}
	
	/**
	 * The tabs after the first n move to a row of their own at the right of the tab row.
	 */
	public void setNumberOfLeftSideTabs(int n) {
		Panel rightSideButtonsPanel = new Panel();
		rightSideButtonsPanel.setLayout(new GridLayout(1, 10, 3, 3));
		// Adding a component to another container removes it from this one, so index n keeps
		// pointing at the next tab. With five tabs and n = 2, tabs three to five move.
		while (_switchButtonsPanel.getComponentCount() > n)
			rightSideButtonsPanel.add(_switchButtonsPanel.getComponent(n));
		addToUpperRightCorner(rightSideButtonsPanel);
	}

	public void addToUpperRightCorner(Component component) {
		Services.addToGridBag(this, component, 2, 1, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.EAST,
			0.0, 0.0,
			5, 5, 10, 5);
	}
	
	/**
	 * The name serves both as the CardLayout key and as the button label.
	 */
	public void addComponentNamed(Component co, String name) {
		_cardPanel.add(name, co);
		_components.put(name, co);
		Button newButton = new Button(name);
		_switchButtons.put(newButton, name);
		_switchButtonsByName.put(name, newButton);
		_switchButtonsPanel.add(newButton);
	}
	
	public void show(String name) {
		// Highlights the button first, then flips the card and records the name and component that
		// visibleComponentName and visibleComponent report.
		emphasizeShownButton((Button)_switchButtonsByName.get(name));
		_switchButtonsPanel.repaint();
		_cardLayout.show(_cardPanel, name);
		_visibleComponentName = name;
		_visibleComponent = (Component)_components.get(name);
	}
	public Component visibleComponent() {
		// Nothing counts as visible until show is first called, so this throws before then.
		if (_visibleComponent == null)
			throw new NullPointerException("TabPanel: null visibleComponent");
		return _visibleComponent;
	}
	public String visibleComponentName() {
		return _visibleComponentName;
	}
	public void emphasizeShownButton(Button newVisibleButton) {		
		Enumeration e = _switchButtons.keys();
		while (e.hasMoreElements()) {
			Button b = (Button)e.nextElement();
			if (b != newVisibleButton) {
				b.setBackground(getBackground());
				b.setForeground(Color.black);
				b.setLabel(b.getLabel());
			}
		}
		newVisibleButton.setBackground(Color.darkGray);
		newVisibleButton.setForeground(Color.white);
		newVisibleButton.setLabel(newVisibleButton.getLabel());
	}
	
	public Button buttonForComponentNamed(String name) {
		return (Button)_switchButtonsByName.get(name);
	}
	
	public String firstEnabledComponentName() {
		String name;
		Button b;
		// Hashtable key order, not insertion order, decides which enabled tab is found first;
		// returns null when every button is disabled.
		Enumeration e = _components.keys();
		while (e.hasMoreElements()) {
			name = (String)e.nextElement();
			b = buttonForComponentNamed(name);
			if (b.isEnabled())
				return name;
		}
		return null;
	}
	public void disableComponentNamed(String componentName) {
		Button b = buttonForComponentNamed(componentName);
		if (b != null) {
			b.setEnabled(false);
			// The view moves only when the disabled tab is the visible one, and if no tab is
			// enabled it stays put.
			if (componentName.equals(visibleComponentName())) {
				String enabledComponentName = firstEnabledComponentName();
				if (enabledComponentName != null) {
					show(enabledComponentName);
				}
			}
		}
	}
	public void enableComponentNamed(String componentName) {
		Button b = buttonForComponentNamed(componentName);
		if (b != null) {
			b.setEnabled(true);
		}
	}

	public boolean action(Event evt, Object arg) {
		Button b;
		Enumeration e = _switchButtons.keys();
		while (e.hasMoreElements()) {
			b = (Button)e.nextElement();
			// A click on a tab button shows its card and returns true to mark the event handled;
			// other events go to Panel.
			if (evt.target == b) {
				show((String)_switchButtons.get(b));
				return true;
			}
		}
		return super.action(evt, arg);
	}
}
