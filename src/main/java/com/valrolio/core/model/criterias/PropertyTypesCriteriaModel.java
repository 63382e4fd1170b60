/*
 * Holds a read-only list of PropertyTypeValue. In its own JSON and Parcel forms it keeps the whole
 * values. In a request it sends only their identifiers. The parcel constructor and writeToParcel
 * handle only the typed list, with no other field before or after it. The JSON form stores the
 * full serialised values under "propertyTypes", while writeIntoSearchJSON reduces each value to
 * getIdentifier().
 */
package com.valrolio.core.model.criterias;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;
import com.valrolio.core.model.announces.values.PropertyTypeValue;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search criterion holding the property types asked for; sent as their identifiers.
 */
public class PropertyTypesCriteriaModel implements CriteriaModel {

	public static final JSONableAndParcelable.Creator<PropertyTypesCriteriaModel> CREATOR = new JSONableAndParcelable.Creator<PropertyTypesCriteriaModel>() {
		@Override
		public PropertyTypesCriteriaModel[] newArray(final int size) {
			return new PropertyTypesCriteriaModel[size];
		}
		@Override
		public PropertyTypesCriteriaModel createFromParcel(final Parcel source) {
			return new PropertyTypesCriteriaModel(source);
		}
		@Override
		public PropertyTypesCriteriaModel createFromJSON(final JSONObject json) throws JSONException {
			return new PropertyTypesCriteriaModel(json);
		}
	};

	/**
	 * Set once in each constructor and wrapped read-only, so getPropertyTypes hands out a list
	 * that cannot be modified.
	 */
	private final List<PropertyTypeValue> _propertyTypes;

	public PropertyTypesCriteriaModel(final List<PropertyTypeValue> propertyTypes) {
		super();
		_propertyTypes = Collections.unmodifiableList(propertyTypes);
	}

	public PropertyTypesCriteriaModel(final Parcel source) {
		super();
		// The typed list is read back with PropertyTypeValue.CREATOR, matching writeTypedList in
		// writeToParcel.
		_propertyTypes = Collections.unmodifiableList(source.createTypedArrayList(PropertyTypeValue.CREATOR));
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeTypedList(_propertyTypes);
	}

	public PropertyTypesCriteriaModel(final JSONObject json) throws JSONException {
		super();
		// When "propertyTypes" is absent, optJSONArray returns null and the empty list is the
		// fallback given to J.deserializeList.
		_propertyTypes = Collections.unmodifiableList(J.deserializeList(json.optJSONArray("propertyTypes"), Collections.<PropertyTypeValue>emptyList()));
	}

	@Override
	public void writeToJSON(final JSONObject json) throws JSONException {
		// Stores complete values here, unlike the request, which holds identifiers alone.
		json.put("propertyTypes", J.serializeList(_propertyTypes));
	}

	@Override
	public void writeIntoSearchJSON(final String key, final JSONObject parametersJSON) throws JSONException {
		final JSONArray identifiersJSON = new JSONArray();
		for (final PropertyTypeValue propertyType : _propertyTypes) {
			identifiersJSON.put(propertyType.getIdentifier());
		}
		// For example, values with identifiers "1" and "3" give key: ["1","3"]. An empty list
		// still writes key: [].
		parametersJSON.put(key, identifiersJSON);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public List<PropertyTypeValue> getPropertyTypes() {
		return _propertyTypes;
	}

}
