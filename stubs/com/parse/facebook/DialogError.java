package com.parse.facebook;

/**
 * Stand-in for the Facebook SDK's dialog error.
 */
public class DialogError extends Throwable
{
	public DialogError(String message)
	{
		super(message);
	}
}
