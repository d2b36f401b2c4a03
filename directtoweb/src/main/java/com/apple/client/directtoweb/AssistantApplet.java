package com.apple.client.directtoweb;

import com.apple.client.directtoweb.common.AssistantPacket;
import com.apple.client.directtoweb.common.Property;
import com.apple.client.directtoweb.common.PropertyListParser;
import com.apple.client.directtoweb.common.PropertyListUtilities;
import com.apple.client.directtoweb.common.Settings;
import com.apple.client.directtoweb.mvc.BooleanButtonMonitor;
import com.apple.client.directtoweb.mvc.BooleansBooleanMonitor;
import com.apple.client.directtoweb.mvc.ObservableBoolean;
import com.apple.client.directtoweb.mvc.ObservableString;
import com.apple.client.directtoweb.mvc.StringFrameTitleMonitor;
import com.apple.client.directtoweb.utils.AlertDialog;
import com.apple.client.directtoweb.utils.Command;
import com.apple.client.directtoweb.utils.Services;
import com.apple.client.directtoweb.utils.ButtonTabPanel;

import java.applet.Applet;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class AssistantApplet extends Applet implements ClientInterface {

// ================== ivars

private AssistantFrame		_assistantFrame;	// the frame
private AssistantClient		_serverInterface;	// Link to the server
private AssistantPageApplet 	_pageApplet;		// The page applet used for status and browser display
/**
 * Replaced on every initServerInterface call.
 */
public Reconnector		_reconnector;		// The reconnection manager
private LhsPanel		_lhsPanel;		// LHS panel

private Button _tryItButton   = new Button("Update");
private Button _saveRulesButton = new Button("Save");
private Button _revertRulesButton = new Button("Revert");
private Button _synchronizeButton = new Button("Show Browser page");
private Button _showBrowserButton = new Button("Show Browser");
private Button _removeCustomSettingsButton = new Button("Use Defaults");
private Button _switchModeButton = new Button("   Expert Mode   ");

// Display mode
private static final int NOVICE = 0;
private static final int EXPERT = 1;
private int _mode = NOVICE;

private URL    _currentURL;				// The current URL in the browser
private boolean resourcesAreHere = false; 		// true if resources given by server are already in the applet
private boolean _haveToRefreshSettings = false;		// Set to true if we have to refresh the current settings no matter what (used to get new dynamic pages)
private boolean _reconnect = false;			// Remember if we need to reconnect when deconnection occurs

private Settings _settings;				// The current settings
private Vector _entities;				// The entity
private Vector _tasks;					// The tasks
private Vector _dynamicPages;				// The dynamic pages
private int _port;					// The port on which we are connected to the server
private int _applicationPort;				// The port on which our application is running
private String _sessionID;				// The session ID
private boolean _readyToAcceptNewSettings = false;	// Set to true after initialization is complete
private ObservableBoolean _serverSideDirty = new ObservableBoolean(false);	// True if the settings on the server side have changed
private ObservableBoolean _clientSideDirty = new ObservableBoolean(false);	// True if the settings on the client side have changed
private ObservableBoolean _dirty = new ObservableBoolean(false);		// True if there is something to save (client or server)
private ObservableString _pageTitle = new ObservableString("WebAssistant");	// Related to the title of the assistant window

// Explorer tabs
ButtonTabPanel _manipulationPanel = new ButtonTabPanel();

// Explorer tabs keys
private static final String propertyManipulationKey = "Properties";
private static final String pageManipulationKey = "Page";
private static final String pageSelectionKey = "Generation";
private static final String applicationManipulationKey = "Entities";

// Explored panels
private	PropertyManipulationPanel      _propertyManipulationPanel;
private ApplicationManipulationPanel   _applicationManipulationPanel;
private	PageManipulationPanel          _pageManipulationPanel;
private PageSelectionPanel	       _pageSelectionPanel;

// CardLayout for main/disconnected panels
private CardLayout _cardLayout = null;
private Panel _mainPanel = new Panel();						// main panel (on the right side)
private Panel _serverDownPanel = new Panel();					// server has been shutdown
private static final String mainPanelKey = "mainPanel";
private static final String serverDownPanelKey = "serverDownPanel";

// Client configuration
private Hashtable _clientConfiguration;
public static final String editorsKey = "editors";
public static final String componentsKey = "components";

// Current page name
private String _currentPageName;

// Shared instance
public static AssistantApplet instance = null;

// Set to true if we that the next settings update will be ignored (because it is a
// result of a sendRefresh.
private boolean _ignoreNextUpdate = false;

private ObservableString _templateUsedName = new ObservableString();


/** Public Constructor */
public AssistantApplet() {
    this(null);
}

/** Package private constructor used by the AssistantPageApplet */
AssistantApplet(AssistantPageApplet pageApplet){
    // The last constructed applet becomes the shared instance. _dirty is kept in step with the
    // server-side and client-side flags through the monitor below.
    instance = this;
    Services.registerApplet(this);
    // Set up
    _pageApplet = pageApplet;

    // Set up the _dirty monitor.
    Vector dirties = new Vector();
    dirties.addElement(_serverSideDirty);
    dirties.addElement(_clientSideDirty);
    new BooleansBooleanMonitor(dirties, _dirty, true, true);
}

/* Finalization */
public void finalize(){
    // Clean up
    _serverInterface = null;
}

Vector tasks() { return _tasks; }

Vector dynamicPages() { return _dynamicPages; }

public void deleteDynamicPage(String pageName) {
    // Writes the page name into the shared current settings object before sending, so
    // _settings.dynamicPage keeps that name afterwards.
    showStatus("Removing " + pageName);
    AssistantPacket packet = new AssistantPacket();
    packet.action = "deleteDynamicPage";
    packet.settings = settings();
    packet.settings.dynamicPage = pageName;
    sendPacketAndProcessResponse(packet, "Could not delete page:");
}

Vector entities() { return _entities; }

Settings settings() { return _settings; }

public ObservableString templateUsedObservableString(){ return _templateUsedName; }

public int port() { return _port; }

public String sessionId() { return _sessionID; }

ObservableBoolean clientSideDirty() { return _clientSideDirty; }

ObservableBoolean serverSideDirty() { return _serverSideDirty; }

ObservableBoolean dirty() { return _dirty; }

/**
 * key must be non-null. Non-String values are rejected. The two port keys throw
 * NumberFormatException for non-numeric text. "reconnect" turns reconnection on whatever its
 * value.
 */
public synchronized void takeValueForKey(Object value, String key){
    if (value != null && ! (value instanceof String)) {
        System.err.println("Object value of wrong type set for key");
        return;
    }

    // Decode the HTML escaped string
    value = PropertyListUtilities.quickDecodeHTMLEscapedString((String)value);
    
    if (key.equals("resourcePathURL")) {
        // Ignored.
            
    } else if (key.equals("currentUrl")) {
        // Ignored.
            
    } else if (key.equals("entities")) {
        PropertyListParser parser = new PropertyListParser();
        _entities = (Vector)parser.propertyListFromString((String)value);
            
    } else if (key.equals("tasks")) {
        PropertyListParser parser = new PropertyListParser();
        _tasks = (Vector)parser.propertyListFromString((String)value);
	    
    } else if (key.equals("dynamicPages")) {
        PropertyListParser parser = new PropertyListParser();
        _dynamicPages = (Vector)parser.propertyListFromString((String)value);
            
    } else if (key.equals("assistantPort")) {
        _port = Integer.parseInt((String)value);
            
    } else if (key.equals("applicationPort")) {
        _applicationPort = Integer.parseInt((String)value);
        // The reconnector may not exist yet; initServerInterface applies _applicationPort when it
        // creates one.
        if (_reconnector!=null) {
            _reconnector.setPort(_applicationPort);
        }
            
    } else if (key.equals("sessionID")) {
        _sessionID = (String)value;
            
    } else if (key.equals("reconnect")) {
        _reconnect = true;
        
    } else {
        System.err.println("unrecognized key: "+key);
    }
}

public Color getBackground() {
    Color result = super.getBackground();
    // Only pure white is replaced; any other background is returned unchanged.
    if (result != null && result.equals(Color.white))
	result = Services.backgroundColor();
    return result;
}

private Reconnector newReconnector()
{
    // After a reconnection the link is rebuilt and the browser's current settings are requested
    // again.
    return new Reconnector(new Command() {
        public void doIt()
        {
            initServerInterface();
            askForCurrentSettings();
        }
    });
}

public void initServerInterface()
{
    // Each call builds a fresh client and reconnector. The reconnector gets the last known
    // application port, and the client configuration is fetched synchronously. Configuration
    // lookups dereference _clientConfiguration, so this must run before them.
    _serverInterface = new AssistantClient(this);
    // _cardLayout is null until initApplet has run, so no card is switched before then.
    if (_cardLayout!=null) {
        _cardLayout.show(this, mainPanelKey);
    }
    _reconnector = newReconnector();
    _reconnector.setPort(_applicationPort);
    askForClientConfiguration();
}


public void disableServerInterface()
{
    // Clearing the interface makes later sendPacket calls report a lost connection. Automatic
    // reconnection starts only if the "reconnect" key was received.
    _serverInterface = null;
    _sessionID = null;
    if (_reconnect) {
        _reconnector.start();
    }
    if (_cardLayout!=null) {
        _cardLayout.show(this, serverDownPanelKey);
    }
}

public void connected()
{
    showStatus("Connected to server..");
}


// Initialization
public void init(){
// Order matters: the server link and configuration come first, then the frame, because the title
// monitor needs frame(). Last comes the first settings request, which needs
// _readyToAcceptNewSettings set.
super.init();		// Init all Java core stuff

initServerInterface();

// Create the frame which will be displayed
_assistantFrame = new AssistantFrame(this);

// Monitor the window title change to change the page title
new StringFrameTitleMonitor(_pageTitle, frame());

// Ask server for current settings
_readyToAcceptNewSettings = true;
askForCurrentSettings();

    String osName = null;
    // System.getProperty can throw a SecurityException inside an applet, so a failure just leaves
    // osName null.
    try {
        osName = System.getProperty("os.name");
    } catch (Throwable e) {
    }

    if (osName != null && osName.equals("Rhapsody")) {
        viewPages();
    } else {
        viewProperties();
    }

// Show the assistant frame
_assistantFrame.show();
}

/** Returns the assistantFrame   **/
AssistantFrame frame() { return _assistantFrame; }

/** Initialized the applet from the package-private initialization stuff. */
void initApplet(){
    // First, create main panel
    _mainPanel.setLayout(new GridBagLayout());

    // Create empty panel
    _cardLayout = new CardLayout();
    // The applet uses a CardLayout that switches between the main panel and the "Server Down"
    // panel. The manipulation panels must exist before noviceMode runs at the end.
    setLayout(_cardLayout);
    _serverDownPanel.setLayout(new GridBagLayout());
    Label serverDownLabel = new Label("Server Down", Label.CENTER);
    serverDownLabel.setFont(new Font("Dialog", Font.BOLD, 18));
    Services.addToGridBag(_serverDownPanel, serverDownLabel, 1, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0, 1.0, 100, 0, 0, 0);

    // Create explorers
    _applicationManipulationPanel = new ApplicationManipulationPanel(this);
    _propertyManipulationPanel = new PropertyManipulationPanel(this);
    _pageManipulationPanel = new PageManipulationPanel(this);
    _pageSelectionPanel = new PageSelectionPanel(this);

    // Create inspector button
    Button inspectorButton = new Button("Info ..");
    inspectorButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            InspectorWindow.inspectorWindowInstance().show();
        }
        });

    // Initialize explorer panel
    _manipulationPanel.setBackground(Color.lightGray);
    this.setBackground(Color.white.darker());

    // Add explorers
    _manipulationPanel.addComponentNamed(_propertyManipulationPanel, propertyManipulationKey);
    _manipulationPanel.addComponentNamed(_pageManipulationPanel, pageManipulationKey);
    _manipulationPanel.addComponentNamed(_pageSelectionPanel, pageSelectionKey);
    _manipulationPanel.addComponentNamed(_applicationManipulationPanel, applicationManipulationKey);
    _manipulationPanel.setNumberOfLeftSideTabs(3);


    // Add explorer panel to main panel
    Services.addToGridBag(_mainPanel, _manipulationPanel, 1, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0, 1.0,
	2, 3, 0, 0);

    // Create bottom panel
    Panel bottomButtonPanel = new Panel();
    bottomButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

    // Connect the buttons to the dirty states.
    new BooleanButtonMonitor(clientSideDirty(), _tryItButton, true);
    new BooleanButtonMonitor(dirty(), _revertRulesButton, true);
    new BooleanButtonMonitor(dirty(), _saveRulesButton, true);

    // Disabled until newSettings decides from the received page configuration.
    _removeCustomSettingsButton.setEnabled(false);

    // Add buttons to panel
    bottomButtonPanel.add(_tryItButton);
    bottomButtonPanel.add(_revertRulesButton);
    bottomButtonPanel.add(_removeCustomSettingsButton);

    bottomButtonPanel.add(_saveRulesButton);
    bottomButtonPanel.add(_switchModeButton);

    bottomButtonPanel.add(inspectorButton);

    // Add bottom panel to main panel
    Services.addToGridBag(_mainPanel, bottomButtonPanel, 1, 2, 2, 1, GridBagConstraints.NONE, GridBagConstraints.EAST, 0.0, 0.0,
	0, 0, 0, 0);

    add(mainPanelKey, _mainPanel);
    add(serverDownPanelKey, _serverDownPanel);
    noviceMode();
}


