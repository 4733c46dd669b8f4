package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;

/**
 * Posts to the action URL that it is given instead of a server path of its own.
 */
public class ActionTakenRequest extends Request {

	private String url;

	public ActionTakenRequest() {
		super("ActionTaken");
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Until setUrl is called this is null, and send then fails without making a request.
	 */
	@Override
	protected String getUrl() {
		return url;
	}
}
