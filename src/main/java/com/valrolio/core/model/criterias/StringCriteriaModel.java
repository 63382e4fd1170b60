/*
 * Base for criteria holding one string. Each subclass fixes the JSON key in its constructors. The
 * key names the value in this criterion's own JSON form. The parcel holds only the value.
 */
package com.valrolio.core.model.criterias;

import android.os.Parcel;

import com.talrirex.mobile.misc.J;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search criterion holding one string, stored under jsonKey and sent as it is.
 */
public abstract class StringCriteriaModel implements CriteriaModel {

	/**
	 * The key is not parcelled. Each subclass constructor supplies it again when reading from a
	 * Parcel.
	 */
	private final String _jsonKey;
	protected final String _value;

	protected StringCriteriaModel(final String jsonKey, final String value) {
		super();
		_jsonKey = jsonKey;
		_value = value;
	}

	protected StringCriteriaModel(final String jsonKey, final Parcel source) {
		super();
		_jsonKey = jsonKey;
		_value = source.readString();
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(_value);
	}

	protected StringCriteriaModel(final String jsonKey, final JSONObject json) throws JSONException {
		super();
		_jsonKey = jsonKey;
		// Reads from the same key that writeToJSON writes.
		_value = J.optFString(json, jsonKey);
	}

	@Override
	public void writeToJSON(final JSONObject json) throws JSONException {
		// A null value removes the key in org.json, so it is simply absent in the stored JSON.
		json.put(_jsonKey, _value);
	}

	@Override
	public void writeIntoSearchJSON(final String key, final JSONObject parametersJSON) throws JSONException {
		// The request key comes from the caller and can differ from _jsonKey.
		parametersJSON.put(key, _value);
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
