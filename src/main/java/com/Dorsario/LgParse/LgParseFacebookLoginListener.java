/*
 * Turns the outcome of a facebook login dialog into a payload for LgParse.UnitySendMessage, with
 * target "LgParseListener" and method "LoginResponse". On success, both onComplete overloads read
 * the session's token and expiry from ParseFacebookUtils.getFacebook() and store them in the
 * default shared preferences. They then serialize those values with the current ParseUser's id,
 * timestamps and link state into JSON. Error and cancel callbacks, and the static overload called
 * with false, send an empty string instead. The instance overload may first start linking the
 * user, whose callback records the result in the static linkingSuccess.
 */
package com.Dorsario.LgParse;

import JalsaLia.LeviathanUnityActivity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.facebook.DialogError;
import com.parse.facebook.Facebook;
import com.parse.facebook.FacebookError;

import java.util.HashMap;

public class LgParseFacebookLoginListener implements Facebook.DialogListener {
	
	/**
	 * Set by each construction, so it holds the latest listener rather than enforcing a single
	 * one.
	 */
	public static LgParseFacebookLoginListener onlyInstance;
	
    /**
     * Reassigned from the activity context on every successful login, just before the token is
     * written.
     */
    private static SharedPreferences mPrefs;
	
	
	public LgParseFacebookLoginListener(){
		onlyInstance = this;
	}

	
	/**
	 * Entry point for a login finished elsewhere; with false the payload stays the empty string,
	 * the same signal the error and cancel callbacks send.
	 */
	public static void onComplete(boolean wasSuccessful){
		String json = "";
		if(wasSuccessful){
			final ParseUser currentUser = ParseUser.getCurrentUser();
	        // Save the user's latest facebook access token and expiration date information
	        final String accessToken = ParseFacebookUtils.getFacebook().getAccessToken();  
	        final long accessExpires = ParseFacebookUtils.getFacebook().getAccessExpires(); 
	        // The expiry is in milliseconds and is sent in whole seconds by integer division, so
	        // 90061000 becomes "90061".
	        final String expireDate = String.valueOf((accessExpires/1000));
	        
	        ParseFacebookUtils.getFacebook().setAccessToken(accessToken);
	        ParseFacebookUtils.getFacebook().setAccessExpires(accessExpires );

	        // Store the access token and expires in the shared prefs
	        mPrefs = PreferenceManager.getDefaultSharedPreferences(LeviathanUnityActivity.getContext());
	        SharedPreferences.Editor editor = mPrefs.edit();
	        editor.putString("access_token", accessToken);
	        editor.putLong("access_expires", accessExpires);
	        // commit writes synchronously, so the stored token is saved before the payload is
	        // sent.
	        editor.commit();
	        
	        HashMap<String, Object> newDic = new HashMap<String, Object>();
	        newDic.put("fromEpochExpiration", expireDate);
	        // fromNowExpiration is always "0"; only the epoch value carries the expiry.
	        newDic.put("fromNowExpiration", "0");
	        newDic.put("accessToken", accessToken);
	        newDic.put("linkedWithParse", String.valueOf(ParseFacebookUtils.isLinked(currentUser)));
	        newDic.put("objectId", currentUser.getObjectId());
	        // Gson serializes these Date values using its default date format.
	        newDic.put("createdAt", currentUser.getCreatedAt());
	        newDic.put("updatedAt", currentUser.getUpdatedAt());
	        
	        Gson gson = new Gson();
	        json = gson.toJson(newDic);

        }
		System.out.println("JSON object to send has length : " + json.length());
		LgParse.UnitySendMessage("LgParseListener", "LoginResponse", json);
	}
	
    /** 
     * Sends the login data as JSON to the Unity side.
     */
	@Override
	public void onComplete(Bundle results) {
		System.out.println("onComplete in LgParseFacebookLoginListener");
	    // Link the current user with their facebook account.
		final ParseUser currentUser = ParseUser.getCurrentUser();
		// Linking is attempted only when this flag is set and the user is not yet linked. The link
		// result arrives asynchronously and does not delay the response below, which reports the
		// link as it stands.
		if(LgParse.linkWithLoginSucces == true){
			System.out.println("Registering user to Parse using facebook.");
			if (!ParseFacebookUtils.isLinked(currentUser)) {
				ParseFacebookUtils.link(currentUser, LeviathanUnityActivity.onlyInstance, new SaveCallback() {
					@Override
				    public void done(ParseException ex) {
				      // Records the link state re-read after the attempt rather than relying on
				      // the callback's exception argument.
				      SetLinkingSuccess(ParseFacebookUtils.isLinked(currentUser));
				    }
				});
			}
		}
        // Save the user's latest facebook access token and expiration date information
        final String accessToken = ParseFacebookUtils.getFacebook().getAccessToken();
        final long accessExpires = ParseFacebookUtils.getFacebook().getAccessExpires();   
        final String expireDate = String.valueOf((accessExpires/1000));

        ParseFacebookUtils.getFacebook().setAccessToken(accessToken);
	    ParseFacebookUtils.getFacebook().setAccessExpires(accessExpires);
	    
        // Store the access token and expires in the shared prefs
        mPrefs = PreferenceManager.getDefaultSharedPreferences(LeviathanUnityActivity.getContext());
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString("access_token", accessToken);
        editor.putLong("access_expires", accessExpires);
        editor.commit();

        // Same keys as the static overload, so both paths produce the same shape of JSON.
        HashMap<String, Object> newDic = new HashMap<String, Object>();
        newDic.put("fromEpochExpiration", expireDate);
        newDic.put("fromNowExpiration", "0");
        newDic.put("accessToken", accessToken);
        newDic.put("linkedWithParse", String.valueOf(ParseFacebookUtils.isLinked(currentUser)));
        newDic.put("objectId", currentUser.getObjectId());
        newDic.put("createdAt", currentUser.getCreatedAt());
        newDic.put("updatedAt", currentUser.getUpdatedAt());

        Gson gson = new Gson();
        String json = gson.toJson(newDic);
		System.out.println("JSON object to send has length : " + json.length());
		LgParse.UnitySendMessage("LgParseListener", "LoginResponse", json);
	}
	
	public void SetLinkingSuccess(boolean wasSuccess){
		linkingSuccess = wasSuccess;
		
	}
	
	/**
	 * Static, so the value written through any instance is shared; only SetLinkingSuccess writes
	 * it.
	 */
	public static boolean linkingSuccess;
	
	@Override
	public void onFacebookError(FacebookError e) {
		System.out.println("onFacebookError in LgParseFacebookLoginListener");
		// An empty payload marks a failed or abandoned login, in contrast with the JSON object
		// sent on success.
		LgParse.UnitySendMessage("LgParseListener", "LoginResponse", "");
	}

	@Override
	public void onError(DialogError e) {
		System.out.println("onError in LgParseFacebookLoginListener");
		LgParse.UnitySendMessage("LgParseListener", "LoginResponse", "");
	}

	@Override
	public void onCancel() {
		System.out.println("onCancel in LgParseFacebookLoginListener");
		LgParse.UnitySendMessage("LgParseListener", "LoginResponse", "");
	}

}
