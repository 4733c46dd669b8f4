/*
 * Reports two kinds of event to the server, each as a request named for the event that carries one
 * value: appWasRun sends appId and actionTaken sends actionId. Each report goes out at once on its
 * own thread, outside AsyncTaskManager's queue. When the reply arrives on the main thread, success
 * or failure is passed to the advertiser if one was given; otherwise the result is dropped.
 */
package com.w3i.advertiser;

import android.app.Activity;

import com.w3i.common.AsyncTaskManager;
import com.w3i.common.Log;
import com.w3i.common.OnRequestCompletedListener;
import com.w3i.common.Request;
import com.w3i.common.Response;

import org.OpenUDID.OpenUDID_manager;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * W3i Connect (marketing): reports app runs and actions taken to the server; the advertiser, when
 * given, hears whether each report got through.
 */
public class W3iConnect {

	private final W3iAdvertiser advertiser;

	public W3iConnect(Activity activity) {
		this(activity, false, null);
	}

	public W3iConnect(Activity activity, boolean enableLogging, W3iAdvertiser advertiser) {
		this.advertiser = advertiser;
		if (enableLogging)
			Log.enableLogging(true);
		OpenUDID_manager.sync(activity);
	}

	public void appWasRun(int appId) {
		report("AppWasRun", "appId", appId);
	}

	public void actionTaken(int actionId) {
		report("ConnectActionTaken", "actionId", actionId);
	}

	private void report(String name, final String key, final int value) {
		Request request = new Request(name) {
			@Override
			protected void addParams(JSONObject body) throws JSONException {
				body.put(key, value);
			}
		};
		request.setListener(new OnRequestCompletedListener() {
			@Override
			public void requestCompleted(boolean succeeded, Response response) {
				if (advertiser != null)
					advertiser.onActionComplete(succeeded);
			}
		});
		// executeImmediate skips the queue, so two quick reports can reach the server in either
		// order.
		AsyncTaskManager.getInstance().executeImmediate(request);
	}
}
