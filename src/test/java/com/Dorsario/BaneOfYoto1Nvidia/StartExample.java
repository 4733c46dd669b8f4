/*
 * Runs every plug-in once against a local W3iServer so the messages bound for Unity and the
 * Mixpanel log lines can be read in the console.
 */
package com.Dorsario.BaneOfYoto1Nvidia;

import BrasaTra.LgNativeUnity;
import com.Dorsario.LgParse.LgParseBinding;
import com.ixsafen.W3iPlugin;
import com.unity3d.player.UnityMessages;
import com.w3i.common.Request;
import com.w3i.server.W3iServer;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game's Java layer: launches LgEngineActivity, then calls each plug-in once as the
 * Unity scene's scripts would, and prints what comes back to Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample
{
	@Test
	public void run() throws Exception
	{
		final LgEngineActivity activity = Robolectric.buildActivity(LgEngineActivity.class).setup().get();
		W3iServer server = new W3iServer();
		// The address that start returns is put under Request.SERVER_PROPERTY before the plug-in
		// is initialised.
		System.setProperty(Request.SERVER_PROPERTY, server.start());

		LgNativeUnity nativeUnity = new LgNativeUnity();
		nativeUnity.setIntPrefs("level", 3);
		// The result is not checked; the call only exercises the read path.
		nativeUnity.getIntPrefs("level");
		nativeUnity.initMixPanel("example-token");
		nativeUnity.trackMixPanelEvent("start");

		LgParseBinding.initParse("example-app", "example-client", "example-facebook");
		// Empty query text with a limit of ten asks for up to ten _User rows.
		LgParseBinding.QueryParse("_User", "", 10);

		W3iPlugin.instance().init(1234, "player1", "Bane of Yoto", activity.getPackageName(), true);
		// waitFor polls until the server has recorded an app run for this device's OpenUDID, so
		// redeemCurrency follows a finished init.
		UnityMessages.waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return !server.device(org.OpenUDID.OpenUDID_manager.getOpenUDID()).appRuns.isEmpty();
			}
		});
		W3iPlugin.instance().redeemCurrency();
		UnityMessages.last("W3iAndroidManager", "onRedeem");
		W3iPlugin.instance().showFeaturedApp();
		// Blocks until the featured offer's dialog exists, which the final print then reports on.
		UnityMessages.waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return org.robolectric.shadows.ShadowDialog.getLatestDialog() != null;
			}
		});

		// Only lines tagged Unity or MPMetrics are echoed, each as tag <- message.
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (item.tag.equals("Unity") || item.tag.equals("MPMetrics"))
				System.out.println(item.tag + " <- " + item.msg);
		System.out.println("Featured offer dialog showing: " + org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		server.stop();
	}
}
