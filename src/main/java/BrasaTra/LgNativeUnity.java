/*
 * Bridges calls from the Unity side to Android services: a MixPanel metrics client, an offer-wall
 * manager and a private SharedPreferences store. The constructor registers itself as the static
 * instance and opens the preferences file, so it must run before any set or get prefs call.
 * initMixPanel must run before any tracking call, since the metrics client is a static field set
 * only there. Property strings are parsed into JSON by splitting on '|' and turning whole numbers
 * into ints.
 */
package BrasaTra;

import JalsaLia.LeviathanUnityActivity;
import ValbeFen.W3i.LgW3iManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.mixpanel.android.mpmetrics.MPMetrics;

import org.json.JSONException;
import org.json.JSONObject;

// LgNativeUnity is the unity contact point of the native package, reached through the singleton instance.

public class LgNativeUnity {

	/**
	 * Overwritten by every constructor call, so instance() returns the most recently built object,
	 * or null before any is built.
	 */
	public static LgNativeUnity thisInstance;
	
	public LgNativeUnity() { 
		System.out.println("Constructor of LgNativeUnity.");
		LgNativeUnity.thisInstance = this;
		// lgPrefs is static, so each new instance reopens the same "LgPrefs" file, and
		// MODE_PRIVATE keeps it readable only by this app. LeviathanUnityActivity must already be
		// constructed, because getContext reads its static instance.
		lgPrefs = LeviathanUnityActivity.getContext().getSharedPreferences(lgPrefsName, Context.MODE_PRIVATE);
	}
	
	public static LgNativeUnity instance() { return LgNativeUnity.thisInstance; }
	
	public void init(String mPAppKey) {
		
	}
	
	/**
	 * Read only by the log line in initMixPanel.
	 */
	public static String mixPanelAppKey;
	public static final String LEVIATHAN_STRING  = "YOUR_BASE64_PUBLIC_KEY";
	
	/**
	 * Null until initMixPanel runs; trackMixPanelEvent, trackMixPanelEventWithProperties and
	 * registerSuperProperty all dereference it and throw NullPointerException before then.
	 */
	private static MPMetrics mixPanel;
	
	private static final String lgPrefsName = "LgPrefs";
    private static SharedPreferences lgPrefs;
	
	/**
	 * Stores the key and creates the metrics client with it for the activity's context.
	 */
	public void initMixPanel(String mPAppKey) {
		LgNativeUnity.mixPanelAppKey = mPAppKey;
		// Each call replaces the previous client with one built for the new key.
		LgNativeUnity.mixPanel = new MPMetrics(LeviathanUnityActivity.getContext(), mPAppKey);
		System.out.println("MPMetrics initialized with Application Key " + LgNativeUnity.mixPanelAppKey);
	}
	
	public void initW3iPublisher(String appId, String appName) 
	{
		System.out.println("About to create LgW3iManager");
		// showOfferWall and showFeaturedOffer go through LgW3iManager.Instance() rather than this
		// object, so this call must come first.
		new LgW3iManager().Init(appId, appName);
	}

	public void showOfferWall() {
		System.out.println("Calling to show offer wall");
		LgW3iManager.Instance().ShowOfferWall();
	}
	
	public void showFeaturedOffer() {
		System.out.println("Calling to show featured offer");
		LgW3iManager.Instance().ShowFeatureOffer();
	}
	
	public static String GetLeviathanString() { 
		return LgNativeUnity.LEVIATHAN_STRING;
	}
 
    public void displayToast(String text) {
    	System.out.println("displayToast called : " + text);
    	System.out.println("The wallpaper service is not running or has not been instantiated. This is for wallpaper services only");
    }
    
    public boolean getIsOnline() {
    	// Delegates to LgAndroidExtension and only adds a log line.
    	boolean retVal = LgAndroidExtension.GetIsOnline();
    	System.out.println("Returning getIsOnline with : " + retVal);
    	return retVal;
    }
        
