/*
 * Links one destination object, named by an element ID, to an ActionCoordinator: values are read
 * and written by key through the abstract key-value methods, initial values come from applet
 * parameters, and named actions are passed to the coordinator. Callers must call
 * setActionCoordinator() before connect(), which registers the association with the coordinator.
 * getInitialValuesFromAppletParameters() must run next, because until it sets _inited both invoke
 * methods return without doing anything. Bound action names are cached in _actionBindings, either
 * added by bindAction() or found among applet parameters by isActionBound().
 */
package com.apple.client.webobjects;

import java.applet.Applet;
import java.util.Hashtable;
import java.util.Vector;

public abstract class Association implements KeyValueCoding {
    private String _elementID = null;
    private ActionCoordinator _coord = null;
    private Object _destination = null;
    /**
     * Cache of bound action names, filled by bindAction() and by successful lookups in
     * isActionBound(); failed lookups are not cached, so they query the applet again on every
     * call.
     */
    Vector _actionBindings = new Vector();
    String _actionURL = null;
    /**
     * Set only at the end of getInitialValuesFromAppletParameters(); the invoke methods ignore
     * calls while it is false.
     */
    boolean _inited = false;

    public abstract Object valueForKey(String k);

    public abstract void takeValueForKey(Object o, String k);

    public abstract Vector keys();

    void setActionCoordinator(ActionCoordinator c) {
        if (c == null)
            throw new NullPointerException("Null ActionCoordinator passed to Association constructor.");
        _coord = c;
    }

    ActionCoordinator actionCoordinator() {
        return _coord;
    }

    protected void connect(String id, Object d) {
        if (_coord == null)
            throw new RuntimeException("connect() sent to Association without an ActionCoordinator.");
        if (id == null)
            throw new NullPointerException("Null elementID passed to Association.connect().");
        if (d == null)
            throw new NullPointerException("Null destination passed to Association.connect().");
        // Both fields are assigned before addAssociation() so they are already in place when the
        // coordinator receives this association.
        _elementID = id;
        _destination = d;
        _coord.addAssociation(this);
    }

    String elementID() {
        return _elementID;
    }

    public Object destination() {
        return _destination;
    }

    String actionURL() {
        return _actionURL;
    }

    void bindAction(String n) {
        if (n == null)
            throw new NullPointerException("Null action name passed to Association.bindAction().");
        _actionBindings.addElement(n);
    }

    /**
     * Checks the cache first, and only for an Applet destination then looks for a parameter named
     * by the key prefix plus the action name, then plus its lowercase form; for action Submit the
     * names tried end in .Submit and then .submit when the prefix is non-empty. A hit is cached,
     * while other destinations match only cached names.
     */
    synchronized boolean isActionBound(String n) {
        if (n == null)
            throw new NullPointerException("Null action name passed to Association.isActionBound().");
        if (_actionBindings.contains(n))
            return true;
        if (!(_destination instanceof Applet))
            return false;
        Applet a = (Applet) _destination;
        if (a.getParameter(ElementIDUtilities.stringByAppendingElementIDComponent(AppletGroupController.KeyParameterPrefix, n)) != null) {
            _actionBindings.addElement(n);
            return true;
        } else if (a.getParameter(ElementIDUtilities.stringByAppendingElementIDComponent(AppletGroupController.KeyParameterPrefix, n.toLowerCase())) != null) {
            _actionBindings.addElement(n);
            return true;
        } else
            return false;
    }

    void getInitialValuesFromAppletParameters(Applet a) {
        Vector v = keys();
        String k, p;
        Object value;
        String keyPrefix, actionURLParameter;
        Applet parameterSource;
        // An Applet destination supplies its own parameters under the plain prefixes; any other
        // destination reads the passed applet's parameters with its element ID inserted, so
        // element ID 3.1 and key value give the key prefix followed by .3.1.value.
        if (_destination instanceof Applet) {
            parameterSource = (Applet) _destination;
            keyPrefix = AppletGroupController.KeyParameterPrefix;
            actionURLParameter = AppletGroupController.ActionURLParameterPrefix;
        } else {
            parameterSource = a;
            keyPrefix = ElementIDUtilities.stringByAppendingElementIDComponent(AppletGroupController.KeyParameterPrefix, elementID());
            actionURLParameter = ElementIDUtilities.stringByAppendingElementIDComponent(AppletGroupController.ActionURLParameterPrefix, elementID());
        }
        int c = (v == null ? 0 : v.size());
        for (int i = 0; i < c; i++) {
            k = (String) v.elementAt(i);
            p = parameterSource.getParameter(ElementIDUtilities.stringByAppendingElementIDComponent(keyPrefix, k));
            // Falls back to the lowercase key only when the exact-case parameter is absent.
            if (p == null)
                p = parameterSource.getParameter(ElementIDUtilities.stringByAppendingElementIDComponent(keyPrefix, k.toLowerCase()));
            if (p != null) {
                value = PropertyListUtilities.propertyListFromString(p);
                if (value instanceof String) {
                    // The marker string is how a parameter expresses a null value.
                    if (value.equals(ActionCoordinator.WONullMarker))
                        value = null;
                }
                // Uses _coord, so the coordinator must already be set if any key's parameter is
                // found.
                _coord.updateSnapshotForAssociationKeyAndValue(this, k, value);
                if (AppletGroupController.DebugEnabled)
                    System.out.println("Took initial value '" + p + "' for key " + k + " of association with elementID " + elementID() + ".");
            }
        }
        // Read even when no key matched, and null when the parameter is absent.
        _actionURL = parameterSource.getParameter(actionURLParameter);
        _inited = true;
    }

    /**
     * Only names that isActionBound() accepts reach the coordinator, with no extra table; unbound
     * names are dropped without error.
     */
    public void invokeAction(String n) {
        if (!_inited)
            return;
        if (_coord == null)
            throw new RuntimeException("invokeAction() sent to Association without an ActionCoordinator.");
        if (_elementID == null)
            throw new RuntimeException("Attempted to invokeAction() on an unconnected instance of Association.");
        if (n == null)
            throw new NullPointerException("Null action name passed to Association.invokeAction().");
        if (isActionBound(n))
            invokeInternalAction(n, null);
    }

    /**
     * Unlike invokeAction(), skips the binding check, so any name reaches the coordinator together
     * with the optional table h.
     */
    synchronized void invokeInternalAction(String n, Hashtable h) {
        if (!_inited)
            return;
        if (_coord == null)
            throw new RuntimeException("invokeInternalAction() sent to Association without an ActionCoordinator.");
        if (_elementID == null)
            throw new RuntimeException("Attempted to invokeInternalAction() on an unconnected instance of Association.");
        if (n == null)
            throw new NullPointerException("Null action name passed to Association.invokeInternalAction().");
        _coord.invokeAction(this, n, h);
    }

    synchronized void handleInternalResponse(Hashtable h) {
    }

    /**
     * Does nothing unless the coordinator's applet is an AppletGroupController; this passes false
     * and activatePreviousAssociation() passes true, which is the only difference between the two.
     */
    public synchronized void activateNextAssociation() {
        Applet a = _coord.applet();
        if (a instanceof AppletGroupController)
            ((AppletGroupController) a).activateFromAssociation(this, false);
    }

    public synchronized void activatePreviousAssociation() {
        Applet a = _coord.applet();
        if (a instanceof AppletGroupController)
            ((AppletGroupController) a).activateFromAssociation(this, true);
    }
}
