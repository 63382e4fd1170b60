/*
 * Keeps a master identifier under the JSON key "masterIdentifier". Unlike AgenciesCriteriaModel,
 * it does not override writeIntoSearchJSON, so the identifier goes out as one bare string, not as
 * a list.
 */
package com.valrolio.core.model.criterias;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search criterion naming the master identifier whose agencies are asked for; sent as one string.
 */
public class MasterIdCriteriaModel extends StringCriteriaModel {

	public static final JSONableAndParcelable.Creator<MasterIdCriteriaModel> CREATOR = new JSONableAndParcelable.Creator<MasterIdCriteriaModel>() {
		@Override
		public MasterIdCriteriaModel[] newArray(final int size) {
			return new MasterIdCriteriaModel[size];
		}
		@Override
		public MasterIdCriteriaModel createFromParcel(final Parcel source) {
			return new MasterIdCriteriaModel(source);
		}
		@Override
		public MasterIdCriteriaModel createFromJSON(final JSONObject json) throws JSONException {
			return new MasterIdCriteriaModel(json);
		}
	};

	public MasterIdCriteriaModel(final String masterIdentifier) {
		// "masterIdentifier" is the stored JSON key. The request parameter name comes from the
		// caller.
		super("masterIdentifier", masterIdentifier);
	}

	public MasterIdCriteriaModel(final Parcel source) {
		super("masterIdentifier", source);
	}

	public MasterIdCriteriaModel(final JSONObject json) throws JSONException {
		// Reads the same key that writeToJSON writes, so the JSON form round-trips.
		super("masterIdentifier", json);
	}

}
