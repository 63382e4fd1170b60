package com.valrolio.core.helpers;

import android.content.Context;

import com.talrirex.mobile.misc.FS;
import com.valrolio.core.R;

import org.json.JSONObject;

/**
 * The one AnnouncePropertyHelper, built on first use from the raw resources.
 */
public final class AnnouncePropertyHelperSingleton {

	private static AnnouncePropertyHelper _instance;

	/**
	 * A read or parse failure is rethrown unchecked and leaves nothing cached, so the next call tries
	 * again.
	 */
	public static synchronized AnnouncePropertyHelper getInstance(final Context context) {
		if (_instance == null) {
			try {
				_instance = new AnnouncePropertyHelper(
					new JSONObject(FS.readStringFromRawResource(R.raw.li_announceproperties_defs, "UTF-8", context)),
					new JSONObject(FS.readStringFromRawResource(R.raw.li_announceproperties_map, "UTF-8", context)));
			} catch (Exception exception) {
				throw new RuntimeException(exception);
			}
		}
		return _instance;
	}

}
