package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Unity engine's player activity: it makes the player, publishes itself as
 * UnityPlayer.currentActivity and shows the player as its content.
 */
public class UnityPlayerActivity extends Activity
{
	protected UnityPlayer mUnityPlayer;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mUnityPlayer = new UnityPlayer(this);
		UnityPlayer.currentActivity = this;
		setContentView(mUnityPlayer);
	}
}
