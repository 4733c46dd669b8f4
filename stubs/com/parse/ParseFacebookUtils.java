package com.parse;

import android.app.Activity;
import android.content.Intent;

import com.parse.facebook.Facebook;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for Parse's Facebook sign-in (the sign-in service is not rebuilt). logIn starts the
 * sign-in for a result from the activity with the intent action SIGN_IN and the permissions in
 * the "permissions" extra; finishAuthentication completes it: RESULT_OK gives the current user a
 * Facebook session and links it, any other result fails with a ParseException.
 */
public class ParseFacebookUtils
{
	public static final String SIGN_IN = "com.parse.facebook.SIGN_IN";
	public static final int REQUEST_CODE = 32665;
	private static final long SESSION_LENGTH = 60L * 24 * 60 * 60 * 1000;

	private static Facebook facebook;
	private static LogInCallback pendingLogIn;
	private static final Set<String> linkedUsers = new HashSet<String>();

	public static void initialize(String appId, boolean unused)
	{
		facebook = new Facebook(appId);
	}

	public static Facebook getFacebook()
	{
		return facebook;
	}

	public static void logIn(Collection<String> permissions, Activity activity, LogInCallback callback)
	{
		pendingLogIn = callback;
		Intent signIn = new Intent(SIGN_IN);
		signIn.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
		activity.startActivityForResult(signIn, REQUEST_CODE);
	}

	public static void finishAuthentication(int requestCode, int resultCode, Intent data)
	{
		LogInCallback callback = pendingLogIn;
		if (requestCode != REQUEST_CODE || callback == null)
			return;
		pendingLogIn = null;
		ParseUser user = ParseUser.getCurrentUser();
		if (resultCode != Activity.RESULT_OK || user == null)
		{
			callback.done(null, new ParseException("Facebook sign-in did not complete"));
			return;
		}
		facebook.setAccessToken(UUID.randomUUID().toString().replace("-", ""));
		facebook.setAccessExpires(System.currentTimeMillis() + SESSION_LENGTH);
		linkedUsers.add(user.getObjectId());
		callback.done(user, null);
	}

	public static boolean isLinked(ParseUser user)
	{
		return user != null && linkedUsers.contains(user.getObjectId());
	}

	/**
	 * Unlike Parse, which signs in through the activity when needed, this stub only links an
	 * already valid session.
	 */
	public static void link(ParseUser user, Activity activity, SaveCallback callback)
	{
		if (!facebook.isSessionValid())
		{
			callback.done(new ParseException("no valid Facebook session to link"));
			return;
		}
		linkedUsers.add(user.getObjectId());
		callback.done(null);
	}
}
