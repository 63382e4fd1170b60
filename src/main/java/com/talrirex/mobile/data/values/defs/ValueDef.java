package com.talrirex.mobile.data.values.defs;

import com.talrirex.mobile.data.values.Value;

import org.json.JSONObject;

/**
 * A value definition: reads values of its kind from JSON and formats them for display. The
 * concrete class is named by the "className" key of its configuration.
 */
public abstract class ValueDef {
	private final String _name;

	protected ValueDef(String name, JSONObject config) {
		_name = name;
	}

	public String getName() {
		return _name;
	}

	/** Reads the value under jsonKey; null when it is absent or not of this kind. */
	public abstract Value readValue(JSONObject json, String jsonKey);

	/** Formats a value of this kind; null for any other. */
	public abstract String format(Value value);

	public static ValueDef create(String name, JSONObject config) throws Exception {
		final Class<? extends ValueDef> defClass = Class.forName(config.getString("className")).asSubclass(ValueDef.class);
		return defClass.getConstructor(String.class, JSONObject.class).newInstance(name, config);
	}
}
