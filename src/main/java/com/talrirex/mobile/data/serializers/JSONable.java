package com.talrirex.mobile.data.serializers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An object that writes itself into a JSONObject. JSONSerializer rebuilds it through the
 * JSONableAndParcelable.Creator of its class's CREATOR field.
 */
public interface JSONable {
	void writeToJSON(JSONObject json) throws JSONException;
}
