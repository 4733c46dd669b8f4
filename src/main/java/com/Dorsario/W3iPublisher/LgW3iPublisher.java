/*
 * Reports an app launch to the W3i SDK. W3iConnect builds the W3iConnect object on the UI thread
 * and then calls WasRun, which relies on obj already being set.
 */
package com.Dorsario.W3iPublisher;

import JalsaLia.LeviathanUnityActivity;

import com.w3i.advertiser.W3iAdvertiser;
import com.w3i.advertiser.W3iConnect;

public class LgW3iPublisher {
	
	public static LgW3iPublisher thisInstance;
	/**
	 * Written only inside the UI-thread runnable, and read by WasRun.
	 */
	public static W3iConnect obj;
	
	
	public LgW3iPublisher(){
		thisInstance = this;
	}
	
	public static LgW3iPublisher instance(){
		if(thisInstance == null){
			System.out.println("thisInstance is null in LgW3iPublisher, creating new one.");
			thisInstance = new LgW3iPublisher();
		}
		System.out.println("Returning instance of LgW3iPublisher");
		return thisInstance;
	}
	
	public static void W3iConnect(final int appId){
		System.out.println("Native call appWasRun");
		LeviathanUnityActivity.onlyInstance.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
				obj = new W3iConnect(LeviathanUnityActivity.onlyInstance, true, new W3iAdvertiser() {
				    // The completion result is not acted on.
				    @Override
				    public void onActionComplete(Boolean success) { }
				});
				WasRun(appId);
		        
		    }
		});
	}
	
	public static void WasRun(int appId){
		obj.appWasRun(appId);
		
	}
	
}
