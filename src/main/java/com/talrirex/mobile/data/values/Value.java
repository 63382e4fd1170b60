package com.talrirex.mobile.data.values;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A typed value that keeps the name of the definition that read it, so that it can be formatted
 * after a parcel or JSON round trip.
 */
public abstract class Value implements JSONableAndParcelable {
	private final String _definitionName;

	protected Value(String definitionName) {
		_definitionName = definitionName;
	}

	protected Value(Parcel source) {
		_definitionName = source.readString();
	}

	protected Value(JSONObject json) throws JSONException {
		_definitionName = json.optString("definition", null);
	}

	public String getDefinitionName() {
		return _definitionName;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(_definitionName);
	}

	@Override
	public void writeToJSON(JSONObject json) throws JSONException {
		json.put("definition", _definitionName);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
