/*
 * Static entry points with lower-camel names. Each logs its arguments and passes them unchanged to
 * the matching LgParse method, adding no logic of its own. Results reach Unity through LgParse's
 * messages, or come back as the return value of isFacebookLinkedWithParse.
 */
package com.Dorsario.LgParse;

public class LgParseBinding
{
	public static LgParseBinding thisInstance;
	/**
	 * Creates the single instance on the first call; the static methods below do not use it.
	 */
	public static LgParseBinding instance()
	{
		if(thisInstance == null)
		{
			thisInstance = new LgParseBinding();
		}
		return thisInstance;
	}
	
	public static void initParse(String appId, String clientId, String facebookAppId)
	{
		System.out.println("init called with params appId : " + appId + " clientId : " + clientId + " facebookAppId : " + facebookAppId);
		LgParse.Init(appId, clientId, facebookAppId);
	}
	
	public static void loginParse(String permissions, boolean linkWithParse)
	{
		System.out.println("login called with param permissions : " + permissions);
		LgParse.Login(permissions, linkWithParse);
	}
	
	public static void registerForPush()
	{
		System.out.println("registerForPush");
		LgParse.RegisterForPush();
	}
	
	public static void finalizeRegistration(String channels)
	{
		System.out.println("finalizeRegistration with channels : " + channels);
		LgParse.FinalizeRegistration(channels);
	}
	
	public static boolean isFacebookLinkedWithParse()
	{
		System.out.println("isFacebookLinkedWithParse");
		return LgParse.FacebookLinkedWithParse();
	}
	
	/**
	 * The message argument becomes LgParse's caption, so it is posted as the feed entry's caption
	 * field.
	 */
	public static void postMessageWithImageAndLinkUsingParse(String link, String linkName, String linkToImage, String message)
	{
		System.out.println("postMessageWithImageAndLinkUsingParse with params : " + message + " " + link + " " + linkName + " " + linkToImage);
		LgParse.PostMessageWithImageAndLink(link, linkName, linkToImage, message);
	}
	
	public static void getDefaultUserJSONObject()
	{
		System.out.println("getDefaultUserJSONObject");
		LgParse.GetCurrentUserJson();
	}
	
	public static void saveDefaultUserJSONObject(String json)
	{
		System.out.println("saveDefaultUserJSONObject with : " + json);
		LgParse.SetCurrentUserJson(json);
	}
	
	/**
	 * LgParse reads only the "where" entry of params, and count caps the number of results.
	 */
	public static void QueryParse(String className, String params, int count)
	{
		System.out.println("QueryParse");
		LgParse.QueryParse(className, params, count);
	}
}
