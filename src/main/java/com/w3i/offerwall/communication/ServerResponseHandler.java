/*
 * Each handler takes a non-null Response for one request and parses its body with
 * JsonParserFactory or JSONObject. It then stores the result in a shared manager, shows a dialog
 * or calls a listener. Balances take two round trips: handleGetDeviceBalance caches the parsed
 * balances and asks ServerRequestManager to redeem them. handleRedeemCurrency later gets those
 * same balances back to hand to the currency listener.
 */
package com.w3i.offerwall.communication;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.w3i.common.Log;
import com.w3i.common.OnTaskCompletedListener;
import com.w3i.common.Response;
import com.w3i.offerwall.W3iCurrencyListener;
import com.w3i.offerwall.W3iListener;
import com.w3i.offerwall.business.CTAOffer;
import com.w3i.offerwall.business.GetDeviceBalanceResponseData;
import com.w3i.offerwall.business.GetFeaturedOfferResponseData;
import com.w3i.offerwall.business.OfferFull;
import com.w3i.offerwall.business.RedeemDeviceBalanceResponseData;
import com.w3i.offerwall.interfaces.IServerResponseHandler;
import com.w3i.offerwall.listeners.OnGetCTAOffersCompletedListener;
import com.w3i.offerwall.listeners.ResponseListener;
import com.w3i.offerwall.manager.DialogManager;
import com.w3i.offerwall.manager.HistoryManager;
import com.w3i.offerwall.manager.JsonParserFactory;
import com.w3i.offerwall.manager.OfferManager;
import com.w3i.offerwall.manager.PublisherSharedDataManager;
import com.w3i.offerwall.manager.SharedPreferenceManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns each successful server reply into the SDK's state, screens and listener calls.
 */
public class ServerResponseHandler implements IServerResponseHandler {

	@Override
	public void handleCreateSession(Response response) {
		try {
			// Both the parse and getLong throw JSONException when the body has no numeric
			// sessionId, and then nothing is stored.
			long sessionId = new JSONObject(response.getResponse()).getLong("sessionId");
			new SharedPreferenceManager().storePreviousSessionId(sessionId);
		} catch (JSONException e) {
			Log.e("ServerResponseHandler: CreateSession reply has no session id", e);
		}
	}

	@Override
	public void handleGetQualifiedOffers(Response response, Context context) {
		List<OfferFull> offers = JsonParserFactory.getOffers(response.getResponse());
		// A null parse result leaves OfferManager's offers untouched, so a wall built afterwards
		// lists whatever it held before.
		if (offers != null)
			OfferManager.getInstance().setOffers(offers);
	}

	@Override
	public void handleGetFeaturedOffer(Response response, Context context) {
		GetFeaturedOfferResponseData featuredOffer = JsonParserFactory.getFeaturedOffer(response.getResponse());
		// A reply counts as received only when it parses and carries an offer.
		boolean received = featuredOffer != null && featuredOffer.getOfferFull() != null;
		if (received) {
			PublisherSharedDataManager.setFeaturedOffer(featuredOffer);
			if (PublisherSharedDataManager.isShowFeaturedOfferDialog())
				DialogManager.getInstance().showFeaturedOfferDialog(context, featuredOffer);
		}
		// The featured-alert listener hears every reply, getting false when nothing usable came
		// back, whether or not the dialog was shown.
		ResponseListener listener = PublisherSharedDataManager.getFeaturedAlertListener();
		if (listener != null)
			listener.onComplete(received);
	}

	/**
	 * Opens the offer's click link and shows the reply's messages.
	 */
	@Override
	public void handleSaveOfferClick(Context context, Response response, long offerId) {
		String clickUrl = null;
		try {
			// A body that does not parse or lacks clickUrl leaves clickUrl null: no link opens,
			// but the messages below are still read.
			clickUrl = new JSONObject(response.getResponse()).optString("clickUrl", null);
		} catch (JSONException e) {
			Log.e("ServerResponseHandler: SaveOfferClick reply for offer " + offerId + " does not parse", e);
		}
		if (clickUrl != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
			// Android requires NEW_TASK when startActivity is called on a context that is not an
			// Activity, so the flag lets any context passed here open the link.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		// The click reply is read with the redeem parser to get its messages and violations.
		RedeemDeviceBalanceResponseData messages = JsonParserFactory.getRedeemDeviceBalance(response.getResponse());
		if (messages != null)
			DialogManager.getInstance().showMessagesDialog(context, messages.getMessages(), messages.getViolations());
	}

	@Override
	public void handleActionTaken(Response response, Context context) {
		Log.d("ServerResponseHandler: action taken");
	}

	@Override
	public void handleEndSession(Response response) {
		// The end time is kept as a decimal string of milliseconds since the epoch.
		new SharedPreferenceManager().storePreviousSessionEndTime(Long.toString(System.currentTimeMillis()));
	}

	/**
	 * Every balance reply goes on to a redeem, even an empty or unreadable one, since only the
	 * redeem's completion ends the running balance check.
	 */
	@Override
	public void handleGetDeviceBalance(Response response, Context context, W3iListener currencyListener, boolean showMessages) {
		GetDeviceBalanceResponseData balance = JsonParserFactory.getAvailableDeviceBalance(response.getResponse());
		// An unreadable balance becomes an empty one, which is also cached and leads to a redeem
		// with an empty balanceIds list.
		if (balance == null)
			balance = new GetDeviceBalanceResponseData();
		PublisherSharedDataManager.setCachedBalances(balance);
		ServerRequestManager.getInstance().redeemCurrency(balance, currencyListener, context, showMessages);
	}

	@Override
	public void handleRedeemCurrency(Response response, Context context, W3iListener currencyListener, GetDeviceBalanceResponseData deviceBalance, boolean showMessages) {
		RedeemDeviceBalanceResponseData redeemed = JsonParserFactory.getRedeemDeviceBalance(response.getResponse());
		// instanceof is false for null and for a plain W3iListener, so only a currency listener
		// hears onRedeem. It gets the balances from the earlier balance reply, even when this
		// redeem reply did not parse.
		if (currencyListener instanceof W3iCurrencyListener)
			((W3iCurrencyListener) currencyListener).onRedeem(deviceBalance.getBalances());
		if (showMessages && redeemed != null)
			DialogManager.getInstance().showMessagesDialog(context, redeemed.getMessages(), redeemed.getViolations());
	}

	@Override
	public void handleGetHistory(Response response) {
		HistoryManager.getInstance().setHistory(JsonParserFactory.getHistory(response.getResponse()));
	}

	public void handleGetCTAOffers(Response response, OnGetCTAOffersCompletedListener listener) {
		List<CTAOffer> ctaOffers = JsonParserFactory.getCTAOffers(response.getResponse());
		// Success means only that the list parsed; on failure the listener gets false and null.
		if (listener != null)
			listener.onCompletion(ctaOffers != null, ctaOffers);
	}

	public void handleCTAOfferClick(Response response, OnTaskCompletedListener listener) {
		// The raw body text is passed on without parsing.
		if (listener != null)
			listener.onTaskCompleted(response.getResponse());
	}
}
