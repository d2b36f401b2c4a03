package com.apple.client.directtoweb.utils;

import java.awt.Frame;
import java.awt.GridBagConstraints;

/**
 * A modal question: OK answers yes and runs the first command; Cancel, Escape or closing the
 * window answers no and runs the second. A null title gives "Question".
 */
public class YorNDialog extends OkCancelDialog {
    private Command _yesCommand;
    private Command _noCommand;

    public YorNDialog(Frame parent, String message, Command yesCommand, Command noCommand, String title) {
        super(parent, (title == null) ? "Question" : title, SHOW_CANCEL);
        _yesCommand = yesCommand;
        _noCommand = noCommand;
        Services.addToGridBag(dialogPanel(), Services.newLabel(message), 1, 1, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 1.0, 0.0, 5, 5, 5, 5);
        pack();
        Decorator.defaultDecorator().center(this);
    }

    public void okClicked() {
        super.okClicked();
        if (_yesCommand != null) {
            _yesCommand.doIt();
        }
    }

    public void cancelAction() {
        super.cancelAction();
        if (_noCommand != null) {
            _noCommand.doIt();
        }
    }
}
