/*
 * Shows a message in a read-only text area with an OK button below, in a light gray frame centered
 * on the screen. Clicking OK, pressing Enter or closing the window each call okClicked, which
 * hides and disposes the frame.
 */
package com.apple.client.webobjects;

import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.Window;

public class AlertDialog extends Frame {
    private Button _okButton;
    private Frame _parent;
public AlertDialog(Frame parent,String title,String message,boolean sendEventsToParent) {
    super(title);
    setBackground(new Color(220,220,220));
    _parent = parent;
    
    TextArea area = new TextArea(message,7,76);
    area.setBackground(Color.white);
    area.setEditable(false);
    
    add("Center",area);
    {
        Container panel = new Panel();
        add("South",panel);
        panel.add(_okButton = okButton());
    }
    pack();
    center(this);
}
public Frame parent () {
    return _parent;
}
/**
 * Returns a new button on each call; action matches only the one the constructor stored in
 * _okButton.
 */
public Button okButton() {
    return new Button(" Ok ");
}
public void okClicked() {
    hide();
    dispose();
}
public boolean handleEvent(Event evt) {
    if (evt.id == Event.WINDOW_DESTROY) {
        okClicked();
        return true;
    }
    if (evt.id == Event.KEY_PRESS && evt.key == '\n') {
        okClicked();
        return true;
    }
    return super.handleEvent (evt);
}
public boolean action(Event evt, Object object) {
    if (evt.target == _okButton) {
        okClicked();
        return true;
    }
    return false;
}
/**
 * Places the window's center at the screen's center; e.g. a 1024x768 screen and a 400x200 window
 * put the top-left corner at 312,284.
 */
public static void center(Window w) {
    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    Point loc = new Point(dim.width * 50 / 100, dim.height * 50 / 100);
    loc.translate (-w.bounds().width / 2, -w.bounds().height / 2);
    w.move (loc.x, loc.y);
}
}
