/*
 * Public entry point of the offer-wall SDK. A constructor validates the app identity and stores it
 * in the static PublisherSharedDataManager, and later methods read that shared state rather than
 * instance fields. Work is then handed on: the offer wall goes to ActivityManager, balance and
 * featured-offer requests go to the ServerRequestManager singleton, dialogs go to DialogManager or
 * CustomAlertDialog, and cached balances go through SharedPreferenceManager. Construct an instance
 * first, because the offer-wall, rate and upgrade paths read the context and package name that
 * initialize saves. Balances take two steps: getAvailableBalances requests and caches them, then
 * transferBalances returns the list and clears what was stored.
 */
package com.w3i.offerwall;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.w3i.advertiser.NetworkConnectionManager;
import com.w3i.common.Log;
import com.w3i.offerwall.business.Balance;
import com.w3i.offerwall.business.GetDeviceBalanceResponseData;
import com.w3i.offerwall.business.GetFeaturedOfferResponseData;
import com.w3i.offerwall.business.RedeemDeviceBalanceResponseData;
import com.w3i.offerwall.communication.ServerRequestManager;
import com.w3i.offerwall.dialogs.CustomAlertDialog;
import com.w3i.offerwall.listeners.OnDialogButtonClick;
import com.w3i.offerwall.listeners.ResponseListener;
import com.w3i.offerwall.manager.ActivityManager;
import com.w3i.offerwall.manager.DialogManager;
import com.w3i.offerwall.manager.JsonParserFactory;
import com.w3i.offerwall.manager.ManagementService;
import com.w3i.offerwall.manager.PublisherSharedDataManager;
import com.w3i.offerwall.manager.SessionManager;
import com.w3i.offerwall.manager.SharedPreferenceManager;
import com.w3i.offerwall.ui.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import org.OpenUDID.OpenUDID_manager;

/**
 * Holds no fields, so every instance works on the same process-wide state, and a second
 * construction overwrites the first one's values.
 */
public class W3iPublisher {

	/**
	 * Initializes the SDK
	 * 
	 * @param appContext
	 *            Activity from where the SDK is being called
	 * @param inputs
	 *            ApplicationInputs object.
	 */
	public W3iPublisher(Context appContext, ApplicationInputs inputs) {
		// Checked here, before any getter is called, so a null inputs object gets a clear message
		// and nothing is stored.
		if (inputs == null) {
			String errorMessage = "Inputs cannot be null in W3iPublisher.intialize().";
			Log.e(errorMessage);
			throw new IllegalArgumentException(errorMessage);
		}
		initialize(appContext, inputs.getAppId(), inputs.getApplicationName(),
				inputs.getPackageName(), inputs.getPublisherUserId());
	}

	public W3iPublisher(Context appContext, int applicationId,
			String applicationName, String packageName, String publisherUserId) {
		initialize(appContext, applicationId, applicationName, packageName,
				publisherUserId);
	}

	/**
	 * All checks run before any shared value is written, so a rejected argument leaves earlier
	 * settings unchanged. A null name and a null user id are accepted and replaced with empty
	 * strings, while the context, id and package name are required.
	 */
	private void initialize(Context appContext, int applicationId,
			String applicationName, String packageName, String publisherUserId) {

		if (appContext == null) {
			String errorMessage = "Context cannot be null in W3iPublisher.intialize().";
			Log.e(errorMessage);
			throw new IllegalArgumentException(errorMessage);
		}

		if (applicationName == null)
			applicationName = "";

		if (publisherUserId == null)
			publisherUserId = "";

		// Zero and negative ids are rejected; for example, 0 fails with the message "0 is not a
		// valid application id."
		if (applicationId <= 0) {
			String errorMessage = applicationId
					+ " is not a valid application id.";
			Log.e(errorMessage);
			throw new IllegalArgumentException(errorMessage);
		}

		// The trim means a whitespace-only name such as "  " is rejected as well as an empty one.
		if (packageName == null || packageName.trim().equals("")) {
			String errorMessage = "Package name cannot be empty or null.";
			Log.e(errorMessage);
			throw new IllegalArgumentException(errorMessage);
		}

		// Stores the application context rather than the passed one, so this static reference does
		// not keep an Activity alive.
		PublisherSharedDataManager
				.setContext(appContext.getApplicationContext());
		PublisherSharedDataManager.setAppId(applicationId);
		PublisherSharedDataManager.setApplicationName(applicationName);
		PublisherSharedDataManager.setPublisherUserId(publisherUserId);
		PublisherSharedDataManager.setPackageName(packageName);

		OpenUDID_manager.sync(appContext);
	}

