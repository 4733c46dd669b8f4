/*
 * Keeps one lazily created instance holding the PublisherSharedDataManager.
 */
package com.w3i.offerwall.manager;

import com.w3i.offerwall.communication.ServerRequestManager;

/**
 * Holds the SDK's managers; release drops them, so the next call builds them anew.
 */
public class ManagementService {

	private static ManagementService instance;

	private PublisherSharedDataManager publisherSharedDataManager;

	public static synchronized ManagementService getInstance() {
		if (instance == null)
			instance = new ManagementService();
		return instance;
	}

	public PublisherSharedDataManager getPublisherSharedDataManager() {
		return publisherSharedDataManager;
	}

	public void setPublisherSharedDataManager(PublisherSharedDataManager publisherSharedDataManager) {
		this.publisherSharedDataManager = publisherSharedDataManager;
	}

	/**
	 * Releases the ServerRequestManager and DialogManager instances, clears the data manager, then
	 * drops the instance under the class lock, the same monitor the static synchronized
	 * getInstance uses, so the next getInstance builds a fresh one.
	 */
	public void release() {
		ServerRequestManager.getInstance().release();
		DialogManager.getInstance().release();
		publisherSharedDataManager = null;
		synchronized (ManagementService.class) {
			instance = null;
		}
	}
}
