/*
 * Posts SaveOfferClick with the offer's id added to the common body.
 */
package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;
import com.w3i.offerwall.business.OfferBasic;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveOfferClickRequest extends Request {

	private OfferBasic offer;

	public SaveOfferClickRequest() {
		super("SaveOfferClick");
	}

	public void setOffer(OfferBasic offer) {
		this.offer = offer;
	}

	@Override
	protected void addParams(JSONObject body) throws JSONException {
		// setOffer must be called before sending, since this reads the offer's id.
		body.put("offerId", offer.getId());
	}
}
