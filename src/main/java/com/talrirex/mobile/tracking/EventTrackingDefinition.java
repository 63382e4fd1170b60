package com.talrirex.mobile.tracking;

import org.json.JSONObject;

/**
 * The configuration of one event key of the tracking plan.
 */
public class EventTrackingDefinition {
	private final JSONObject _config;

	public EventTrackingDefinition(String key, JSONObject config) {
		_config = config;
	}

	public JSONObject getConfig() {
		return _config;
	}
}
