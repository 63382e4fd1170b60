/*
 * Converts JSONable objects, lists and string-keyed maps to and from JSON; each object is wrapped
 * with its runtime class name so deserialize can look up that class's CREATOR reflectively and
 * rebuild it from the "data" object. The list and map methods only loop over serialize and
 * deserialize, and every method passes a null input straight through as null.
 */
package com.talrirex.mobile.data.serializers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes JSONables as {"class": class name, "data": what writeToJSON writes} and reads them back
 * through the CREATOR field of the recorded class. Null stays null.
 */
public final class JSONSerializer {
	private static final String _CLASS_KEY = "class";
	private static final String _DATA_KEY = "data";

	public static <T extends JSONable> JSONObject serialize(T o) throws JSONException {
		if (o == null) {
			return null;
		}
		final JSONObject data = new JSONObject();
		o.writeToJSON(data);
		final JSONObject json = new JSONObject();
		// getClass() records the runtime class, so a subclass is written under its own name and
		// read back through the CREATOR that lookup finds on it.
		json.put(_CLASS_KEY, o.getClass().getName());
		json.put(_DATA_KEY, data);
		return json;
	}

	public static <T extends JSONable> JSONArray serializeList(List<T> list) throws JSONException {
		if (list == null) {
			return null;
		}
		final JSONArray json = new JSONArray();
		for (final T element : list) {
			final JSONObject elementJSON = serialize(element);
			// A null element is kept as JSONObject.NULL so indexes survive; deserializeList reads
			// it back as null because optJSONObject gives null for a non-object.
			json.put(elementJSON != null ? elementJSON : JSONObject.NULL);
		}
		return json;
	}

	public static <T extends JSONable> JSONObject serializeMap(Map<String, T> map) throws JSONException {
		if (map == null) {
			return null;
		}
		final JSONObject json = new JSONObject();
		for (final Map.Entry<String, T> entry : map.entrySet()) {
			json.put(entry.getKey(), serialize(entry.getValue()));
		}
		return json;
	}

	@SuppressWarnings("unchecked")
	public static <T extends JSONable> T deserialize(JSONObject json) throws JSONException {
		if (json == null) {
			return null;
		}
		final String className = json.getString(_CLASS_KEY);
		final Object creator;
		try {
			// getField finds only a public field, and the null argument works because CREATOR is
			// static; any reflective failure, such as an unknown class name, is rethrown below as
			// a JSONException.
			creator = Class.forName(className).getField("CREATOR").get(null);
		} catch (Exception e) {
			throw new JSONException("No CREATOR for " + className + ": " + e);
		}
		if (!(creator instanceof JSONableAndParcelable.Creator)) {
			throw new JSONException(className + " has no JSON creator");
		}
		// The cast to T is unchecked, so a record of an unexpected class fails only when the
		// caller uses the result as T.
		return (T) ((JSONableAndParcelable.Creator<?>) creator).createFromJSON(json.getJSONObject(_DATA_KEY));
	}

	public static <T extends JSONable> List<T> deserializeList(JSONArray json) throws JSONException {
		if (json == null) {
			return null;
		}
		final List<T> list = new ArrayList<T>();
		for (int index = 0, end = json.length(); index != end; ++index) {
			list.add(JSONSerializer.<T>deserialize(json.optJSONObject(index)));
		}
		return list;
	}

	public static <T extends JSONable> Map<String, T> deserializeMap(JSONObject json) throws JSONException {
		if (json == null) {
			return null;
		}
		final Map<String, T> map = new HashMap<String, T>();
		final Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			final String key = keys.next();
			map.put(key, JSONSerializer.<T>deserialize(json.optJSONObject(key)));
		}
		return map;
	}
}
