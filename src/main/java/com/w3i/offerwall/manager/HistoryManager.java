/*
 * Lazily creates one shared instance that holds a replaceable Balance list and one
 * HistoryDownloadParams.
 */
package com.w3i.offerwall.manager;

import com.w3i.offerwall.business.Balance;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the device's redeem history, as the last GetHistory reply gave it.
 */
public class HistoryManager {

	private static HistoryManager instance;

	private final HistoryDownloadParams downloadParams = new HistoryDownloadParams();
	/**
	 * Starts empty rather than null, so getHistory before any setHistory gives an empty list.
	 */
	private List<Balance> history = new ArrayList<Balance>();

	public static synchronized HistoryManager getInstance() {
		if (instance == null)
			instance = new HistoryManager();
		return instance;
	}

	public HistoryDownloadParams getDownloadParams() {
		return downloadParams;
	}

	public List<Balance> getHistory() {
		return history;
	}

	/**
	 * Keeps the list given, without copying; passing null makes getHistory return null.
	 */
	public void setHistory(List<Balance> history) {
		this.history = history;
	}
}
