/*
 * Robolectric tests of the game's launch activity: that the manifest makes it the launcher and
 * registers the media-button receiver, that it hosts the UnityPlayer and holds a full wake lock
 * only while started, how it treats keys, which resource ids it hands to Unity, and how
 * LgUnityPlayer forwards to the activity and to Unity.
 */
package com.Dorsario.BaneOfYoto1Nvidia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import BrasaTra.MediaButtonReceiver;
import CalteDex.LgUnityPlayer;
import com.unity3d.player.UnityMessages;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LgEngineActivityTest
{
	@Test
	public void launchesWithThePlayerAndHoldsTheWakeLockWhileStarted()
	{
		ActivityController<LgEngineActivity> controller = Robolectric.buildActivity(LgEngineActivity.class).setup();
		LgEngineActivity activity = controller.get();
		List<ResolveInfo> launchers = activity.getPackageManager().queryIntentActivities(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(activity.getPackageName()), 0);
		// The manifest query for launcher activities in this package must list LgEngineActivity
		// first.
		assertEquals(LgEngineActivity.class.getName(), launchers.get(0).activityInfo.name);
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The player is the content view's first child, and both UnityPlayer.currentActivity and
		// getThisActivity point back at the activity.
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
		assertSame(activity, UnityPlayer.currentActivity);
		assertSame(activity, LgEngineActivity.getThisActivity());

		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		// The lock's flags are private, so they are read by reflection and must equal
		// FULL_WAKE_LOCK.
		assertEquals(PowerManager.FULL_WAKE_LOCK, (int) ReflectionHelpers.getField(lock, "mFlags"));
		// Setup acquires the lock once; pause and stop release it and the restart cycle acquires
		// it again, so the count reaches two.
		assertEquals(1, shadowOf(lock).getTimesHeld());
		controller.pause().stop();
		assertFalse(lock.isHeld());
		controller.restart().start().resume();
		assertTrue(lock.isHeld());
		assertEquals(2, shadowOf(lock).getTimesHeld());
		controller.pause().stop();
		assertFalse(lock.isHeld());
	}

	@Test
	public void backKeyIsConsumedAndOtherKeysGoOn()
	{
		LgEngineActivity activity = Robolectric.buildActivity(LgEngineActivity.class).setup().get();
		// Back is reported as handled and does not finish the activity; other keys return false,
		// leaving them unhandled.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(activity.isFinishing());
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
	}

	@Test
	public void resourceLookUpsForUnity()
	{
		LgEngineActivity activity = Robolectric.buildActivity(LgEngineActivity.class).setup().get();
		// menu_iad must resolve to a layout that inflates, menu_iab to its R id, and an unknown
		// name to 0.
		assertNotNull(LayoutInflater.from(activity).inflate(activity.GetLayoutResId("menu_iad"), null));
		assertEquals(R.layout.menu_iab, activity.GetLayoutResId("menu_iab"));
		assertEquals(0, activity.GetLayoutResId("other"));
		// GetViewId resolves string resources such as app_name, again giving 0 when the name is
		// unknown.
		assertEquals("Bane of Yoto", activity.getString(activity.GetViewId("app_name")));
		assertEquals(0, activity.GetViewId("other"));
		assertNotNull(activity.getResources().getDrawable(activity.GetIconId(), null));
	}

	@Test
	public void mediaButtonReceiverPrintsVolumeKeys()
	{
		LgEngineActivity activity = Robolectric.buildActivity(LgEngineActivity.class).setup().get();
		Intent down = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		List<ResolveInfo> receivers = activity.getPackageManager().queryBroadcastReceivers(new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(activity.getPackageName()), 0);
		// The manifest must register MediaButtonReceiver for media-button broadcasts in this
		// package.
		assertEquals(MediaButtonReceiver.class.getName(), receivers.get(0).activityInfo.name);

		// The receiver prints to System.out, so output is captured and put back in finally even if
		// onReceive throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try
		{
			MediaButtonReceiver receiver = new MediaButtonReceiver();
			receiver.onReceive(activity, down);
			receiver.onReceive(activity, new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP)));
			// With ACTION_VIEW only onReceive is printed, so the intent action is checked before
			// the key.
			receiver.onReceive(activity, new Intent(Intent.ACTION_VIEW).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		}
		finally
		{
			System.setOut(out);
		}
		assertEquals("onReceive\nDown pressed\nonReceive\nUp pressed\nonReceive\n", printed.toString());
	}

	@Test
	public void lgUnityPlayerAnswersFromTheActivityAndTalksToTheMainCamera()
	{
		LgEngineActivity activity = Robolectric.buildActivity(LgEngineActivity.class).setup().get();
		LgUnityPlayer player = new LgUnityPlayer(activity);
		// LgUnityPlayer answers the package name and content resolver from the activity it wraps.
		assertEquals("com.Dorsario.BaneOfYoto1Nvidia", player.getPackageName());
		assertSame(activity.getContentResolver(), player.getContentResolver());
		// SendMessageToUnity is static and sends its text to the Main Camera object's
		// OutputMessageToConsole method.
		LgUnityPlayer.SendMessageToUnity("x");
		assertEquals("x", UnityMessages.last("Main Camera", "OutputMessageToConsole"));
	}
}
