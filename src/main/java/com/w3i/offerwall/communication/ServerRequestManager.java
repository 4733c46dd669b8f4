/*
 * Routes calls to the offer-wall server through one shared manager. Most public methods build a
 * request object, attach a completion callback and queue it on the AsyncTaskManager, and
 * executePendingRequests flushes the queue. Most offer, balance and history fetches queue a
 * CreateSession ahead of their own request. Ending a session is deferred through an Android
 * Handler, so a new session started within two seconds can cancel it. Callbacks pass successful
 * replies to the shared IServerResponseHandler and then notify the caller's listener. A
 * getDeviceBalanceRunning flag spans the balance and redeem callbacks, and release() waits for a
 * pending session end before discarding the task manager.
 */
package com.w3i.offerwall.communication;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.w3i.common.AsyncTaskManager;
import com.w3i.common.Log;
import com.w3i.common.OnRequestCompletedListener;
import com.w3i.common.OnTaskCompletedListener;
import com.w3i.common.Response;
import com.w3i.offerwall.W3iListener;
import com.w3i.offerwall.business.Balance;
import com.w3i.offerwall.business.CTAOffer;
import com.w3i.offerwall.business.GetDeviceBalanceResponseData;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.business.RedeemDeviceBalanceResponseData;
import com.w3i.offerwall.communication.requests.ActionTakenRequest;
import com.w3i.offerwall.communication.requests.CTAOfferClickRequest;
import com.w3i.offerwall.communication.requests.CreateSessionRequest;
import com.w3i.offerwall.communication.requests.EndSessionRequest;
import com.w3i.offerwall.communication.requests.GetCTAOffersRequest;
import com.w3i.offerwall.communication.requests.GetDeviceBalanceRequest;
import com.w3i.offerwall.communication.requests.GetFeaturedOfferRequest;
import com.w3i.offerwall.communication.requests.GetHistoryRequest;
import com.w3i.offerwall.communication.requests.GetQualifiedOffersRequest;
import com.w3i.offerwall.communication.requests.RedeemCurrencyRequest;
import com.w3i.offerwall.communication.requests.SaveOfferClickRequest;
import com.w3i.offerwall.interfaces.IServerRequestManager;
import com.w3i.offerwall.interfaces.IServerResponseHandler;
import com.w3i.offerwall.listeners.OnGetCTAOffersCompletedListener;
import com.w3i.offerwall.listeners.ProcessCompleteListener;
import com.w3i.offerwall.listeners.ResponseListener;
import com.w3i.offerwall.manager.HistoryDownloadParams;
import com.w3i.offerwall.manager.HistoryManager;
import com.w3i.offerwall.manager.JsonParserFactory;
import com.w3i.offerwall.manager.OfferDownloadParams;
import com.w3i.offerwall.manager.SharedPreferenceManager;

import java.util.List;

/**
 * A singleton entry point for communicating with the server.
 *
 */
public class ServerRequestManager implements IServerRequestManager{
	
	/**
	 * Lazily created by getInstance and reset to null by release(), so the next getInstance after
	 * a release builds a fresh manager with its own task manager and Handler.
	 */
	private static ServerRequestManager instance = null;
	
	/**
	 * Listener for the pending session end. It is set by endSession, read by the end request's
	 * callback, and cleared once notified so it fires at most once.
	 */
	private OnTaskCompletedListener endSessionListener = null;
	/**
	 * Held so the delayed end-session and release() reach the task manager this instance started
	 * with; the request methods call AsyncTaskManager.getInstance() each time instead.
	 */
	private AsyncTaskManager asyncTaskManager = null;
	private IServerResponseHandler responseHandler = null;
	/**
	 * Set by release(). When an end-session message is still pending, the Handler reads this after
	 * handing over the end request and releases the task manager there.
	 */
	private boolean released = false;
	/**
	 * Guards getDeviceBalance against overlapping runs; it is set to true only in getDeviceBalance
	 * and cleared by failure paths and by both redeem callbacks.
	 */
	private boolean getDeviceBalanceRunning = false;
	
	/**
	 * Message code for the delayed session end; createSession and endSession remove it and
	 * release() checks for it.
	 */
	private static final int MSG_END_SESSION = 1000;
	/**
	 * Delay in milliseconds between endSession and the moment the end-session request is built and
	 * handed over.
	 */
	private static final long endSessionDelay = 2000L;
	
