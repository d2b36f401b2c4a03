/*
 * A modal dialog that asks for a name for a dynamic page and starts with a default name filled in.
 * On OK it copies the typed text into a shared ObservableString and then runs an optional OK
 * command. On cancel it runs an optional cancel command and leaves the string unchanged.
 */
package com.apple.client.directtoweb;

import com.apple.client.directtoweb.mvc.ObservableString;
import com.apple.client.directtoweb.utils.Command;
import com.apple.client.directtoweb.utils.OkCancelDialog;
import com.apple.client.directtoweb.utils.Services;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.TextField;

class NewDynamicPageDialog extends OkCancelDialog {
    private TextField _dynamicPageNameTextField = new TextField();
    private Command _okCommand;
    private Command _cancelCommand;
    private AssistantApplet _assistant;
    private ObservableString _dynamicPageName;

    NewDynamicPageDialog(Frame parent, AssistantApplet assistant, ObservableString dynamicPageName,
                         String defaultName, Command okCommand, Command cancelCommand) {
        super(parent, "New Dynamic Page", true);
        _assistant = assistant;
        _dynamicPageName = dynamicPageName;
        _okCommand = okCommand;
        _cancelCommand = cancelCommand;
        // The label takes grid cell (1,1) and the text field takes row 3 across two columns.
        // pack() runs last so the dialog is sized to fit both.
        Services.addToGridBag(dialogPanel(), Services.newLabel("Pick a name for your dynamic page created from the current settings:"),
                              1, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 1, 0, 5, 5, 5, 5);
        _dynamicPageNameTextField.setText(defaultName);
        Services.addToGridBag(dialogPanel(), _dynamicPageNameTextField,
                              1, 3, 2, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 1, 0, 5, 5, 5, 5);
        pack();
    }

    public void okClicked() {
        super.okClicked();
        // The name is stored before _okCommand runs, so that command can already read the new
        // value from _dynamicPageName.
        _dynamicPageName.setString(_dynamicPageNameTextField.getText());
        if(_okCommand != null)
            _okCommand.doIt();
    }

    public void cancelAction(){
        super.okClicked();
        // Either command may be null. In that case cancelling only does what the base class does.
        if(_cancelCommand != null)
            _cancelCommand.doIt();
    }
}
