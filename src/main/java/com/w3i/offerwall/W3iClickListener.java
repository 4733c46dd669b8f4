/*
 * Callback that receives a single flag, userPerformedAction.
 */
package com.w3i.offerwall;

public interface W3iClickListener {
	void onClick(boolean userPerformedAction);
}
