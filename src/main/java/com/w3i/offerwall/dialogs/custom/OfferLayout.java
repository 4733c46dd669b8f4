/*
 * Stacks three text views, with the name in bold. setOffer fills them from an offer and, as a side
 * effect, sets that offer's selected currency to its first one.
 */
package com.w3i.offerwall.dialogs.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.w3i.offerwall.business.Balance;
import com.w3i.offerwall.business.OfferFull;

/**
 * Shows one offer: its name, its description and the reward it pays.
 */
public class OfferLayout extends LinearLayout {

	private TextView name;
	private TextView description;
	private TextView reward;

	public OfferLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		name = new TextView(context);
		name.setTypeface(Typeface.DEFAULT_BOLD);
		description = new TextView(context);
		reward = new TextView(context);
		addView(name);
		addView(description);
		addView(reward);
	}

	public void setOffer(OfferFull offer) {
		setOfferName(offer.getName());
		setOfferDescription(offer.getDescription());
		offer.selectDefaultCurrency();
		Balance currency = offer.getSelectedCurrency();
		// With a first currency of amount "50" and display name "Coins", the reward reads "Earn 50
		// Coins". An offer without currencies gets an empty reward line.
		reward.setText(currency == null ? "" : "Earn " + currency.getAmount() + " " + currency.getDisplayName());
	}

	public void setOfferName(String offerName) {
		name.setText(offerName);
	}

	public void setOfferDescription(String offerDescription) {
		description.setText(offerDescription);
	}

	public void release() {
		removeAllViews();
	}
}
