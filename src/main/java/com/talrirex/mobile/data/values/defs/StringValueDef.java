/*
 * A ValueDef for texts, which keeps whatever J.optFString returns and shows it unchanged.
 */
package com.talrirex.mobile.data.values.defs;

import com.talrirex.mobile.data.values.StringValue;
import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.misc.J;

import org.json.JSONObject;

/**
 * Non-blank texts, shown as they are.
 */
public class StringValueDef extends ValueDef {
	public StringValueDef(String name, JSONObject config) {
		super(name, config);
	}

	@Override
	public Value readValue(JSONObject json, String jsonKey) {
		final String string = J.optFString(json, jsonKey);
		return (string != null) ? new StringValue(getName(), string) : null;
	}

	@Override
	public String format(Value value) {
		// Uses instanceof directly, with the same effect as U.get in the numeric definitions: null
		// or another Value type gives null.
		return (value instanceof StringValue) ? ((StringValue) value).getValue() : null;
	}
}
