/*
 * Wraps a list of localities as one search criterion that can travel through a Parcel or JSON and
 * can add itself to a search parameter object. writeToParcel and the Parcel constructor pass the
 * whole list with writeList and readArrayList, and the JSON form stores it under "localities".
 * writeIntoSearchJSON sends only each locality's key.
 */
package com.valrolio.core.model.criterias;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;
import com.valrolio.core.model.LocalityModel;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalitiesCriteriaModel implements CriteriaModel {

	public static final JSONableAndParcelable.Creator<LocalitiesCriteriaModel> CREATOR = new JSONableAndParcelable.Creator<LocalitiesCriteriaModel>() {
		@Override
		public LocalitiesCriteriaModel[] newArray(final int size) {
			return new LocalitiesCriteriaModel[size];
		}
		@Override
		public LocalitiesCriteriaModel createFromParcel(final Parcel source) {
			return new LocalitiesCriteriaModel(source);
		}
		@Override
		public LocalitiesCriteriaModel createFromJSON(final JSONObject json) throws JSONException {
			return new LocalitiesCriteriaModel(json);
		}
	};
	
	private final List<LocalityModel> _localities;
	
	
	public LocalitiesCriteriaModel(final List<LocalityModel> localities) {
		super();
		// Unmodifiable view of the caller's list, not a copy.
		_localities = Collections.unmodifiableList(localities);
	}
	
	public LocalitiesCriteriaModel(final Parcel source) {
		super();
		_localities = source.readArrayList(getClass().getClassLoader());
	}
	
	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeList(_localities);
	}
	
	public LocalitiesCriteriaModel(final JSONObject json) throws JSONException {
		super();
		_localities = J.deserializeList(json.optJSONArray("localities"));
	}
	
	@Override
	public void writeToJSON(final JSONObject json) throws JSONException {
		json.put("localities", J.serializeList(_localities));
	}
	
	@Override
	public void writeIntoSearchJSON(final String key, final JSONObject parametersJSON) throws JSONException {
		// Skips localities whose key is null: for keys "a", null, "b" the parameter becomes
		// ["a","b"], and an empty list writes []. JSONObject.put replaces any value already stored
		// under the key.
		final JSONArray keysJSON = new JSONArray();
		for (final LocalityModel locality : _localities) {
			if (locality.getKey() != null) {
				keysJSON.put(locality.getKey());
			}
		}
		parametersJSON.put(key, keysJSON);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public List<LocalityModel> getLocalities() {
		return _localities;
	}
	
}
