package com.valrolio.core.model.criterias;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search criterion naming one agency (presto identifier) or master identifier; sent as a list of one.
 */
public class AgenciesCriteriaModel implements CriteriaModel {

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

	private final String _identifier;

	public AgenciesCriteriaModel(final String identifier) {
		super();
		_identifier = identifier;
	}

	public AgenciesCriteriaModel(final Parcel source) {
		super();
		_identifier = source.readString();
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(_identifier);
	}

	public AgenciesCriteriaModel(final JSONObject json) throws JSONException {
		super();
		_identifier = J.optFString(json, "identifier");
	}

	@Override
	public void writeToJSON(final JSONObject json) throws JSONException {
		json.put("identifier", _identifier);
	}

	@Override
	public void writeIntoSearchJSON(final String key, final JSONObject parametersJSON) throws JSONException {
		parametersJSON.put(key, new JSONArray().put(_identifier));
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
