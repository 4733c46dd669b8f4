package com.w3i.offerwall;

import android.graphics.drawable.Drawable;

/**
 * The currency and amount that the rate and upgrade dialogs offer, and their icon.
 */
public class DialogInputs {

	private String currencyName;
	/**
	 * An amount never set reads as zero.
	 */
	private int currencyAmount;
	private Drawable icon;

	public String getCurrencyName() {
		return currencyName;
	}

	public void setCurrencyName(String currencyName) {
		this.currencyName = currencyName;
	}

	public int getCurrencyAmount() {
		return currencyAmount;
	}

	public void setCurrencyAmount(int currencyAmount) {
		this.currencyAmount = currencyAmount;
	}

	public Drawable getIcon() {
		return icon;
	}
}
