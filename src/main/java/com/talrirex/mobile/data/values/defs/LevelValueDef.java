/*
 * A ValueDef that keeps non-negative whole numbers and maps each to a label by scanning configured
 * limits in order.
 */
package com.talrirex.mobile.data.values.defs;

import com.talrirex.mobile.data.values.IntegerValue;
import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.misc.U;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Measures shown as a level: the label of the first limit the value does not exceed, else the
 * last label. Configuration: "limits" (ascending) and "labels" (one more than the limits).
 */
public class LevelValueDef extends ValueDef {
	private final int[] _limits;
	private final String[] _labels;

	public LevelValueDef(String name, JSONObject config) throws JSONException {
		super(name, config);
		final JSONArray limits = config.getJSONArray("limits");
		final JSONArray labels = config.getJSONArray("labels");
		_limits = new int[limits.length()];
		for (int index = 0; index < _limits.length; ++index) {
			_limits[index] = limits.getInt(index);
		}
		_labels = new String[labels.length()];
		for (int index = 0; index < _labels.length; ++index) {
			_labels[index] = labels.getString(index);
		}
	}

	@Override
	public Value readValue(JSONObject json, String jsonKey) {
		final Number number = U.get(json.opt(jsonKey), Number.class);
		// Zero is accepted here, unlike IntegerValueDef; only Number instances count, so a numeric
		// string gives null.
		return (number != null && number.intValue() >= 0) ? new IntegerValue(getName(), number.intValue()) : null;
	}

	@Override
	public String format(Value value) {
		final IntegerValue integerValue = U.get(value, IntegerValue.class);
		if (integerValue == null) {
			return null;
		}
		int level = 0;
		// Stops at the first limit the value does not exceed. With limits [10, 20] and labels
		// [low, mid, high]: 10 gives level 0, 15 gives 1, and 25 passes both limits and gives 2.
		while (level < _limits.length && integerValue.getValue() > _limits[level]) {
			level++;
		}
		// Math.min clamps the level when fewer labels than limits plus one were configured.
		return _labels[Math.min(level, _labels.length - 1)];
	}
}
