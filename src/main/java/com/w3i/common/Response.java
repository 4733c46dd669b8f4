package com.w3i.common;

/**
 * The body of a server reply.
 */
public class Response {

	private final String response;

	public Response(String response) {
		// When built by Request.send the body is never null, though it may be empty.
		this.response = response;
	}

	public String getResponse() {
		return response;
	}
}
