/*
 * Reads and writes small cached values in one private SharedPreferences file: the previous session
 * id and end time, the selected currency name, and raw response strings for balances. Every write
 * goes through an editor and commit, so the value is written to disk before the method returns.
 * Instances hold only the preferences handle, so many can exist and all see the same stored data.
 */
package com.w3i.offerwall.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceManager {
	
	/**
	 * The file name and keys below are persisted on the device; changing any of them orphans
	 * values stored under the old ones.
	 */
	private final static String sharedPrefsIdentifier = "com.w3i.publisher";
	private static final String AVAILABLE_BALANCE_RESPONSE = "AvailableBalanceResponse";
	private static final String PREVIOUS_SESSION_ID = "PreviousSessionId";
	private static final String PREVIOUS_SESSION_END_TIME =  "PreviousSessionEndTime";
	private static final String SELECTED_CURRENCY_NAME =  "SelectedCurrencyName";
	private static final String CACHED_REDEEM_BALANCE = "CahcedRedeemBalance";
	private static final String CACHED_GET_BALANCES = "CachedGetBalances";
	
	private final SharedPreferences sharedPreferences;

	/**
	 * Requires a context already stored via PublisherSharedDataManager.setContext.
	 */
	public SharedPreferenceManager(){
		 sharedPreferences = PublisherSharedDataManager.getContext().getSharedPreferences(sharedPrefsIdentifier,
				 Context.MODE_PRIVATE);
	}
	
	/**
	 * A null argument falls back to the context stored in PublisherSharedDataManager.
	 */
	public SharedPreferenceManager(Context applicationContext){
			// Fall back to the shared context when no context is passed in
			if(applicationContext == null){
				applicationContext = PublisherSharedDataManager.getContext();
			}
			sharedPreferences = applicationContext.getSharedPreferences(sharedPrefsIdentifier,
					 Context.MODE_PRIVATE);
	}
	
	public void storePreviousSessionId(long sessionId)
	{
		sharedPreferences.edit().putLong(PREVIOUS_SESSION_ID, sessionId).commit();
	}
	
	public long getPreviousSessionId()
	{
		// A result of -1 means no session id has been stored.
		return sharedPreferences.getLong(PREVIOUS_SESSION_ID, -1);
	}	
	
	public void storeAvailableBalanceResponse(String response)
	{	
		sharedPreferences.edit().putString(AVAILABLE_BALANCE_RESPONSE, response).commit();
	}
	
	public String getAvailableBalanceResponse()
	{	
		return sharedPreferences.getString(AVAILABLE_BALANCE_RESPONSE, null);
	}
	
	public void storePreviousSessionEndTime(String utcDateTime)
	{	
		sharedPreferences.edit().putString(PREVIOUS_SESSION_END_TIME, utcDateTime).commit();
	}
	
	/**
	 * Wraps the stored value, so a stored "12345" comes back as "/Date(12345)/". Returns null when
	 * nothing is stored.
	 */
	public String getPreviousSessionEndTime()
	{	
		String response = sharedPreferences.getString(PREVIOUS_SESSION_END_TIME, null);
		if(response != null)
			response="/Date("+response+")/";
		
		return response;
	}
	
	/**
	 * True exactly when an end time is stored, since the wrapping happens only for non-null
	 * values.
	 */
	public boolean hasPreviousSessionEndTime()
	{
		boolean hasPreviousSession = false;
		if(getPreviousSessionEndTime() != null)
			hasPreviousSession = true; 
		return hasPreviousSession;
	}
	

	public void clearStoredDeviceBalance()
	{
		sharedPreferences.edit().remove(AVAILABLE_BALANCE_RESPONSE).commit();
	}
	
	/**
	 * Returns an empty string when nothing is stored; use hasSelectedCurrencyName to tell that
	 * case apart from a stored value.
	 */
	public String getSelectedCurrencyName(){
		return this.sharedPreferences.getString(SELECTED_CURRENCY_NAME, "");
	}
	
	public void storeSelectedCurrencyName(String currencyName){
		sharedPreferences.edit().putString(SELECTED_CURRENCY_NAME, currencyName).commit();
	}
	
	public void clearSelectedCurrencyName(){
		sharedPreferences.edit().remove(SELECTED_CURRENCY_NAME).commit();
	}
	
	public boolean hasSelectedCurrencyName(){
		String response = sharedPreferences.getString(SELECTED_CURRENCY_NAME, null);
		if(response == null){
			return false;
		}
		
		return true;
	}
	
	/**
	 * A null response removes the cached entry instead of storing it; storeBalances follows the
	 * same rule for its own key.
	 */
	public void storeRedeemBalance(String redeemBalanceResponse) {
		
		SharedPreferences.Editor edit = this.sharedPreferences.edit();
		
		if(redeemBalanceResponse == null){
			edit.remove(CACHED_REDEEM_BALANCE);
		}
		else{
			edit.putString(CACHED_REDEEM_BALANCE, redeemBalanceResponse);
		}
		
		edit.commit();
	}
	
	public String loadRedeemBalance(){
		return this.sharedPreferences.getString(CACHED_REDEEM_BALANCE, null);
	}
	
	public void storeBalances(String getBalancesResponse) {

		SharedPreferences.Editor edit = this.sharedPreferences.edit();

		if(getBalancesResponse == null){
			edit.remove(CACHED_GET_BALANCES);
		}
		else{
			edit.putString(CACHED_GET_BALANCES, getBalancesResponse);
		}

		edit.commit();
	}
	
	public String loadBalances(){
		return this.sharedPreferences.getString(CACHED_GET_BALANCES, null);
	}

}
