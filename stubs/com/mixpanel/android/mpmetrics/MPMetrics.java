package com.mixpanel.android.mpmetrics;

import android.content.Context;
import android.util.Log;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Mixpanel analytics client (its server cannot be reached here). Each event is
 * built as the service takes it, {"event": name, "properties": {token, super properties, given
 * properties}}, and recorded in the log under the tag "MPMetrics" instead of being sent.
 */
public class MPMetrics
{
	private final String token;
	private final JSONObject superProperties = new JSONObject();

	public MPMetrics(Context context, String token)
	{
		this.token = token;
	}

	public void track(String event, JSONObject properties)
	{
		try
		{
			JSONObject merged = new JSONObject();
			merged.put("token", token);
			putAll(merged, superProperties);
			if (properties != null)
				putAll(merged, properties);
			JSONObject data = new JSONObject();
			data.put("event", event);
			data.put("properties", merged);
			Log.i("MPMetrics", data.toString());
		}
		catch (JSONException e)
		{
			Log.e("MPMetrics", "could not build event " + event, e);
		}
	}

	public void registerSuperProperties(JSONObject properties)
	{
		try
		{
			putAll(superProperties, properties);
		}
		catch (JSONException e)
		{
			Log.e("MPMetrics", "could not register super properties", e);
		}
	}

	private static void putAll(JSONObject target, JSONObject source) throws JSONException
	{
		Iterator<String> keys = source.keys();
		while (keys.hasNext())
		{
			String key = keys.next();
			target.put(key, source.get(key));
		}
	}
}
