/*
 * Signals the end of a process through either onSuccess or onFailure.
 */
package com.w3i.offerwall.listeners;

public interface ProcessCompleteListener {
	void onSuccess();

	void onFailure();
}
