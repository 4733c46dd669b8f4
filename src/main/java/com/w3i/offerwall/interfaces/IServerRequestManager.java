/*
 * Declares the requests the SDK sends to its server: session start and end, qualified offers, the
 * featured offer, offer clicks, taken actions, device balance, currency redemption and history.
 * Most requests come in two overloads, one of which also takes an OnTaskCompletedListener to hear
 * when the task ends. Each of these nine requests has a method of matching name in
 * IServerResponseHandler.
 */
package com.w3i.offerwall.interfaces;

import android.content.Context;

import com.w3i.common.OnTaskCompletedListener;
import com.w3i.offerwall.W3iListener;
import com.w3i.offerwall.business.GetDeviceBalanceResponseData;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.listeners.ProcessCompleteListener;
import com.w3i.offerwall.manager.OfferDownloadParams;

/**
 * The calls that the SDK makes to the server.
 */
public interface IServerRequestManager {
	void createSession();

	void createSession(OnTaskCompletedListener listener);

	/**
	 * Reports through ProcessCompleteListener instead of OnTaskCompletedListener; the shown
	 * OfferDownloadParams asks for at most 50 offers.
	 */
	void getQualifiedOffers(Context context, OfferDownloadParams offerDownloadParams, ProcessCompleteListener listener);

	void getFeaturedOffer(Context context);

	void getFeaturedOffer(Context context, OnTaskCompletedListener listener);

	void saveOfferClick(Context context, OfferBasic offer);

	void saveOfferClick(Context context, OfferBasic offer, OnTaskCompletedListener listener);

	void actionTaken(String actionURL, Context context);

	void actionTaken(String actionURL, Context context, OnTaskCompletedListener listener);

	void endSession();

	void endSession(OnTaskCompletedListener listener);

	void getDeviceBalance(Context context, W3iListener currencyListener, boolean showMessages);

	void getDeviceBalance(Context context, W3iListener currencyListener, OnTaskCompletedListener listener, boolean showMessages);

	/**
	 * Takes the balance in the GetDeviceBalanceResponseData form that
	 * JsonParserFactory.getAvailableDeviceBalance produces.
	 */
	void redeemCurrency(GetDeviceBalanceResponseData deviceBalance, W3iListener currencyListener, Context context, boolean showMessages);

	void redeemCurrency(GetDeviceBalanceResponseData deviceBalance, W3iListener currencyListener, Context context, OnTaskCompletedListener listener, boolean showMessages);

	void getHistory(Context context, OnTaskCompletedListener listener);

	void executePendingRequests();

	void release();
}
