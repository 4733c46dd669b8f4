/*
 * Posts CTAOfferClick with the chosen call-to-action offer's id as ctaOfferId.
 */
package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;
import com.w3i.offerwall.business.CTAOffer;

import org.json.JSONException;
import org.json.JSONObject;

public class CTAOfferClickRequest extends Request {

	private CTAOffer ctaOffer;

	public CTAOfferClickRequest() {
		super("CTAOfferClick");
	}

	public void setCTAOffer(CTAOffer ctaOffer) {
		this.ctaOffer = ctaOffer;
	}

	@Override
	protected void addParams(JSONObject body) throws JSONException {
		// setCTAOffer must be called before sending, since this reads the offer's id.
		body.put("ctaOfferId", ctaOffer.getId());
	}
}
