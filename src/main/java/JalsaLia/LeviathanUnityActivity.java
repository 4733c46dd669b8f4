/*
 * Extends Unity's player activity to publish itself as a static instance, whose application
 * context other classes read. It also holds a full wake lock while in the foreground: the lock is
 * acquired in onCreate, re-acquired in onResume when not held, and released in onStop.
 */
package JalsaLia;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayerActivity;

public class LeviathanUnityActivity extends UnityPlayerActivity
{
	/**
	 * Set in the constructor; getContext throws NullPointerException if called before any instance
	 * exists.
	 */
	public static LeviathanUnityActivity onlyInstance;
	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;
	
	public static Activity getThisActivity() { return onlyInstance; }
	
	/**
	 * Hands out the application context, not the activity, so clients built from it are tied to
	 * the application.
	 */
	public static Context getContext() {return getThisActivity().getApplicationContext(); }

	public LeviathanUnityActivity() {
		System.out.println("Created LeviathanUnityActivity");
		LeviathanUnityActivity.onlyInstance = this;			
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        System.out.println("onCreate LeviathanUnityActivity");
		super.onCreate(savedInstanceState);
		this.powerManager = (PowerManager) this.getSystemService(POWER_SERVICE);
		// FULL_WAKE_LOCK keeps the screen and keyboard backlight on at full brightness.
		this.wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Tag");
		this.wakeLock.acquire();
	}
	
	@Override
	public void onStart() {
		System.out.println("onStart LeviathanUnityActivity");		
		super.onStart();
	}
	
	@Override
	public void onResume() {
		System.out.println("onResume LeviathanUnityActivity");
		super.onResume();
		
		if (this.powerManager == null) {
			this.powerManager = (PowerManager) this.getSystemService(POWER_SERVICE);
		}
		if (this.wakeLock == null) {
			this.wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Tag");
		}
		// Wake locks count acquisitions by default. The isHeld check prevents a second acquire
		// after onCreate, which the single release in onStop would otherwise leave held.
		if(!this.wakeLock.isHeld()) {
			this.wakeLock.acquire();
		}
	}
	
	@Override
	public void onStop() {
		System.out.println("onStop LeviathanUnityActivity");
		super.onStop();
		// After this release, onResume acquires the lock again when the activity comes back.
		this.wakeLock.release();
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		System.out.println("onSaveInstanceState");
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		System.out.println("onRestoreInstanceState");
	}
	
	@Override
	public void onPause() {
		System.out.println("onPause LeviathanUnityActivity");
		super.onPause();
	}

	@Override
 	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("onKeyDown with keycode " + keyCode);
		// The back key is consumed here and never reaches the player
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		    return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public int GetLayoutResId(String layoutName){
		// These return 0 here; assert(false) only fires when assertions are enabled.
		System.out.println("Parent should not be called");assert(false);
		return 0;
	}
	
	public int GetViewId(String viewName) {
		System.out.println("Parent should not be called");assert(false);				
		return 0; 
	}
	public int GetIconId() {assert(false); return 0;}
}
