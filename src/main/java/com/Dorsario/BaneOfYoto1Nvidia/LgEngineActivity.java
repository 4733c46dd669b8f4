package com.Dorsario.BaneOfYoto1Nvidia;

import JalsaLia.LeviathanUnityActivity;

import android.app.Activity;
import android.content.Intent;

import com.parse.ParseFacebookUtils;
import com.ixsafen.billing.IABConstants;

public class LgEngineActivity extends LeviathanUnityActivity
{
	public static LgEngineActivity onlyInstance;
	
	public LgEngineActivity()
	{
		// Set in the constructor so the billing debug flag is on before any billing call this
		// activity makes.
		IABConstants.DEBUG = true;
		
		onlyInstance = this;
	}
	
	public static Activity getThisActivity()
	{
		return onlyInstance;
	}
	
	public int GetLayoutResId(String layoutName)
	{
		int retVal = 0;
		// The layout's own name, or the spelling that callers have used so far; any other
		// name yields 0, which is not a valid resource id.
		if(layoutName.equals("menu_iab") || layoutName.equals("menu_iad"))
		{
			retVal = R.layout.menu_iab;
		}
		
		return retVal;
	}
	
	public int GetViewId(String viewName)
	{
		int retVal = 0;
		if(viewName.equals("app_name"))
		{
			retVal = R.string.app_name;
		}
		return retVal;
	}
	
	public int GetIconId()
	{
		return R.drawable.iconyoto;
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("onActivityResult.");
		
		// Handles Facebook login
		ParseFacebookUtils.finishAuthentication(requestCode, resultCode, data);
	}
}
