package com.w3i.advertiser;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network.
 */
public class NetworkConnectionManager {

	private final Context context;

	private NetworkConnectionManager(Context context) {
		// Keeps the application context rather than the caller's, so an activity passed in is not
		// held beyond its life.
		this.context = context.getApplicationContext();
	}

	public static NetworkConnectionManager getInstance(Context context) {
		// Each call returns a new manager; no instance is shared.
		return new NetworkConnectionManager(context);
	}

	/**
	 * True when the active network is connected or connecting, false when there is none.
	 */
	public boolean isConnected() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnectedOrConnecting();
	}
}
