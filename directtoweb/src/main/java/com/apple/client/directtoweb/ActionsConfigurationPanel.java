/*
 * Edits the list of actions on a page configuration. newInspectedConfiguration loads the
 * configuration's actions into an ObjectList, and fillConfigurationWithUI writes the list back
 * through setActions. The "new.." button and a double-click on a row both open an EditActionDialog
 * whose OK command is a ValidateActionCommand built on the same list. initialize must run before
 * the other methods, because it creates that list.
 */
package com.apple.client.directtoweb;

import com.apple.client.directtoweb.common.Action;
import com.apple.client.directtoweb.common.ComponentConfiguration;
import com.apple.client.directtoweb.common.PageConfiguration;
import com.apple.client.directtoweb.utils.Command;
import com.apple.client.directtoweb.utils.ObjectList;
import com.apple.client.directtoweb.utils.Services;

import java.awt.Button;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

///////////////////////////////////////////////////////////
// ActionsConfigurationPanel
// Responsible for modifying a page's actions
class ActionsConfigurationPanel extends ComponentConfigurationPanel {
    /**
     * Set only by newInspectedConfiguration; fillConfigurationWithUI writes into it, so a
     * configuration must have been inspected before the UI is saved.
     */
    private PageConfiguration _configuration;
    private Button _newActionButton = new Button("new..");
    private Button _deleteActionButton = new Button("delete");
    private ObjectList _actions;
    private Label _title = Services.newLabel("Actions");
    public void initialize(AssistantApplet assistant,Hashtable userInfo,String ruleKey) {
        super.initialize(assistant, userInfo,ruleKey);
        setLayout(new GridBagLayout());
        _title.setFont(Services.listFont());
        // Created here rather than at the field, because it needs the assistant's clientSideDirty
        // value, which is only available once initialize is called.
        _actions = new ObjectList(4,false,assistant.clientSideDirty());
        // The list has a listener of its own, so AWT no longer passes its events to the old-style
        // action(); a double-click on a row is handed on here.
        _actions.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                action(new Event(_actions, Event.ACTION_EVENT, e.getActionCommand()), e.getActionCommand());
            }
        });
        // The grid has three rows: the title in row 1, the list in row 2 taking all spare space
        // (weights 1.0), and the right-aligned button row in row 3.
        Services.addToGridBag(this,_title,1,1,1,1,GridBagConstraints.NONE,GridBagConstraints.NORTHWEST,0.0,0.0,0,0,0,0);
        Services.addToGridBag(this,_actions,1,2,1,1,GridBagConstraints.BOTH,GridBagConstraints.NORTHWEST,1.0,1.0,0,0,0,0);
        Panel panel = new Panel();
        panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        panel.add(_newActionButton);
        panel.add(_deleteActionButton);
        Services.addToGridBag(this,panel,1,3,1,1,GridBagConstraints.NONE,GridBagConstraints.NORTHEAST,0.0,0.0,0,0,0,0);
    }

    void newInspectedConfiguration(ComponentConfiguration cc) {
        // The list is emptied before the type check, so a configuration of the wrong type leaves
        // it empty and then throws.
        _actions.removeAll();
        if(cc instanceof PageConfiguration) {
            _configuration = (PageConfiguration) cc;
        } else {
            throw new IllegalArgumentException("BkgColorComponentConfigurationPanel only accepts PageConfiguration");
        }
        if (_configuration != null) {
            Enumeration e = _configuration.actions().elements();
            while(e.hasMoreElements()) {
                _actions.addObject(e.nextElement());
            }
        }
    }
    void fillConfigurationWithUI() {
        // A fresh Vector is filled from the list, so setActions gets a Vector of its own rather
        // than one held by the list.
        Vector result = new Vector();
        Enumeration e = _actions.elements();
        while (e.hasMoreElements()) {
            result.addElement(e.nextElement());
        }
        _configuration.setActions(result);
    }
    public boolean action(Event e, Object arg) {
        if(e.target == _newActionButton) {
            // The new action is not added to the list here; the list and the action go to
            // ValidateActionCommand, which the dialog holds as its OK command.
            Action newAction = new Action("Put your title here","","");
            Command okCommand = new ValidateActionCommand(_actions,newAction);
            Window ead = new EditActionDialog(Services.getFrame(this),newAction,assistant(),okCommand);
            ead.show();
            return true;
        }
        if(e.target == _deleteActionButton) {
            // Removes whatever row is currently selected.
            _actions.removeObject(_actions.selectedObject());
            return true;
        }
        if(e.target == _actions) {
            // A double-click edits the selected action through the same dialog; unlike the two
            // button branches, this one does not return and falls through to super.action.
            Command okCommand = new ValidateActionCommand(_actions,(Action)_actions.selectedObject());
            Window ead = new EditActionDialog(Services.getFrame(this),(Action)_actions.selectedObject(),assistant(),okCommand);
            ead.show();
        }
        return super.action(e, arg);
    }
}
