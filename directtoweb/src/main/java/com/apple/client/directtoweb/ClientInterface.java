package com.apple.client.directtoweb;

import com.apple.client.directtoweb.common.AssistantPacket;

/**
 * The protocol that the applets need to use to talk to the client.
**/
interface ClientInterface {

	/**
	 * Implemented by both applets. AssistantPageApplet blocks in sessionId and port until the
	 * values arrive.
	 */
	String sessionId();
	AssistantPacket responseTo(AssistantPacket packet);
	int port();
	void connected();
	void signalError(String s);

}
