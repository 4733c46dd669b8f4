package com.parse;

import java.util.List;

/**
 * Stand-in for Parse's query callback.
 */
public abstract class FindCallback
{
	public abstract void done(List<ParseObject> objects, ParseException e);
}
