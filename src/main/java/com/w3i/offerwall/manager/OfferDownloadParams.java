package com.w3i.offerwall.manager;

/**
 * How many qualified offers the offer wall asks for.
 */
public class OfferDownloadParams {

	/**
	 * Stays 50 because there is no setter, so every OfferDownloadParams asks for 50 offers.
	 */
	private int maxOffers = 50;

	public int getMaxOffers() {
		return maxOffers;
	}
}
