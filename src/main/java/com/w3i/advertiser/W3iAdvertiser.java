package com.w3i.advertiser;

/**
 * Hears whether a W3iConnect call reached the server.
 */
public interface W3iAdvertiser {
	/**
	 * Called on the main thread; success is false when no reply came back.
	 */
	void onActionComplete(Boolean success);
}
