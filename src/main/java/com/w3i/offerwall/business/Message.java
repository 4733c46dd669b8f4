package com.w3i.offerwall.business;

/**
 * A message from the server to show the user.
 */
public class Message {

	private String referenceName;
	private String displayName;
	private String displayText;

	public String getReferenceName() {
		return referenceName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getDisplayText() {
		return displayText;
	}
}
