/*
 * Reports the outcome of a facebook post to LgParse.UnitySendMessage under "LgParseListener" and
 * "PostMessageResponse". An empty string means success and any other text describes the failure.
 * Results arrive either as raw response text through the static PostComplete or through the dialog
 * callbacks.
 */
package com.Dorsario.LgParse;

import android.os.Bundle;

import com.parse.facebook.DialogError;
import com.parse.facebook.Facebook;
import com.parse.facebook.FacebookError;

import org.json.JSONException;
import org.json.JSONObject;

public class LgParseFacebookPostListener implements Facebook.DialogListener {

	public static LgParseFacebookPostListener onlyInstance;
	
	
	public LgParseFacebookPostListener(){
		onlyInstance = this;
	}

	/** Handles the JSON response received after posting to facebook.
	 */
	public static void PostComplete(String response){
		try{
			JSONObject json = new JSONObject(response);
			// Both spellings are checked because has is case-sensitive; a response such as
			// {"error":{...}}, or text that is not a JSON object, ends as the same error message.
			if(json.has("error") || json.has("Error")){
				LgParse.UnitySendMessage("LgParseListener", "PostMessageResponse", "error: posting to facebook");
			}else{
				LgParse.UnitySendMessage("LgParseListener", "PostMessageResponse", "");
			}
		} catch (JSONException err) {
			//The response should parse into a JSON object.
			//If it doesn't then something went wrong.
			LgParse.UnitySendMessage("LgParseListener", "PostMessageResponse", "error: posting to facebook");
		} 
	}
	
	@Override
	public void onComplete(Bundle results) {
		System.out.println("onComplete in LgParseFacebookPostListener");
		LgParse.UnitySendMessage("LgParseListener", "PostMessageResponse", "");
	}

	@Override
	public void onFacebookError(FacebookError e) {
		System.out.println("onFacebookError in LgParseFacebookPostListener");
		LgParse.UnitySendMessage("LgParseListener", "PostMessageResponse", "error:" + e.getMessage());
	}

	@Override
	public void onError(DialogError e) {
		System.out.println("onError in LgParseFacebookPostListener");
		LgParse.UnitySendMessage("LgParseListener", "PostMessageResponse", "error:" + e.getMessage());
	}

	@Override
	public void onCancel() {
		System.out.println("onCancel in LgParseFacebookPostListener");
		// Cancel sends non-empty text, so it is reported as a failure rather than a success.
		LgParse.UnitySendMessage("LgParseListener", "PostMessageResponse", "User canceled dialog.");
	}
	
}
