/*
 * A single shared inspector frame, created on first request, that shows one panel at a time
 * through a card layout keyed by title. While the window is hidden, inspect only records the panel
 * and title. show installs the last recorded pair before the window appears, so callers may
 * inspect before showing.
 */
package com.apple.client.directtoweb;

import com.apple.client.directtoweb.utils.Decorator;
import com.apple.client.directtoweb.utils.Services;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Panel;

public class InspectorWindow 		extends Frame {

	CardLayout				_cardLayout = new CardLayout();
	private static 			InspectorWindow _inspectorWindowInstance = null;
	private	NothingToInspectPanel	_nothingToInspectPanel = new NothingToInspectPanel();
	private Panel					_inspectionPanel = null;
	private	String					_pendingTitle;
	private	Panel					_pendingPanel;

/**
 * The null check is not synchronized.
 */
public static InspectorWindow inspectorWindowInstance() {
	if (_inspectorWindowInstance == null)
		_inspectorWindowInstance = new InspectorWindow();
	return _inspectorWindowInstance;
}

private InspectorWindow() {
	setLayout(_cardLayout);
	inspectNothing();
	resize(300,300);
	setTitle("Inspector");
	Decorator.defaultDecorator().upperRightAlign(this);
}

/**
 * A white background is swapped for the shared Services color.
 */
public Color getBackground() {
	Color result = super.getBackground();
	if (result != null && result.equals(Color.white))
		result = Services.backgroundColor();
	return result;
}

public void inspectNothing() {
	inspect(_nothingToInspectPanel, "No Information available");
}

public void inspect(Panel inspectPanel,String titleString) {
	if (isVisible()) {
		// A panel is added only when it differs from the last one installed, so a panel that was
		// shown earlier but not last is added again.
		if (_inspectionPanel != inspectPanel) {
			add(titleString, inspectPanel);
			_inspectionPanel = inspectPanel;
		}
		_cardLayout.show(this, titleString);
		pack();
	} else {
		_pendingTitle = titleString;
		_pendingPanel = inspectPanel;
	}
}

public void show() {
	if (_pendingPanel != null) {
		if (_inspectionPanel != _pendingPanel) {
			add(_pendingTitle, _pendingPanel);
			_inspectionPanel = _pendingPanel;
		}
		_cardLayout.show(this, _pendingTitle);
		pack();
		_pendingTitle = null;
		_pendingPanel = null;
	}
	super.show();
}

public boolean handleEvent(Event e) {
	// Closing hides the window instead of disposing it, so the single instance can be shown again.
	if (e.id == Event.WINDOW_DESTROY) {
		setVisible(false);
		return true;
	} else {
		return super.handleEvent(e);
	}
}
}
