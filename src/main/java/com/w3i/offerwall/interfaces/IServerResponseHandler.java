/*
 * Declares one handler for each server reply, taking the reply's Response plus whatever its
 * request carried, such as the Context, the W3iListener for currency or the showMessages flag.
 */
package com.w3i.offerwall.interfaces;

import android.content.Context;

import com.w3i.common.Response;
import com.w3i.offerwall.W3iListener;
import com.w3i.offerwall.business.GetDeviceBalanceResponseData;

/**
 * Turns the server's replies into the SDK's state and screens.
 */
public interface IServerResponseHandler {
	void handleCreateSession(Response response);

	void handleGetQualifiedOffers(Response response, Context context);

	void handleGetFeaturedOffer(Response response, Context context);

	/**
	 * Gets only the clicked offer's id, not the OfferBasic that saveOfferClick takes.
	 */
	void handleSaveOfferClick(Context context, Response response, long offerId);

	void handleActionTaken(Response response, Context context);

	void handleEndSession(Response response);

	void handleGetDeviceBalance(Response response, Context context, W3iListener currencyListener, boolean showMessages);

	void handleRedeemCurrency(Response response, Context context, W3iListener currencyListener, GetDeviceBalanceResponseData deviceBalance, boolean showMessages);

	void handleGetHistory(Response response);
}