	/**
	 * Singleton requires private constructor
	 */
	private ServerRequestManager(){
		// Field initializers, including the Handler, run before this body, so the Handler binds to
		// the Looper of the thread that first calls getInstance; Android's Handler() throws if
		// that thread has no Looper.
		asyncTaskManager = AsyncTaskManager.getInstance();
		responseHandler = new ServerResponseHandler();
	}
	
	/**
	 * @return The instance.
	 */
	public static synchronized ServerRequestManager getInstance() {
		// The method is synchronized, so the check-and-create is atomic and concurrent first calls
		// still get a single instance.
		if(instance == null){
			instance = new ServerRequestManager();
		}
		return instance;
	}
	
	/**
	 * The same as createSession(OnTaskCompletedListener), but without a callback.
	 */
	@Override
	public void createSession() {
		// Passing null is allowed because the callback null-checks the listener before use.
		createSession(null);
	}
	
	/**
	 * Starts an asynchronous session with the server.
	 * 
	 * @param listener A listener to be notified when the operation is complete, or null.
	 */
	@Override
	public void createSession(final OnTaskCompletedListener listener) {
		try {
			// if there is an endSession operation pending, cancel it
			handler.removeMessages(MSG_END_SESSION);
			// Because the pending end is removed first, endSession at 0 ms followed by this call
			// at 1500 ms cancels the end due at 2000 ms; a CreateSession request is still queued
			// either way.
			CreateSessionRequest createSessionRequest = new CreateSessionRequest();
			
			// The callback runs later, when the reply arrives; exceptions thrown inside it are
			// caught there and never reach the caller of createSession.
			createSessionRequest.setListener(new OnRequestCompletedListener(){

				@Override
				public void requestCompleted(boolean succeeded, Response response) {
					try {
						// The response handler runs only on success, but the listener is notified
						// in both cases with the raw response string, or null when the response
						// object is null.
						if(succeeded) {
							responseHandler.handleCreateSession(response);
						}
						
						if(listener != null) {
							String responseString = (response == null) ? null : response.getResponse();

							listener.onTaskCompleted(responseString);
						}
					}catch(Exception exception) {
						Log.d("ServerRequestManager: Unexpected exception caught while finalizing CreateSession request.");
						exception.printStackTrace();
					}
				}
			});
			// queued only; the tasks are not flushed here
			AsyncTaskManager.getInstance().executeRequest(createSessionRequest);
		} catch(Exception exception) {
			Log.d("ServerRequestManager: Unexpected exception caught while executing CreateSession request.");
			exception.printStackTrace();
		}
	}
	
	/**
	 * @see IServerRequestManager#getQualifiedOffers(Context, OfferDownloadParams, ProcessCompleteListener)
	 */
	@Override
	public void getQualifiedOffers(final Context context, OfferDownloadParams offerDownloadParams, final ProcessCompleteListener listener) {
		try {
			GetQualifiedOffersRequest getQualifiedOffersRequest = new GetQualifiedOffersRequest();
			getQualifiedOffersRequest.setDownloadParams(offerDownloadParams);
			getQualifiedOffersRequest.setListener(new OnRequestCompletedListener(){
				@Override
				public void requestCompleted(boolean succeeded, Response response) {
					try {
						if(succeeded) {
							responseHandler.handleGetQualifiedOffers(response, context);
							// Listener is not null-checked here, so callers must pass one. An
							// exception from the handler is reported as a failure.
							listener.onSuccess();
						} else {
							listener.onFailure();
						}
					}catch(Exception exception) {
						Log.d("ServerRequestManager: Unexpected exception caught while finalizing GetQualifiedOffers request.");
						exception.printStackTrace();
						listener.onFailure();
					}
				}
			});
			// createSession runs before this request is queued, so the CreateSession request is
			// queued ahead of it and any pending session end is cancelled.
			createSession();
			AsyncTaskManager.getInstance().executeRequest(getQualifiedOffersRequest);
		} catch(Exception exception) {
			// Failures while building or queueing are only logged, so in that case neither
			// onSuccess nor onFailure is ever called.
			Log.d("ServerRequestManager: Unexpected exception caught while executing GetQualifiedOffers request.");
			exception.printStackTrace();
		}
	}

