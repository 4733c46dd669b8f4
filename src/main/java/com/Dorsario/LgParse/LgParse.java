/*
 * Bridges Unity to Parse and Facebook: the game calls these static methods to start Parse, sign in
 * anonymously or through Facebook, manage push channels, post to the user's feed, and read, write
 * and query Parse objects. Results go back through UnitySendMessage to the "LgParseListener" game
 * object, with one method name per operation, or as a return value for GetJsonByClassName. The
 * other methods use the Parse client and current user that Init sets up, so Init runs first. Parse
 * callbacks are started on the UI thread through LeviathanUnityActivity.onlyInstance.
 */
package com.Dorsario.LgParse;

import JalsaLia.LeviathanUnityActivity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.parse.FindCallback;
import com.parse.LogInCallback;
import com.parse.Parse;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.PushService;
import com.parse.SaveCallback;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LgParse 
{
	/**
	 * Default shared preferences, loaded again on each Login call and read for a stored Facebook
	 * token and its expiry.
	 */
	private static SharedPreferences mPrefs;
	/**
	 * Holds the linkWithParse flag from the latest Login call that took the interactive Facebook
	 * path; the stored-token path leaves it unchanged.
	 */
	public static boolean linkWithLoginSucces;
	/**
	 * Every Unity response in this class passes through here.
	 */
	public static void UnitySendMessage(String gameObjectName, String methodName, String message)
	{
		UnityPlayer.UnitySendMessage(gameObjectName, methodName, message);
	}
	
	/**
	 * Initializes Parse, then Facebook, then starts an anonymous login on the UI thread. Unity
	 * gets InitResponse JSON: {"success":"false"} on failure, or success "true" with the user's
	 * objectId and sessionToken. The success value is a string, not a boolean.
	 */
	public static void Init(String appId, String clientId, String facebookAppId)
	{
		System.out.println("Init called in LgParse");
		Parse.initialize(LeviathanUnityActivity.getContext(), appId, clientId);
		ParseFacebookUtils.initialize(facebookAppId, true);
		Activity currentActivity = LeviathanUnityActivity.onlyInstance;
		currentActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Initial anonymous login to parse
				ParseAnonymousUtils.logIn(new LogInCallback()
				{
					@Override
					public void done(ParseUser user, ParseException e) 
					{
						if(e != null)
						{
							System.out.println("Anonymous login failed with error : " + e.getMessage());
							HashMap<String, Object> newDic = new HashMap<String, Object>();
							newDic.put("success", "false");
							
							Gson gson = new Gson();
							
							String json = gson.toJson(newDic);
							UnitySendMessage("LgParseListener", "InitResponse", json);
						}
						else
						{
							System.out.println("Anonymous user logged in.");
							HashMap<String, Object> newDic = new HashMap<String, Object>();
							newDic.put("objectId", user.getObjectId());
							newDic.put("sessionToken", user.getSessionToken());
							newDic.put("success", "true");
							
							Gson gson = new Gson();
							
							String json = gson.toJson(newDic);
							UnitySendMessage("LgParseListener", "InitResponse", json);
						}
					}
				});
			}
		});
	}
	
	/**
	 * When the preferences hold a non-empty token and a non-zero expiry, and the Facebook session
	 * reports itself valid, the token is reapplied and onComplete(true) is called at once, with no
	 * network login. Otherwise an interactive Facebook login through Parse reports its outcome to
	 * the same listener.
	 */
	public static void Login(String permissions, boolean linkWithParse)
	{
		System.out.println("Login called in LgParse");

		mPrefs = PreferenceManager.getDefaultSharedPreferences(LeviathanUnityActivity.getContext());
		String accessToken = mPrefs.getString("access_token", "");
		long accessExpires = mPrefs.getLong("access_expires", 0);
		System.out.println("accessExpires : " + accessExpires);
		System.out.println("accessToken length : " + accessToken.length());
		System.out.println("accessToken is null : " + accessToken.equals(null));
		
		if((accessToken.length() > 0) && (accessExpires != 0) && (ParseFacebookUtils.getFacebook().isSessionValid()))
		{
			System.out.println("In first IF block");
			ParseFacebookUtils.getFacebook().setAccessToken(accessToken);
			ParseFacebookUtils.getFacebook().setAccessExpires(accessExpires);
			
			LgParseFacebookLoginListener.onComplete(true);
		}
		else
		{
			System.out.println("In second ELSE block");
			
			// Two publish permissions are always appended, and "#" separates the entries:
			// "email#user_likes" becomes four permissions, email, user_likes, manage_pages and
			// publish_stream.
			String allPermissions = permissions + "#manage_pages#publish_stream";
			
			String delimiters = "\\#";
			String[] delPerms = allPermissions.split(delimiters);
			final Collection<String> newList = Arrays.asList(delPerms);
			
			Activity currentActivity = LeviathanUnityActivity.onlyInstance;
			currentActivity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					ParseFacebookUtils.logIn(newList, LeviathanUnityActivity.getThisActivity(), new LogInCallback()
					{
						@Override
						public void done(ParseUser user, ParseException e) 
						{
							// An error, or a login that returns no user, both report false.
							if (e != null)
							{
				                System.out.println("paramParseException " + e.getMessage());
				                
				                LgParseFacebookLoginListener.onComplete(false);
				            } 
				            else if (user != null) 
				            {
				            	LgParseFacebookLoginListener.onComplete(true);
				            } 
				            else 
				            {
				            	LgParseFacebookLoginListener.onComplete(false);
				            }
						}
					});
				}
			});
			
			linkWithLoginSucces = linkWithParse;
		}
	}
	
	/**
	 * Removes every current push subscription, then makes one new subscription with this
	 * activity's class as the activity that notifications open. RegisterResponse "true" is sent
	 * without checking any result.
	 */
	public static void RegisterForPush()
	{
		System.out.println("RegisterForPush called in LgParse");
		Set<String> channels = PushService.getSubscriptions(LeviathanUnityActivity.onlyInstance);
		for(int i=0;i<channels.size();i++)
		{
			String channel = (String) channels.toArray()[i];
			System.out.println("Unsubbing from channel : " + channel);
			PushService.unsubscribe(LeviathanUnityActivity.onlyInstance, channel);
		}
		PushService.subscribe(LeviathanUnityActivity.onlyInstance, "", LeviathanUnityActivity.onlyInstance.getClass());
		UnitySendMessage("LgParseListener", "RegisterResponse", "true");
	}
	
	/**
	 * Channels arrive joined by "###", so "news###level5" subscribes to "news" and to "level5".
	 */
	public static void FinalizeRegistration(String channels)
	{
		System.out.println("FinalizeRegistration called in LgParse with params : " + channels);
		String[] splitChannels = channels.split("###");
		for(int i=0;i<splitChannels.length;i++)
		{
			System.out.println("Registering channel : " + splitChannels[i]);
			PushService.subscribe(LeviathanUnityActivity.onlyInstance, splitChannels[i], LeviathanUnityActivity.onlyInstance.getClass());
		}
	}
	
	public static boolean FacebookLinkedWithParse()
	{
		System.out.println("FacebookLinkedWithParse called in LgParse");
		return ParseFacebookUtils.isLinked(ParseUser.getCurrentUser());
	}
	
	/**
	 * Puts the link, name, picture and caption into Graph API feed parameters and posts them to
	 * the user's own feed. The caption argument carries what LgParseBinding calls the message. A
	 * successful raw response string goes to LgParseFacebookPostListener.PostComplete.
	 */
	public static void PostMessageWithImageAndLink(String link, String linkName, String linkToImage, String caption)
	{
		System.out.println("PostMessageWithImageAndLink called in LgParse");
		Bundle newDic = new Bundle();
		newDic.putSerializable("link", link);
		newDic.putSerializable("name", linkName);
		newDic.putSerializable("picture", linkToImage);
		newDic.putSerializable("caption", caption);
		
		Runnable runnable = new Runnable()
		{
			public void run()
			{
				try 
				{
					// Runs on a new thread because request performs blocking network I/O; failures
					// are printed and reported to Unity as an error.
					String jsonResponse = ParseFacebookUtils.getFacebook().request("me/feed/", newDic, "POST");
					LgParseFacebookPostListener.PostComplete(jsonResponse);
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
					UnitySendMessage("LgParseListener", "PostMessageResponse", "error:" + e.getMessage());
				}
			}
		};
		new Thread(runnable).start();
	}
	
	// Get the current user object for our game
	public static void GetCurrentUserJson()
	{
		// Makes blocking network calls on the calling thread. It refreshes the current user, saves
		// it, then loads it again as a "_User" object by id and sends all of its keys and values
		// to Unity as JsonGetResponse. A failed fetch or save is only printed and the steps
		// continue; a failed lookup leaves the map empty, so Unity gets {}.
		System.out.println("GetCurrentUserJson called in LgParse");
		ParseUser currentUser = ParseUser.getCurrentUser();
		
		try 
		{
			currentUser = currentUser.fetch();
		} 
		catch (ParseException e1) 
		{
			e1.printStackTrace();
		}
		
		try 
		{
			currentUser.save();
		} 
		catch (ParseException e) 
		{
			e.printStackTrace();
		}
		
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		
		ParseObject object = GetParseObjectQueryByClassNameAndId("_User", currentUser.getObjectId());
		
		if(object == null)
		{
			System.out.println("Got object and it is null");
		}
		else
		{
			System.out.println("Got object and it is not null");
			Set<String> userKeySet = object.keySet();
			List<String> list = new ArrayList<String>(userKeySet);
			
			for(int i=0;i<list.size();i++)
			{
				String key = list.get(i);
				Object valueObj = object.get(key);
				System.out.println("Key : " + key + " value : " + valueObj);
				hashMap.put(key, valueObj);
			}
		}
		Gson gson = new Gson();
		String json = gson.toJson(hashMap);
		
		System.out.println("Returning JSON : " + json);
		UnitySendMessage("LgParseListener", "JsonGetResponse", json);
	}
	
	public static String GetJsonByClassName(String className, String objectId)
	{
		// Synchronous and for any class: returns the object's fields as a JSON string, or "{}"
		// when the lookup fails. The current user is fetched only if its data is not yet loaded,
		// and nothing is saved.
		System.out.println("GetJsonByClassName called in LgParse with param : " + className);
		
		ParseUser currentUser = ParseUser.getCurrentUser();
		
		try 
		{
			currentUser.fetchIfNeeded();
		} 
		catch (ParseException e1) 
		{
			e1.printStackTrace();
		}
		
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		
		ParseObject object = GetParseObjectQueryByClassNameAndId(className, objectId);
		
		if(object == null)
		{
			System.out.println("Got object and it is null");
		}
		else
		{
			System.out.println("Got object and it is not null");
			Set<String> userKeySet = object.keySet();
			List<String> list = new ArrayList<String>(userKeySet);
			
			for(int i=0;i<list.size();i++)
			{
				String key = list.get(i);
				Object valueObj = object.get(key);
				hashMap.put(key, valueObj);
			}
		}
		Gson gson = new Gson();
		String json = gson.toJson(hashMap);
		
		System.out.println("Returning JSON : " + json);
		return json;
	}
	
	/**
	 * Copies each top-level key of the JSON text onto the current user, replacing any value
	 * already stored under the same key, then saves in the background.
	 */
	public static void SetCurrentUserJson(String json)
	{
		System.out.println("SetCurrentUserJson called in LgParse");
		JSONObject jsonObj = null;
		
		try 
		{
			jsonObj = new JSONObject(json);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		final ParseUser currentUser = ParseUser.getCurrentUser();
		Iterator<String> newJsonObjs = jsonObj.keys();
		
		while(newJsonObjs.hasNext())
		{
			String key = newJsonObjs.next();
			Object o = null;
			try 
			{
				o = jsonObj.get(key);
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			
			System.out.println("Key : " + key);
			System.out.println("Value : " + o.toString());
			currentUser.put(key, o);
		}
		
		currentUser.saveInBackground(new SaveCallback()
		{
			@Override
			public void done(ParseException e) 
			{
				// Sends "false" only when the save raised an exception that has a non-empty
				// message; every other outcome sends "true".
				if(e != null && e.getMessage().length() > 0)
				{
					System.out.println("Save fail");
					UnitySendMessage("LgParseListener", "JsonSaveResponse", "false");
				}
				else
				{
					System.out.println("Save success");
					UnitySendMessage("LgParseListener", "JsonSaveResponse", "true");
				}
			}
		});
	}
	
	/**
	 * Stores the whole JSON text as one string field of the current user, keyed by className; no
	 * object of that class is created. For example ("{\"gold\":5}", "Inventory") sets the user's
	 * Inventory field to that text.
	 */
	public static void SetJsonByClassName(String json, String className)
	{
		System.out.println("SetCurrentUserJson called in LgParse");
		final ParseUser currentUser = ParseUser.getCurrentUser();
		currentUser.put(className, json);
		
		currentUser.saveInBackground(new SaveCallback()
		{
			@Override
			public void done(ParseException e) 
			{
				if(e != null && e.getMessage().length() > 0)
				{
					System.out.println("Save fail");
					UnitySendMessage("LgParseListener", "JsonSaveResponse", "false");
				}
				else
				{
					System.out.println("Save success");
					UnitySendMessage("LgParseListener", "JsonSaveResponse", "true");
				}
			}
		});
	}
	
	/**
	 * Blocking lookup of one object. A ParseException, which includes a missing object, is printed
	 * and becomes a null return, and both callers check for null.
	 */
	public static ParseObject GetParseObjectQueryByClassNameAndId(String className, String objectId)
	{
		ParseQuery query = new ParseQuery(className);
		ParseObject object = null;
		
		try 
		{
			object = query.get(objectId);
		} 
		catch (ParseException e) 
		{
			e.printStackTrace();
		}
		
		if(object == null)
		{
			System.out.println("Got object and it is null");
		}
		else
		{
			System.out.println("Got object and it is not null");
		}
		
		return object;
	}
	// Query Parse for various objects
	public static void QueryParse(String className, String parameters, int count)
	{
		// Builds a query on className with optional equality filters and a limit, runs it in the
		// background, and sends every match to Unity as QueryResponse JSON.
		System.out.println("QueryParse called in LgParse with " + className + " : " + parameters + " : " + count);
		ParseQuery query = new ParseQuery(className); 
		// Matches any object that has an id, so with no filters the query returns up to count
		// objects of the class.
		query.whereExists("objectId");
		
		JSONObject jsonObj = null;
		// Only a "where" key in parameters is used. Its value is read as a string and parsed as a
		// JSON object, and each entry becomes an equality test: "{\"level\":3}" adds
		// whereEqualTo("level", 3). An empty parameters string skips filtering.
		if(parameters.length() > 0)
		{
			try 
			{
				jsonObj = new JSONObject(parameters);
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			
			Iterator<String> keyIter = jsonObj.keys();
			JSONObject queryObject = null;
			
			while(keyIter.hasNext())
			{
				String thisKey = keyIter.next();
				if(thisKey.equals("where"))
				{
					try 
					{
						queryObject = new JSONObject(jsonObj.getString("where"));
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
					
					Iterator<String> queryIter = queryObject.keys();
					while(queryIter.hasNext())
					{
						String whereKey = queryIter.next();
						try 
						{
							query.whereEqualTo(whereKey, queryObject.get(whereKey));
						} 
						catch (JSONException e) 
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
		query.setLimit(count);
		
		final ParseQuery finalQuery = query;
		Activity currentActivity = LeviathanUnityActivity.onlyInstance;
		currentActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				finalQuery.findInBackground(new FindCallback()
				{
					public void done(List<ParseObject> objects, ParseException e)
					{
						System.out.println("Query is done");
						List<String> resultList = new ArrayList<String>();
						// A failed query gives no list, and is answered with an empty result list.
						if(objects == null)
						{
							objects = new ArrayList<ParseObject>();
						}
						Iterator<ParseObject> listIter = objects.iterator();
						while(listIter.hasNext())
						{
							ParseObject thisObj = listIter.next();
							Set<String> objKeys = thisObj.keySet();
							HashMap<Object, Object> objectDic = new HashMap<Object, Object>();
							
							Iterator<String> keyIter = objKeys.iterator();
							while(keyIter.hasNext())
							{
								String thisKey = keyIter.next();
								objectDic.put(thisKey, thisObj.get(thisKey));
							}
							
							// The creation time, update time and id are added beside the object's
							// own keys, so every result carries them; Gson writes the dates in its
							// default format.
							objectDic.put("createdAt", thisObj.getCreatedAt());
							objectDic.put("updatedAt", thisObj.getUpdatedAt());
							objectDic.put("objectId", thisObj.getObjectId());
							
							Gson gson = new Gson();
							String json = gson.toJson(objectDic);
							
							resultList.add(json);
						}
						
						// Joins the per-object JSON strings by hand: the results "{a}" and "{b}"
						// give "[{a},{b}]", and the last element adds the closing bracket.
						String json = "[";
						for(int i=0;i<resultList.size();i++)
						{
							json += resultList.get(i) + (i == (resultList.size() - 1) ? "]" : ",");
						}
						// An empty result never closes the array in the loop above
						if(resultList.isEmpty())
						{
							json += "]";
						}
						
						// Always a single object for Unity, for example {"results":[]} when
						// nothing matched.
						json = "{\"results\":" + json + "}";
						
						UnitySendMessage("LgParseListener", "QueryResponse", json);
					}
				});
			}
		});
	}
}
