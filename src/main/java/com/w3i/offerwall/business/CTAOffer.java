package com.w3i.offerwall.business;

/**
 * A call-to-action offer that belongs to an offer.
 */
public class CTAOffer {

	private long id;
	private String name;

	/**
	 * CTAOfferClickRequest sends this id as ctaOfferId.
	 */
	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
