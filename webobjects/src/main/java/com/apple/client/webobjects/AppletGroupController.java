/*
 * Coordinates a group of applets on the same page that share its context ID. init picks a test or
 * HTTP channel and waits until the expected applets have appeared. It gives each one an
 * association, built by reflection and linked to the shared ActionCoordinator. It then has the
 * associations take initial values from this applet's parameters. start pushes the coordinator's
 * snapshot into the associations and hands activation to the first applet that accepts it.
 * activateFromAssociation moves activation forward or backward in the order of the
 * WOExpectedApplets list.
 */
package com.apple.client.webobjects;

import java.applet.Applet;
import java.applet.AppletContext;
import java.util.Enumeration;
import java.util.Vector;

public class AppletGroupController extends Applet {
    private static final String DebugParameter = "WODebug";             // for "admin"
    private static final String TestChannelParameter = "WOTestChannel"; // for "admin"
    private static final String AssociationClassParameterName = "WOAssociationClass";   // for internal Applets
    private static final String AssociationElementIDParameterName = "WOAssociationElementID";   // for internal Applets
    private static final String AssociationContextIDParameterName = "WOAssociationContextID";   // for internal Applets
    static final String KeyParameterPrefix = "WOKey";            // for internal Applets
    static final String ActionURLParameterPrefix = "WOActionURL";       // for internal Applets
    private static final String WOExpectedAppletsParameter = "WOExpectedApplets";  // for "admin" Applet
    private static final int SleepIntervalForAssociationSetup = 1000;
    /**
     * Static, so once any instance sees WODebug, debug output stays on for every instance in the
     * same class loader; nothing resets it.
     */
    static boolean DebugEnabled;
    private ActionCoordinator _coord;
    private boolean _inited;
    /**
     * Element IDs parsed from WOExpectedApplets; their count sets how many applets to wait for and
     * their order sets the activation order.
     */
    private Vector _orderedElementIDs;
public AppletGroupController() {
    super();
}
public void init() {
    super.init();
    _coord = null;
    _inited = false;
    // Only the presence of the parameter matters, not its value.
    if (getParameter(AppletGroupController.DebugParameter) != null) 
      DebugEnabled = true;
    if (DebugEnabled) {
        System.out.println("===Setting up CommunicationApplet.");
    }
    setUpInternals();
    if (DebugEnabled) {
        System.out.println("===Creating associations.");
    }
    createAssociations();
    if (DebugEnabled) {
        System.out.println("===Getting initial values.");
    }
    processInitialValues();
}
/**
 * Runs on every start, so each restart flushes the snapshot into the associations again.
 * Activation begins after the last expected element ID, so it wraps round to the first one; an
 * empty WOExpectedApplets list makes lastElement throw. When that last applet got no association,
 * because its class failed to load, nothing is activated.
 */
public void start() {
    super.start();
    if (DebugEnabled) {
        System.out.println("===Flushing snapshot data to applets.");
    }
    // Copies every snapshot value into its association, with WONull becoming null.
    _coord.flushSnapshotToAssociations();
    _inited = true;
    paint(getGraphics());
    if (DebugEnabled) {
        System.out.println("===Trying to activate first activatable association.");
    }
    Association lastAssoc = _coord.associationWithElementID((String)_orderedElementIDs.lastElement());
    if (lastAssoc != null)
        activateFromAssociation(lastAssoc,false);
    if (DebugEnabled) {
        System.out.println("===AppletGroupController initialized.");
    }
}
public void stop() {
    super.stop();
}
public void destroy() {
    if (DebugEnabled) {
        System.out.println("===Tearing down the CommunicationApplet.");
    }
    _coord = null;
    super.destroy();
}
private void setUpInternals() {
   _coord = new ActionCoordinator(this);
   // Any value of WOTestChannel selects the test channel; without it the HTTP channel is used.
   if (getParameter(AppletGroupController.TestChannelParameter) != null) {
       if (DebugEnabled) {
           System.out.println("Using test channel.");
       }
       _coord.setCommunicationChannel(new TestCommunicationChannel());
   }
   else {
       _coord.setCommunicationChannel(new HTTPCommunicationChannel());
   }
}
private void createAssociations() {
    AppletContext ctxt;
    Applet curApplet;
    Enumeration enumeration;
    String assocClassName;
    Class assocClass;
    Class parentClass;
    Class abstractAssocClass;
    Association assoc;
    String elementID;
    String contextID;
    String expectedApplets;
    ctxt = getAppletContext();
    curApplet = null;
    Vector foundElementIDs = new Vector();
    try {
        // Loaded by name so candidate classes can be checked against it below.
        abstractAssocClass = Class.forName("com.apple.client.webobjects.Association");
    }
    catch (ClassNotFoundException e) {
        throw new RuntimeException("Can't find abstract superclass Association.  The com.apple.client.webobjects package is incomplete!  How can that be?");
    }
    
    expectedApplets = getParameter(AppletGroupController.WOExpectedAppletsParameter);
    if (expectedApplets == null) {
        throw new RuntimeException("No " + AppletGroupController.WOExpectedAppletsParameter
                            + " parameter found for the AppletGroupController.  This parameter should have been automatically generated by WebObjects along with the applet tag itself.");
    }
    // The parameter must parse to a list, or the cast fails.
    _orderedElementIDs = (Vector)PropertyListUtilities.propertyListFromString(expectedApplets);
    contextID = getParameter(AppletGroupController.AssociationContextIDParameterName);
    if ((contextID == null) || (contextID.equals(""))) {
        throw new RuntimeException("No " + AppletGroupController.AssociationContextIDParameterName
                            + " parameter found for the AppletGroupController.  This parameter should have been automatically generated by WebObjects along with the applet tag itself.");
    }
    // Polls the page's applets once a second, with no time limit. It stops only when the number of
    // distinct matching element IDs found reaches the size of the expected list. Found IDs are
    // counted, not checked against that list.
    while (_orderedElementIDs.size() > foundElementIDs.size()) {    // Poll until every expected applet has been found
        enumeration = ctxt.getApplets();
        while (enumeration != null && enumeration.hasMoreElements()) {
            curApplet = (Applet)enumeration.nextElement();
            if ((curApplet != null) && (curApplet != this)) {   // Don't pay attention to ourself!
                assocClassName = curApplet.getParameter(AppletGroupController.AssociationClassParameterName);
                elementID = curApplet.getParameter(AppletGroupController.AssociationElementIDParameterName);
                String curContextID = curApplet.getParameter(AppletGroupController.AssociationContextIDParameterName);
                // An applet counts only with a class name, an element ID and a context ID equal to
                // ours; an ID already seen is skipped, so each applet gets at most one association
                // across polls.
                if ((assocClassName != null) && (elementID != null) && (curContextID != null) && (curContextID.equals(contextID)) && (!foundElementIDs.contains(elementID))) {    // Only care if divined association parameters are present and the context ID is ours
                    // The ID is recorded before its class is loaded, so an applet whose
                    // association fails still counts and polling can end; it just gets no
                    // association.
                    foundElementIDs.addElement(elementID);
                    // '.class' has six characters; e.g. 'MyAssociation.class' becomes
                    // 'MyAssociation'.
                    if (assocClassName.endsWith(".class")) {
                        assocClassName = assocClassName.substring(0,assocClassName.length() - 6);
                    }
                    try {
                        assocClass = Class.forName(assocClassName);
                    }
                    catch (ClassNotFoundException e) {
                        System.out.println("Could not find association class '" + assocClassName + "'!  Cannot establish association for applet.  Skipping.");
                        continue;
                    }
                    // The walk starts at the superclass, so only strict subclasses of Association
                    // pass; Association itself reaches Object, then null, and is rejected.
                    parentClass = assocClass;
                    do {
                        parentClass = parentClass.getSuperclass();
                    } while ((parentClass != abstractAssocClass) && (parentClass != null));
                    if (parentClass == null) {
                        System.out.println("Specified association class '" + assocClassName + "' isn't a subclass of Association!  Skipping.");
                        continue;
                    }
                    try {
                        assoc = (Association)assocClass.newInstance();
                    }
                    catch (InstantiationException e) {
                        System.out.println("Failed to create instance of association class '" + assocClassName + "'.  Skipping.");
                        continue;
                    }
                    catch (IllegalAccessException e) {
                        System.out.println("Failed to create instance of association class '" + assocClassName + "' because of access restrictions.  Skipping.");
                        continue;
                    }
                    assoc.setActionCoordinator(_coord);
                    assoc.connect(elementID,curApplet);
                    if (DebugEnabled) {
                        System.out.println("Created association for destination of class " + curApplet.getClass().getName() + " with elementID " + elementID);
                    }
                }
            }
        }
        if (_orderedElementIDs.size() > foundElementIDs.size()) {
            if (DebugEnabled) {
                System.out.println("Still expecting " + (_orderedElementIDs.size() - foundElementIDs.size()) + " applets from elementIDs " + PropertyListUtilities.stringFromPropertyList(_orderedElementIDs) + ".  Applets with elementIDs " + PropertyListUtilities.stringFromPropertyList(foundElementIDs) + " have already been found.  Waiting...");
            }
            try {
                Thread.sleep(SleepIntervalForAssociationSetup);
            }
            catch (InterruptedException e) {
                // An interrupt only cuts the wait short; polling goes on.
                System.out.println("AppletGroupController interrupted while waiting for expected applets to come on-line.  Continuing.");
            }
        }
    }
    if (DebugEnabled) {
        System.out.println("Finished creating associations.");
    }
}
private void processInitialValues() {
    _coord.getInitialValuesFromAppletParameters(this);
}
/**
 * Hands activation to the next applet after currentAssoc, or before it when backward is true,
 * wrapping at the ends. It stops at the first destination implementing ExternalActivation whose
 * tryToActivate returns true. If none does, currentAssoc's own destination is tried. An
 * association not in the list does nothing.
 */
public synchronized void activateFromAssociation(Association currentAssoc,boolean backward) {
    String curElementID;
    Association curAssoc;
    Object destination;
    boolean done;
    int currentIndex;
    int tryIndex;
    int count;
    int i;

    curElementID = currentAssoc.elementID();
    count = _orderedElementIDs.size();
    currentIndex = _orderedElementIDs.indexOf(curElementID);
    if (currentIndex == -1) {
        return;
    }
    // E.g. with three IDs, backward from index 0 starts at 2 and visits 2 then 1; forward from
    // index 2 starts at 0 and visits 0 then 1.
    if (backward) {
        tryIndex = currentIndex - 1;
        if (tryIndex < 0)
          tryIndex = count - 1;
    }
    else {
        tryIndex = (currentIndex + 1) % count;
    }
    
    i = tryIndex;
    
    done = false;
    // Walk the other associations in order until one accepts activation
    while (i != currentIndex) {
        curAssoc = _coord.associationWithElementID((String)_orderedElementIDs.elementAt(i));
        if (curAssoc != null) {
            destination = curAssoc.destination();
            if (destination instanceof ExternalActivation) {
                if (((ExternalActivation)destination).tryToActivate()) {
                    done = true;
                    break;
                }
            }
        }
        if (backward) {
            i--;
            if (i < 0)
              i = count - 1;
        }
        else {
            i = (i + 1) % count;
        }
    }

    if (!done) {
        destination = currentAssoc.destination();
        if (destination instanceof ExternalActivation) {
            ((ExternalActivation)destination).tryToActivate();
        }
    }
}

    
}
