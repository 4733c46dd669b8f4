package com.parse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a Parse query over the in-memory rows of one class: field existence and equality
 * constraints, and a limit on the number of results. A field name other than a letter followed by
 * letters, digits and underscores fails the query, with no list.
 */
public class ParseQuery
{
	private final String className;
	private final List<String> existing = new ArrayList<String>();
	private final Map<String, Object> equal = new HashMap<String, Object>();
	private int limit = -1;

	public ParseQuery(String className)
	{
		this.className = className;
	}

	public ParseObject get(String objectId) throws ParseException
	{
		ParseObject object = ParseObject.find(className, objectId);
		if (object == null)
			throw new ParseException("no " + className + " with objectId " + objectId);
		return object;
	}

	public void whereExists(String key)
	{
		existing.add(key);
	}

	public void whereEqualTo(String key, Object value)
	{
		equal.put(key, value);
	}

	public void setLimit(int limit)
	{
		this.limit = limit;
	}

	/**
	 * Calls back before returning, unlike Parse, which queries in the background.
	 */
	public void findInBackground(FindCallback callback)
	{
		for (String key : equal.keySet())
			if (!key.matches("[A-Za-z][A-Za-z0-9_]*"))
			{
				callback.done(null, new ParseException("invalid field name: " + key));
				return;
			}
		List<ParseObject> result = new ArrayList<ParseObject>();
		for (ParseObject row : ParseObject.findAll(className))
			if (matches(row) && (limit < 0 || result.size() < limit))
				result.add(row);
		callback.done(result, null);
	}

	private boolean matches(ParseObject row)
	{
		for (String key : existing)
			if (!"objectId".equals(key) && row.get(key) == null)
				return false;
		for (Map.Entry<String, Object> entry : equal.entrySet())
			if (!entry.getValue().equals(row.get(entry.getKey())))
				return false;
		return true;
	}
}
