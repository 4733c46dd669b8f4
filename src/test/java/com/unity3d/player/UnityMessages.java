package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLog;

/**
 * Reads what reached the Unity scene through the stand-in's UnitySendMessage, and waits for work
 * that finishes on the main looper.
 */
public class UnityMessages
{
	/** Each message sent to gameObject.method so far, oldest first. */
	public static List<String> sent(String gameObject, String method)
	{
		// The trailing ": " keeps method "onRedeem" from also matching a method whose name merely
		// starts with it.
		String prefix = gameObject + "." + method + ": ";
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			if (item.type == Log.INFO && item.msg.startsWith(prefix))
				messages.add(item.msg.substring(prefix.length()));
		return messages;
	}

	/** The last message sent to gameObject.method, waiting up to ten seconds for one. */
	public static String last(final String gameObject, final String method)
	{
		// If nothing arrives within ten seconds, waitFor returns anyway, and get(-1) then fails
		// the test with IndexOutOfBoundsException.
		waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return !sent(gameObject, method).isEmpty();
			}
		});
		List<String> messages = sent(gameObject, method);
		return messages.get(messages.size() - 1);
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	public static void waitFor(Callable<Boolean> condition)
	{
		try
		{
			long end = System.currentTimeMillis() + 10000;
			// The condition is polled every 10 ms, idling the main looper between checks so that
			// posted callbacks run. A timeout does not fail here; the caller's assertion does.
			while (!condition.call() && System.currentTimeMillis() < end)
			{
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			// This final idle also runs work posted just as the condition became true.
			shadowOf(Looper.getMainLooper()).idle();
		}
		catch (Exception e)
		{
			// Wrapping errors in AssertionError spares callers from declaring the checked
			// exceptions thrown by call and sleep.
			throw new AssertionError(e);
		}
	}
}
