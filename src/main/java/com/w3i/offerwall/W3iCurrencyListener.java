/*
 * handleRedeemCurrency hands it the balances that were sent for redeeming.
 */
package com.w3i.offerwall;

import com.w3i.offerwall.business.Balance;

import java.util.List;

public interface W3iCurrencyListener extends W3iListener {
	void onRedeem(List<Balance> balances);
}
