/*
 * Receives the success flag and the CTAOffer list when loading them ends.
 */
package com.w3i.offerwall.listeners;

import com.w3i.offerwall.business.CTAOffer;

import java.util.List;

public interface OnGetCTAOffersCompletedListener {
	void onCompletion(boolean success, List<CTAOffer> ctaOffers);
}