	/**
	 * The same as getFeaturedOffer(Context, OnTaskCompletedListener) but without a callback.
	 * @param context
	 */
	@Override
	public void getFeaturedOffer(Context context) {
		getFeaturedOffer(context, null);
	}
	
	/**
	 * @see IServerRequestManager#getFeaturedOffer(Context, OnTaskCompletedListener)
	 */
	@Override
	public void getFeaturedOffer(final Context context, final OnTaskCompletedListener listener) {
		try {
			GetFeaturedOfferRequest getFeaturedOfferRequest = new GetFeaturedOfferRequest();
			getFeaturedOfferRequest.setListener(new OnRequestCompletedListener(){
				@Override
				public void requestCompleted(boolean succeeded, Response response) {
					try {
						if(succeeded) {
							// The featured-offer reply is handled only on success, while the
							// optional listener hears about every completed reply, failed ones
							// included.
							responseHandler.handleGetFeaturedOffer(response, context);
						}
						
						if(listener != null) {
							String responseString = (response == null) ? null : response.getResponse();
							listener.onTaskCompleted(responseString);
						}
						
					}catch(Exception exception) {
						Log.d("ServerRequestManager: Unexpected exception caught while finalizing GetFeaturedOffer request.");
						exception.printStackTrace();
					}
				}
			});
			
			// Same ordering as the other fetches: the session request goes into the queue before
			// the featured-offer request.
			createSession();
			AsyncTaskManager.getInstance().executeRequest(getFeaturedOfferRequest);
		} catch(Exception exception) {
			Log.d("ServerRequestManager: Unexpected exception caught while executing GetFeaturedOffer request.");
			exception.printStackTrace();
		}
	}

	/**
	 * The same as saveOfferClick(Context, OfferBasic, listener), except there is no callback
	 * 
	 * @param context
	 * @param offer
	 * 
	 */
	@Override
	public void saveOfferClick(Context context, OfferBasic offer) {
		saveOfferClick(context, offer, null);
	}
	
	/**
	 * @see IServerRequestManager#saveOfferClick(Context, OfferBasic, OnTaskCompletedListener)
	 */
	@Override
	public void saveOfferClick(final Context context, final OfferBasic offer, final OnTaskCompletedListener listener) {
		try {
			SaveOfferClickRequest saveOfferClickRequest = new SaveOfferClickRequest();
			saveOfferClickRequest.setOffer(offer);
			saveOfferClickRequest.setListener(new OnRequestCompletedListener(){
				@Override
				public void requestCompleted(boolean succeeded, Response response) {
					try {						
						// A null response skips the handler even when the call succeeded.
						// offer.getId() is read only at reply time, so the offer must be non-null
						// by then, or the exception is caught below and the listener is not
						// notified.
						if(succeeded && response != null) {
							responseHandler.handleSaveOfferClick(context, response, offer.getId());
						}
						
						if(listener != null) {
							String responseString = (response == null) ? null : response.getResponse();
							listener.onTaskCompleted(responseString);
						}
						
					}catch(Exception exception) {
						Log.d("ServerRequestManager: Unexpected exception caught while finalizing SaveOfferClick request.");
						exception.printStackTrace();
					}
				}
			});
			
			createSession();
			AsyncTaskManager.getInstance().executeRequest(saveOfferClickRequest);
	
		} catch(Exception exception) {
			Log.d("ServerRequestManager: Unexpected exception caught while executing SaveOfferClick request.");
			exception.printStackTrace();
		}
	}
	
	/**
	 * The same as actionTaken(String, context, listener) without a listener 
	 *  
	 * @param actionURL
	 */
	@Override
	public void actionTaken(String actionURL, Context context) {
		actionTaken(actionURL, context, null);
	}
	