/** Shows the given manipulation panel **/
void showManipulationPanel(String name) {
    _manipulationPanel.show(name);
}

public ManipulationInterface visibleManipulationPanel() {
    return (ManipulationInterface)_manipulationPanel.visibleComponent();
}

/** Called by the AssistantClient when it receives a new packet representing settings **/
void newSettings(Settings settings){
    // Updates are dropped until init sets _readyToAcceptNewSettings, and exactly one update is
    // swallowed after each sendRefresh. Both flags must be checked before _settings is replaced.
    if (! _readyToAcceptNewSettings) return;
    if (_ignoreNextUpdate) {
	_ignoreNextUpdate = false;
	return;
    }

    showStatus("Received "+settings.toShortString());
    _settings = settings;

    // Update title
    _pageTitle.setString("WebAssistant - "+settings.toShortString());

    _propertyManipulationPanel.newSettings(settings);
    _applicationManipulationPanel.newSettings(settings);
    _pageManipulationPanel.newSettings(settings);
    _pageSelectionPanel.newSettings(settings);

    // The dirty flags are reset only after every panel has taken the new settings. The UI then
    // matches the server, and server-side dirtiness comes from the packet itself.
    _assistantFrame.setCursor(Cursor.getDefaultCursor());

    // No more client side dirty
    _clientSideDirty.newBoolean(false);
    // Test Server Side state
    _serverSideDirty.newBoolean(settings.serverDirty);

    // Enable/disable the "Use Defaults" button:
    // If we are a for entity, it depends of the value of more-specific "supportsPropertyConfiguration"
    // If we are a static page, then no reset available.
    // For other cases, we reset if the page has been set.
    if(settings.pageConfiguration != null) {
        // Net effect of these branches: "Use Defaults" is disabled only when there is no page
        // configuration, or when the page is static and not (for all entities with property
        // configuration supported). Every other case enables it.
        if (settings.forAllEntities()
            && pageSupportsPropertyConfiguration(settings.pageConfiguration.componentName())) {
            _removeCustomSettingsButton.setEnabled(true);
        } else if (settings.pageConfiguration.staticPage()) {
            _removeCustomSettingsButton.setEnabled(false);
        } else if (settings.forAllTasks() && ! settings.forAllEntities()) {
            _removeCustomSettingsButton.setEnabled(true);
        } else {
            _removeCustomSettingsButton.setEnabled(true);
        }
    } else {
        _removeCustomSettingsButton.setEnabled(false);
    }
}

