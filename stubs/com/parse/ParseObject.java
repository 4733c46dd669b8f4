/*
 * Keeps Parse objects in one process-wide in-memory map, keyed by class name and then by objectId.
 * The first save assigns an id, and each save stores a copy. find, findAll and fetch hand back
 * copies, so edits stay local until the next save.
 */
package com.parse;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for a Parse object, stored in memory per class by its objectId. save stores a copy of
 * its fields, fetch reads the stored copy back, and ParseQuery reads copies of the stored rows.
 */
public class ParseObject
{
	private static final Map<String, Map<String, ParseObject>> store = new HashMap<String, Map<String, ParseObject>>();

	private final String className;
	private String objectId;
	private Date createdAt;
	private Date updatedAt;
	private final Map<String, Object> fields = new LinkedHashMap<String, Object>();

	public ParseObject(String className)
	{
		this.className = className;
	}

	static ParseObject create(String className)
	{
		return "_User".equals(className) ? new ParseUser() : new ParseObject(className);
	}

	public Set<String> keySet()
	{
		return fields.keySet();
	}

	public Object get(String key)
	{
		return fields.get(key);
	}

	public void put(String key, Object value)
	{
		fields.put(key, value);
	}

	public String getObjectId()
	{
		return objectId;
	}

	public Date getCreatedAt()
	{
		return createdAt;
	}

	public Date getUpdatedAt()
	{
		return updatedAt;
	}

	public void save() throws ParseException
	{
		if (Parse.applicationId == null)
			throw new ParseException("Parse.initialize has not been called");
		synchronized (store)
		{
			updatedAt = new Date();
			if (objectId == null)
			{
				objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
				createdAt = updatedAt;
			}
			Map<String, ParseObject> rows = store.get(className);
			if (rows == null)
			{
				rows = new HashMap<String, ParseObject>();
				store.put(className, rows);
			}
			rows.put(objectId, copy(this));
		}
	}

	public void saveInBackground(SaveCallback callback)
	{
		ParseException error = null;
		try
		{
			save();
		}
		catch (ParseException e)
		{
			error = e;
		}
		callback.done(error);
	}

	@SuppressWarnings("unchecked")
	public <T extends ParseObject> T fetch() throws ParseException
	{
		ParseObject stored = find(className, objectId);
		if (stored == null)
			throw new ParseException("object not found for fetch");
		fields.clear();
		fields.putAll(stored.fields);
		updatedAt = stored.updatedAt;
		return (T) this;
	}

	/**
	 * Always refetches, unlike Parse, which fetches only when the object's data is not yet
	 * available.
	 */
	public <T extends ParseObject> T fetchIfNeeded() throws ParseException
	{
		return fetch();
	}

	static ParseObject find(String className, String objectId)
	{
		synchronized (store)
		{
			Map<String, ParseObject> rows = store.get(className);
			ParseObject row = rows == null ? null : rows.get(objectId);
			return row == null ? null : copy(row);
		}
	}

	static List<ParseObject> findAll(String className)
	{
		List<ParseObject> result = new ArrayList<ParseObject>();
		synchronized (store)
		{
			Map<String, ParseObject> rows = store.get(className);
			if (rows != null)
				for (ParseObject row : rows.values())
					result.add(copy(row));
		}
		return result;
	}

	private static ParseObject copy(ParseObject source)
	{
		ParseObject copy = create(source.className);
		copy.objectId = source.objectId;
		copy.createdAt = source.createdAt;
		copy.updatedAt = source.updatedAt;
		copy.fields.putAll(source.fields);
		return copy;
	}
}
