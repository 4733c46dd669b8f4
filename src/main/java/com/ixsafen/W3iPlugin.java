/*
 * Connects the W3i Connect and Publisher SDKs to Unity. The constructor looks up UnityPlayer by
 * reflection to find the current activity and UnitySendMessage, and without them it falls back to
 * the public _activity field and to logging. init must run before the other calls because they use
 * the SDK objects it creates. Each call posts its SDK work to the activity's UI thread.
 * Redemptions and click results return through the listener methods and are forwarded to the
 * "W3iAndroidManager" object as JSON or "1"/"0".
 */
package com.ixsafen;

import android.app.Activity;
import android.util.Log;

import com.w3i.advertiser.W3iConnect;
import com.w3i.offerwall.ApplicationInputs;
import com.w3i.offerwall.DialogInputs;
import com.w3i.offerwall.W3iClickListener;
import com.w3i.offerwall.W3iCurrencyListener;
import com.w3i.offerwall.W3iPublisher;
import com.w3i.offerwall.business.Balance;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// this class wraps the W3i API.
public class W3iPlugin implements W3iCurrencyListener, W3iClickListener
{
	/**
	 * Created on the first instance() call; the constructor is public, so separately built objects
	 * do not share this one.
	 */
	private static W3iPlugin _instance;


	// public static suff
	public static W3iPlugin instance()
	{
		if( _instance == null )
			_instance = new W3iPlugin();

		return _instance;
	}


	public W3iPlugin()
	{
		try
		{
			// The lookups stop at the first failure. A missing currentActivity field therefore
			// also leaves the UnitySendMessage method null, and the fallbacks apply.
			_unityPlayerClass = Class.forName( "com.unity3d.player.UnityPlayer" );
			_unityPlayerActivityField = _unityPlayerClass.getField( "currentActivity" );
			_unitySendMessageMethod = _unityPlayerClass.getMethod( "UnitySendMessage", String.class, String.class, String.class );
		}
		catch( ClassNotFoundException e )
		{
			Log.i( "Prime31", "could not find UnityPlayer class: " + e.getMessage() );
		}
		catch( NoSuchFieldException e )
		{
			Log.i( "Prime31", "could not find currentActivity field: " + e.getMessage() );
		}
		catch( Exception e )
		{
			Log.i( "Prime31", "unkown exception occurred locating UnityPlayer.currentActivity: " + e.getMessage() );
		}
	}


	// Reflection stuff to get at the currentActivity if we are running on Unity
	private Class<?> _unityPlayerClass;
	private Field _unityPlayerActivityField;
	private Method _unitySendMessageMethod;

	/**
	 * Used only when the reflected currentActivity field is missing or cannot be read.
	 */
	public Activity _activity;

	private Activity getActivity()
	{
		// see if we can get at Unity first using reflection. if we cant and _activity is set by the handlers
		// then we use it. This code probably wont be hit in practice but doesnt hurt to have it.
		if( _unityPlayerActivityField != null )
		{
			try
			{
				// currentActivity is a static field, so the object passed to get is ignored.
				return (Activity)_unityPlayerActivityField.get( _unityPlayerClass );
			}
			catch( Exception e )
			{
				Log.i( "Prime31", "error getting currentActivity: " + e.getMessage() );
			}
		}

		return _activity;
	}


	// encapsulates a reflection call to UnitySendMessage
	private void UnitySendMessage( String gameObjectName, String methodName, String message )
	{
		if( _unitySendMessageMethod != null )
		{
			try
			{
				// Invoked with a null receiver because UnitySendMessage is static.
				_unitySendMessageMethod.invoke( null, gameObjectName, methodName, message );
			}
			catch( IllegalArgumentException e )
			{
				Log.i( "Prime31", "could not find UnitySendMessage method: " + e.getMessage() );
			}
			catch( IllegalAccessException e )
			{
				Log.i( "Prime31", "could not find UnitySendMessage method: " + e.getMessage() );
			}
			catch( InvocationTargetException e )
			{
				Log.i( "Prime31", "could not find UnitySendMessage method: " + e.getMessage() );
			}
		}
		else
			Log.i( "Prime31", "UnitySendMessage: " + gameObjectName + ", " + methodName + ", " + message );
	}