/** Called when the applet stops, to close the connection correctly.  */
public void stop() {
    // The link is stopped before its stream is closed.
    if (_serverInterface!=null) {
        // First, try to stop gently the connexion
        _serverInterface.stop();
        // close the stream connexion
        _serverInterface.closeConnection();
    }
    super.stop();
}

public void tryNewSettingsNoRefresh() {
    // Nothing is sent unless the client side is dirty. A forced refresh re-requests the settings,
    // and the response resets both flags through newSettings. Otherwise the flags are set locally:
    // the client is clean and the server now holds unsaved changes.
    if (clientSideDirty().theBoolean()){
        fillSettingsWithUI();
        sendSettings(settings());
        if (_haveToRefreshSettings) {
            askForSettings(settings());
            // The forced refresh is consumed by a single send.
            _haveToRefreshSettings = false;
        } else {
            // No more client side dirty
            _clientSideDirty.newBoolean(false);
            _serverSideDirty.newBoolean(true);
        }
    }
}

public void tryNewSettings() {
    // Demande au server de sauver les nouveaux parametres
    tryNewSettingsNoRefresh();
    // Refresh the code
    sendRefresh();
}

public void synchronizeSettings() {
    // Demande au server de sauver les nouveaux parametres
    tryNewSettings();
    // Demande au server de resynchroniser les parametres du client
    askForSettings(settings());
}

