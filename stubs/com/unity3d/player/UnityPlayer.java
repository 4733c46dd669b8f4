package com.unity3d.player;

import android.app.Activity;
import android.content.ContextWrapper;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view (the engine itself is not rebuilt). It is an empty
 * view, and UnitySendMessage records each message to the Unity scene in the log under the tag
 * "Unity" as "gameObject.method: message", where a run or a test can read it.
 */
public class UnityPlayer extends FrameLayout
{
	public static Activity currentActivity;

	public UnityPlayer(ContextWrapper contextWrapper)
	{
		super(contextWrapper);
	}

	public String getPackageName()
	{
		return getContext().getPackageName();
	}

	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		Log.i("Unity", gameObject + "." + method + ": " + message);
	}
}
