package com.parse;

/**
 * Stand-in for Parse's save callback.
 */
public abstract class SaveCallback
{
	public abstract void done(ParseException e);
}
