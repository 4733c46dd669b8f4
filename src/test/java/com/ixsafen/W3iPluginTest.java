/*
 * Tests the Unity-facing W3iPlugin, and the publisher classes it relies on, against W3iTestServer.
 * The server records each device's app runs, actions, sessions and currency balances. Setup
 * initialises the shared plugin with app id 7 and waits until the server holds an app run, so
 * every test starts with one run on record. Replies to Unity are read back through UnityMessages.
 * Timed work such as a session's delayed end is driven by advancing the main looper's clock.
 * Clearing Request.SERVER_PROPERTY makes the requests that follow fail.
 */
package com.ixsafen;

import static com.unity3d.player.UnityMessages.last;
import static com.unity3d.player.UnityMessages.sent;
import static com.unity3d.player.UnityMessages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import BrasaTra.LgNativeUnity;
import ValbeFen.W3i.LgW3iManager;
import com.Dorsario.BaneOfYoto1Nvidia.LgEngineActivity;
import com.Dorsario.W3iPublisher.LgW3iPublisher;
import com.w3i.advertiser.W3iConnect;
import com.w3i.common.Request;
import com.w3i.common.StringConstants;
import com.w3i.offerwall.ApplicationInputs;
import com.w3i.offerwall.OfferwallActivity;
import com.w3i.offerwall.W3iPublisher;
import com.w3i.offerwall.business.Balance;
import com.w3i.offerwall.communication.ServerRequestManager;
import com.w3i.offerwall.dialogs.custom.FeaturedOfferDialog;
import com.w3i.offerwall.manager.PublisherSharedDataManager;
import com.w3i.offerwall.manager.SharedPreferenceManager;
import com.w3i.server.W3iServer;
import com.w3i.server.W3iTestServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class W3iPluginTest
{
	private LgEngineActivity activity;
	private W3iTestServer server;
	/**
	 * W3iPlugin.instance() is shared by all tests; each setup calls init on it again.
	 */
	private final W3iPlugin plugin = W3iPlugin.instance();

	@Before
	public void startServerAndInit() throws Exception
	{
		activity = Robolectric.buildActivity(LgEngineActivity.class).setup().get();
		server = W3iTestServer.start(activity);
		plugin.init(7, "user1", "Name", activity.getPackageName(), true);
		// The app run arrives asynchronously, so setup polls the server's record instead of
		// asserting at once.
		waitFor(() -> !server.device().appRuns.isEmpty());
	}

	@After
	public void stopServer()
	{
		server.stop();
	}

	@Test
	public void initReportsTheAppRunAndKeepsTheInputs()
	{
		assertEquals(7, (int) server.device().appRuns.get(0));
		assertEquals(7, PublisherSharedDataManager.getAppId());
		assertEquals("user1", PublisherSharedDataManager.getPublisherUserId());
		assertEquals("Name", PublisherSharedDataManager.getApplicationName());
		assertEquals(activity.getPackageName(), PublisherSharedDataManager.getPackageName());
		// The constructor is expected to reject app id 0 and a blank package name with
		// IllegalArgumentException; the AssertionError is thrown only if construction succeeds.
		try
		{
			new W3iPublisher(activity, 0, "Name", activity.getPackageName(), "user1");
			throw new AssertionError("appId 0 accepted");
		}
		catch (IllegalArgumentException expected)
		{
		}
		try
		{
			new W3iPublisher(activity, 7, "Name", " ", "user1");
			throw new AssertionError("empty package accepted");
		}
		catch (IllegalArgumentException expected)
		{
		}
	}

	@Test
	public void redeemSendsTheBalancesToUnityAndShowsThePayment() throws Exception
	{
		server.device().balances.put(W3iServer.COINS, 25);
		plugin.redeemCurrency();
		// This second call comes while the first redeem is still running; the assertions below
		// expect it to add no message of its own.
		plugin.redeemCurrency();
		JSONArray balances = new JSONArray(last("W3iAndroidManager", "onRedeem"));
		assertEquals(1, balances.length());
		JSONObject coins = balances.getJSONObject(0);
		assertEquals("25", coins.getString("amount"));
		assertEquals("Coins", coins.getString("displayName"));
		assertEquals("coins", coins.getString("externalCurrencyId"));
		assertEquals(W3iServer.COINS, coins.getLong("id"));
		// After the redeem, the server balance for coins is 0.
		assertEquals(0, (int) server.device().balances.get(W3iServer.COINS));
		AlertDialog payment = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(payment.isShowing());
		// The payment alert lists one line per redeemed balance, each ending in a newline.
		assertEquals("You received 25 Coins.\n", shadowOf(payment).getMessage().toString());
		// Advancing the clock by a second confirms that no late message from the second call
		// arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, sent("W3iAndroidManager", "onRedeem").size());

		// Once the first run has ended, a new redeem is accepted and reports an empty array, since
		// the balance is now 0.
		plugin.redeemCurrency();
		waitFor(() -> sent("W3iAndroidManager", "onRedeem").size() == 2);
		assertEquals("[]", last("W3iAndroidManager", "onRedeem"));
	}

	@Test
	public void aFailedRedeemEndsItsRun() throws Exception
	{
		System.clearProperty(Request.SERVER_PROPERTY);
		plugin.redeemCurrency();
		// Without the server property the balance request fails; the wait ends once the library
		// logs that request under its tag.
		waitFor(() -> !ShadowLog.getLogsForTag(StringConstants.TAG).stream().filter(item -> item.msg.startsWith("Request GetDeviceBalance")).findAny().isEmpty());
		assertTrue(sent("W3iAndroidManager", "onRedeem").isEmpty());
		System.setProperty(Request.SERVER_PROPERTY, server.url);
		server.device().balances.put(W3iServer.COINS, 5);
		// With the property restored, redeeming succeeds at once, so the failed run left no redeem
		// marked as running.
		plugin.redeemCurrency();
		assertEquals("5", new JSONArray(last("W3iAndroidManager", "onRedeem")).optJSONObject(0).optString("amount"));
	}

	@Test
	public void availableBalancesAreCachedAndTransferredOnce()
	{
		W3iPublisher publisher = new W3iPublisher(activity, 7, "Name", activity.getPackageName(), "user1");
		List<Boolean> results = new ArrayList<Boolean>();
		// The first query finds no balance and reports false; after the server gets 12 coins, the
		// second query reports true.
		publisher.getAvailableBalances(activity, results::add);
		waitFor(() -> results.size() == 1);
		assertFalse(results.get(0));

		server.device().balances.put(W3iServer.COINS, 12);
		publisher.getAvailableBalances(activity, results::add);
		waitFor(() -> results.size() == 2);
		assertTrue(results.get(1));
		// transferBalances hands over the cached balances once; a second call returns an empty
		// list.
		List<Balance> balances = publisher.transferBalances(activity, false);
		assertEquals(1, balances.size());
		assertEquals("12", balances.get(0).getAmount());
		assertTrue(publisher.transferBalances(activity, false).isEmpty());
	}

	@Test
	public void sessionsStartAndEndTwoSecondsLater()
	{
		W3iPublisher publisher = new W3iPublisher(activity, 7, "Name", activity.getPackageName(), "user1");
		SharedPreferenceManager prefs = new SharedPreferenceManager(activity);
		publisher.createSession();
		waitFor(() -> prefs.getPreviousSessionId() > 0);
		// Once the reply arrives, the saved previous session id matches the server's newest
		// session.
		assertEquals(server.device().sessions.get(server.device().sessions.size() - 1), Long.valueOf(prefs.getPreviousSessionId()));

		publisher.endSession();
		// Ending and at once creating again: three seconds later the server holds two sessions and
		// no end time is saved, so the quick restart kept the pending end from being recorded.
		publisher.createSession();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitFor(() -> server.device().sessions.size() == 2);
		assertFalse(prefs.hasPreviousSessionEndTime());
		publisher.endSession();
		// The end is delayed by two seconds: at 1900 ms nothing is saved, and only after the next
		// 100 ms does an end time appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertFalse(prefs.hasPreviousSessionEndTime());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		waitFor(prefs::hasPreviousSessionEndTime);
		assertTrue(prefs.hasPreviousSessionEndTime());
		// After that end, the server holds one session again.
		assertEquals(1, server.device().sessions.size());

		ServerRequestManager before = ServerRequestManager.getInstance();
		// release replaces the shared ServerRequestManager instance and clears the stored package
		// name.
		publisher.release();
		assertNotSame(before, ServerRequestManager.getInstance());
		assertNull(PublisherSharedDataManager.getPackageName());
	}

	@Test
	public void actionsAndAppRunsReachTheServer()
	{
		// Action 7 is stored on the server as the string "7". The static W3iConnect call adds app
		// 9 as the second run, after the one from setup.
		plugin.actionTaken(7);
		LgW3iPublisher.W3iConnect(9);
		waitFor(() -> server.device().appRuns.size() == 2 && !server.device().actions.isEmpty());
		assertEquals("7", server.device().actions.get(0));
		assertEquals(9, (int) server.device().appRuns.get(1));

		List<Boolean> heard = new ArrayList<Boolean>();
		// W3iConnect reports each request's success to its listener: true while the server
		// property is set, false after it is cleared.
		new W3iConnect(activity, false, heard::add).actionTaken(3);
		waitFor(() -> heard.size() == 1);
		System.clearProperty(Request.SERVER_PROPERTY);
		new W3iConnect(activity, false, heard::add).appWasRun(3);
		waitFor(() -> heard.size() == 2);
		assertEquals(java.util.Arrays.asList(true, false), heard);
	}

	@Test
	public void lgNativeUnityMakesTheW3iManager()
	{
		// The app id arrives as a string and is parsed, so "123" becomes 123, while "abc" below
		// throws NumberFormatException.
		new LgNativeUnity().initW3iPublisher("123", "Name");
		assertEquals(123, PublisherSharedDataManager.getAppId());
		LgNativeUnity.instance().showOfferWall();
		assertEquals(OfferwallActivity.class.getName(), shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
		LgNativeUnity.instance().showFeaturedOffer();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof FeaturedOfferDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		server.device().balances.put(W3iServer.COINS, 25);
		// A direct redeem with a null listener still updates the value BalanceQuery returns as a
		// string.
		LgW3iManager.Instance().w3iPublisher.redeemCurrency(activity, null, false);
		waitFor(() -> "25".equals(LgW3iManager.Instance().BalanceQuery()));
		assertEquals("25", LgW3iManager.Instance().BalanceQuery());
		try
		{
			LgW3iManager.Instance().Init("abc", "Name");
			throw new AssertionError("abc accepted");
		}
		catch (NumberFormatException expected)
		{
		}
	}
}
