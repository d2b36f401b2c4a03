package com.apple.client.directtoweb;

import com.apple.client.directtoweb.common.AssistantPacket;
import com.apple.client.directtoweb.utils.AlertDialog;
import com.apple.client.directtoweb.utils.Services;

import java.awt.Window;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Owns the socket to the assistant server. A decoder thread reads incoming packets, and this
 * thread dispatches them.
 */
class AssistantClient extends Thread {
    public final static String resourcePathURLKey = "resourcePathURL";
    public final static String currentURLKey = "currentUrl";
    public final static String entitiesKey = "entities";
    public final static String tasksKey = "tasks";
    public final static String dynamicPagesKey = "dynamicPages";
    public final static String currentSettingsKey = "currentSettings";
    public final static String assistantPortKey = "assistantPort";
    public final static String applicationPortKey = "applicationPort";
    public final static String sessionIDKey = "sessionID";
    public final static String reconnectKey = "reconnect";

    private Socket _socket;
    private DataInputStream _in;
    private DataOutputStream _out;
    private ClientInterface _client;
    private Hashtable _incomingPacketsByIds = new Hashtable(15);
    private Vector _incomingPackets = new Vector(15);
    private Hashtable _registeredCallbacks = new Hashtable(15);
    // Set when the decoder ends on a severed connection; no answer can come after that.
    private volatile boolean _severed = false;
     
    /**
     * Packets with ID 0, or with an ID that has a registered callback, are queued for run(). Every
     * other ID is stored by ID for sendPacketAndWaitForResponse. A RuntimeException shows an alert
     * and reading continues. An IOException ends the decoder and marks the connection severed.
     */
    class PacketDecoder implements Runnable {
    	public void run() {

    		while(true) {
    			AssistantPacket newPacket = null;
    			try {
    				newPacket = AssistantPacket.readFromInputStream(_in,ClientArchivingDelegate.instance);
    				if (newPacket.packetID == 0 || _registeredCallbacks.get(new Integer(newPacket.packetID)) != null) // Standard packet
    					_incomingPackets.addElement(newPacket);
				else {
					_incomingPacketsByIds.put(new Integer(newPacket.packetID), newPacket);
				}				
			} 
			catch (RuntimeException e) {
				e.printStackTrace(System.err);
				Window al = new AlertDialog(Services.getFrame(Services.getApplet()), "Communication Error: "+e+"\n\n You should close this Assistant and launch a new one!");
				al.show();		
				continue;
			}
    		catch (IOException e) {
    		    _severed = true;
    		    _client.signalError("The connection with the server was severed: " + e);
			return;
    		}
    	}
    }
    }
    /**
     * Both streams are opened before either thread starts, because the threads use them. A failed
     * connection is rethrown as IllegalStateException.
     */
    public AssistantClient(ClientInterface client){
	    super();
	    _client = client;
 	    // connect to the server:
	    try {
		    String hostName = Services.resourceManager().hostName();
		    int port = _client.port();
		    System.out.println("Attempting to connect to " + hostName + " on port " + port);
		    _socket = new Socket(hostName, port);
		    _in = new DataInputStream(_socket.getInputStream());
		    _out = new DataOutputStream(_socket.getOutputStream());
		    System.out.println("Connected to WebAssistant server " + _socket.getInetAddress() + " on port " + _client.port());
		    _client.connected();
		    (new Thread(new PacketDecoder())).start();
		    this.start();
	    }
	    catch(IOException e) {
		    throw new IllegalStateException("Could not connect " + e.getMessage());
	    }
    }   
    public void run() {
	    while(true) {
		    AssistantPacket newPacket = null;
		    try {
			    // Polls the queue every 50 ms. An interruption is only logged. Once the queue is
			    // empty and the connection severed, the socket is closed and the thread ends.
			    while (_incomingPackets.isEmpty()) {
					if (_severed) {
						closeConnection();
						return;
					}
					try {
						sleep(50);
					}
					catch (InterruptedException e) {
						System.err.println("AssistantClient.run: caught " + e);
						e.printStackTrace(System.err);
					}
			    }

			// Note that it is possible for more that one request to come in at this point.
			    synchronized(_incomingPackets) {
				    newPacket = (AssistantPacket) _incomingPackets.elementAt(0);
				    _incomingPackets.removeElement(newPacket);
			    }
			    // The callback is removed before it runs, so each registered ID is answered only
			    // once.
			    if (newPacket.packetID != 0) { // This is the response to a sendPacketAndRegisterCallback
				    Integer packetIDKey = new Integer(newPacket.packetID);
				    AssistantPacket.ReceptionCallback cb = (AssistantPacket.ReceptionCallback) _registeredCallbacks.get(packetIDKey);
				    if (cb != null) {
					    _registeredCallbacks.remove(packetIDKey);
					    cb.receivedPacket(newPacket);
				    }
				    else
					    throw new IllegalStateException("AssistantClient: got a non-null ID packet without a registered callback");
				    continue;
			   }
			    // An ID-0 packet may need a reply. A null response means nothing is sent back.
			    AssistantPacket response = _client.responseTo(newPacket);
			    if(response != null){
				    sendPacket(response);
			    }
		    }
		    catch (RuntimeException e) {
				e.printStackTrace(System.err);
				Window al = new AlertDialog(Services.getFrame(Services.getApplet()), "Communication Error: "+e+"\n\n You should close this Assistant and launch a new one!");
				al.show();		
				continue;
			}
	    	    catch (IOException e) {
		            _client.signalError("The connection with the server was interrupted: " + e);
			    return;
		    }
	    }
    }   
    void sendPacket(AssistantPacket packet) throws IOException {
		packet.sendToOutputStream(_out,ClientArchivingDelegate.instance);
    }  
    /**
     * Blocks the caller, polling every 50 ms with no timeout, until the decoder stores a packet
     * with this ID. That entry is then removed. A connection severed before the answer came throws
     * IOException.
     */
    public AssistantPacket sendPacketAndWaitForResponse(AssistantPacket packet) throws IOException {
		AssistantPacket result = null;
		Integer newPacketID = new Integer(AssistantPacket.newPacketID());
		packet.packetID = newPacketID.intValue();
		sendPacket(packet);
		while ((result = (AssistantPacket) _incomingPacketsByIds.get(newPacketID)) == null) { 
			if (_severed)
				throw new IOException("The connection with the server was severed");
			try {
				sleep(50);
			}
			catch (InterruptedException e) {
				System.err.println("AssistantClient.sendPacketAndWaitForResponse: caught " + e);
				e.printStackTrace(System.err);
			}
    		}
		_incomingPacketsByIds.remove(newPacketID);
		return result;
    }
    public void sendPacketAndRegisterCallback(AssistantPacket packet, AssistantPacket.ReceptionCallback callback) throws IOException {
	    Integer newPacketID = new Integer(AssistantPacket.newPacketID());
	    packet.packetID = newPacketID.intValue();
	    // The callback is registered before sending, so a fast reply is already routed to the
	    // queue rather than to the by-ID table.
	    _registeredCallbacks.put(newPacketID,callback);
	    sendPacket(packet);
    }
    public void closeConnection() {
	    try {
		    // Errors while closing are ignored.
		    _socket.close();
	    }
	    catch (IOException e) {}
    }
    public void finalize() throws Throwable {
	    closeConnection();
	    _socket = null;
	    super.finalize();
    }    

}
