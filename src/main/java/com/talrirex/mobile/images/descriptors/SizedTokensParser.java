package com.talrirex.mobile.images.descriptors;

import android.content.Context;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.misc.FS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Reads the sizes of remote images from a raw JSON resource:
 * [{"width":100,"height":62,"token":"w=100&h=62"}, …].
 */
public final class SizedTokensParser {
	/** Never null: a resource that cannot be read gives an empty list. */
	public static List<RemoteImageSizedToken> getSizedTokensFromResource(int rawResId, Context ctx) {
		final List<RemoteImageSizedToken> tokens = new ArrayList<RemoteImageSizedToken>();
		try {
			final JSONArray json = new JSONArray(FS.readStringFromRawResource(rawResId, "UTF-8", ctx));
			for (int index = 0; index < json.length(); ++index) {
				tokens.add(RemoteImageSizedToken.CREATOR.createFromJSON(json.getJSONObject(index)));
			}
		} catch (Exception e) {
			CLog.e("SizedTokensParser: Cannot read the sizes of resource " + rawResId, e);
		}
		return tokens;
	}
}
