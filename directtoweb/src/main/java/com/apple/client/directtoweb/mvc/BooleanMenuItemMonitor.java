package com.apple.client.directtoweb.mvc;

import java.awt.MenuItem;
import java.util.Observable;

/** 
 * BooleanMenuItemMonitor is an instance of the Monitor class that 
 * observes a MenuItem. The function of the BooleanMenuItemMonitor object 
 * is simple, if the boolean is true the menu item gets enabled, if it is
 * false, the menu item gets disabled (or the reverse, as chosen by the
 * last argument). You instantiate the BooleanMenuItemMonitor with the observable 
 * boolean and the MenuItem (AWT User Interface menu item).  You always 
 * put the boolean as the first argument, the menu item as the second. You 
 * also determine if the menu item should be enabled or not. The definitions 
 * for the various "passing" states are represented by constants and you 
 * pass the constants to tell the monitor which state is being observed. 
 * In addition, the meanings of the constants are specific to the type
 * of observed object.
 * 
 * <pre>
 * Example Instantiation:
 * 
 *  ObservableBoolean isDoodleVisibleBoolean = new ObservableBoolean();
 *  MenuItem doodle = new MenuItem("Doodle");
 *  
 *  BooleanMenuItemMonitor myMonitor = new BooleanMenuItemMonitor 
 *    (isDoodleVisibleBoolean, doodle, BooleanMenuItemMonitor.ENABLED_IF_TRUE);
 *    
 *  isDoodleVisibleBoolean.newBoolean(true); //Fires an update.
 * </pre> 
 */


public class BooleanMenuItemMonitor extends Monitor {

    private MenuItem			_menuItem = null;
    private boolean			_enabledIfTrue = false;

    public static final boolean ENABLED_IF_TRUE = true;
    public static final boolean ENABLED_IF_FALSE = false;

    /** 
     * 
     * Instantiates a new BooleanMenuItemMonitor that observes the
     * given boolean and controls the given menu item according to 
     * the last argument.
     *
     */
    public BooleanMenuItemMonitor
	(ObservableBoolean o, MenuItem mi, boolean enabledIfTrue)
	{
	    super(o);

	    _menuItem = mi;
	    _enabledIfTrue = enabledIfTrue;
	    // Applies the current value at once so the menu item matches the boolean before any change
	    // arrives. It runs after both fields are set because update reads them.
	    update(o.theBoolean());
	}

    public void update(boolean newValue) {
	    // With ENABLED_IF_FALSE the value is inverted first, so true disables the item and false
	    // enables it.
	    if ( !_enabledIfTrue ) 
		newValue = !newValue;

	    _menuItem.setEnabled(newValue);
    }
	
    public void update(Observable o, Object e) {
        // While updates are blocked, changes are dropped and the item keeps its old state until a
        // later passing update. o must be an ObservableBoolean.
        if (areUpdatesPassing())
            update(((ObservableBoolean)o).theBoolean());
    }
}
