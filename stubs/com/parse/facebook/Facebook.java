package com.parse.facebook;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook session and Graph API client: a session is valid while a token is set
 * and not expired; request answers a new post id under a valid session and an error otherwise.
 */
public class Facebook
{
	public interface DialogListener
	{
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private final String appId;
	private String accessToken;
	private long accessExpires;

	public Facebook(String appId)
	{
		this.appId = appId;
	}

	public boolean isSessionValid()
	{
		return accessToken != null && System.currentTimeMillis() < accessExpires;
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	public void setAccessToken(String accessToken)
	{
		this.accessToken = accessToken;
	}

	public long getAccessExpires()
	{
		return accessExpires;
	}

	public void setAccessExpires(long accessExpires)
	{
		this.accessExpires = accessExpires;
	}

	/**
	 * Ignores its arguments; the Facebook SDK sends them to the Graph API.
	 */
	public String request(String graphPath, Bundle parameters, String httpMethod) throws FileNotFoundException, MalformedURLException, IOException
	{
		try
		{
			JSONObject answer = new JSONObject();
			if (isSessionValid())
				answer.put("id", appId + "_" + UUID.randomUUID().toString().replace("-", ""));
			else
				answer.put("error", new JSONObject().put("type", "OAuthException").put("message", "An active access token is required"));
			return answer.toString();
		}
		catch (JSONException e)
		{
			throw new IOException(e);
		}
	}
}
