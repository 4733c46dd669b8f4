/*
 * Each public method hands the reply text and its target type to one private parse, which maps it
 * with a shared Gson instance. Single objects use their class; lists go through a TypeToken.
 */
package com.w3i.offerwall.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.w3i.offerwall.business.Balance;
import com.w3i.offerwall.business.CTAOffer;
import com.w3i.offerwall.business.GetDeviceBalanceResponseData;
import com.w3i.offerwall.business.GetFeaturedOfferResponseData;
import com.w3i.offerwall.business.OfferFull;
import com.w3i.offerwall.business.RedeemDeviceBalanceResponseData;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Turns the server's JSON replies into the business classes; text that does not parse gives null.
 */
public class JsonParserFactory {

	private static final Gson gson = new Gson();

	public static GetDeviceBalanceResponseData getAvailableDeviceBalance(String json) {
		return parse(json, GetDeviceBalanceResponseData.class);
	}

	public static RedeemDeviceBalanceResponseData getRedeemDeviceBalance(String json) {
		return parse(json, RedeemDeviceBalanceResponseData.class);
	}

	public static GetFeaturedOfferResponseData getFeaturedOffer(String json) {
		return parse(json, GetFeaturedOfferResponseData.class);
	}

	public static List<OfferFull> getOffers(String json) {
		// The anonymous TypeToken subclass keeps the element type, which a plain List.class would
		// lose to erasure.
		return parse(json, new TypeToken<List<OfferFull>>() {}.getType());
	}

	public static List<CTAOffer> getCTAOffers(String json) {
		return parse(json, new TypeToken<List<CTAOffer>>() {}.getType());
	}

	public static List<Balance> getHistory(String json) {
		return parse(json, new TypeToken<List<Balance>>() {}.getType());
	}

	private static <T> T parse(String json, Type type) {
		try {
			// Null text gives null without calling Gson; T is inferred from the caller and not
			// checked against the Type.
			return json == null ? null : gson.<T>fromJson(json, type);
		} catch (JsonParseException e) {
			return null;
		}
	}
}