	/**
	 * W3i parts
	 */
	private W3iConnect _connect;
	private W3iPublisher w3iInstance;


	/**
	 * Requires getActivity to return an activity, from Unity or from _activity; otherwise the
	 * runOnUiThread call fails.
	 */
	public void init( final int appId, final String publisherId, final String appDisplayName, final String appPackageName, final boolean enableLogging )
	{
		// set up the application inputs
		final ApplicationInputs inputs = new ApplicationInputs();
		inputs.setAppId( appId );
		inputs.setPublisherUserId( publisherId );
		inputs.setApplicationName( appDisplayName );
		inputs.setPackageName( appPackageName );

		// Both SDK objects are created on the UI thread; the calls below post their work to that
		// same thread and use these fields.
		getActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
			    // set up /Connect/ (marketing)
				_connect = new W3iConnect( getActivity() );

				// pass in the current appId
				_connect.appWasRun( appId );

		        // setup /Publisher/ (incentives)
				w3iInstance = new W3iPublisher( getActivity(), inputs );
				w3iInstance.enableLogging( enableLogging );
			}
		});
	}


	/**
	 * The redeemed balances are delivered to onRedeem through this object as the currency
	 * listener.
	 */
	public void redeemCurrency()
	{
		getActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				w3iInstance.redeemCurrency( getActivity(), W3iPlugin.this );
			}
		});
	}


	public void showOfferWall()
	{
		getActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				w3iInstance.showOfferWall();
			}
		});
	}


	public void showFeaturedApp()
	{
		getActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				w3iInstance.showFeaturedOffer( getActivity() );
			}
		});
	}


	/**
	 * Passes this object as click listener, so the user's choice in the dialog comes back through
	 * onClick.
	 */
	public void upgradeMyApp( String currencyName, int currencyAmount )
	{
		// set up the dialog inputs
		final DialogInputs dialogInputs = new DialogInputs();
		dialogInputs.setCurrencyName( currencyName );
		dialogInputs.setCurrencyAmount( currencyAmount );

		getActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				w3iInstance.upgradeMyApp( getActivity(), dialogInputs, W3iPlugin.this );
			}
		});
	}


	/**
	 * Same as upgradeMyApp, but opens the rating dialog.
	 */
	public void rateMyApp( String currencyName, int currencyAmount )
	{
		// set up the dialog inputs
		final DialogInputs dialogInputs = new DialogInputs();
		dialogInputs.setCurrencyName( currencyName );
		dialogInputs.setCurrencyAmount( currencyAmount );

		getActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				w3iInstance.rateMyApp( getActivity(), dialogInputs, W3iPlugin.this );
			}
		});
	}


	// reports the given action to W3i Connect
	public void actionTaken( final int actionId )
	{
		getActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				_connect.actionTaken( actionId );
			}
		});
	}


	// W3iCurrencyListener
	public void onRedeem( final List<Balance> balances )
	{
		// Each balance becomes an object with amount, displayName, externalCurrencyId and id. A
		// balance that fails to serialize is skipped and the rest are still sent, and an empty
		// list sends "[]".
		JSONArray json = new JSONArray();
		for( Balance b : balances )
		{
			try
			{
				JSONObject jsonObject = new JSONObject();
				jsonObject.put( "amount", b.getAmount() );
				jsonObject.put( "displayName", b.getDisplayName() );
				jsonObject.put( "externalCurrencyId", b.getExternalCurrencyId() );
				jsonObject.put( "id", b.getId() );

				json.put( jsonObject );
			}
			catch( JSONException e )
			{
				Log.i( "Prime31", "failed to create JSONObject from balance: " + e.getMessage() );
			}
		}

		UnitySendMessage( "W3iAndroidManager", "onRedeem", json.toString() );
	}


	// W3iClickListener
	public void onClick( boolean userPerformedAction )
	{
		// The boolean is sent as "1" or "0" to userPerformedAction.
		UnitySendMessage( "W3iAndroidManager", "userPerformedAction", userPerformedAction ? "1" : "0" );
	}

}