    public void makePayment() {
    	
    }
    
    public void assignPrefsValues(String paymentStatus, String responseReceived) {
    	
    }
        
    public void promptUser(boolean promptFortumo, boolean promptIAB, boolean promptFacebook, boolean promptRate, boolean promptAdvert) 
    {	
	    System.out.println("PromptUser - promptFortumo : " + promptFortumo + " promptIAB : " + promptIAB + " promptFacebook : " + promptFacebook + " promptRate : " + promptRate + " promptAdvert : " + promptAdvert);
    }
    
    public void clearFreemiumResponse() {
    	System.out.println("clearing last user reponse");
    }
    
    public void initIABPlugin() {
    }
    
    public void purchaseProduct(String productID){ 
    }
    
    public void assignMarketRatingString(String marketURL) { 
    }
	
	public void triggerRateActivity() {	
	}
    
	public void assignFBString(String fbURL) { 
    }
    
	public void triggerFacebookActivity() {
	}
	
	public void assignAdvertString(String adURL) { 
    }
	
	public void triggerAdvertActivity() {
	}
    
    public void setStringPrefs(String key, String value) {
		SharedPreferences.Editor editor = lgPrefs.edit();
		editor.putString(key, value);
		// commit() writes synchronously before returning, so a following get sees the value. Its
		// success flag is ignored here and in the other setters.
		editor.commit();
	}
    
