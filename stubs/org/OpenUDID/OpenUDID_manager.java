package org.OpenUDID;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Small replacement for the OpenUDID device-id library: sync makes one random id per install and
 * keeps it in the app's private preferences; getOpenUDID answers it.
 */
public class OpenUDID_manager
{
	private static final String PREFS = "openudid_prefs";
	private static final String KEY = "openudid";
	private static String openUDID;

	public static void sync(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		openUDID = prefs.getString(KEY, null);
		if (openUDID == null)
		{
			openUDID = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY, openUDID).commit();
		}
	}

	public static String getOpenUDID()
	{
		return openUDID;
	}
}
