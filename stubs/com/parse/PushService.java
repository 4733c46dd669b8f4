/*
 * Keeps each app package's push channels in memory only; subscribe ignores its activity class
 * argument, unlike Parse.
 */
package com.parse;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Parse's push channels: the subscribed channels are kept per app package.
 */
public class PushService
{
	private static final Map<String, Set<String>> subscriptions = new HashMap<String, Set<String>>();

	public static synchronized Set<String> getSubscriptions(Context context)
	{
		return new LinkedHashSet<String>(channels(context));
	}

	public static synchronized void subscribe(Context context, String channel, Class<?> activityClass)
	{
		channels(context).add(channel);
	}

	public static synchronized void unsubscribe(Context context, String channel)
	{
		channels(context).remove(channel);
	}

	private static Set<String> channels(Context context)
	{
		Set<String> channels = subscriptions.get(context.getPackageName());
		if (channels == null)
		{
			channels = new LinkedHashSet<String>();
			subscriptions.put(context.getPackageName(), channels);
		}
		return channels;
	}
}
