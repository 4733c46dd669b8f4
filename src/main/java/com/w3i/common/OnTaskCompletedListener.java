/*
 * Receives a reply's body text, as handleCTAOfferClick passes it unparsed.
 */
package com.w3i.common;

public interface OnTaskCompletedListener {
	void onTaskCompleted(String response);
}
