/*
 * Reports the end of a response as a single success flag.
 */
package com.w3i.offerwall.listeners;

public interface ResponseListener {
	void onComplete(boolean success);
}
