/*
 * Posts GetHistory, adding maxItems from the parameters when setParams was called. Without
 * parameters the body carries only the common values that Request.send adds.
 */
package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;
import com.w3i.offerwall.manager.HistoryDownloadParams;

import org.json.JSONException;
import org.json.JSONObject;

public class GetHistoryRequest extends Request {

	private HistoryDownloadParams params;

	public GetHistoryRequest() {
		super("GetHistory");
	}

	public void setParams(HistoryDownloadParams params) {
		this.params = params;
	}

	@Override
	protected void addParams(JSONObject body) throws JSONException {
		if (params != null)
			body.put("maxItems", params.getMaxItems());
	}
}
