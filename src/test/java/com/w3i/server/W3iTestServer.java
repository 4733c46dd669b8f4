package com.w3i.server;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.w3i.common.AsyncTaskManager;
import com.w3i.common.Request;
import com.w3i.offerwall.manager.ManagementService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.OpenUDID.OpenUDID_manager;

/**
 * Starts a W3i server stand-in for one test, with the SDK's managers dropped so the test begins
 * afresh, and reads what the SDK's views show.
 */
public class W3iTestServer extends W3iServer
{
	/**
	 * Base address of this server, as answered by start().
	 */
	public String url;

	public static W3iTestServer start(Activity activity) throws IOException
	{
		ManagementService.getInstance().release();
		AsyncTaskManager.getInstance().release();
		// device() looks the device up by its OpenUDID, so the id is synced before a test can ask
		// for it.
		OpenUDID_manager.sync(activity);
		W3iTestServer server = new W3iTestServer();
		server.url = server.start();
		// The address is known only once start() returns, so the property is set last.
		System.setProperty(Request.SERVER_PROPERTY, server.url);
		return server;
	}

	/** This device's state on the server. */
	public Device device()
	{
		return device(OpenUDID_manager.getOpenUDID());
	}

	/** The texts of every text view under the view, buttons included, in layout order. */
	public static List<String> texts(View view)
	{
		// Depth first: a view's own text comes before its children's.
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}

	/** The first view under the view that shows the text. */
	public static View withText(View view, String text)
	{
		// Exact, case-sensitive match, depth first; null when no view shows the text.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}
}
