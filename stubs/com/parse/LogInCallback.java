package com.parse;

/**
 * Stand-in for Parse's log-in callback.
 */
public abstract class LogInCallback
{
	public abstract void done(ParseUser user, ParseException e);
}
