package com.w3i.offerwall.business;

/**
 * An amount of one currency that the device holds.
 */
public class Balance {

	private long id;
	/**
	 * The amount is text, not a number, and OfferLayout shows it as it is.
	 */
	private String amount;
	private String displayName;
	private String externalCurrencyId;

	public long getId() {
		return id;
	}

	public String getAmount() {
		return amount;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getExternalCurrencyId() {
		return externalCurrencyId;
	}
}
