package com.apple.client.directtoweb;

import com.apple.client.directtoweb.common.AssistantPacket;
import com.apple.client.directtoweb.utils.AlertDialog;
import com.apple.client.directtoweb.utils.ResourceManager;
import com.apple.client.directtoweb.utils.Services;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Cursor;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.TextField;
import java.awt.Window;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is the applet that is shown in the main Frame
 * next to the "show assistant" button. It communicates with
 * the server and the other applet (the one in the assistant 
 * window)
**/
public class AssistantPageApplet extends Applet implements ClientInterface, D2WAssociationDestination {
	
	/** the values passed to us by D2WAssociation **/
	Hashtable _receivedKeys = new Hashtable(10, 1.0f);
	
	private Button _goButton;		// the button in the main frame
	private TextField _statusField = new TextField(80);
	private boolean _resourcesAreHere = false;
	private boolean _buttonsAreCreated = false;
	private volatile String _sessionID;
	private volatile int _port;
	private int _applicationPort;
	private AssistantClient _client;
	private String _currentUrl;
	private boolean _alreadyInitialized = false;
	private AssistantApplet _assistantApplet;	// not constructed before one needs it
	
	/** needed for Applet **/
	public void init() {
		super.init();
		// init can run more than once; this flag keeps the connection, the buttons and the
		// assistant window from being set up twice.
		if (!_alreadyInitialized) {
			// This stays ahead of the client creation below because the warning ties that creation
			// to the ResourceManager, and only setResourcePathURL installs one.
			D2WAssociation.takeInitialValues(this);
			_alreadyInitialized = true;
			setLayout(new GridBagLayout());
			showStatus("Creating connection with the server");
			// WARNING: do this after we've got our ResourceManager
			_client = new AssistantClient(this);
			
			showStatus("Creating UI objects");
			initButtons();
			// The assistant window opens as soon as the applet starts, so _assistantApplet is
			// non-null after the first init.
			showAssistantFrame();
		}
	}
	
	/**
	* gets called when the applet is garbage collected.
	**/
	public void finalize() throws Throwable {
		_client = null;
		super.finalize();
	}
	
	/**
	 * This applet is a client of a client.
	 * When the client gets connected to the
	 * server, he passes a notification
	 * to us.
	**/
	public void connected() {
		showStatus("Connected to server..");
	}

	/**
	 * needed for applet
	**/
	public void stop() {
		// This relies on init having run, since init always creates the assistant applet through
		// showAssistantFrame.
		_assistantApplet.frame().setVisible(false);
		_assistantApplet.stop();
		_client.stop();
		super.stop();
	}
	

	
	
	// accessing the client	
	 
