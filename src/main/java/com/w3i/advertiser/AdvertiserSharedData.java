package com.w3i.advertiser;

import android.content.Context;

/**
 * The application context that the advertiser side works with.
 */
public class AdvertiserSharedData {

	/**
	 * Volatile, so a context set on one thread is seen by others.
	 */
	private static volatile Context context;

	public static void setContext(Context context) {
		AdvertiserSharedData.context = context;
	}
}
