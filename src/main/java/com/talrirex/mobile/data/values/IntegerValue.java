/*
 * An integer Value that round-trips through a Parcel and through JSON, leaving the definition name
 * to Value.
 */
package com.talrirex.mobile.data.values;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegerValue extends Value {
	public static final JSONableAndParcelable.Creator<IntegerValue> CREATOR = new JSONableAndParcelable.Creator<IntegerValue>() {
		public IntegerValue[] newArray(int size) { return new IntegerValue[size]; }
		public IntegerValue createFromParcel(Parcel source) { return new IntegerValue(source); }
		public IntegerValue createFromJSON(JSONObject json) throws JSONException { return new IntegerValue(json); }
	};

	private final int _value;

	public IntegerValue(String definitionName, int value) {
		super(definitionName);
		_value = value;
	}

	protected IntegerValue(Parcel source) {
		super(source);
		// Reads must follow writeToParcel's order: the superclass reads the definition name first,
		// then this int.
		_value = source.readInt();
	}

	protected IntegerValue(JSONObject json) throws JSONException {
		super(json);
		// Reads from the same object as Value's constructor; getInt throws JSONException when
		// "value" is absent, and deserialize passes it on.
		_value = json.getInt("value");
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Written after the definition name, matching the Parcel constructor.
		dest.writeInt(_value);
	}

	@Override
	public void writeToJSON(JSONObject json) throws JSONException {
		super.writeToJSON(json);
		json.put("value", _value);
	}

	public int getValue() {
		return _value;
	}
}
