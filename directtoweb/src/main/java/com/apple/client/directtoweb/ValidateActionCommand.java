package com.apple.client.directtoweb;

import com.apple.client.directtoweb.common.Action;
import com.apple.client.directtoweb.utils.Command;
import com.apple.client.directtoweb.utils.ObjectList;

/**
 * Run on OK of the Edit Action dialog: a new action joins the list, an edited one gets its row
 * refreshed.
 */
class ValidateActionCommand implements Command {
	private ObjectList _actions;
	private Action _action;

	ValidateActionCommand(ObjectList actions, Action action) {
		_actions = actions;
		_action = action;
	}

	public void doIt() {
		if (_actions.contains(_action))
			_actions.replaceObject(_action, _action);
		else
			_actions.addObject(_action);
	}
}
