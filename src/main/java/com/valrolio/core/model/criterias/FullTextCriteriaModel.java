package com.valrolio.core.model.criterias;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search criterion holding a typed text, e.g. the start of a locality's name.
 */
public class FullTextCriteriaModel implements CriteriaModel {

	public static final JSONableAndParcelable.Creator<FullTextCriteriaModel> CREATOR = new JSONableAndParcelable.Creator<FullTextCriteriaModel>() {
		@Override
		public FullTextCriteriaModel[] newArray(final int size) {
			return new FullTextCriteriaModel[size];
		}
		@Override
		public FullTextCriteriaModel createFromParcel(final Parcel source) {
			return new FullTextCriteriaModel(source);
		}
		@Override
		public FullTextCriteriaModel createFromJSON(final JSONObject json) throws JSONException {
			return new FullTextCriteriaModel(json);
		}
	};

	private final String _text;

	public FullTextCriteriaModel(final String text) {
		super();
		_text = text;
	}

	public FullTextCriteriaModel(final Parcel source) {
		super();
		_text = source.readString();
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(_text);
	}

	public FullTextCriteriaModel(final JSONObject json) throws JSONException {
		super();
		_text = J.optFString(json, "text");
	}

	@Override
	public void writeToJSON(final JSONObject json) throws JSONException {
		json.put("text", _text);
	}

	@Override
	public void writeIntoSearchJSON(final String key, final JSONObject parametersJSON) throws JSONException {
		parametersJSON.put(key, _text);
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