	/**
	 * @see IServerRequestManager#actionTaken(String, Context, OnTaskCompletedListener)
	 */
	@Override
	public void actionTaken(String actionURL, final Context context, final OnTaskCompletedListener listener) {
		
		try {
			ActionTakenRequest actionTakenRequest  = new ActionTakenRequest();
			actionTakenRequest.setUrl(actionURL);
			actionTakenRequest.setListener(new OnRequestCompletedListener(){

				@Override
				public void requestCompleted(boolean succeeded, Response response) {
					try{
						if(succeeded) {
							responseHandler.handleActionTaken(response, context);
							
							if(listener != null){
								// On success the listener gets an empty string rather than null
								// when the reply has no body; null is passed only on failure, so
								// callers can tell the two apart.
								String responseString = "";
								if(response != null && response.getResponse() != null){
									responseString = response.getResponse();
								}
								listener.onTaskCompleted(responseString);
							}
						}else{
							if(listener != null){
								listener.onTaskCompleted(null);
							}
						}
					} catch(Exception exception) {
						Log.d("ServerRequestManager: Unexpected exception caught while finalizing ActionTaken request.");
						exception.printStackTrace();
					}
				}
				
			});
			
			// Unlike the offer fetches, no createSession is queued here, so a pending session end
			// is left in place.
			AsyncTaskManager.getInstance().executeRequest(actionTakenRequest);
	
		} catch(Exception exception) {
			Log.d("ServerRequestManager: Unexpected exception caught while executing ActionTaken request.");
			exception.printStackTrace();
		}
	}
	
	/**
	 * The same as endSession(OnTaskCompletedListener), but without a callback.
	 */
	@Override
	public void endSession() {
		endSession(null);
	}

	/**
	 * @see IServerRequestManager#endSession(OnTaskCompletedListener)
	 */
	@Override
	public void endSession(OnTaskCompletedListener listener) {
		try {
			// Kept in a field because the request that uses it is built only when the Handler
			// message fires.
			endSessionListener = listener;
			// The end is delayed by endSessionDelay (2000 ms) so a createSession within that
			// window can cancel it. A second call within the delay replaces the pending end and
			// the stored listener, so one end is sent and only the latest listener is notified.
			handler.removeMessages(MSG_END_SESSION);
			handler.sendEmptyMessageDelayed(MSG_END_SESSION, endSessionDelay);
		} catch(Exception exception) {
			Log.d("ServerRequestManager: Unexpected exception caught while executing EndSession request.");
			exception.printStackTrace();
		}
	}
	
	/**
	 * Handles messages on the Looper of the thread that built this manager, so the delayed
	 * end-session request is built and handed over on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try{
				// Only MSG_END_SESSION is handled; any other message code falls through and is
				// ignored.
				switch(msg.what ) {
				case MSG_END_SESSION:
					EndSessionRequest endSessionRequest = new EndSessionRequest();
					endSessionRequest.setListener(new OnRequestCompletedListener(){

						@Override
						public void requestCompleted(boolean succeeded, Response response) {
							try {
								if(succeeded) {
									responseHandler.handleEndSession(response);
								}
								
								// The field is read at reply time. An endSession call made after
								// this message ran but before the reply arrived therefore has its
								// listener notified by this reply and then cleared.
								if(endSessionListener != null) {
									String responseString = (response == null) ? null : response.getResponse();
									endSessionListener.onTaskCompleted(responseString);
									endSessionListener = null;
								}
								
							}catch(Exception exception) {
								Log.d("ServerRequestManager: Unexpected exception caught while finalizing EndSession request.");
								exception.printStackTrace();
							}
						}
					});
					// The end request is handed to the task manager before the released check
					// below, so a release() that arrived during the delay still lets this request
					// be handed over first.
					asyncTaskManager.executeImmediate(endSessionRequest);
					
					// release() was called while the session end was pending
					if(released) {
						// This finishes the deferred half of release(), which kept the task
						// manager alive only so the end request could be handed to it.
						asyncTaskManager.release();
						asyncTaskManager = null;
					}					
				break;
				}
			}catch(Exception exception){
				Log.e("ServerRequestManager: Unexpected exception while ending session");
				exception.printStackTrace();
			}
		}
	};
	
	/**
	 * The same as getDeviceBalance(Context, W3iListener, OnTaskCompletedListener, boolean), except there is no callback
	 * 
	 * @param context
	 * @param currencyListener
	 * @param showMessages
	 * 
	 */
	@Override
	public void getDeviceBalance(Context context, W3iListener currencyListener, boolean showMessages) {
		getDeviceBalance(context, currencyListener, null, showMessages);
	}
	
