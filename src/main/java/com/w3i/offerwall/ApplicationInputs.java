/*
 * A plain holder of four values, where each getter returns what its setter last stored. Fields
 * that were never set keep the Java defaults: 0 for appId and null for the three strings.
 */
package com.w3i.offerwall;

/**
 * What the publisher passes to W3iPublisher about its application.
 */
public class ApplicationInputs {

	private int appId;
	private String applicationName;
	private String packageName;
	private String publisherUserId;

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPublisherUserId() {
		return publisherUserId;
	}

	public void setPublisherUserId(String publisherUserId) {
		this.publisherUserId = publisherUserId;
	}
}
