/*
 * Posts GetFeaturedOffer with only the common body that Request.send builds.
 */
package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;

public class GetFeaturedOfferRequest extends Request {

	public GetFeaturedOfferRequest() {
		super("GetFeaturedOffer");
	}
}
