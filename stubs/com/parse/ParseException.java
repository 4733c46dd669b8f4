package com.parse;

/**
 * Stand-in for Parse's error type.
 */
public class ParseException extends Exception
{
	public ParseException(String message)
	{
		super(message);
	}
}
