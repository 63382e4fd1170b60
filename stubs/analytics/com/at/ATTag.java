/*
 * Stand-in for the AT Internet (Xiti) analytics SDK's ATTag, with only the members the app calls.
 * It sends nothing: the tags the app asks to send are kept in memory, where a test can read them,
 * and logged.
 */
package com.at;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ATTag {
	private static ATTag _instance;

	private final String _xtsd;
	private final String _xtSite;
	private final List<String> _sentTags = new ArrayList<String>();

	private ATTag(String xtsd, String xtSite) {
		_xtsd = xtsd;
		_xtSite = xtSite;
	}

	public static synchronized ATTag init(Context context, String xtsd, String xtSite) {
		_instance = new ATTag(xtsd, xtSite);
		return _instance;
	}

	/** The tag initialized last, or null. */
	public static synchronized ATTag getInstance() {
		return _instance;
	}

	/** The tags "sent" so far, oldest first: "page:<name>" or "click:<type>:<name>". */
	public synchronized List<String> getSentTags() {
		return Collections.unmodifiableList(new ArrayList<String>(_sentTags));
	}

	synchronized void send(String tag) {
		_sentTags.add(tag);
		Log.i("ATTag", "Tag for " + _xtsd + " site " + _xtSite + ": " + tag);
	}
}