	/**
	 * Performs a GetDeviceBalance request, unless one is already running.
	 * 
	 * @param context
	 * @param currencyListener
	 * @param listener Listener to be notified when the operation completes, or null.
	 * @param showMessages
	 */
	@Override
	public void getDeviceBalance(final Context context, final W3iListener currencyListener, final OnTaskCompletedListener listener, final boolean showMessages) {
		try{
			// A second call while one is running only logs: nothing is queued and neither listener
			// of that call is notified.
			if(getDeviceBalanceRunning){
				Log.d("ServerRequestManager: GetDeviceBalance is already running");
			}else{
				// Set before queueing. The callback below clears it only on failure or exception,
				// so after a successful balance reply it stays set until a redeem callback clears
				// it.
				getDeviceBalanceRunning = true;
				GetDeviceBalanceRequest getDeviceBalanceRequest = new GetDeviceBalanceRequest();
				getDeviceBalanceRequest.setListener(new OnRequestCompletedListener(){
					@Override
					public void requestCompleted(boolean succeeded, Response response) {
						try{
							if(succeeded) {
								responseHandler.handleGetDeviceBalance(response, context, currencyListener, showMessages);
							}else{
								getDeviceBalanceRunning = false;
							}
							if(listener != null) {
								String responseString = (response == null) ? null : response.getResponse();
								listener.onTaskCompleted(responseString);
							}
						} catch(Exception exception) {
							Log.d("ServerRequestManager: Unexpected exception caught while finalizing GetDeviceBalance request.");
							exception.printStackTrace();
							getDeviceBalanceRunning = false;
						}
					}
				});
				
				createSession();
				AsyncTaskManager.getInstance().executeRequest(getDeviceBalanceRequest);
			}
		}catch(Exception exception) {
			Log.d("ServerRequestManager: Unexpected exception caught while executing GetDeviceBalance request.");
			exception.printStackTrace();
		}
	}
	
	/**
	 * Requests the device balance and stores it; if there are balances, they are redeemed and cached as well.
	 * 
	 * @param context
	 * @param listener Gets false when no balance is available or the request fails.
	 * 
	 */
	public void getDeviceBalanceAndCache(final Context context, final ResponseListener listener) {
		try{
			GetDeviceBalanceRequest getDeviceBalanceRequest = new GetDeviceBalanceRequest();
			getDeviceBalanceRequest.setListener(new OnRequestCompletedListener(){
				@Override
				public void requestCompleted(boolean succeeded, Response response) {
					// Tri-state result. null means a redeem request was queued and its own
					// callback will report to the listener, so this callback stays silent; false
					// is reported from here.
					Boolean success = null;
					try{
						if(succeeded) {
							
							// A null response on a succeeded call throws here and is caught below,
							// ending with false. A null parse result or an empty balance list also
							// ends with false, and nothing is stored.
							GetDeviceBalanceResponseData balance = JsonParserFactory.getAvailableDeviceBalance(response.getResponse());
							if(balance != null){
								List<Balance> balances = balance.getBalances();
								if(balances != null && balances.size() > 0){
									SharedPreferenceManager spm = new SharedPreferenceManager(context);
									// The raw balance reply is stored before redeeming, so it
									// stays stored even if the redeem later fails.
									spm.storeBalances(response.getResponse());
									
									// The redeem request is queued; the task manager sends it
									// once this reply is done.
									ServerRequestManager.getInstance().redeemCurrencyAndCache(context, balance, listener);
								}else{
									success = false;
								}
							}else{
								success = false;
							}
						}else{
							// Failure and exceptions clear the shared running flag, even though
							// this method neither checks nor sets it.
							getDeviceBalanceRunning = false;
							success = false;
						}
					} catch(Exception exception) {
						Log.d("ServerRequestManager: Unexpected exception caught while finalizing GetDeviceBalance request.");
						exception.printStackTrace();
						getDeviceBalanceRunning = false;
						success = false;
					}
					if(success != null && listener != null) {
						listener.onComplete(success);
					}
				}
			});
			
			createSession();
			AsyncTaskManager.getInstance().executeRequest(getDeviceBalanceRequest);
		}catch(Exception exception) {
			Log.d("ServerRequestManager: Unexpected exception caught while executing GetDeviceBalance request.");
			exception.printStackTrace();
		}
	}
	
