package com.w3i.offerwall.manager;

import com.w3i.offerwall.communication.ServerRequestManager;

/**
 * Starts and ends the SDK's session with the server.
 */
public class SessionManager {

	/**
	 * Both go through ServerRequestManager's shared instance.
	 */
	public static void createSession() {
		ServerRequestManager.getInstance().createSession();
	}

	public static void endSession() {
		ServerRequestManager.getInstance().endSession();
	}
}
