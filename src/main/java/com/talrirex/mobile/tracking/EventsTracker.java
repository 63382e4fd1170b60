package com.talrirex.mobile.tracking;

import android.content.Context;

import org.json.JSONObject;

/**
 * A tracker of the tracking plan. Implementations need a public no-argument constructor.
 */
public interface EventsTracker {
	void initialize(JSONObject configurationJSON, Context context) throws Exception;

	/** Returns whether the event was sent. */
	boolean track(EventTrackingDefinition trackingDefinition, EventsDataProvider dataProvider);

	String getName();
}
