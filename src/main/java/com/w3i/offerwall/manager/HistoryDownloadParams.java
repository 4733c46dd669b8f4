package com.w3i.offerwall.manager;

/**
 * How many history items a history download asks for.
 */
public class HistoryDownloadParams {

	/**
	 * Stays 50 because there is no setter, so every download asks for 50 items.
	 */
	private int maxItems = 50;

	public int getMaxItems() {
		return maxItems;
	}
}
