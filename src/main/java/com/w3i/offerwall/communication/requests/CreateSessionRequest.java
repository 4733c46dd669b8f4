/*
 * Posts CreateSession with only the common body that Request.send builds.
 */
package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;

public class CreateSessionRequest extends Request {

	public CreateSessionRequest() {
		super("CreateSession");
	}
}
