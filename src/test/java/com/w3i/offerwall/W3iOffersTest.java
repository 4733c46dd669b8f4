/*
 * Tests the library's offer screens against W3iTestServer: the featured-offer dialog, the offer
 * wall and its description screen, the rate and upgrade prompts, the message and no-network
 * dialogs, and raw ServerRequestManager calls. Setup builds a game activity, starts the server,
 * initialises the plugin and keeps its own W3iPublisher for direct calls. Dialog contents are read
 * through Robolectric shadows and the texts and withText helpers, and replies to Unity through
 * UnityMessages. Removing the active network takes the device offline; clearing
 * Request.SERVER_PROPERTY makes the requests that follow fail.
 */
package com.w3i.offerwall;

import static com.unity3d.player.UnityMessages.last;
import static com.unity3d.player.UnityMessages.sent;
import static com.unity3d.player.UnityMessages.waitFor;
import static com.w3i.server.W3iTestServer.texts;
import static com.w3i.server.W3iTestServer.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ValbeFen.W3i.LgW3iManager;
import com.Dorsario.BaneOfYoto1Nvidia.LgEngineActivity;
import com.ixsafen.W3iPlugin;
import com.w3i.common.Request;
import com.w3i.offerwall.business.CTAOffer;
import com.w3i.offerwall.business.RedeemDeviceBalanceResponseData;
import com.w3i.offerwall.communication.ServerRequestManager;
import com.w3i.offerwall.dialogs.custom.FeaturedOfferDialog;
import com.w3i.offerwall.dialogs.custom.OfferLayout;
import com.w3i.offerwall.listeners.OnGetCTAOffersCompletedListener;
import com.w3i.offerwall.listeners.ProcessCompleteListener;
import com.w3i.offerwall.manager.DialogManager;
import com.w3i.offerwall.manager.HistoryManager;
import com.w3i.offerwall.manager.JsonParserFactory;
import com.w3i.offerwall.manager.OfferManager;
import com.w3i.server.W3iServer;
import com.w3i.server.W3iTestServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class W3iOffersTest
{
	private LgEngineActivity activity;
	private Application app;
	private W3iTestServer server;
	private W3iPublisher publisher;

	@Before
	public void startServerAndInit() throws Exception
	{
		activity = Robolectric.buildActivity(LgEngineActivity.class).setup().get();
		app = activity.getApplication();
		server = W3iTestServer.start(activity);
		W3iPlugin.instance().init(7, "user1", "Name", activity.getPackageName(), false);
		publisher = new W3iPublisher(activity, 7, "Name", activity.getPackageName(), "user1");
	}

	@After
	public void stopServer()
	{
		server.stop();
	}

	/**
	 * Waits for the newest dialog to be a FeaturedOfferDialog, checks that it is showing and
	 * returns it.
	 */
	private FeaturedOfferDialog featuredDialog()
	{
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof FeaturedOfferDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return (FeaturedOfferDialog) dialog;
	}

	private void goOffline()
	{
		// A null active network makes the device look offline to code that checks connectivity.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void featuredOfferShowsAndItsButtonSavesTheClick()
	{
		W3iPlugin.instance().showFeaturedApp();
		FeaturedOfferDialog dialog = featuredDialog();
		List<String> shown = texts(dialog.getWindow().getDecorView());
		// The texts in view order are the header, the close button, the offer name and
		// description, the reward line and the action button.
		assertEquals(Arrays.asList("Earn Free Coins", "X", "Tower Builder", "Build ten floors of the tower.", "Earn 25 Coins", "Get It!"), shown);

		// Get It! closes the dialog, credits 25 coins on the server, opens the offer's market page
		// and then shows a confirmation alert.
		withText(dialog.getWindow().getDecorView(), "Get It!").performClick();
		assertFalse(dialog.isShowing());
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(25, (int) server.device().balances.get(W3iServer.COINS));
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("market://details?id=offer101", opened.getDataString());
		assertEquals("Your 25 Coins are on their way.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// A fresh LgW3iManager initialised with the string id "7" shows another featured offer,
		// which must be a new dialog.
		new LgW3iManager().Init("7", "Name");
		LgW3iManager.Instance().ShowFeatureOffer();
		waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
		assertTrue(featuredDialog() != dialog);
	}

	@Test
	public void featuredOfferWithAConversionMessageOpensTheDescription()
	{
		// An offer carrying a fullConversionActionMessage makes Get It! select the offer and open
		// the description screen instead of crediting anything.
		DialogManager.getInstance().showFeaturedOfferDialog(activity,
				JsonParserFactory.getFeaturedOffer("{\"offerFull\":{\"id\":102,\"name\":\"Word Quest\",\"fullConversionActionMessage\":\"Reach level 3.\"}}"));
		withText(featuredDialog().getWindow().getDecorView(), "Get It!").performClick();
		assertEquals(OfferDescriptionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(102, OfferManager.getInstance().getSelectedOffer().getId());
		assertTrue(server.device().balances.isEmpty());
	}

	@Test
	public void offlineFeaturedOfferSendsNothing() throws Exception
	{
		goOffline();
		publisher.showFeaturedOffer(activity);
		shadowOf(Looper.getMainLooper()).idle();
		// The half-second sleep gives any background request time to reach the server before
		// checking that no session was recorded and no dialog shown.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(server.device().sessions.isEmpty());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void cachedFeaturedOfferShowsOnlyWhenAsked()
	{
		// Nothing is cached yet, so this shows no dialog.
		publisher.showCachedFeaturedOffer(activity);
		assertNull(ShadowDialog.getLatestDialog());
		List<Boolean> results = new ArrayList<Boolean>();
		// Fetching caches the offer and reports true without showing it; only the next
		// showCachedFeaturedOffer call shows it.
		publisher.getAndCacheFeaturedOffer(activity, results::add);
		waitFor(() -> results.size() == 1);
		assertTrue(results.get(0));
		assertNull(ShadowDialog.getLatestDialog());
		publisher.showCachedFeaturedOffer(activity);
		assertTrue(texts(featuredDialog().getWindow().getDecorView()).contains("Tower Builder"));
	}

	@Test
	public void offerWallListsOffersAndTheDescriptionSavesTheClick()
	{
		W3iPlugin.instance().showOfferWall();
		// Robolectric records started activities without launching them, so this intent is reused
		// below to build the offer wall by hand.
		Intent wall = shadowOf(app).getNextStartedActivity();
		assertEquals(OfferwallActivity.class.getName(), wall.getComponent().getClassName());
		new LgW3iManager().Init("7", "Name");
		LgW3iManager.Instance().ShowOfferWall();
		assertEquals(OfferwallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		OfferwallActivity offerwall = Robolectric.buildActivity(OfferwallActivity.class, wall).setup().get();
		View list = offerwall.findViewById(android.R.id.content);
		// Offers load in the background, so the wait ends once the second offer's name appears in
		// the list.
		waitFor(() -> withText(list, "Word Quest") != null);
		assertTrue(texts(list).containsAll(Arrays.asList("Tower Builder", "Word Quest", "Install and reach level 3.", "Earn 40 Coins")));
		((View) withText(list, "Word Quest").getParent()).performClick();
		assertEquals(102, OfferManager.getInstance().getSelectedOffer().getId());
		Intent description = shadowOf(offerwall).getNextStartedActivity();
		assertEquals(OfferDescriptionActivity.class.getName(), description.getComponent().getClassName());

		OfferDescriptionActivity details = Robolectric.buildActivity(OfferDescriptionActivity.class, description).setup().get();
		View content = details.findViewById(android.R.id.content);
		assertTrue(texts(content).containsAll(Arrays.asList("Word Quest", "Reach level 3 to earn your coins.")));
		// Get It! on the description screen credits the offer's 40 coins on the server.
		withText(content, "Get It!").performClick();
		waitFor(() -> !server.device().balances.isEmpty());
		assertEquals(40, (int) server.device().balances.get(W3iServer.COINS));
	}

	@Test
	public void rateAndUpgradeDialogsOpenTheMarketAndTellUnity()
	{
		// The alert's title and message are built from the currency name, the app name and the
		// amount.
		W3iPlugin.instance().rateMyApp("Coins", 50);
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rate.isShowing());
		assertEquals("Earn FREE Coins", shadowOf(rate).getTitle().toString());
		assertEquals("If you like Name, please rate it and earn 50 Coins.", shadowOf(rate).getMessage().toString());
		assertEquals("Ok", rate.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// The negative button, labelled Ok, opens the app's market page and sends "1" to Unity.
		rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals("1", last("W3iAndroidManager", "userPerformedAction"));

		W3iPlugin.instance().upgradeMyApp("Coins", 0);
		AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Enable automatic updating of Name at Android Market and earn free Coins.", shadowOf(upgrade).getMessage().toString());
		// Accepting the upgrade prompt sends "0" to Unity and closes the alert.
		upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", last("W3iAndroidManager", "userPerformedAction"));
		assertFalse(upgrade.isShowing());

		goOffline();
		// Offline, rateMyApp shows no new alert and sends nothing, so the latest alert is still
		// the upgrade one and the count stays at two.
		W3iPlugin.instance().rateMyApp("Coins", 50);
		assertSame(upgrade, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(2, sent("W3iAndroidManager", "userPerformedAction").size());
	}

	@Test
	public void messageDialogsGroupPaymentsAndNumberTheRest()
	{
		// Two payment messages, one note and one violation. The payments share one alert, titled
		// with the last payment's display name and listing each text on its own line. The rest are
		// numbered in an alert titled with the app name.
		RedeemDeviceBalanceResponseData replies = JsonParserFactory.getRedeemDeviceBalance("{\"messages\":["
				+ "{\"referenceName\":\"PaymentSuccessAfpp\",\"displayName\":\"Paid\",\"displayText\":\"5 Coins\"},"
				+ "{\"referenceName\":\"Note\",\"displayName\":\"Note\",\"displayText\":\"Hello\"},"
				+ "{\"referenceName\":\"PaymentSuccessAfpp\",\"displayName\":\"Paid again\",\"displayText\":\"7 Coins\"}],"
				+ "\"violations\":[{\"entity\":\"Offer\",\"message\":\"Expired\"}]}");
		AlertDialog others = DialogManager.getInstance().showMessagesDialog(activity, replies.getMessages(), replies.getViolations());
		assertEquals("Name", shadowOf(others).getTitle().toString());
		assertEquals("1. Note\nHello\n\n2. Offer\nExpired", shadowOf(others).getMessage().toString());
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// The payments alert is shown just before the one returned, so it is second to last in the
		// shown list.
		AlertDialog payments = (AlertDialog) shown.get(shown.size() - 2);
		assertEquals("Paid again", shadowOf(payments).getTitle().toString());
		assertEquals("5 Coins\n7 Coins\n", shadowOf(payments).getMessage().toString());
		// Showing the dialogs empties both lists taken from the reply.
		assertTrue(replies.getMessages().isEmpty() && replies.getViolations().isEmpty());

		RedeemDeviceBalanceResponseData single = JsonParserFactory.getRedeemDeviceBalance("{\"violations\":[{\"entity\":\"Offer\",\"message\":\"Expired\"}]}");
		// A single item is shown without numbering, with its entity as the title and its message
		// as the body.
		AlertDialog one = DialogManager.getInstance().showMessagesDialog(activity, single.getMessages(), single.getViolations());
		assertEquals("Offer", shadowOf(one).getTitle().toString());
		assertEquals("Expired", shadowOf(one).getMessage().toString());
		// Unparsable input yields null rather than an exception.
		assertNull(JsonParserFactory.getRedeemDeviceBalance("not json"));
	}

	@Test
	public void noNetworkDialogShowsTheLogoAndConnects()
	{
		// With no context there is nothing to build the dialog on, and null is returned.
		assertNull(DialogManager.getInstance().showNoNetworkConnectivityDialog(null));
		AlertDialog dialog = DialogManager.getInstance().showNoNetworkConnectivityDialog(activity);
		assertTrue(dialog.isShowing());
		assertNotNull(((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable());
		// The negative button opens Wi-Fi settings and closes the dialog.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void historyCtaOffersActionsAndQualifiedOffers()
	{
		ServerRequestManager requests = ServerRequestManager.getInstance();
		server.device().balances.put(W3iServer.COINS, 9);
		// Redeeming 9 coins first gives the history request an entry to return; last waits for
		// that redeem to finish.
		W3iPlugin.instance().redeemCurrency();
		last("W3iAndroidManager", "onRedeem");
		List<String> answers = new ArrayList<String>();
		requests.getHistory(activity, answers::add);
		waitFor(() -> answers.size() == 1);
		assertEquals("9", HistoryManager.getInstance().getHistory().get(0).getAmount());

		List<Object> ctas = new ArrayList<Object>();
		// Stores the offer list on success and null on failure, so the two outcomes can be told
		// apart by index.
		OnGetCTAOffersCompletedListener ctaListener = (success, offers) -> ctas.add(success ? offers : null);
		requests.getCTAOffers(102, ctaListener);
		waitFor(() -> ctas.size() == 1);
		CTAOffer cta = ((List<CTAOffer>) ctas.get(0)).get(0);
		assertEquals("Watch the trailer", cta.getName());
		requests.ctaOfferClick(cta, answers::add);
		requests.actionTaken(server.url + "/ActionTaken", activity, answers::add);
		requests.actionTaken("not a url", activity, answers::add);
		waitFor(() -> answers.size() == 4);
		// After the history reply come the CTA click reply with its escaped click URL, an empty
		// object from the action URL, and null for the malformed URL.
		assertEquals(Arrays.asList("{\"clickUrl\":\"market:\\/\\/details?id=cta1021\"}", "{}", null), answers.subList(1, 4));

		List<String> loads = new ArrayList<String>();
		ProcessCompleteListener load = new ProcessCompleteListener()
		{
			public void onSuccess()
			{
				loads.add("success");
			}

			public void onFailure()
			{
				loads.add("failure");
			}
		};
		requests.getQualifiedOffers(activity, new com.w3i.offerwall.manager.OfferDownloadParams(), load);
		waitFor(() -> loads.size() == 1);
		// A successful load leaves the server's two offers in OfferManager.
		assertEquals(2, OfferManager.getInstance().getOffers().size());
		// With the server property cleared, both calls fail: the load reports failure and the CTA
		// listener stores null.
		System.clearProperty(Request.SERVER_PROPERTY);
		requests.getQualifiedOffers(activity, new com.w3i.offerwall.manager.OfferDownloadParams(), load);
		requests.getCTAOffers(102, ctaListener);
		waitFor(() -> loads.size() == 2 && ctas.size() == 2);
		assertEquals(Arrays.asList("success", "failure"), loads);
		assertNull(ctas.get(1));
	}
}