	public ThemeManager getThemeManager() {
		return ThemeManager.getInstance();
	}

	public void enableLogging(boolean value) {
		Log.enableLogging(value);
	}

	/**
	 * Shows the Offerwall
	 */
	public void showOfferWall() {

		Log.d("SDK version: " + Version.getSdkVersion());
		Log.d("Sub Id: " + Version.getBugfixId());

		try {
			// The context comes from shared data saved by initialize, so this works on any
			// instance but needs a constructor to have run first.
			Context context = PublisherSharedDataManager.getContext();

			ActivityManager activityManager = new ActivityManager();
			activityManager.startOfferwallActivity(context);
			Log.d("In W3iPublisher: Showing OfferWall");
		} catch (Exception e) {
			Log.e("There was an unexpected exception while showing the OfferWall.");
			e.printStackTrace();
		}
	}



	public void release() {

		try {
			ManagementService.getInstance().release();
		} catch (Exception e) {
			Log.d("W3iPublisher: Exception caught while releasing the managers");
			e.printStackTrace();
		}
	}

	/**
	 * Builds the dialog text from shared data and the inputs. For example, with app name "Maze",
	 * no currency name and amount 0, the title is "Earn FREE Currency" and the message is "If you
	 * like Maze, please rate it and earn free currency." With amount 50 and currency "Gems", the
	 * message ends "earn 50 Gems."
	 */
	public void rateMyApp(final Activity context, final DialogInputs inputs,
			final W3iClickListener clickListener) {

		try {
			String packageName = PublisherSharedDataManager.getPackageName();
			String applicationName = PublisherSharedDataManager
					.getApplicationName();

			// This exception, like one from a null inputs argument, is caught below and only
			// logged, so no dialog appears.
			if (packageName == null || packageName.trim().equals("")) {
				String errorMessage = "Package name cannot be empty or null in dialog inputs.";
				throw new NullPointerException(errorMessage);
			}
			
			String currencyName = inputs.getCurrencyName() == null ? "Currency"
					: inputs.getCurrencyName();
			String currencyNameLowerCase = inputs.getCurrencyName() == null ? "currency"
					: inputs.getCurrencyName();
			String titleMessage = "Earn FREE " + currencyName;
			// A null or blank stored name is shown as "this app".
			String applName = (applicationName == null || applicationName
					.trim().equals("")) ? "this app" : applicationName;

			// An amount of 0 switches the wording from a number to "free".
			String userMessage = "If you like " + applName
					+ ", please rate it and earn "
					+ ((inputs.getCurrencyAmount() == 0) ? "free" : inputs.getCurrencyAmount())
					+ " " + currencyNameLowerCase + ".";

			showRateUpgradeDialog(context, inputs.getIcon(), packageName,
					titleMessage, userMessage, clickListener);
		} catch (Exception e) {
			Log.d("W3iPublisher: Exception caught in rateMyApp()");
			e.printStackTrace();
		}
	}

	/**
	 * Same text rules as rateMyApp, but with an update message; for example, with app name "Maze",
	 * no currency name and amount 0, the message is "Enable automatic updating of Maze at Android
	 * Market and earn free currency."
	 */
	public void upgradeMyApp(final Activity context, final DialogInputs inputs,
			final W3iClickListener clickListener) {

		try {
			String packageName = PublisherSharedDataManager.getPackageName();
			String applicationName = PublisherSharedDataManager
					.getApplicationName();

			if (packageName == null || packageName.trim().equals("")) {
				String errorMessage = "Package name cannot be empty or null in dialog inputs.";
				throw new NullPointerException(errorMessage);
			}
			
			
			String currencyName = inputs.getCurrencyName() == null ? "Currency"
					: inputs.getCurrencyName();
			String currencyNameLowerCase = inputs.getCurrencyName() == null ? "currency"
					: inputs.getCurrencyName();
			String titleMessage = "Earn FREE " + currencyName;
			String applName = (applicationName == null || applicationName
					.trim().equals("")) ? "this app" : applicationName;

			String userMessage = "Enable automatic updating of "
					+ applName
					+ " at Android Market and earn "
					+ ((inputs.getCurrencyAmount() == 0) ? "free" : inputs.getCurrencyAmount())
					+ " " + currencyNameLowerCase + ".";

			showRateUpgradeDialog(context, inputs.getIcon(), packageName,
					titleMessage, userMessage, clickListener);
		} catch (Exception e) {
			Log.d("W3iPublisher: Exception caught in upgradeMyApp()");
			e.printStackTrace();
		}
	}

