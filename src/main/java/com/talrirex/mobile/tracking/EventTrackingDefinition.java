package com.talrirex.mobile.tracking;

import org.json.JSONObject;

/**
 * The configuration of one event key of the tracking plan.
 */
public class EventTrackingDefinition {
	private final String _key;
	private final JSONObject _config;

	public EventTrackingDefinition(String key, JSONObject config) {
		_key = key;
		_config = config;
	}

	public String getKey() {
		return _key;
	}

	public JSONObject getConfig() {
		return _config;
	}
}
