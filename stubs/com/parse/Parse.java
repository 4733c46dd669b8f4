package com.parse;

import android.content.Context;

/**
 * Stand-in for the Parse backend (in-memory, kept for the life of the process): initialize
 * records the application keys that the other calls need.
 */
public class Parse
{
	static String applicationId;

	/**
	 * clientKey is ignored here, unlike Parse, which sends it.
	 */
	public static void initialize(Context context, String applicationId, String clientKey)
	{
		Parse.applicationId = applicationId;
	}
}
