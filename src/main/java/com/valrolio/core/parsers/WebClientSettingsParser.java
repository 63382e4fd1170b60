/*
 * Reads per-service web client settings, each an endpoint plus an optional parameters object, from
 * a JSON object keyed by service name.
 */
package com.valrolio.core.parsers;

import com.talrirex.mobile.misc.J;
import com.valrolio.core.model.WebClientSettings;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebClientSettingsParser {
	
	/**
	 * Comes back null when there is no endPoint; a missing parameters object is passed on as null.
	 */
	public static WebClientSettings parseSettingsFrom(JSONObject wsSettingsJSON) {
		WebClientSettings wsSettings = null;
		String endPoint = J.optFString(wsSettingsJSON, "endPoint");
		JSONObject parameters = wsSettingsJSON.optJSONObject("parameters");
		if(endPoint != null) wsSettings = new WebClientSettings(endPoint, parameters);
		
		return wsSettings;
	}
	
	public static Map<String, WebClientSettings> parseFrom(JSONObject wsSettingsByNameJSON) throws JSONException {
		Map<String, WebClientSettings> wsSettingsByNameMap = new HashMap<String, WebClientSettings>();
		JSONArray wsNames = wsSettingsByNameJSON.names();
		// names() is null for an object with no keys, which gives an empty map.
		int wsNameIEnd = wsNames != null ? wsNames.length() : 0;
		
		for(int wsNameI = 0; wsNameI != wsNameIEnd; ++wsNameI) {
			String wsName = wsNames.getString(wsNameI);
			JSONObject wsSettingJSON = wsSettingsByNameJSON.optJSONObject(wsName);
			
			// Entries whose value is not an object, or whose settings lack an endpoint, are
			// skipped, so the map holds only services that have an endpoint.
			if(wsSettingJSON != null) {
				WebClientSettings wsSettings = WebClientSettingsParser.parseSettingsFrom(wsSettingJSON);
				if(wsSettings != null) wsSettingsByNameMap.put(wsName, wsSettings);
			}
		}
		return wsSettingsByNameMap;
	}
}
