/*
 * Holds one lazily created MixPanel client and turns event names and "key|value" string arrays
 * into tracked events and super properties. init must be called on the shared instance before any
 * tracking call, since the client field is set only there.
 */
package BrasaTra;

import JalsaLia.LeviathanUnityActivity;

import android.util.Log;

import com.mixpanel.android.mpmetrics.MPMetrics;

import org.json.JSONException;
import org.json.JSONObject;

// LgUnityToMixpanel
// To be called from the unity side whenever we want to talk with Mixpanel

public class LgUnityToMixpanel 
{
	private static LgUnityToMixpanel _instance;
	
	public static LgUnityToMixpanel instance() {
		// Created on the first call and reused afterwards; init is not run here.
		if (_instance == null) { _instance = new LgUnityToMixpanel(); }
		return _instance;
	}
		
	private MPMetrics mixpanel;
 	
	public void init(String appKey) 
	{
		// Calling init again replaces the client, which is built from the activity's application
		// context.
		mixpanel = new MPMetrics(LeviathanUnityActivity.getContext(), appKey);
	}
	
    public void trackEvent(String eventName) 
    {
   		mixpanel.track(eventName, null);
    }
    
    public void trackEventWithProperties(String eventName, String[] keyValues) 
    {
		JSONObject properties = new JSONObject();
    	for (int i = 0; i < keyValues.length; i++) { 
    		String[] tempKeyValue = keyValues[i].split("[|]");
    		// Same pair rules as LgNativeUnity: exactly two '|'-separated parts are kept, whole
    		// numbers become ints, everything else stays a string, and a repeated key keeps its
    		// last value.
    		if(tempKeyValue.length == 2) {
    			Object o = tempKeyValue[1];
    			if (IsInteger(tempKeyValue[1])) { o = ParseToInt(tempKeyValue[1]); }
    			try {
    				properties.put(tempKeyValue[0], o);
    			} catch (JSONException e) {
    				Log.i("LgMixpanel", "Exception adding property - " + e);
    			}
    		}
    	}
    	mixpanel.track(eventName, properties);
    }
    
    /**
     * The first argument is not read; pairs come only from keyValues.
     */
    public void registerSuperProperties(String notUsed, String[] keyValues) 
    {
		JSONObject superProperties = new JSONObject();
    	for (int i = 0; i < keyValues.length; i++) { 
    		System.out.println("Splitting keyValue for property : " + keyValues[i]);

    		// "\\|" escapes the bar just as "[|]" does in trackEventWithProperties.
    		String[] tempKeyValue = keyValues[i].split("\\|");
    		if(tempKeyValue.length == 2) {
    			Object o;
    			if(IsInteger(tempKeyValue[1])) {
    				o = ParseToInt(tempKeyValue[1]); 
    			} else {
    				o = tempKeyValue[1];
    			}   			
    			try {
    				System.out.println("Values : " + tempKeyValue[0] + " " + o);
        			superProperties.put(tempKeyValue[0], o);
        		} catch (JSONException e) {
    				Log.i("LgMixpanel", "Exception adding property - " + e);
        		}
    		}	
    	}
    	mixpanel.registerSuperProperties(superProperties);
    }
    
    public void flush()
    {
    }
  
    private boolean IsInteger(String stringToTest)
    {
        boolean retval = true;
        try {
            Integer.parseInt(stringToTest);
        }
        catch (NumberFormatException e)
        {
            retval = false;
        }
    	return retval;
    }
          
	private int ParseToInt(String stringToParse) {
		int retval = 0;
        try {
            retval = Integer.parseInt(stringToParse);
        } catch (NumberFormatException e) {
    		System.out.println("Had an exception in ParseToInt " + e);
        }
		return retval;
	}
	

}
