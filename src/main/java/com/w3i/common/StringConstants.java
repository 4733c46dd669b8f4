/*
 * Shared string constants: labels for the rewards and history views, key names for complex video
 * offer extras, HTTP request status texts, dialog and bottom-bar text, and featured-offer dialog
 * image URLs that are all null. Every member is public static final, so callers read them without
 * an instance. The non-null literals are compile-time constants that Java copies into each caller,
 * so callers must be recompiled after a value changes.
 */
package com.w3i.common;

/**
 * This class is introduced to store all the string constants used in the application.
 *
 */
public class StringConstants
{
    public static final String REWARDS_SORT_BY = "Sort by";
    public static final String REWARDS_TOKENS = "TOKENS";
    public static final String REWARDS_CONINS = "COINS";
    public static final String REWARDS_CURRENCY = "Currency";
    public static final String REWARDS_NAME = "NAME";
    public static final String REWARDS_PRICE = "Price";
    public static final String TAG = "W3iPublisherSdk";
    public static final String HISTORY_DATE = "Date";
    public static final String HISTORY_REWARDS = "Reward";
    public static final String HISTORY_STATUS = "Status";
    public static final String HISTORY_PRICE = "PRICE";
    public static final String HISTORY_NAME = "Name";
    /**
     * Key names for a complex video offer's video URL, action URL and parent offer id; code that
     * writes these values and code that reads them must use the same constants.
     */
    public static final String COMPLEX_VIDEO_OFFER_EXTRA_VIDEO_URL = "VideoURL";
    public static final String COMPLEX_VIDEO_OFFER_EXTRA_ACTION_URL = "ActionURL";
    public static final String COMPLEX_VIDEO_OFFER_EXTRA_OFFER_ID = "ParentOfferId";
    
    /**
     * User Agent used throughout this SDK 
     */
    public static final String USER_AGENT = "Opera/9.80 (Linux; en) Presto/2.7.81 Version/11.00";

    /**
     * Six status texts: one success message and five failure reasons, namely a null request, a
     * null URL, an invalid URL, a null body and a body that could not be converted to UTF-8.
     */
    public static final String HTTPSERVICEMANAGER_STATUS_SUCCESS = "Successfuly received.";
    public static final String HTTPSERVICEMANAGER_STATUS_REQUEST_NULL = "Request is null.";
    public static final String HTTPSERVICEMANAGER_STATUS_REQUEST_URL_NULL = "Request URL is null.";
    public static final String HTTPSERVICEMANAGER_STATUS_REQUEST_URL_INVALID = "Request URL is invalid.";
    public static final String HTTPSERVICEMANAGER_STATUS_REQUEST_BODY_NULL = "Request body is null.";
    public static final String HTTPSERVICEMANAGER_STATUS_REQUEST_BODY_CANNOT_CONVERT_UTF8 = "Error converting the request body to UTF-8.";
    

    public static final String OFFER_DOWNLOAD_INFO = "Earn free currency by downloading and opening any of these apps.";
  
    
    /**
     * These image URLs are null rather than empty, so any code that reads them must handle null.
     */
    public static final String FEATURED_OFFER_DIALOG_BACKGROUND_URL = null;
    public static final String FEATURED_OFFER_DIALOG_BODY_BACKGROUND_URL = null;

    public static final String FEATURED_OFFER_DIALOG_TITLE_CLOSE_BUTTON_BACKGROUND_URL = null;
    public static final String FEATURED_OFFER_DIALOG_BUTTON_UP_URL = null;

    public static final String FEATURED_OFFER_DIALOG_BUTTON_DOWN_URL = null;


    
    public static final String FEATURED_OFFER_TITLE = "Earn Free Coins";
    public static final String FEATURED_OFFER_NEGATIVE_BUTTON = "Cancel";


    public static final String FEATURED_OFFER_POSITIVE_BUTTON = "Get it Now";

	public static final String CURRENCY_AWARDED_MESSAGE_PATTERN = "PaymentSuccessAfpp";

	public static final String BOTTOM_BAR_POWERED_BY = "Powered by";
	/**
	 * The leading space lets this string be appended straight after BOTTOM_BAR_POWERED_BY without
	 * a separator.
	 */
	public static final String BOTTOM_BAR_W3I_MOBILE_SOLUTIONS = " W3i Mobile Solutions";
	
	public static final String IS_RELOAD_ALL_OFFERS = "IsReloadAllOffers";

	public static final String HELP_ALERT_TITLE = "Reward Questions";
	public static final String HELP_ALERT_BODY = "This email request will be sent to W3i rewards program team.";
}
