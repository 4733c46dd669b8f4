package com.parse;

import java.util.UUID;

/**
 * Stand-in for Parse's anonymous log-in: each log-in makes, saves and makes current a new user
 * with its own session token.
 */
public class ParseAnonymousUtils
{
	/**
	 * Calls back at once, unlike Parse's background log-in.
	 */
	public static void logIn(LogInCallback callback)
	{
		ParseUser user = new ParseUser();
		user.sessionToken = "r:" + UUID.randomUUID().toString().replace("-", "");
		try
		{
			user.save();
		}
		catch (ParseException e)
		{
			callback.done(null, e);
			return;
		}
		ParseUser.setCurrentUser(user);
		callback.done(user, null);
	}
}
