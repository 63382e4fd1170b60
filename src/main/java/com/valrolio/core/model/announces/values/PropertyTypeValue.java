/*
 * Carries one property-type identifier as a Value and serialises it to a Parcel and JSON after the
 * superclass's own data. PropertyTypeDef builds these values and maps them back to labels.
 * PropertyTypesCriteriaModel sends their identifiers to the service.
 */
package com.valrolio.core.model.announces.values;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.data.values.Value;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A property type (apartment, house…) by the service's identifier; PropertyTypeDef gives its label.
 */
public class PropertyTypeValue extends Value {

	public static final JSONableAndParcelable.Creator<PropertyTypeValue> CREATOR = new JSONableAndParcelable.Creator<PropertyTypeValue>() {
		@Override
		public PropertyTypeValue[] newArray(final int size) {
			return new PropertyTypeValue[size];
		}
		@Override
		public PropertyTypeValue createFromParcel(final Parcel source) {
			return new PropertyTypeValue(source);
		}
		@Override
		public PropertyTypeValue createFromJSON(final JSONObject json) throws JSONException {
			return new PropertyTypeValue(json);
		}
	};

	private final String _identifier;

	public PropertyTypeValue(final String identifier) {
		// The string passed up matches the simple name of PropertyTypeDef.
		super("PropertyTypeDef");
		_identifier = identifier;
	}

	protected PropertyTypeValue(final Parcel source) {
		super(source);
		// Read after the superclass's fields, mirroring writeToParcel.
		_identifier = source.readString();
	}

	protected PropertyTypeValue(final JSONObject json) throws JSONException {
		super(json);
		// getString throws JSONException when "identifier" is missing, so such JSON cannot be
		// turned into a value.
		_identifier = json.getString("identifier");
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(_identifier);
	}

	@Override
	public void writeToJSON(final JSONObject json) throws JSONException {
		super.writeToJSON(json);
		// Written after the superclass's keys, under the key the JSON constructor reads.
		json.put("identifier", _identifier);
	}

	public String getIdentifier() {
		return _identifier;
	}

}
