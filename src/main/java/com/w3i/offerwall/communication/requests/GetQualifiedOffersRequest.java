/*
 * Posts GetQualifiedOffers, adding the offer cap maxOffers from the download parameters when they
 * were set.
 */
package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;
import com.w3i.offerwall.manager.OfferDownloadParams;

import org.json.JSONException;
import org.json.JSONObject;

public class GetQualifiedOffersRequest extends Request {

	private OfferDownloadParams downloadParams;

	public GetQualifiedOffersRequest() {
		super("GetQualifiedOffers");
	}

	public void setDownloadParams(OfferDownloadParams downloadParams) {
		this.downloadParams = downloadParams;
	}

	@Override
	protected void addParams(JSONObject body) throws JSONException {
		// Without parameters the key is left out and the server gets only the common body.
		if (downloadParams != null)
			body.put("maxOffers", downloadParams.getMaxOffers());
	}
}