void synchronizeWithBrowser() {
    askForCurrentSettings();
}

void showBrowser() {
    _assistantFrame.toBack();
    showStatus("showing browser..");
    Frame f=Services.getFrame(_pageApplet);
    if (f!=null) {
        f.toFront();
    }
}

public boolean action(Event e, Object arg) {
    // Only Update reports the event as handled directly; every other button also falls through to
    // super.action.
    if (e.target == _tryItButton) {
        tryNewSettings();
        return true;
    } else if (e.target == _saveRulesButton) {
        saveSettings();
    } else if (e.target == _synchronizeButton) {
        synchronizeWithBrowser();
    } else if (e.target == _revertRulesButton) {
        revertSettings();
    } else if (e.target == _showBrowserButton) {
        showBrowser();
    } else if (e.target == _switchModeButton) {
        switchMode();
    } else if (e.target == _removeCustomSettingsButton) {
        removeCustomSettings();
    }
    return super.action(e, arg);
}

/** Ask the explorers to put their values into the settings **/
void fillSettingsWithUI(){
    _propertyManipulationPanel.fillSettingsWithUI();
    _applicationManipulationPanel.fillSettingsWithUI();
    _pageManipulationPanel.fillSettingsWithUI();
    _pageSelectionPanel.fillSettingsWithUI();
}

