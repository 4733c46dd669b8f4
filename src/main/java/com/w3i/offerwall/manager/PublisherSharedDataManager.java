package com.w3i.offerwall.manager;

import android.content.Context;

import com.w3i.advertiser.AdvertiserSharedData;
import com.w3i.offerwall.W3iListener;
import com.w3i.offerwall.business.GetDeviceBalanceResponseData;
import com.w3i.offerwall.business.GetFeaturedOfferResponseData;
import com.w3i.offerwall.listeners.ResponseListener;

/**
 * Static access to SDK-wide values; the instance is stored in ManagementService, so replacing that
 * object there resets every value.
 */
public class PublisherSharedDataManager {

	/**
	 * Fields are volatile so values written on one thread are seen by the static getters called on
	 * other threads.
	 */
	private volatile boolean showFeaturedOfferDialog = true; //Defaults to true, suppressed via setShowFeaturedOfferDialog(boolean)
	
	private volatile GetDeviceBalanceResponseData availableBalances = null;
	
	private volatile int appId;
	private volatile String applicationName;
	private volatile String packageName;
	private volatile String publisherUserId;
	private volatile GetFeaturedOfferResponseData featuredOffer;
	
	private volatile ResponseListener featuredAlertListener;
	private volatile W3iListener currencyListener;
	private volatile Context contextInstance;
	
    private PublisherSharedDataManager()
    {
    }//--------------------------------------------------------------------------
    
    /**
     * Synchronized so that two threads cannot both create and register an instance.
     */
    private static synchronized PublisherSharedDataManager getInstance()
    {
    	PublisherSharedDataManager instance = ManagementService.getInstance().getPublisherSharedDataManager();
        if( instance == null )
        {
        	instance = new PublisherSharedDataManager();
        	ManagementService.getInstance().setPublisherSharedDataManager(instance);
        }
        return instance;
    }//--------------------------------------------------------------------------
	
	
	/**
	 * Returns the stored {@link Context} instance.
	 * @return the stored {@link Context} instance
	 */
	public static Context getContext() {
		return PublisherSharedDataManager.getInstance().contextInstance;
	}//--------------------------------------------------------------------------
	
	
	/**
	 * Stores the {@link Context} instance and passes it on to the advertiser shared data.
	 *
	 * @param context - A {@link Context} instance.
	 */
	public static void setContext(Context context) {
		PublisherSharedDataManager.getInstance().contextInstance = context;
		AdvertiserSharedData.setContext(context);
	}//--------------------------------------------------------------------------
	
	public static int getAppId() {
		return PublisherSharedDataManager.getInstance().appId;
	}//--------------------------------------------------------------------------
	
	public static void setAppId(int appId) {
		PublisherSharedDataManager.getInstance().appId = appId;
	}//--------------------------------------------------------------------------
	
	public static String getPublisherUserId() {
		return PublisherSharedDataManager.getInstance().publisherUserId;
	}//--------------------------------------------------------------------------

	public static void setPublisherUserId(String publisherUserId) {
		PublisherSharedDataManager.getInstance().publisherUserId = publisherUserId;
	}//--------------------------------------------------------------------------
	
	public static String getApplicationName() {
		return PublisherSharedDataManager.getInstance().applicationName;
	}//--------------------------------------------------------------------------

	public static void setApplicationName(String applicationName) {
		PublisherSharedDataManager.getInstance().applicationName = applicationName;
	}//--------------------------------------------------------------------------
	
	public static String getPackageName() {
		return PublisherSharedDataManager.getInstance().packageName;
	}//--------------------------------------------------------------------------

	public static void setPackageName(String packageName) {
		PublisherSharedDataManager.getInstance().packageName = packageName;
	}//--------------------------------------------------------------------------
	
	
	/**
	 * Get the current currency listener.
	 * @return The current currency listener.
	 */
	public static W3iListener getCurrencyListener() {
		return PublisherSharedDataManager.getInstance().currencyListener;
	}//--------------------------------------------------------------------------
	
	
	/**
	 * Set the currency listener.
	 * 
	 * @param listener The currency listener
	 */
	public static void setCurrencyListener(W3iListener listener) {
		PublisherSharedDataManager.getInstance().currencyListener = listener;
	}//--------------------------------------------------------------------------
	
	
	/**
	 * Get the current featured alert listener.
	 * @return The current featured alert listener.
	 */
	public static ResponseListener getFeaturedAlertListener()
	{
		return PublisherSharedDataManager.getInstance().featuredAlertListener;
	}

	
	public static void setFeaturedAlertListener(ResponseListener listener)
	{
		PublisherSharedDataManager.getInstance().featuredAlertListener = listener; 
	}
	
	public static void setFeaturedOffer(GetFeaturedOfferResponseData featuredOffer) {
		PublisherSharedDataManager.getInstance().featuredOffer = featuredOffer;
	}
	
	public static GetFeaturedOfferResponseData getFeaturedOffer() {
		return PublisherSharedDataManager.getInstance().featuredOffer;
	}
	
	/**
	 * Get value indicating whether the {@link FeaturedOfferDialog} should be shown.
	 */
	public static boolean isShowFeaturedOfferDialog() {
		return PublisherSharedDataManager.getInstance().showFeaturedOfferDialog;
	}


	/**
	 * Sets whether the {@link FeaturedOfferDialog} should be shown.
	 *  
	 * @param show True or False decides to show the {@link FeaturedOfferDialog}
	 */
	public static void setShowFeaturedOfferDialog(boolean show) {
		PublisherSharedDataManager.getInstance().showFeaturedOfferDialog = show;
		
	}
	
	/**
	 * Caches the last device balance response.
	 * 
	 * @param availableBalances - Cached available balances
	 */
	public static void setCachedBalances(GetDeviceBalanceResponseData availableBalances)
	{
		PublisherSharedDataManager.getInstance().availableBalances = availableBalances;
	}
	
	/**
	 * Returns the last cached device balance response.
	 * 
	 * @return The cached available balances
	 */
	public static GetDeviceBalanceResponseData getCachedBalances()
	{
		return PublisherSharedDataManager.getInstance().availableBalances;
	}
	//---------------------------------------------------------------------------------------------
	
}