	private static void showRateUpgradeDialog(final Activity context,
			Drawable icon, final String packageName, String titleMessage,
			String userMessage, final W3iClickListener clickListener) {
		try {
			NetworkConnectionManager connectionManager = NetworkConnectionManager
					.getInstance(context);

			// When offline, the method returns at once: no dialog is shown and the listener is
			// never called.
			if(!connectionManager.isConnected())
				return;
				
			// The NEGATIVE branch opens the store page and reports true, the POSITIVE branch only
			// reports false, and any other value of which is ignored and leaves the dialog open.
			OnDialogButtonClick onDialogButtonClick =
				new OnDialogButtonClick() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							switch (which) {

							case DialogInterface.BUTTON_NEGATIVE:
								// Opens the application's market page
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri
										.parse("market://details?id="
												+ packageName));
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								// If no activity can handle the URI, startActivity throws, the
								// listener and dismiss are skipped, and the catch below only logs.
								context.startActivity(i);

								// The listener is optional, so each branch checks for null before
								// calling it.
								if (clickListener != null)
									clickListener.onClick(true);

								dialog.dismiss();
								break;

							case DialogInterface.BUTTON_POSITIVE:
								if (clickListener != null)
									clickListener.onClick(false);
								dialog.dismiss();
								break;

							default:
								break;
							}
						} catch (Exception e) {

							Log.d("W3iPublisher: Exception caught in showRateUpgradeDialog() custom dialog listener.");
							e.printStackTrace();
						}
					}
				};
			
			// The dialog receives "Cancel" and "Ok" as its two labels; which label belongs to
			// which button index is decided inside CustomAlertDialog.
			new CustomAlertDialog(context, titleMessage,
					userMessage, "Cancel", "Ok", icon,onDialogButtonClick).show();
		} catch (Exception e) {
			Log.d("W3iPublisher: Exception caught in showRateUpgradeDialog()");
			e.printStackTrace();
		}
	}

	/**
	 * Display Featured offer
	 * 
	 * @param context
	 */

	public void showFeaturedOffer(Activity context) {

		try {
			NetworkConnectionManager connectionManager = NetworkConnectionManager
					.getInstance(context);

			// The request is made only when connected. Unlike getAndCacheFeaturedOffer, this path
			// does not touch the show-dialog flag and leaves it as it was last set.
			if(connectionManager.isConnected())
			{
				ServerRequestManager serverRequestManager = ServerRequestManager
							.getInstance();
			
				serverRequestManager.getFeaturedOffer(context);
			}
		} catch (Exception e) {
			Log
					.e("There was a problem calling GetFeaturedOffer: "
							+ e);
		}
	}

	public void redeemCurrency(Activity context, W3iListener currencyListener) {
		// The two-argument form always asks for the dialog.
		redeemCurrency(context, currencyListener, true);
	}
	
	public void getAvailableBalances(Context context,ResponseListener listener)
	{
		 SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager(context);
		 // A stored redeem result that is missing or cannot be parsed leads to a fresh request. A
		 // parsed result means balances are already waiting, so the listener is told at once and
		 // no request is made.
		 String redeemBalanceData = sharedPreferenceManager.loadRedeemBalance();
		 RedeemDeviceBalanceResponseData responseData = JsonParserFactory
		 			.getRedeemDeviceBalance(redeemBalanceData);
		 
		 if(responseData == null)
		 {
			 Log.d("W3iPublisher.getAvailableBalances(): There are no stored balances. Running GetDeviceBalance call");
			 ServerRequestManager serverRequestManager = ServerRequestManager.getInstance();
			 serverRequestManager.getDeviceBalanceAndCache(context, listener);
		 }
		 else
		 {
			 // The listener may be null on this path; on the request path it is passed on
			 // unchecked.
			 if(listener!=null)
				 listener.onComplete(true);
			 Log.e("W3iPublisher.getAvailableBalances() -> There are balances already available. Please call W3iPublisher.transferBalances().");
		 }
	}
	
	/**
	 * Returns list of balances that can be redeemed by the 3rd party.
	 * 
	 * @param context
	 */
	public List<Balance> transferBalances(Context context, boolean showRedeemDialog)
	{
		// Starts as an empty list, so the method never returns null, even when nothing is cached.
		List<Balance> balances = new ArrayList<Balance>();
		
		 SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager(context);
		 String balanceData = sharedPreferenceManager.loadBalances();
		 String redeemBalanceData = sharedPreferenceManager.loadRedeemBalance();
		 
		 GetDeviceBalanceResponseData balanceResponseData = JsonParserFactory.getAvailableDeviceBalance(balanceData);
		 RedeemDeviceBalanceResponseData responseData = JsonParserFactory
		 			.getRedeemDeviceBalance(redeemBalanceData);
		 
		 // Both stored strings must parse. The list itself comes from the balance data, while the
		 // messages and violations shown in the dialog come from the redeem data.
		 if(responseData!=null&&balanceResponseData!=null)
		 {
			 if(balanceResponseData.getBalances()!=null&&balanceResponseData.getBalances().size()>0)
			 {
				 Log.d("W3iPublisher.trasferBalance: There are balances to be redeemed");
				 balances = balanceResponseData.getBalances();
				 
				 // The dialog appears only when there is at least one balance and the caller asked
				 // for it.
				 if(showRedeemDialog)
					 DialogManager.getInstance().showMessagesDialog(context, responseData.getMessages(), responseData.getViolations());
			 }
			 else
				 Log.d("W3iPublisher.trasferBalance: There are no balances to redeemed");
		 }
		 else
		 {
			 Log.d("W3iPublisher.trasferBalance: There are no balances to redeemed");
		 }
		 
		 
		 // Both stored values are overwritten with null on every path, so each cached result is
		 // handed out by one call only.
		 sharedPreferenceManager.storeRedeemBalance(null);
		 sharedPreferenceManager.storeBalances(null);
		
		return balances;
	}
	/**
	 * Triggers a currency redeem on the W3i server after retrieving the
	 * balance data from the server.
	 * 
	 * @param context
	 */
	public void redeemCurrency(Activity context, W3iListener currencyListener, boolean showDialog) {

		try {
			NetworkConnectionManager.getInstance(context);

			// The listener is saved in shared data and also passed to the request. There is no
			// connectivity check here, unlike the rate, upgrade and featured-offer paths.
			PublisherSharedDataManager.setCurrencyListener(currencyListener);
			ServerRequestManager serverRequestManager = ServerRequestManager
					.getInstance();
			serverRequestManager.getDeviceBalance(context, currencyListener, showDialog);
		} catch (Exception e) {
			Log.d("W3iPublisher: Exception caught in redeemCurrency()");
			e.printStackTrace();
		}
	}

	public void createSession() {
		try {
			// Session start and end go to the static SessionManager; any failure is only logged.
			SessionManager.createSession();
		} catch (Exception e) {
			Log.d("W3iPublisher: Exception caught in createSession()");
			e.printStackTrace();
		}
	}

	public void endSession() {
		try {
			SessionManager.endSession();
		} catch (Exception e) {
			Log.d("W3iPublisher: Exception caught in endSession()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Retrieve Featured offer and cache the data
	 * @param context
	 * @param listener ResponseListener object used get an event when retrieval of featured offer is completed. 
	 */
	public void getAndCacheFeaturedOffer(Context context,ResponseListener listener)
	{
		// The listener and the disabled show-dialog flag are set before the request starts. There
		// is no connectivity check or catch here, so an exception reaches the caller.
		PublisherSharedDataManager.setFeaturedAlertListener(listener);
		PublisherSharedDataManager.setShowFeaturedOfferDialog(false);
		ServerRequestManager serverRequestManager = ServerRequestManager.getInstance();
		
		serverRequestManager.getFeaturedOffer(context);
	}
	
	/**
	 * Shows Featured offer dialog if there is available data.
	 * @param context
	 */
	public void showCachedFeaturedOffer(Context context)
	{
		GetFeaturedOfferResponseData responseData = PublisherSharedDataManager.getFeaturedOffer();
		
		// Does nothing when no featured offer is stored in shared data.
		if(responseData!=null)
			DialogManager.getInstance().showFeaturedOfferDialog(context, responseData);
	}
}
