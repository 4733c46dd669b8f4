package com.w3i.offerwall.business;

/**
 * A rule that a request broke, as the server reports it.
 */
public class Violation {

	private String entity;
	private String message;

	public String getEntity() {
		return entity;
	}

	public String getMessage() {
		return message;
	}
}
