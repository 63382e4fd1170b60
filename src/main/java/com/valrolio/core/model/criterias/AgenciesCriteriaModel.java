/*
 * Keeps one agency or master identifier under the JSON key "identifier", reusing
 * StringCriteriaModel for Parcel and JSON. Only the search request differs: the string is wrapped
 * in a JSON array instead of being sent bare.
 */
package com.valrolio.core.model.criterias;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search criterion naming one agency (presto identifier) or master identifier; sent as a list of one.
 */
public class AgenciesCriteriaModel extends StringCriteriaModel {

	public static final JSONableAndParcelable.Creator<AgenciesCriteriaModel> CREATOR = new JSONableAndParcelable.Creator<AgenciesCriteriaModel>() {
		@Override
		public AgenciesCriteriaModel[] newArray(final int size) {
			return new AgenciesCriteriaModel[size];
		}
		@Override
		public AgenciesCriteriaModel createFromParcel(final Parcel source) {
			return new AgenciesCriteriaModel(source);
		}
		@Override
		public AgenciesCriteriaModel createFromJSON(final JSONObject json) throws JSONException {
			return new AgenciesCriteriaModel(json);
		}
	};

	public AgenciesCriteriaModel(final String identifier) {
		// "identifier" is the key used by writeToJSON and the JSON constructor, not the request
		// parameter name.
		super("identifier", identifier);
	}

	public AgenciesCriteriaModel(final Parcel source) {
		super("identifier", source);
	}

	public AgenciesCriteriaModel(final JSONObject json) throws JSONException {
		super("identifier", json);
	}

	@Override
	public void writeIntoSearchJSON(final String key, final JSONObject parametersJSON) throws JSONException {
		// For example, "A12" becomes key: ["A12"], a list of one.
		parametersJSON.put(key, new JSONArray().put(_value));
	}

}
