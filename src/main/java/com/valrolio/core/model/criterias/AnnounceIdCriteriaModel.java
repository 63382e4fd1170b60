package com.valrolio.core.model.criterias;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search criterion naming one announce by its identifier.
 */
public class AnnounceIdCriteriaModel implements CriteriaModel {

	public static final JSONableAndParcelable.Creator<AnnounceIdCriteriaModel> CREATOR = new JSONableAndParcelable.Creator<AnnounceIdCriteriaModel>() {
		@Override
		public AnnounceIdCriteriaModel[] newArray(final int size) {
			return new AnnounceIdCriteriaModel[size];
		}
		@Override
		public AnnounceIdCriteriaModel createFromParcel(final Parcel source) {
			return new AnnounceIdCriteriaModel(source);
		}
		@Override
		public AnnounceIdCriteriaModel createFromJSON(final JSONObject json) throws JSONException {
			return new AnnounceIdCriteriaModel(json);
		}
	};

	private final String _announceIdentifier;

	public AnnounceIdCriteriaModel(final String announceIdentifier) {
		super();
		_announceIdentifier = announceIdentifier;
	}

	public AnnounceIdCriteriaModel(final Parcel source) {
		super();
		_announceIdentifier = source.readString();
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(_announceIdentifier);
	}

	public AnnounceIdCriteriaModel(final JSONObject json) throws JSONException {
		super();
		_announceIdentifier = J.optFString(json, "announceIdentifier");
	}

	@Override
	public void writeToJSON(final JSONObject json) throws JSONException {
		json.put("announceIdentifier", _announceIdentifier);
	}

	@Override
	public void writeIntoSearchJSON(final String key, final JSONObject parametersJSON) throws JSONException {
		parametersJSON.put(key, _announceIdentifier);
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
