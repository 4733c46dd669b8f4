package com.w3i.offerwall.business;

/**
 * What identifies an offer.
 */
public class OfferBasic {

	private long id;

	/**
	 * SaveOfferClickRequest sends this id as offerId.
	 */
	public long getId() {
		return id;
	}
}
