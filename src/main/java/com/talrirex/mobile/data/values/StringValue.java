/*
 * A text Value that round-trips through a Parcel and through JSON, leaving the definition name to
 * Value.
 */
package com.talrirex.mobile.data.values;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class StringValue extends Value {
	public static final JSONableAndParcelable.Creator<StringValue> CREATOR = new JSONableAndParcelable.Creator<StringValue>() {
		public StringValue[] newArray(int size) { return new StringValue[size]; }
		public StringValue createFromParcel(Parcel source) { return new StringValue(source); }
		public StringValue createFromJSON(JSONObject json) throws JSONException { return new StringValue(json); }
	};

	private final String _value;

	public StringValue(String definitionName, String value) {
		super(definitionName);
		_value = value;
	}

	protected StringValue(Parcel source) {
		super(source);
		// Parcel fields are read in writeToParcel's order, definition name by the superclass and
		// then this text; a null text written by writeString reads back as null.
		_value = source.readString();
	}

	protected StringValue(JSONObject json) throws JSONException {
		super(json);
		// getString throws JSONException when "value" is absent, so a JSON record without it
		// cannot be rebuilt.
		_value = json.getString("value");
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(_value);
	}

	@Override
	public void writeToJSON(JSONObject json) throws JSONException {
		super.writeToJSON(json);
		json.put("value", _value);
	}

	public String getValue() {
		return _value;
	}
}