	/**
	 * Will loop until we receive the information
	 * from the server.
	**/
	public String sessionId() {
		// This blocks the calling thread, polling every 10 ms until takeValueForKey stores a
		// session ID. It never returns if none arrives, and interruptions are ignored.
		if (_sessionID == null) {
			while (_sessionID == null) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
			}
		}
		return _sessionID;
	} 
	
	public int port() {
		// Zero means no port has been received yet, so a received "0" would keep this loop
		// waiting.
		if (_port == 0) {
			while (_port == 0) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
			}
		}
		return _port;
	}
	
	
	
	 
	// D2W Association
	
	/** Implementation of D2WAssociationDestination **/
	public synchronized Object valueForKey(String key) {
		// A missing key yields an empty string, never null.
		Object result = _receivedKeys.get(key);
		if (result == null) {
			return "";
		}
		return result;
	}

	
	/** Implementation of D2WAssociationDestination **/
	public synchronized void takeValueForKey(Object value, String key) {
		// The resource path is consumed here and never stored, so passReceivedKeys does not
		// forward it to the assistant applet.
		if (key.equals("resourcePathURL")) {
			setResourcePathURL((String) value);
			return;
		} else if (key.equals("sessionID")) {
			_sessionID = (String) value;
		} else if (key.equals("currentUrl")) {
			_currentUrl = (String) value;
		} else if (key.equals("assistantPort")) {
			// The value must be a String of digits, or parseInt throws NumberFormatException.
			_port = Integer.parseInt((String) value);
		} else if (key.equals("applicationPort")) {
			_applicationPort = Integer.parseInt((String) value);
		}
		// Null values are not stored, because a Hashtable cannot hold null.
		if (value != null) {
			_receivedKeys.put(key, value);
		}
	}
	
	/** Implementation of D2WAssociationDestination **/
	public Vector keys() {
		Vector keys = new Vector(8);
		keys.addElement("resourcePathURL");
		keys.addElement("entities");
		keys.addElement("currentUrl");
		keys.addElement("tasks");
		keys.addElement("dynamicPages");
		keys.addElement("currentSettings");
		keys.addElement("assistantPort");
		keys.addElement("applicationPort");
		keys.addElement("sessionID");
		keys.addElement("reconnect");
		return keys;
	}
	
	
	/**
	 * A utility method to pass the keys
	 * we have received so far
	 * to the assistant applet.
	**/
	void passReceivedKeys(AssistantApplet assistantApplet) {
		// Every key stored so far is forwarded, in the Hashtable's unspecified order.
		String keyObject;
		Enumeration e;
		
		e = _receivedKeys.keys();
		while (e.hasMoreElements()) {
			keyObject = (String) e.nextElement();
			assistantApplet.takeValueForKey(_receivedKeys.get(keyObject), keyObject);
		}
	}
	
	// ======================================================================================
	// utility methods
	// ======================================================================================
	
	/** 
	 * Tells the interface where it should
	 * look for nib files.
	**/
	void setResourcePathURL(String resourcePathURL) {
		ResourceManager r;
		
		// Only the first path takes effect. Nothing is built when a ResourceManager is already
		// registered with Services, even one this applet did not create.
		if (_resourcesAreHere) {
			return; // the resources are already set
		}
		if (Services.resourceManagerCanBeNull() == null) {
			r = new ResourceManager(this, resourcePathURL);
			_resourcesAreHere = true;
			Services.newResourceManager(r);
		}
	}
	
	/** 
	 * Tells the interface where it should
	 * look for nib files.
	**/
	public void setResourcePathURL(URL resourcePathURL) {
		ResourceManager r;
		
		if (_resourcesAreHere) {
			return; // the resources are already set
		}
		if (Services.resourceManagerCanBeNull() == null) {
			// Unlike the String variant, this passes the document's host to the ResourceManager.
			r = new ResourceManager(this, resourcePathURL, getDocumentBase().getHost());
			_resourcesAreHere = true;
			Services.newResourceManager(r);
		}
	}
	
	
	/** used to determine whether it is necessary to
	 * load resources anew *
	**/
	boolean resourcesAreHere() {
		return _resourcesAreHere;
	}
	
	
	// ======================================================================================
	// graphics
	// ======================================================================================
	
	/**
	 * A method to create any button we need
	**/
	void initButtons() {
		if (!_buttonsAreCreated) {
		
			_goButton = new Button("Show WebAssistant");
			Services.addToGridBag(this, _goButton, 1, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER, 0.0, 0.0, 0, 10, 0, 10);
			Services.addToGridBag(this, _statusField, 2, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0, 1.0, 0, 10, 0, 10);

			setVisible(true);
			_buttonsAreCreated = true;
		}
	}
	
	
	/** 
	 * Standard method called when an action is performed 
	**/
	public boolean action(Event event, Object arg) {
		if (event.target == _goButton) {
			showAssistantFrame();
			return true;
		} else {
			return false;
		}
	}
	
	
	// ======================================================================================
	// utility methods
	// ======================================================================================
	
	void showAssistantFrame() {
		
		if (_assistantApplet == null) {
			showStatus("Creating WebAssistant window...");
			// The wait cursor covers the creation and start of the assistant applet.
			Services.getFrame(this).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			_assistantApplet = new AssistantApplet(this);
			// Keys go in before init, so the assistant applet starts with every value received so
			// far.
			passReceivedKeys(_assistantApplet);
			_assistantApplet.init();
			_assistantApplet.start();
			Services.getFrame(this).setCursor(Cursor.getDefaultCursor());
		}
		// Later calls just show the existing frame again.
		showStatus("Showing WebAssistant window...");
		_assistantApplet.frame().show();
	}
	
	
	// ======================================================================================
	// communication with the client (receiving dispatcher)
	// ======================================================================================
	

	public void signalError(String errorMessage) {
		showStatus(errorMessage);
	}
	
	
	/**
	 * status message shown in the main applet
	**/
	public void showStatus(String status) {
		if (status == null) {
			return;
		}
		// super.showStatus needs the applet context. A NullPointerException is swallowed, and in
		// that case the status field is not updated either.
		try {
			super.showStatus(status);
			_statusField.setText(status);
		} catch (NullPointerException e) {
		}
	}
	
	
	/** 
	 * makes the application change the document
	**/
	void refresh(String url) {
		try {
			showStatus("Refreshing main frame..");
			// A relative url is resolved against this page and shown in the frame named
			// "MainFrame".
			getAppletContext().showDocument(new URL(getDocumentBase(), url), "MainFrame");
			setVisible(true);
			Services.getFrame(this).toFront();
		} catch (MalformedURLException e) {
			Window al = new AlertDialog(Services.getFrame(this), "Could not refresh with " + url + ": " + e);
			al.show();
		}
	}
	
	
	/**
	 * handles a packet received from the client;
	 * unknown actions are ignored
	**/
	public AssistantPacket responseTo(AssistantPacket packet) {
		// No reply packet is ever produced. Unknown actions and a refresh without a url are
		// ignored.
		if ("refresh".equals(packet.action)) {
			if (packet.url != null) {
				refresh(packet.url);
			}
			return null;
		} else if ("showAssistant".equals(packet.action)) {
			showStatus("Showing WebAssistant window...");
			_assistantApplet.frame().show();
			return null;
		} else {
			return null;
		}
	}

}