/** Called when the user changes task or entity.  **/
void newContext() {
    // Does nothing when task, entity and dynamic page already match the visible panel, which stops
    // a settings update from re-triggering itself. When settings exist, their task and dynamicPage
    // must be non-null for this comparison.
    Settings settings;

    // Do not send a newContext if there has not been a change !!! A simple way to avoid loops.
    if (settings() != null && settings().task.equals(visibleManipulationPanel().selectedTask()) &&
        ((settings().entity == null && visibleManipulationPanel().selectedEntity() == null) || (settings().entity != null && settings().entity.equals(visibleManipulationPanel().selectedEntity()))) &&
        settings().dynamicPage.equals(visibleManipulationPanel().selectedDynamicPage())) {
        return;
    }

    // Unsent edits are flushed to the old context before switching, or they would be lost.
    if (settings()!=null) {
        if (clientSideDirty().theBoolean()) {
            fillSettingsWithUI();
            sendSettings(settings());
        }
    }

    // Then, create new settings
    settings = new Settings();
    settings.task = visibleManipulationPanel().selectedTask();
    // The entity is taken from the panel only for all tasks or for tasks that require an entity;
    // otherwise it is "*all*".
    if(settings.forAllTasks() || settings.requiresEntity()) {
        settings.entity = visibleManipulationPanel().selectedEntity();
    } else {
        settings.entity = "*all*";
    }
    settings.dynamicPage = visibleManipulationPanel().selectedDynamicPage();
    askForSettings(settings);
}

/** Called when a calling function has detected an error **/
public void signalError(String errorMessage){
    // Every signalled error is treated as a lost connection.
    System.out.println("Error: "+errorMessage);
    disableServerInterface();
}

void showError(String errorMessage){
    // Show an alert so the error is not overlooked
    showStatus(errorMessage);
    _assistantFrame.setCursor(Cursor.getDefaultCursor());
    Window al = new AlertDialog(_assistantFrame, errorMessage);
    al.show();
}

/** The default responseTo of the applet **/
public AssistantPacket responseTo(AssistantPacket packet){
    // Always returns null. An error packet's settings are applied before the alert is shown, and a
    // missing error text becomes "Unknown error".
    if ("ok".equals(packet.action)){
        return null;
    } else if ("showAssistant".equals(packet.action)){
	showStatus("Showing WebAssistant window...");
        frame().show();
	return null;
    } else if ("newSettings".equals(packet.action)){
        newSettings(packet.settings);
	return null;
    } else if ("error".equals(packet.action)){
        if (packet.settings != null) {
	    newSettings(packet.settings);
	}
	showError(packet.error != null ? packet.error : "Unknown error");
    }
    return null;
}

void askForClientConfiguration(){
    showStatus("Getting configuration information");
    AssistantPacket packet = new AssistantPacket();
    packet.action = "getClientConfiguration";
    AssistantPacket response = sendPacketAndWaitForResponse(packet, "Could not get Settings:");
    // A failed request has been shown already; the configuration held so far stays.
    if (response != null)
        _clientConfiguration = response.clientConfiguration;
}