	/**
	 * Redeems the given balance and stores the redeem response.
	 */
	public void redeemCurrencyAndCache(final Context context, GetDeviceBalanceResponseData deviceBalance, final ResponseListener listener) {
		try{
			RedeemCurrencyRequest redeemCurrencyRequest = new RedeemCurrencyRequest();
			redeemCurrencyRequest.setDeviceBalance(deviceBalance);
			redeemCurrencyRequest.setListener(new OnRequestCompletedListener(){
	
				@Override
				public void requestCompleted(boolean succeeded, Response response) {
					
					// Cleared before anything else, so the flag is released even when the reply
					// failed or parsing throws below.
					getDeviceBalanceRunning = false;
					
					// success becomes true only when the call succeeded and the redeem reply
					// parses to a non-null object. In that case the raw reply is stored. The
					// listener, if present, is always notified here, unlike in
					// getDeviceBalanceAndCache.
					boolean success = false;
					try {
						if(succeeded) {
							RedeemDeviceBalanceResponseData currency = JsonParserFactory.getRedeemDeviceBalance(response.getResponse());
							if(currency != null){
								SharedPreferenceManager spm = new SharedPreferenceManager(context);
								spm.storeRedeemBalance(response.getResponse());
								success = true;
							}
						}
					} catch(Exception exception) {
						Log.d("ServerRequestManager: Unexpected exception caught while finalizing RedeemCurrency request.");
						exception.printStackTrace();
					}
					
					if(listener != null) {
						listener.onComplete(success);
					}
				}
			});
			
			// No createSession here: when reached from getDeviceBalanceAndCache, the balance
			// request before it already queued one.
			AsyncTaskManager.getInstance().executeRequest(redeemCurrencyRequest);
		}catch(Exception exception) {
			Log.d("ServerRequestManager: Unexpected exception caught while executing RedeemCurrency request.");
			exception.printStackTrace();
		}
	}
	
	/**
	 * The same as redeemCurrency(GetDeviceBalanceResponseData, W3iListener, Context, OnTaskCompletedListener, boolean), except there is no callback
	 * 
	 * @param deviceBalance
	 * @param currencyListener
	 * @param context
	 * @param showMessages
	 * 
	 */
	@Override
	public void redeemCurrency(final GetDeviceBalanceResponseData deviceBalance, final W3iListener currencyListener, final Context context, final boolean showMessages) {
		redeemCurrency(deviceBalance, currencyListener, context, null, showMessages);
	}
	
	/**
	 * Performs a currency balance redeem request on the server.
	 * 
	 * @param deviceBalance
	 *            Details of the currency to be redeemed
	 * @param currencyListener
	 * @param context
	 * @param listener Listener to be notified when the operation completes, or null.
	 * @param showMessages
	 */
	@Override
	public void redeemCurrency(final GetDeviceBalanceResponseData deviceBalance, final W3iListener currencyListener, final Context context, final OnTaskCompletedListener listener, final boolean showMessages) {
		try{
			RedeemCurrencyRequest redeemCurrencyRequest = new RedeemCurrencyRequest();
			redeemCurrencyRequest.setDeviceBalance(deviceBalance);
			redeemCurrencyRequest.setListener(new OnRequestCompletedListener(){
	
				@Override
				public void requestCompleted(boolean succeeded, Response response) {
					// Cleared first, so the next getDeviceBalance call is allowed however this
					// redeem reply ends.
					getDeviceBalanceRunning = false;
					try {
						if(succeeded) {
							responseHandler.handleRedeemCurrency(response, context, currencyListener, deviceBalance, showMessages);
						}
						
						if(listener != null) {
							String responseString = (response == null) ? null : response.getResponse();
							listener.onTaskCompleted(responseString);
						}
					} catch(Exception exception) {
						Log.d("ServerRequestManager: Unexpected exception caught while finalizing RedeemCurrency request.");
						exception.printStackTrace();
					}
				}
			});
			
			AsyncTaskManager.getInstance().executeRequest(redeemCurrencyRequest);
		}catch(Exception exception) {
			Log.d("ServerRequestManager: Unexpected exception caught while executing RedeemCurrency request.");
			exception.printStackTrace();
		}
	}
		
