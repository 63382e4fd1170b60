package com.valrolio.core.model;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A web client's settings for one universe: the service's end point and the parameters every
 * request of that client carries (e.g. the universe the service must search).
 */
public class WebClientSettings {

	private final String _endPoint;

	private final JSONObject _parameters;

	public WebClientSettings(String endPoint, JSONObject parameters) {
		_endPoint = endPoint;
		_parameters = parameters;
	}

	public String getEndPoint() {
		return _endPoint;
	}

	/**
	 * Copies every parameter into target; callers write their own keys afterwards, so theirs win.
	 */
	public void applyParameters(JSONObject target) throws JSONException {
		if(_parameters != null) {
			Iterator<String> keyI = _parameters.keys();
			while(keyI.hasNext()) {
				String key = keyI.next();
				target.put(key, _parameters.get(key));
			}
		}
	}

}
