/*
 * Reads and writes whole strings from raw resources and the app's private files, passing every
 * stream through two helpers that close it in a finally block.
 */
package com.talrirex.mobile.misc;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static helpers for raw resources, the app's private files and streams. Every stream given is
 * closed.
 */
public final class FS {
	public static String readStringFromRawResource(int rawResId, String charsetName, Context ctx) throws IOException {
		return readStringFromInputSource(ctx.getResources().openRawResource(rawResId), charsetName);
	}

	public static File getPrivateFile(String fileName, Context ctx) {
		// Only resolves the path; no file is created or opened.
		return ctx.getFileStreamPath(fileName);
	}

	public static String readStringFromPrivateFile(String fileName, Context ctx) throws IOException {
		// openFileInput throws FileNotFoundException, an IOException, when the file does not
		// exist.
		return readStringFromInputSource(ctx.openFileInput(fileName), "UTF-8");
	}

	public static boolean deletePrivateFile(String fileName, Context ctx) {
		return ctx.deleteFile(fileName);
	}

	public static void writeStringIntoPrivateFile(String content, String fileName, Context ctx) throws IOException {
		// MODE_PRIVATE replaces any existing content of the file rather than appending to it.
		writeStringIntoOutputSource(content, ctx.openFileOutput(fileName, Context.MODE_PRIVATE), "UTF-8");
	}

	public static String readStringFromInputSource(InputStream in, String charsetName) throws IOException {
		try {
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			// Decoding once after all bytes are buffered keeps a multi-byte character split across
			// two 8192-byte reads intact; an unknown charset name throws
			// UnsupportedEncodingException, an IOException.
			return out.toString(charsetName);
		} finally {
			in.close();
		}
	}

	public static void writeStringIntoOutputSource(String content, OutputStream out, String charsetName) throws IOException {
		try {
			out.write(content.getBytes(charsetName));
		} finally {
			out.close();
		}
	}
}
