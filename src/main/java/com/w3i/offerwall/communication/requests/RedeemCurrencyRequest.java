/*
 * Posts RedeemCurrency with the ids of the balances it is given; setDeviceBalance must be called
 * before sending.
 */
package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;
import com.w3i.offerwall.business.Balance;
import com.w3i.offerwall.business.GetDeviceBalanceResponseData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedeemCurrencyRequest extends Request {

	private GetDeviceBalanceResponseData deviceBalance;

	public RedeemCurrencyRequest() {
		super("RedeemCurrency");
	}

	public void setDeviceBalance(GetDeviceBalanceResponseData deviceBalance) {
		this.deviceBalance = deviceBalance;
	}

	@Override
	protected void addParams(JSONObject body) throws JSONException {
		JSONArray balanceIds = new JSONArray();
		// Balances with ids 5 and 9 give balanceIds [5,9]; an empty balance list still sends an
		// empty array.
		for (Balance balance : deviceBalance.getBalances())
			balanceIds.put(balance.getId());
		body.put("balanceIds", balanceIds);
	}
}
