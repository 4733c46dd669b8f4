package com.w3i.offerwall.business;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages and violations of a server reply, such as RedeemCurrency's.
 */
public class RedeemDeviceBalanceResponseData {

	/**
	 * Both lists start empty, so the getters return a list rather than null.
	 */
	private List<Message> messages = new ArrayList<Message>();
	private List<Violation> violations = new ArrayList<Violation>();

	public List<Message> getMessages() {
		return messages;
	}

	public List<Violation> getViolations() {
		return violations;
	}
}
