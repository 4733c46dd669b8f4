package com.parse;

/**
 * Stand-in for a Parse user: a ParseObject of class "_User" with a session token; the current
 * user is the one that logged in last.
 */
public class ParseUser extends ParseObject
{
	private static ParseUser currentUser;
	String sessionToken;

	public ParseUser()
	{
		super("_User");
	}

	public static ParseUser getCurrentUser()
	{
		return currentUser;
	}

	static void setCurrentUser(ParseUser user)
	{
		currentUser = user;
	}

	public String getSessionToken()
	{
		return sessionToken;
	}
}
