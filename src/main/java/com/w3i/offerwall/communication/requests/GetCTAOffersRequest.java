/*
 * Posts GetCTAOffers for one offer. offerId is always sent, as 0 when setOfferId was never called.
 */
package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCTAOffersRequest extends Request {

	private long offerId;

	public GetCTAOffersRequest() {
		super("GetCTAOffers");
	}

	public void setOfferId(long offerId) {
		this.offerId = offerId;
	}

	@Override
	protected void addParams(JSONObject body) throws JSONException {
		body.put("offerId", offerId);
	}
}
