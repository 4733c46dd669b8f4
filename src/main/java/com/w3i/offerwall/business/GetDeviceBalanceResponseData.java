/*
 * Starts with an empty list, so handleGetDeviceBalance's fallback redeems no balance ids.
 */
package com.w3i.offerwall.business;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's GetDeviceBalance reply.
 */
public class GetDeviceBalanceResponseData {

	private List<Balance> balances = new ArrayList<Balance>();

	public List<Balance> getBalances() {
		return balances;
	}
}
