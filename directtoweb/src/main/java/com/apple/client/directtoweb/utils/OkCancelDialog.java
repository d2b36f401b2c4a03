/*
 * Builds a dialog with a GridBag-laid-out content panel in the center and a button row at the
 * bottom, holding an OK button and, if requested, a Cancel button. The buttons come from
 * overridable factory methods. The old-style AWT hooks handleEvent and action send OK clicks and
 * Enter to okClicked, but only while isDialogValid returns true. Cancel clicks, Escape and closing
 * the window go to cancelAction. Subclasses put their fields into dialogPanel().
 */
package com.apple.client.directtoweb.utils;

import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Panel;

public class OkCancelDialog extends Dialog {

    /*
     *	Subclasses can over-ride okButton() and cancelButton()
     *	to provide alternate OK/Cancel buttons
     */

    public OkCancelDialog(Frame parent, String title, boolean showCancel) {
        // The three-argument form always makes a modal dialog.
        this(parent, title, showCancel, true);
    }
    public OkCancelDialog(Frame parent, String title, boolean showCancel, boolean modal) {
        super(parent, title, modal);
	_parent = parent;
        _dialogPanel = new Panel();
        _dialogPanel.setLayout(new GridBagLayout());
        add("Center", _dialogPanel);

        Panel p = new Panel();
        add("South", p);

        // okButton() and cancelButton() are called from this constructor, so a subclass override
        // runs before that subclass's own field initializers have run.
        p.add(_okButton = okButton());
	if (showCancel)
	    p.add(_cancelButton = cancelButton());
        // pack sizes the dialog to the components present at this point, so content added to
        // dialogPanel() later needs another pack to be laid out.
        pack();
        Decorator.defaultDecorator().center(this);
    }

    public Frame parent() {
        return _parent;
    }

    public ImageButton okButton() {
        ImageButton b = new ImageButton(Services.resourceManager().imageNamed("ok.gif"));
        b.setBorderWidth(okButtonBorderWidth());
        return b;
    }

    public int okButtonBorderWidth() {
	return 3;
    }

    public ImageButton cancelButton() {
        ImageButton b = new ImageButton(Services.resourceManager().imageNamed("cancel.gif"));
        b.setBorderWidth(cancelButtonBorderWidth());
        return b;
    }

    public int cancelButtonBorderWidth() {
	return 3;
    }

    public Panel dialogPanel() {
        return _dialogPanel;
    }

    public boolean isDialogValid() {
	return true;
    }

    public void okClicked() {
	_parent.requestFocus();
        setVisible(false);
        dispose();
	_parent.requestFocus();
    }

    public void cancelAction() {
	_parent.requestFocus();
        setVisible(false);
        dispose();
	_parent.requestFocus();
    }

    public boolean handleEvent(Event e) {
        if (e.id == Event.WINDOW_DESTROY) {
	    cancelAction();
	    return true;
        }
        // Enter is consumed even when the dialog is invalid, so the dialog stays open and the key
        // never reaches super.handleEvent.
        if (e.id == Event.KEY_PRESS && e.key == Event.ENTER) {
	    if (isDialogValid()) 
		okClicked();
	    return true;
        }
        if (e.id == Event.KEY_PRESS && e.key == Event.ESCAPE) {
	    cancelAction();	    
	    return true;
	}
	return super.handleEvent(e);
    }

    public boolean action(Event e, Object arg) {
        if (e.target == _okButton) {
	    if (isDialogValid()) okClicked();
            return true;
	}
        if (e.target == _cancelButton) {
	    cancelAction();
	    return true;
        }
        // Returning false marks other action events as unhandled, so the AWT event model passes
        // them on to the enclosing container.
        return false;
    }

    private ImageButton _okButton;
    private ImageButton _cancelButton;
    protected Panel _dialogPanel;

    /**
     * Readable values for the showCancel constructor argument.
     */
    public static final boolean SHOW_CANCEL = true;
    public static final boolean HIDE_CANCEL = false;

    private Frame _parent;

}
