package com.w3i.offerwall.business;

import java.util.ArrayList;
import java.util.List;

/**
 * An offer as the user sees it: its name, description, the rewards it pays in each currency and,
 * for offers that need more than a click, the action that converts it.
 */
public class OfferFull extends OfferBasic {

	private String name;
	private String description;
	private String fullConversionActionMessage;
	private List<Balance> currencies = new ArrayList<Balance>();
	/**
	 * Transient, so serialization skips it; it is chosen on the device by selectDefaultCurrency.
	 */
	private transient Balance selectedCurrency;

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getFullConversionActionMessage() {
		return fullConversionActionMessage;
	}

	/**
	 * Selects the offer's first currency as the reward that is shown for it.
	 */
	public void selectDefaultCurrency() {
		// With no currencies the selection is null and OfferLayout shows no reward.
		selectedCurrency = currencies.isEmpty() ? null : currencies.get(0);
	}

	public Balance getSelectedCurrency() {
		return selectedCurrency;
	}
}
