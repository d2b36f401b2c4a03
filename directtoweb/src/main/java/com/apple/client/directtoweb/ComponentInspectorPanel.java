/*
 * Keeps one application-wide panel that shows the description of the component whose name was last
 * selected. Any ObservableString handed to observeComponentClassName triggers update(), which
 * passes the new name to inspectComponentClassNamed. That method asks the applet for the
 * description text, wraps it to the text area's width and puts the panel into the inspector
 * window. Resize and show events re-wrap the same text, so the line breaks follow the panel's
 * size.
 */
package com.apple.client.directtoweb;

import com.apple.client.directtoweb.mvc.ObservableString;
import com.apple.client.directtoweb.utils.BorderPanel;
import com.apple.client.directtoweb.utils.Services;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;

public class ComponentInspectorPanel extends Panel implements Observer, ComponentListener {
    private Hashtable _descriptionCache = new Hashtable();

    private static ComponentInspectorPanel _instance = null;
    // Widgets:
    private TextArea _textArea = new TextArea(20, 40);
    /**
     * Its text doubles as the name currently shown; inspectComponentClassNamed compares against it
     * to skip reloading the same component.
     */
    public Label _classNameLabel = Services.newBoldLabel("No Component");
    // The owner
    private AssistantApplet _applet;
    private String _currentDescription;

    /**
     * Built lazily on first use from the static AssistantApplet.instance, which must already be
     * set.
     */
    public static ComponentInspectorPanel instance() {
        if (_instance == null) {
            _instance = new ComponentInspectorPanel(AssistantApplet.instance);
        }
        return _instance;
    }

    private ComponentInspectorPanel(AssistantApplet applet) {
        super();

        setLayout(new GridBagLayout());
        BorderPanel bp = new BorderPanel();

        bp.setLayout(new GridBagLayout());
        bp.setLabel("Component Inspector");
        _classNameLabel.setAlignment(Label.CENTER);
        _textArea.setEditable(false);
        _textArea.setFont(Services.labelFont());
        Services.addToGridBag(this, bp, 1, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0, 1.0, 0, 5, 0, 0);
        Services.addToGridBag(bp, _classNameLabel, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 1.0, 0.0, 20, 15, 10, 10);
        Services.addToGridBag(bp, _textArea, 1, 2, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0, 1.0, 20, 15, 10, 10);

        _applet = applet;
        addComponentListener(this);
    }

    public void update(Observable o, Object e) {
        if (o instanceof ObservableString) {
            inspectComponentClassNamed(((ObservableString)o).getString());
        }
    }

    public void observeComponentClassName(ObservableString className) {
        className.addObserver(this);
    }

    // The size of this panel has most likely changed. If we want to breakdown the string
    // properly, this method needs to be called whenever the size changes, and at initialization.
    private void formatText() {
        // Takes about five pixels per character, less two, with a floor of 30. A 400-pixel area
        // gives 78 columns, and a 100-pixel area gives 18, raised to 30.
        int width = _textArea.getSize().width / 5 - 2;
        if (width < 30) {
            width = 30;
        }
        _textArea.setText(Services.breakDown (_currentDescription, width));
    }

    public void inspectComponentClassNamed(String componentClassName) {
        // Null, empty and unchanged names are ignored, so repeated notifications for the same
        // component do not refetch or reopen the inspector.
        if (componentClassName != null && !componentClassName.equals("") &&
            !componentClassName.equals(_classNameLabel.getText())) {
                _classNameLabel.setText(componentClassName);
            _currentDescription = _applet.inspectionInformationForComponentNamed(componentClassName);
            formatText();
            InspectorWindow.inspectorWindowInstance().inspect(this, "Component Inspector");
        }
    }

    public void componentResized(ComponentEvent e) {
        formatText();
    }
    public void componentMoved(ComponentEvent e) {}
    public void componentShown(ComponentEvent e) {
        formatText();
    }
    public void componentHidden(ComponentEvent e) {}
}
