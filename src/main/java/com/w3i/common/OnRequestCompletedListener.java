/*
 * Called on the main thread with whether a reply came, and that reply.
 */
package com.w3i.common;

public interface OnRequestCompletedListener {
	void requestCompleted(boolean succeeded, Response response);
}
