package com.valrolio.core.model.criterias;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search criterion naming the master identifier whose agencies are asked for; sent as one string.
 */
public class MasterIdCriteriaModel implements CriteriaModel {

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

	private final String _masterIdentifier;

	public MasterIdCriteriaModel(final String masterIdentifier) {
		super();
		_masterIdentifier = masterIdentifier;
	}

	public MasterIdCriteriaModel(final Parcel source) {
		super();
		_masterIdentifier = source.readString();
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(_masterIdentifier);
	}

	public MasterIdCriteriaModel(final JSONObject json) throws JSONException {
		super();
		_masterIdentifier = J.optFString(json, "masterIdentifier");
	}

	@Override
	public void writeToJSON(final JSONObject json) throws JSONException {
		json.put("masterIdentifier", _masterIdentifier);
	}

	@Override
	public void writeIntoSearchJSON(final String key, final JSONObject parametersJSON) throws JSONException {
		parametersJSON.put(key, _masterIdentifier);
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
