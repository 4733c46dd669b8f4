/*
 * Posts EndSession with only the common body that Request.send builds.
 */
package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;

public class EndSessionRequest extends Request {

	public EndSessionRequest() {
		super("EndSession");
	}
}
