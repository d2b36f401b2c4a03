/*
 * Combines several ObservableBooleans with AND or OR into one result ObservableBoolean, which may
 * be inverted. The constructor subscribes this monitor to every element of the vector and computes
 * the result once. After that, a notification from any element recomputes the whole combination
 * and pushes it into the result through newBoolean, unless updates are blocked.
 */
package com.apple.client.directtoweb.mvc;

import java.util.Enumeration;
import java.util.Observable;
import java.util.Vector;

public class BooleansBooleanMonitor extends Monitor {
	private Vector 				_booleans = null;
	private boolean				_enabledIfTrue = false;
	private boolean 				_operator = false;
	private ObservableBoolean	_resultBoolean;

	public static final boolean ENABLED_IF_TRUE = true;
	public static final boolean ENABLED_IF_FALSE = false;
	public static final boolean OR_OPERATOR = true;
	public static final boolean AND_OPERATOR = false;
	
    /** 
	 * Instantiates a new BooleansBooleanMonitor.
	 * Constructs a monitor that listens to a set of booleans and performs
	 * a Boolean comparison on the set.
     */
    public BooleansBooleanMonitor(Vector booleans, ObservableBoolean resultBoolean,
                      boolean op, boolean enabledIfTrue) {
		// Passing null keeps Monitor from registering anything; instead the loop below subscribes
		// to each element of the vector.
		super(null);
		_booleans = booleans;
		_enabledIfTrue = enabledIfTrue;

		_operator = op;
		_resultBoolean = resultBoolean;

		Enumeration e = _booleans.elements();
		while ( e.hasMoreElements() ) {
			((Observable)e.nextElement()).addObserver(this);
		}
		update();
    }
	
    public void update() {
		boolean result = false;

		// AND starts from true and OR starts from false, so an empty vector yields true for AND
		// and false for OR before any inversion.
		if ( !_operator ) // if the op is "AND" initialize result true
			result = true;
		
		Enumeration e = _booleans.elements();
		ObservableBoolean ob;
		while ( e.hasMoreElements() ) {
			ob = (ObservableBoolean)e.nextElement();
			if ( _operator ) {
				result = result || (ob.theBoolean());
			} else if ( !_operator ) {
				result = result && (ob.theBoolean());
			}
		}
		// Example: OR over false and true gives true, and ENABLED_IF_FALSE turns that into false.
		if ( !_enabledIfTrue ) 
		    result = !result;

	    _resultBoolean.newBoolean(result);
    }

	
    public void update(Observable o, Object e) {
        if (areUpdatesPassing()) {
            update();
		}
    }
}
