package com.talrirex.mobile.misc;

import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.data.values.ValueFormatter;

/**
 * Static utilities.
 */
public final class U {
	/** Returns o cast to type, or null when o is null or of another type. No conversion is made. */
	public static <T> T get(Object o, Class<T> type) {
		return type.isInstance(o) ? type.cast(o) : null;
	}

	public static <T> T defaultValue(T value, T defaultValue) {
		return (value != null) ? value : defaultValue;
	}

	/** Returns the trimmed value, or the default when the value is null, blank or the text "null". */
	public static String filterString(String value, String defaultString) {
		if (value != null) {
			final String trimmed = value.trim();
			if (trimmed.length() > 0 && !trimmed.equals("null")) {
				return trimmed;
			}
		}
		return defaultString;
	}

	public static String filterString(String value) {
		return filterString(value, null);
	}

	/** Joins the non-empty strings with the separator. Returns null when none remain. */
	public static String formatStrings(String separator, String... strings) {
		StringBuilder builder = null;
		if (strings != null) {
			for (final String string : strings) {
				if (string != null && string.length() > 0) {
					if (builder == null) {
						builder = new StringBuilder(string);
					} else {
						builder.append(separator).append(string);
					}
				}
			}
		}
		return (builder != null) ? builder.toString() : null;
	}

	/** Formats each non-null value with the formatter, then joins them as formatStrings does. */
	public static String formatValues(String separator, ValueFormatter formatter, Value... values) {
		final String[] strings = new String[values.length];
		for (int index = 0; index < values.length; ++index) {
			if (values[index] != null) {
				strings[index] = formatter.format(values[index]);
			}
		}
		return formatStrings(separator, strings);
	}
}
