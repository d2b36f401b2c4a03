package com.apple.client.directtoweb;

import com.apple.client.directtoweb.common.AssistantPacket;
import com.apple.client.directtoweb.utils.AlertDialog;
import com.apple.client.directtoweb.utils.ResourceManager;
import com.apple.client.directtoweb.utils.Services;

import java.applet.Applet;
import java.awt.Window;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
 * RemoteControl is an applet that registers with the AssistantServer
 * as a refresh target and refreshes its page when asked to.
 */
public class RemoteControl extends Applet implements ClientInterface, D2WAssociationDestination {

    /**
     * Receives key/values that we have requested from
     * the AssistantServer
     */
    Hashtable _receivedKeys = new Hashtable(10, 1);

    // session ID
    private volatile String _sessionID;

    // the port to listen for connecting sockets on
    private volatile int _port;

    // the port of the application
    private int _applicationPort;

    private AssistantClient _client;

    // if we've already initialized
    private boolean _alreadyInitialized = false;

    // the current URL
    private String _currentUrl;

    // whether or not we've been told about the resource
    // manager path URL
    private boolean _resourcesAreHere = false;
    
    public void init() {
        AssistantPacket refreshTargetPacket;

        super.init();

        // init may be called more than once, but registration happens only the first time.
        if (!_alreadyInitialized) {
            D2WAssociation.takeInitialValues(this);
            
            _alreadyInitialized = true;

            _client = new AssistantClient(this);

            // register with the server as a refresh target
            try {
                refreshTargetPacket = new AssistantPacket();
                refreshTargetPacket.action = "refreshTarget";
                // sessionId() blocks until takeValueForKey has received "sessionID".
                refreshTargetPacket.sessionID = this.sessionId();

                this.showStatus("Pinging server..");
                _client.sendPacket(refreshTargetPacket);
            } catch (IOException e) {
                Window al = new AlertDialog(Services.getFrame(this), 
                                                 "Could not identify myself as a refresh target: " + e);
                al.show();
            }
        }
    }

    public void finalize() throws Throwable {
        _client = null;

        super.finalize();
    }

    /**
     * ClientInterface method implementation
     */
    public void connected() {
        this.showStatus("Connected to server..");
    }

    /**
     * Unused method by applet.
     */
    public void signalError(String errorMessage) {
        // ignore
    }

	public void stop() {
		// Relies on init having created the client.
		_client.stop();
		super.stop();
	}
	
    /**
     * Retrieves the session ID that we received.
     * If we have not received it yet, we'll wait until we do
     */
    public String sessionId() {
        // poll until the session ID has been received
        if (_sessionID == null) {
            // Polls every 10 ms with no timeout, ignoring interrupts. This method is not
            // synchronized because takeValueForKey is, and that method must be able to run while
            // this loops.
            while (_sessionID == null) {
                try {
                    System.out.println("Waiting for session id");
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
            }     
        }

        return _sessionID;
    }

    /**
     * Same as above, but waits for the assistant port
     */
    public int port() {
        // 0 means the assistant port has not been received yet.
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

    /**
     * Returns the value received for the given key, or an empty
     * string if there is none.
     */
    public synchronized Object valueForKey(String key) {
        Object result;

        // Missing keys read as an empty string.
        result = _receivedKeys.get(key);
        if (result == null) {
            return "";
        } else {
            return result;
        }
    }
    
    void setResourcePathURL(String resourcePathURL) {
        ResourceManager r;

        // Only the first resource path is applied, and only when no resource manager exists yet.
        if (_resourcesAreHere) {
            return;
        }
        
        if (Services.resourceManagerCanBeNull() == null) {
            r = new ResourceManager(this, resourcePathURL);
            
            _resourcesAreHere = true;
            Services.newResourceManager(r);
        }
    }
    
    /**
     * This is where we receive the values that we have requested
     * about the state of the WebAssistant from the AssistantServer
     */
    public synchronized void takeValueForKey(Object value, String key) {
        if (key.equals("resourcePathURL")) {
            setResourcePathURL((String)value);
            return;
        } else if (key.equals("sessionID")) {
            _sessionID = (String)value;
        } else if (key.equals("currentUrl")) {
            _currentUrl = (String)value;
        } else if (key.equals("assistantPort")) {
            // A non-numeric port string throws NumberFormatException to the caller.
            _port = Integer.parseInt((String)value);
        } else if (key.equals("applicationPort")) {
            _applicationPort = Integer.parseInt((String)value);
        }

        // Null values are not stored because Hashtable rejects null values. Such keys read as ""
        // through valueForKey.
        if (value != null) {
            _receivedKeys.put(key, value);
        }
    }

    /**
     * The keys whose values we want to receive
     */
    public Vector keys() {
        Vector keys = new Vector(8);

        keys.addElement("currentUrl");
        keys.addElement("assistantPort");
        keys.addElement("applicationPort");
        keys.addElement("sessionID");
        // The resource path is applied through setResourcePathURL and not stored.
        keys.addElement("resourcePathURL");

        return keys;
    }

    public void showStatus(String status) {
        // Status goes to the console instead of the browser's status bar. Null status is ignored.
        if (status == null) {
            return;
        }

        System.out.println("--- Status: " + status);
    }

    /**
     * Refreshes the target frame with the given URL
     */
    void refresh(String url) {
        try {
        	showStatus("Refreshing main frame with " + url);
            // A relative URL resolves against the applet's page, for example a base of
            // "/app/page.html" with "next" gives "/app/next". "_self" replaces the page that holds
            // this applet.
            getAppletContext().showDocument(new URL(this.getDocumentBase(), url), "_self");

            this.setVisible(true);

	    Services.getFrame(this).toFront();
	} catch (MalformedURLException e) {
            Window al = new AlertDialog(Services.getFrame(this), 
                                             "Could not refresh with " + url + ": " + e);
            al.show();
        }
    }

    /**
     * Handles a refresh request; all other packets are ignored
     */
    public AssistantPacket responseTo(AssistantPacket packet) {
	// Without a URL in the packet, the last received currentUrl is used. If neither exists,
	// nothing happens. Every packet gets null as its response.
	if ("refresh".equals(packet.action)) {
	    if (packet.url != null) {
                refresh(packet.url);
            } else if (_currentUrl != null) {
                refresh(_currentUrl);
            }
	    return null;
	} else { // ignore
	    return null;
	}
    }
}
