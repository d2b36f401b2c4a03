package com.apple.client.directtoweb.mvc;

import java.awt.Button;
import java.util.Observable;

/** 
 * BooleanButtonMonitor is an instance of the Monitor class that 
 * observes a button. The function of the BooleanButtonMonitor object is 
 * simple, if the boolean is true the button gets enabled, if it is false,
 * the button gets disabled (or the reverse, as chosen by the last
 * argument). You instantiate the BooleanButtonMonitor with the observable 
 * boolean and the Button (AWT User Interface button).  You always put 
 * the boolean as the first argument, the button as the second. You also 
 * determine if the button should be enabled or not. The definitions 
 * for the various "passing" states are represented by constants and you 
 * pass the constants to tell the monitor which state is being observed. 
 * In addition, the meanings of the constants are specific to the type
 * of observed object.
 * 
 * <pre>
 * Example Instantiation:
 * 
 *  ObservableBoolean isDoodleVisibleBoolean = new ObservableBoolean();
 *  Button doodle = Services.newButton("Doodle");
 *  
 *  BooleanButtonMonitor myMonitor = new BooleanButtonMonitor 
 *    (isDoodleVisibleBoolean, doodle, BooleanButtonMonitor.ENABLED_IF_TRUE);
 *    
 *  isDoodleVisibleBoolean.newBoolean(true); //Fires an update.
 * </pre> 
 */


public class BooleanButtonMonitor extends Monitor {

    private Button			_button = null;
    private boolean			_enabledIfTrue = false;

    public static final boolean ENABLED_IF_TRUE = true;
    public static final boolean ENABLED_IF_FALSE = false;

    /** 
     * 
     * Instantiates a new BooleanButtonMonitor that observes the
     * given boolean and controls the given button according to 
     * the last argument.
     *
     */
    public BooleanButtonMonitor
	(ObservableBoolean o, Button button, boolean enabledIfTrue)
	{
	    super(o);

	    _button = button;
	    _enabledIfTrue = enabledIfTrue;
	    // Applies the current value at once so the button matches the boolean before any change
	    // arrives. It runs after both fields are set because update reads them.
	    update(o.theBoolean());
	}

    public void update(boolean newValue) {
	    // With ENABLED_IF_FALSE the value is inverted first, so true disables the button and false
	    // enables it.
	    if ( !_enabledIfTrue ) 
		newValue = !newValue;

	    _button.setEnabled(newValue);
    }
	
    public void update(Observable o, Object e) {
        // While updates are blocked, changes are dropped and the button keeps its old state until
        // a later passing update. o must be an ObservableBoolean.
        if (areUpdatesPassing())
            update(((ObservableBoolean)o).theBoolean());
    }
}
