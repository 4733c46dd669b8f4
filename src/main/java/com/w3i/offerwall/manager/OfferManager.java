package com.w3i.offerwall.manager;

import com.w3i.offerwall.business.OfferFull;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the qualified offers that the offer wall lists and the offer that the user selected.
 */
public class OfferManager {

	private static OfferManager instance;

	private List<OfferFull> offers = new ArrayList<OfferFull>();
	/**
	 * Null until an offer is selected; setSelectedOffer(null) clears it.
	 */
	private OfferFull selectedOffer;

	public static synchronized OfferManager getInstance() {
		if (instance == null)
			instance = new OfferManager();
		return instance;
	}

	/**
	 * Gives back the stored list itself, so a caller's changes reach the manager.
	 */
	public List<OfferFull> getOffers() {
		return offers;
	}

	public void setOffers(List<OfferFull> offers) {
		this.offers = offers;
	}

	public OfferFull getSelectedOffer() {
		return selectedOffer;
	}

	public void setSelectedOffer(OfferFull selectedOffer) {
		this.selectedOffer = selectedOffer;
	}
}
