package com.w3i.offerwall.manager;

import android.content.Context;
import android.content.Intent;

import com.w3i.offerwall.OfferDescriptionActivity;
import com.w3i.offerwall.OfferwallActivity;

/**
 * Starts the SDK's screens; the context may be the application's, so each starts a new task.
 */
public class ActivityManager {

	public void startOfferwallActivity(Context context) {
		start(context, OfferwallActivity.class);
	}

	public void startOfferDescriptionActivity(Context context) {
		start(context, OfferDescriptionActivity.class);
	}

	private void start(Context context, Class<?> activity) {
		Intent intent = new Intent(context, activity);
		// Without FLAG_ACTIVITY_NEW_TASK, startActivity from a context that is not an Activity,
		// such as the application's, throws.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