void askForSettings(Settings settings){
    // The cursor is touched only if a frame exists. A null settings argument asks for the
    // browser's current settings.
    if (_assistantFrame != null) {
        _assistantFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    if (settings == null){
        showStatus("Asking server for current settings");
    } else {
        showStatus("Asking server for settings :"+settings.toShortString());
    }
    AssistantPacket packet = new AssistantPacket();
    packet.action = "getSettings";
    packet.settings = settings;
    sendPacketAndProcessResponse(packet, "Could not get Settings:");

    if (_assistantFrame != null) {
        _assistantFrame.setCursor(Cursor.getDefaultCursor());
    }
}

void askForCurrentSettings(){ askForSettings(null);}

void sendSettings(Settings settings){
    // Sent without waiting, so the server's answer does not pass through newSettings here.
    showStatus("Sending new settings to server :"+settings.toShortString());
    AssistantPacket packet = new AssistantPacket();
    packet.action = "newSettings";
    packet.settings = settings;
    packet.sessionID = sessionId();
    sendPacket(packet, "Could not send new settings to server:");
}

void saveSettings(){
    _assistantFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    // Pending edits are pushed before "saveSettings" so that the save includes them. The browser
    // is refreshed only when something was pushed.
    boolean hasToRefresh = false;

    if (clientSideDirty().theBoolean()) {
        fillSettingsWithUI();
        sendSettings(settings());
        hasToRefresh = true;
    }

    showStatus("Saving settings..");
    AssistantPacket packet = new AssistantPacket();
    packet.action = "saveSettings";
    sendPacketAndProcessResponse(packet, "Could not save settings:");

    // Say we are no longer dirty and have to save
    _clientSideDirty.newBoolean(false);
    _serverSideDirty.newBoolean(false);

    if(hasToRefresh) {
        sendRefresh();
    }

    _assistantFrame.setCursor(Cursor.getDefaultCursor());
}

void revertSettings() {
    _assistantFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    showStatus("Reverting settings..");
    AssistantPacket packet = new AssistantPacket();
    packet.action = "revertSettings";
    packet.settings = settings();
    sendPacketAndProcessResponse(packet, "Could not revert settings:");

    _assistantFrame.setCursor(Cursor.getDefaultCursor());
}

void removeCustomSettings() {
    // packet.settings is the same object as _settings, so on the Entities tab the current
    // settings' task and entity become "*all*". The askForSettings below then requests those
    // widened settings.
    showStatus("Removing custom settings..");
    AssistantPacket packet = new AssistantPacket();
    packet.action = "removeCustomSettings";
    packet.settings = settings();
    if(_manipulationPanel.visibleComponent() == _applicationManipulationPanel) {
        packet.settings.task = "*all*";
        packet.settings.entity = "*all*";
    }
    sendPacketAndProcessResponse(packet, "Could not remove custom settings:");
    // Client dirty is set after the settings are re-requested, because newSettings would otherwise
    // clear it. The next Update then pushes the defaults.
    askForSettings(_settings);

    // Mark the client as dirty so that the server gets refreshed
    _clientSideDirty.newBoolean(true);
}

/**
 * A single shared packet is reused for every refresh; only its session ID changes between sends.
 */
private static AssistantPacket _refreshPacket = new AssistantPacket();

static {
    _refreshPacket.action = "refresh";
}


public void forceSettingsRefresh() {
    _haveToRefreshSettings = true;
}

/**
 * Sets _ignoreNextUpdate before the refresh goes out, so newSettings drops the settings update
 * that the refresh triggers. This only happens for the browser's current settings. For any other
 * settings nothing is sent and no update is ignored.
 */
void sendRefresh(){
    if (settings().areCurrentSettings) {
        _ignoreNextUpdate = true;
        sendPacket(_refreshPacket, "Could not refresh browser:");
    }
}

void generateCurrentPage(boolean generateDynamicTemplate) {
    // The UI is copied into the settings first, so the page is generated from what is on screen.
    _assistantFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    fillSettingsWithUI();
    AssistantPacket p = new AssistantPacket();
    p.action = generateDynamicTemplate ? "generateDynamicTemplate" : "generate";
    p.settings = settings();
    showStatus("Generating page "+p.settings.pageConfiguration.componentName());
    sendPacketAndProcessResponse(p, "Could not generate page:");
    _assistantFrame.setCursor(Cursor.getDefaultCursor());
    if (p.action == "generateDynamicTemplate") {
        // A dynamic template changes the server's component list, so the client configuration is
        // reloaded.
        askForClientConfiguration();
    }

    if(generateDynamicTemplate) {
        // Clearing the generating flag lets page-name changes trigger newContext again through
        // _requiresNewContext.
        _pageSelectionPanel._pageSelectionRhsPanel()._setIsGeneratingTemplate(false);
    }
}


/** Method to send a packet to the server. */
synchronized void sendPacket(AssistantPacket packet, String errorMessage){
// Fire-and-forget: no response is read. It is synchronized, and it stamps the current session ID
// on every packet, including the shared refresh packet.
try {
    packet.sessionID = sessionId();
    if (_serverInterface!=null) {
        _serverInterface.sendPacket(packet);
    } else {
        showError("Internar Error: lost connection" +
                  " to the server. Please open a new WebAssistant!");
    }
} catch (IOException e){
    showError(errorMessage+e);
}
}

/** Send the packet to the server, wait for the response and process it */
public void sendPacketAndProcessResponse(AssistantPacket packet, String errorMessage) {
    // The request is synchronous. The response is handled locally, and a non-null reply from
    // responseTo is rejected with IllegalArgumentException because it has nowhere to go. A failed
    // request has been shown already and leaves nothing to handle.
    AssistantPacket response = sendPacketAndWaitForResponse(packet, errorMessage);
    if (response == null)
        return;
    AssistantPacket responseToResponse = responseTo(response);
    if (responseToResponse != null) {
        throw new IllegalArgumentException("Can not send response: "+responseToResponse);
    }
}

/** Method to simply send the packet and wait for response. */
public AssistantPacket sendPacketAndWaitForResponse(AssistantPacket packet, String errorMessage) {
    // Returns null when sending fails with an IOException or the connection is lost, after the
    // error has been shown.
    AssistantPacket response = null;
    try {
        packet.sessionID = sessionId();
        if (_serverInterface!=null) {
            response = _serverInterface.sendPacketAndWaitForResponse(packet);
        } else {
            showError("Internar Error: lost connection" +
                      " to the server. Please open a new WebAssistant!");
        }
    } catch (IOException e){
        showError(errorMessage+e);
    }
    return response;
}

/** Send the packet to the server. Do not wait for the response, and binds the process response in the cb callback */
public void sendPacketAndRegisterCallback(AssistantPacket packet, AssistantPacket.ReceptionCallback cb, String errorMessage) {
    // The response is delivered to cb; nothing is returned here.
    try {
        packet.sessionID = sessionId();
        if (_serverInterface!=null) {
            _serverInterface.sendPacketAndRegisterCallback(packet, cb);
        } else {
            showError("Internar Error: lost connection" +
                      " to the server. Please open a new WebAssistant!");
        }
    } catch (IOException e){
        showError(errorMessage+e);
    }
}


// ================================================== MISC

public void showStatus(String status) {
    // Status goes only to the page applet, so the public constructor, which passes none, shows no
    // status.
    if (status != null && _pageApplet != null) {
	_pageApplet.showStatus(status);
    }
}

// ================================================== APPLICATION
void viewProperties() { showManipulationPanel(propertyManipulationKey); }
void viewPages() { showManipulationPanel(pageManipulationKey); }
void viewApplication() { showManipulationPanel(applicationManipulationKey); }
void switchMode() {
    if (_mode==NOVICE) {
        expertMode();
    } else {
        noviceMode();
    }
}

void expertMode() {
    // The Generation tab is enabled only in expert mode. pack is guarded because initApplet calls
    // noviceMode before init creates the frame.
    _mode = EXPERT;
    _switchModeButton.setLabel("Standard Mode");
    _propertyManipulationPanel.expertMode();
    _pageManipulationPanel.expertMode();
    _pageSelectionPanel.expertMode();
    _manipulationPanel.enableComponentNamed(pageSelectionKey);
    if (_assistantFrame != null)
        _assistantFrame.pack();
}

void noviceMode() {
    _mode = NOVICE;
    _switchModeButton.setLabel("  Expert Mode  ");
    // The page selection panel gets no novice call; its tab is just disabled.
    _propertyManipulationPanel.noviceMode();
    _pageManipulationPanel.noviceMode();
    _manipulationPanel.disableComponentNamed(pageSelectionKey);
    if (_assistantFrame != null)
        _assistantFrame.pack();
}

public void setCurrentPageName(String pageName, boolean hasUpdated) {
    String oldPageName = _currentPageName;
    _doSetCurrentPageName(pageName);
    // newContext runs only for an update that changes an already known, non-empty page name while
    // no template is being generated. For example, null to "X" does nothing, and "X" to "Y"
    // switches context.
    if (_requiresNewContext(hasUpdated, oldPageName, pageName)) {
        newContext();
    }
}

void _doSetCurrentPageName(String pageName) {
    _currentPageName = pageName;
}

boolean _requiresNewContext(boolean hasUpdated, String oldPageName, String pageName) {
    return (hasUpdated
            && _nameHasChanged(oldPageName, pageName)
            && ! _isGeneratingTemplate());
}

boolean _nameHasChanged(String oldName, String newName) {
    return oldName != null && oldName.length()>0 && ! oldName.equals(newName);
}

boolean _isGeneratingTemplate() {
    return _pageSelectionPanel._pageSelectionRhsPanel()._isGeneratingTemplate();
}


public Vector editorNamesSupportedByCurrentPage() {
    Vector result = null;
    if (_currentPageName != null) {
	// Returns null when no page name is set or the page is not listed. A configuration without
	// "components" throws.
	Hashtable propertyComponents = (Hashtable)_clientConfiguration.get(componentsKey);
        if (propertyComponents == null) {
            throw new NullPointerException("Could not find client configuration information: empty components");
        }
	Hashtable pageEntry = (Hashtable)propertyComponents.get(_currentPageName);
	if (pageEntry != null) {
	    result = (Vector)pageEntry.get("supports");
	}
    }
    return result;
}

public Vector componentEditorClassesForComponentNamed(String componentClass) {
    Vector result = null;
    Hashtable propertyComponents = (Hashtable)_clientConfiguration.get(componentsKey);
    if (propertyComponents == null) {
        throw new NullPointerException("Could not find client configuration information: empty components");
    }
    Hashtable classEntry = (Hashtable)propertyComponents.get(componentClass);
    if (classEntry != null) {
        result = (Vector)classEntry.get(editorsKey);
    }
    // Clone the vector, so that adding editors below does not change the configuration
    if (result!=null) {
	result = (Vector)result.clone();
    }

    // If we are not a page, we should add const editors supported by the current page
    // (if such has been set).
    if (classEntry != null && (classEntry.get("page") == null || ! classEntry.get("page").equals("yes"))) {
        final Vector supportedEditors = editorNamesSupportedByCurrentPage();
        if (supportedEditors!=null)
            for(Enumeration e = supportedEditors.elements(); e.hasMoreElements(); ) {
                if (result==null) {
                    result = new Vector();
                }
                result.addElement(e.nextElement());
            }
    }

    return result;
}

public String inspectionInformationForComponentNamed(String componentClass){
    String result = null;
    Hashtable components = (Hashtable)_clientConfiguration.get(componentsKey);
    Hashtable classEntry = (Hashtable)components.get(componentClass);
    if (classEntry != null){
        result = (String)classEntry.get("inspectionInformation");
    }
    if (result == null) {
        // Unknown components get the fallback text.
        result = "No information available";
    }
    return result;
}

public ComponentConfigurationPanel configurationPanelWithEditor(String editor) {
    ComponentConfigurationPanel result = null;
    Hashtable editors = (Hashtable)_clientConfiguration.get(editorsKey);
    Hashtable editorEntry = (Hashtable)editors.get(editor);
    if (editorEntry != null) {
        String className = (String)editorEntry.get("class");
        try {
            // The editor class is loaded by name. Any failure is logged, and the method returns
            // null.
            Class editorClass = Class.forName(className);
            result = (ComponentConfigurationPanel)editorClass.newInstance();
            result.initialize(this, editorEntry, editor);
        } catch (Throwable e) {
            System.err.println(e.toString());
        }
    } else {
        System.err.println("Could not find editor named: "+editor);
    }
    return result;
}

public ComponentConfigurationPanel configurationPanelForComponentConfiguration(String componentName) {
    // Return a panel built from the editors configured for the component
    ComponentConfigurationPanel result = null;
    // Get the editor names
    Vector editorNames = componentEditorClassesForComponentNamed(componentName);
    
    // Entries that are not Strings and editors that fail are skipped. The fallback panel is used
    // only when no editor list exists, so an empty list yields an empty composite.
    if (editorNames!=null) {
        result = new CompositeComponentConfigurationPanel();
        result.initialize(this, null, null);
        for(Enumeration e = editorNames.elements(); e.hasMoreElements(); ) {
            Object cp = e.nextElement();
            ComponentConfigurationPanel newPanel = null;
            if (cp instanceof String) {
                newPanel = this.configurationPanelWithEditor((String)cp);
            } else {
                System.err.println("Found unexpected type ("+cp.getClass().getName()+") when configuring component configuration panel (data="+cp+")");
            }
            if (newPanel!=null) {
                ((CompositeComponentConfigurationPanel)result).addConfigurationPanel(newPanel);
            }
        }
    }

    // If we failed the conversion, use the default one.
    if (result==null) {
        result = new NoComponentConfiguration(componentName, "not configurable");
    }
    return result;
}


public boolean pageSupportsPropertyConfiguration(String pageName) {
    Hashtable components;
    Hashtable classEntry;
    String s;

    // Defaults to true. It returns false only for a null name, a missing components table, or an
    // explicit "no", so an unlisted page counts as supported.
    if(pageName == null) {
        return false;
    }

    components = (Hashtable)_clientConfiguration.get(componentsKey);
    if(components != null) {
        classEntry = (Hashtable)components.get(pageName);
        if(classEntry != null) {
            s = (String)classEntry.get("supportsPropertyConfiguration");
            if(s != null && s.equals("no")) {
                return false;
            }
        }
    } else {
        return false;
    }

    // Defaults to yes
    return true;
}

public boolean completeProperty(final Property p, final AssistantPacket.ReceptionCallback cb) {
    boolean result = false;
    // Returns true when no request is needed (null or already complete). false means a request was
    // sent and cb will get the answer.
    if (p!=null && !p.isComplete()) {
        AssistantPacket packet = new AssistantPacket();
        packet.action = "getProperty";
        packet.settings = settings();
        packet.property = p;
        sendPacketAndRegisterCallback(packet, cb, "Could not get information for property:");
    } else {
        result = true;
    }
    return result;
}

public Vector childrenForProperty(final Property p) {
    // Synchronous. Returns null for a null property, one without children, or a failed request.
    if (p!=null && p.hasChildren()) {
        AssistantPacket packet = new AssistantPacket();
        packet.action = "getChildrenForPropertyAction";
        packet.settings = settings();
        packet.property = p;
        AssistantPacket response = sendPacketAndWaitForResponse(packet, "Could not get children for property:");
        return (response != null) ? response.propertyChildren : null;
    }

    return null;
}

}
