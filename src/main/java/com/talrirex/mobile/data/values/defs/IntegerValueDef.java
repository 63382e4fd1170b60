/*
 * A ValueDef that keeps only positive whole numbers and renders them with locale grouping inside a
 * configured pattern.
 */
package com.talrirex.mobile.data.values.defs;

import com.talrirex.mobile.data.values.IntegerValue;
import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.misc.U;

import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Positive integers, formatted with grouping into the "format" pattern of the configuration
 * ("%s m²").
 */
public class IntegerValueDef extends ValueDef {
	private final String _format;

	public IntegerValueDef(String name, JSONObject config) {
		super(name, config);
		_format = config.optString("format", "%s");
	}

	@Override
	public Value readValue(JSONObject json, String jsonKey) {
		// U.get makes no conversion, so a JSON string such as "12" gives null; a fractional number
		// is truncated, so 12.7 gives 12 and 0.5 gives 0, which is rejected.
		final Number number = U.get(json.opt(jsonKey), Number.class);
		return (number != null && number.intValue() > 0) ? new IntegerValue(getName(), number.intValue()) : null;
	}

	/** A null locale means the default one. */
	public String format(int value, Locale locale) {
		final Locale theLocale = U.defaultValue(locale, Locale.getDefault());
		// Example: 1234 with Locale.US and format "%s m²" gives "1,234 m²".
		return String.format(theLocale, _format, NumberFormat.getIntegerInstance(theLocale).format(value));
	}

	@Override
	public String format(Value value) {
		final IntegerValue integerValue = U.get(value, IntegerValue.class);
		return (integerValue != null) ? format(integerValue.getValue(), null) : null;
	}
}
