package com.talrirex.mobile.logs;

import android.util.Log;

/**
 * Static logging wrapper over android.util.Log, every line under one tag.
 */
public final class CLog {
	private static String _tag = "CLog";

	/**
	 * Sets the tag of every later log line.
	 */
	public static void setTag(String tag) {
		_tag = tag;
	}

	public static void d(String message) {
		Log.d(_tag, message);
	}

	public static void i(String message) {
		Log.i(_tag, message);
	}

	public static void w(String message) {
		Log.w(_tag, message);
	}

	public static void e(String message) {
		Log.e(_tag, message);
	}

	public static void e(String message, Throwable throwable) {
		Log.e(_tag, message, throwable);
	}
}
