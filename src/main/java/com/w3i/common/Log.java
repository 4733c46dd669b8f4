package com.w3i.common;

/**
 * The SDK's log: debug lines are written only while logging is enabled, errors always.
 */
public class Log {

	/**
	 * Static and shared by the whole process; enabling it anywhere enables it everywhere.
	 */
	private static boolean loggingEnabled = false;

	public static void enableLogging(boolean value) {
		loggingEnabled = value;
	}

	public static void d(String message) {
		if (loggingEnabled)
			android.util.Log.d(StringConstants.TAG, message);
	}

	/**
	 * Errors are written whatever the flag says.
	 */
	public static void e(String message) {
		android.util.Log.e(StringConstants.TAG, message);
	}

	public static void e(String message, Exception exception) {
		android.util.Log.e(StringConstants.TAG, message, exception);
	}
}
