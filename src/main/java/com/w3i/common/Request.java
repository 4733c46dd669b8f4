package com.w3i.common;

import com.w3i.offerwall.manager.PublisherSharedDataManager;
import com.w3i.offerwall.manager.SharedPreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.OpenUDID.OpenUDID_manager;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One call to the W3i server: a POST of JSON to <server>/<name>, where the server's address is
 * the system property "w3i.server". The body names the application, the device and the session;
 * each request adds its own values in addParams.
 */
public abstract class Request {

	public static final String SERVER_PROPERTY = "w3i.server";

	private final String name;
	private OnRequestCompletedListener listener;

	protected Request(String name) {
		this.name = name;
	}

	public void setListener(OnRequestCompletedListener listener) {
		this.listener = listener;
	}

	public OnRequestCompletedListener getListener() {
		return listener;
	}

	protected String getUrl() {
		// Read on every send, so the property may be set or changed after the request is built.
		String server = System.getProperty(SERVER_PROPERTY);
		// Example: a server value S and the name GetHistory give the address S/GetHistory.
		return server == null ? null : server + "/" + name;
	}

	protected void addParams(JSONObject body) throws JSONException {
	}

	/**
	 * Sends the request and answers the reply, or null when it cannot be sent or the server
	 * answers an error status.
	 */
	public Response send() {
		String url = getUrl();
		// Without the property nothing is sent and the listener sees a failure.
		if (url == null) {
			Log.e("Request " + name + ": " + StringConstants.HTTPSERVICEMANAGER_STATUS_REQUEST_URL_NULL);
			return null;
		}
		try {
			JSONObject body = new JSONObject();
			body.put("appId", PublisherSharedDataManager.getAppId());
			body.put("packageName", PublisherSharedDataManager.getPackageName());
			body.put("publisherUserId", PublisherSharedDataManager.getPublisherUserId());
			body.put("deviceId", OpenUDID_manager.getOpenUDID());
			// The session id is added only once the publisher context exists.
			if (PublisherSharedDataManager.getContext() != null)
				body.put("sessionId", new SharedPreferenceManager().getPreviousSessionId());
			// Subclass values go in last, so a key they reuse replaces the common one.
			addParams(body);

			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			connection.setRequestProperty("User-Agent", StringConstants.USER_AGENT);
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any status outside 200 to 299 fails: 204 / 100 is 2 and passes, 301 / 100 is 3 and
			// does not.
			if (connection.getResponseCode() / 100 != 2) {
				Log.e("Request " + name + " failed with status " + connection.getResponseCode());
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			// Reads to the end of the stream in chunks of up to 4096 bytes.
			while ((count = in.read(buffer)) != -1)
				reply.write(buffer, 0, count);
			in.close();
			Log.d("Request " + name + " answered " + reply);
			return new Response(reply.toString("UTF-8"));
		} catch (Exception e) {
			Log.e("Request " + name + " could not be sent", e);
			return null;
		}
	}
}
