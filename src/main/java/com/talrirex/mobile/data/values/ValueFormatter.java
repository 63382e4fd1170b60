package com.talrirex.mobile.data.values;

/**
 * Turns a value into display text; null when it cannot.
 */
public interface ValueFormatter {
	String format(Value value);
}