    public void setBoolPrefs(String key, boolean value) {
		SharedPreferences.Editor editor = lgPrefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
    
    public void setFloatPrefs(String key, float value) {
		SharedPreferences.Editor editor = lgPrefs.edit();
		editor.putFloat(key, value);
		editor.commit();
	}

    public void setIntPrefs(String key, int value) {
		SharedPreferences.Editor editor = lgPrefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}

    public void setLongPrefs(String key, long value) {
		SharedPreferences.Editor editor = lgPrefs.edit();
		editor.putLong(key, value);
		editor.commit();
	}

    public String getStringPrefs(String key) {
		// A missing key yields the four-character string "null", not a null reference. A key
		// stored with another type makes SharedPreferences throw ClassCastException.
		String retVal = lgPrefs.getString(key, "null"); System.out.println("Return value : " + retVal + " for key : " + key);
		return retVal;
	}

    public boolean getBoolPrefs(String key) {
		// As in the numeric getters, a missing key returns the default (false, 0 or 0.0f), which
		// cannot be told apart from a stored default.
		boolean retVal =  lgPrefs.getBoolean(key, false); System.out.println("Return value : " + retVal + " for key : " + key);
		return retVal;
	}

    public float getFloatPrefs(String key) {
		float retVal = lgPrefs.getFloat(key, 0.0f); System.out.println("Return value : " + retVal + " for key : " + key);
		return retVal;
	}

    public int getIntPrefs(String key) {
		int retVal = lgPrefs.getInt(key, 0); System.out.println("Return value : " + retVal + " for key : " + key);
		return retVal;
	}

    public long getLongPrefs(String key) {
		long retVal = lgPrefs.getLong(key, 0); System.out.println("Return value : " + retVal + " for key : " + key);
		return retVal;
	}
    
    public void trackMixPanelEvent(String eventName) {
    	System.out.println("Firing MixPanel event " + eventName);
        // Sends the event with no properties.
        LgNativeUnity.mixPanel.track(eventName, null);
    }
    
    public void trackMixPanelEventWithProperties(String eventName, String[] properties) {
    	System.out.println("Firing MixPanel event with properties " + eventName);
    	
		JSONObject mProperties = new JSONObject();
    	for (int i = 0; i < properties.length; i++) { 
    		Log.i("LgMixpanel", "keValue string: " + properties[i]);
    		// split takes a regex, and "[|]" matches a literal bar, whereas a plain "|" would
    		// split between every character.
    		String[] tempKeyValue = properties[i].split("[|]");
    		Log.i("LgMixpanel", "keyValues after split: " + properties[i]);
    		Log.i("LgMixpanel", "length of seperated string: " + tempKeyValue.length);
    		for(int j = 0; j< tempKeyValue.length; j++)
    		{
    			Log.i("LgMixpanel", "value: " + tempKeyValue[j]);
    		}
    		// Only exact key|value pairs are kept. "level|5" gives the int 5 and "name|Bob" gives
    		// the string Bob. "a|b|c" is skipped silently, and so is "a|", because split drops the
    		// trailing empty part.
    		if(tempKeyValue.length == 2) {
    			
    			Object o = tempKeyValue[1];
    			// IsInteger accepts what Integer.parseInt accepts, so "-3" and "007" become -3 and
    			// 7, while "3.5" or "3000000000" stay strings.
    			if (IsInteger(tempKeyValue[1])) { o = ParseToInt(tempKeyValue[1]); }
    			
    			try
    			{
    				// A repeated key overwrites the earlier value in the JSONObject, so the last
    				// pair wins.
    				mProperties.put(tempKeyValue[0], o);
    			}
    			catch (JSONException e)
    			{
    				Log.i("LgMixpanel", "Exception adding property - " + e);
    			}
    		}
    	}
 	   	Log.i("LgMixpanel", "traking event with " + mProperties.length() + " properties.");
        LgNativeUnity.mixPanel.track(eventName, mProperties);
        Log.i("LgMixpanel", "Posted event (with properties) track to mixpanel");
    }
    
    public void registerSuperProperty(String properties) {
        // Unlike the event variant, all pairs arrive in one string separated by '@'. For example,
        // "plan|pro@level|3" registers plan as "pro" and level as 3.
        String[] keyValues = properties.split("@");
		JSONObject superProperties = new JSONObject();
    	for (int i = 0; i < keyValues.length; i++) { 
    		String[] tempKeyValue = keyValues[i].split("[|]");
    		if(tempKeyValue.length == 2) {
    			
    			Object o = tempKeyValue[1];
    			if (IsInteger(tempKeyValue[1])) { o = ParseToInt(tempKeyValue[1]); }
    			
    			try {
        			superProperties.put(tempKeyValue[0], o);
        		} catch (JSONException e) {
    				Log.i("LgMixpanel", "Exception adding property - " + e);
        		}
    		}	
    	}
    	LgNativeUnity.mixPanel.registerSuperProperties(superProperties);
        Log.i("LgMixpanel", "Registered super property(ies)");
    }
    
    /**
     * Parses only to test. The parsed value is discarded, and ParseToInt parses the string again.
     */
    private boolean IsInteger(String stringToTest)
    {
        boolean retval = true;

        try
        {
            Integer.parseInt(stringToTest);
        }
    
        catch (NumberFormatException e)
        {
            retval = false;
        }
    
    	return retval;
    }
    
	/**
	 * Falls back to 0 on a parse failure. The callers here check IsInteger first, so they never
	 * reach that path.
	 */
	private int ParseToInt(String stringToParse) { 
		int retval = 0;
        try {
            retval = Integer.parseInt(stringToParse);
        } catch (NumberFormatException e) {
    		System.out.println("Had an exception in ParseToInt " + e);
        }
		return retval;
	}
	
    public void assignMixpanelString(String paymentOk, String paymentCancel, String paymentPrompted, String ratingOpted, String facebookOpted, String advertOpted, String freemiumPrompted) {
    	System.out.println("Assigning values - paymentOk : " + paymentOk + " paymentCancel : " + paymentCancel + " paymentPrompted : " + paymentPrompted + " ratingOpted : " + ratingOpted + " facebookOpted : " + facebookOpted + " advertOpted : " + advertOpted + " freemiumPrompted : " + freemiumPrompted);
    }
}