	/**
	 * Downloads the history using the download parameters of the HistoryManager.
	 * 
	 * @see IServerRequestManager#getHistory(Context, OnTaskCompletedListener)
	 */
	@Override
	public void getHistory(final Context context, final OnTaskCompletedListener listener) {
		try {
			GetHistoryRequest getHistoryRequest = new GetHistoryRequest();
			// The download parameters are fetched from the HistoryManager singleton at call time,
			// before the request is queued.
			HistoryDownloadParams  historyDownloadParams= HistoryManager.getInstance().getDownloadParams();
			getHistoryRequest.setParams(historyDownloadParams);
						
			getHistoryRequest.setListener(new OnRequestCompletedListener(){

				@Override
				public void requestCompleted(boolean succeeded, Response response) {
					try {
						if(succeeded) {
							responseHandler.handleGetHistory(response);
						}
						
						if(listener != null) {
							String responseString = (response == null) ? null : response.getResponse();
							listener.onTaskCompleted(responseString);
						}
						
					}catch(Exception exception) {
						Log.d("ServerRequestManager: Unexpected exception caught while finalizing GetHistory request.");
						exception.printStackTrace();
					}
				}
			});
			
			createSession();
			AsyncTaskManager.getInstance().executeRequest(getHistoryRequest);
		} catch(Exception exception) {
			Log.d("ServerRequestManager: Unexpected exception caught while executing GetHistory request.");
			exception.printStackTrace();
		}
	}
	
	/**
	 * Gets a list of CTA Offers.
	 * 
	 * @param offerId The offer id.
	 * @param listener A listener for the download process.
	 */
	public void getCTAOffers(long offerId, final OnGetCTAOffersCompletedListener listener){
		
		try {
			GetCTAOffersRequest getCTAOffersRequest = new GetCTAOffersRequest();
			getCTAOffersRequest.setOfferId(offerId);
						
			getCTAOffersRequest.setListener(new OnRequestCompletedListener() {
				
				@Override
				public void requestCompleted(boolean succeeded, Response response) {
					
					try {
						if(succeeded){
							// A new ServerResponseHandler is built for this reply instead of using
							// the shared responseHandler field. It receives the listener, so
							// reporting a success is left to it.
							new ServerResponseHandler().handleGetCTAOffers(response, listener);
						}else{
							if(listener != null){
								listener.onCompletion(false, null);
							}
						}
					} catch(Exception exception) {
						Log.d("ServerRequestManager.getCTAOffers: Unexpected exception caught in getCTAOffers() OnRequestCompletedListener.");
						exception.printStackTrace();
					}
				}
			});
			// No session is created and no pending session end is cancelled for this request.
			AsyncTaskManager.getInstance().executeRequest(getCTAOffersRequest);
		} catch(Exception exception) {
			Log.d("ServerRequestManager: Unexpected exception caught in getCTAOffers().");
			exception.printStackTrace();
		}
	}
	
	/**
	 * Notifies the server that a CTA offer has been clicked.
	 * 
	 * @param ctaOffer The CTA offer that was clicked.
	 */
	public void ctaOfferClick(CTAOffer ctaOffer, final OnTaskCompletedListener listener){		
		
		// Unlike the other methods, none of this is wrapped in try/catch, so exceptions from
		// building or queueing the request reach the caller.
		CTAOfferClickRequest ctaOfferClickRequest = new CTAOfferClickRequest();
		ctaOfferClickRequest.setCTAOffer(ctaOffer);
		ctaOfferClickRequest.setListener(new OnRequestCompletedListener() {
			
			@Override
			public void requestCompleted(boolean succeeded, Response response) {
				if(succeeded) {
					new ServerResponseHandler().handleCTAOfferClick(response, listener);
				} else {
					// On failure the listener is called with null without a null check, so callers
					// must supply a listener.
					listener.onTaskCompleted(null);
				}
			}
		});
		AsyncTaskManager.getInstance().executeRequest(ctaOfferClickRequest);
	}
	
	/**
	 * @see IServerRequestManager#executePendingRequests()
	 */
	@Override
	public void executePendingRequests() {
		// send the requests
		AsyncTaskManager.getInstance().executeTasks();		
	}
	
	/**
	 * Releases resources held by the ServerRequestManager, and destroys the singleton instance of this class.
	 */
	@Override
	public void release() {
		try {
			// Set first so the Handler sees it if an end-session message is still pending.
			released = true;
			// With no end pending, the task manager is released now. Otherwise the Handler
			// releases it after handing over the end request: endSession followed by release
			// within 2000 ms defers the release to the 2000 ms mark.
			if(!handler.hasMessages(MSG_END_SESSION)) {
				asyncTaskManager.release();
				asyncTaskManager = null;
			}
			// Dropping the singleton makes the next getInstance build a new manager, while a
			// pending end message still runs on this old instance.
			instance = null;
		} catch(Exception exception) {
			Log.d("ServerRequestManager: Unexpected exception caught while releasing the manager.");
			exception.printStackTrace();
		}
	}
}
