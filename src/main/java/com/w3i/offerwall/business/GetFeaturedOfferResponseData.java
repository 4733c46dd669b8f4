/*
 * handleGetFeaturedOffer counts this reply as received only when getOfferFull is non-null; it does
 * not check the title or description.
 */
package com.w3i.offerwall.business;

/**
 * The server's GetFeaturedOffer reply.
 */
public class GetFeaturedOfferResponseData {

	private OfferFull offerFull;
	private String messageBoxTitle;
	private String messageBoxDescription;

	public OfferFull getOfferFull() {
		return offerFull;
	}

	public String getMessageBoxTitle() {
		return messageBoxTitle;
	}

	public String getMessageBoxDescription() {
		return messageBoxDescription;
	}
}
