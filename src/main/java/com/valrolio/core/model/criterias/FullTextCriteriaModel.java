/*
 * Keeps a typed text under the JSON key "text". Storage, parcelling and sending come wholly from
 * StringCriteriaModel, which puts the text unchanged under the request key.
 */
package com.valrolio.core.model.criterias;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search criterion holding a typed text, e.g. the start of a locality's name.
 */
public class FullTextCriteriaModel extends StringCriteriaModel {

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

	public FullTextCriteriaModel(final String text) {
		// "text" is only the key of this criterion's own JSON form.
		super("text", text);
	}

	public FullTextCriteriaModel(final Parcel source) {
		super("text", source);
	}

	public FullTextCriteriaModel(final JSONObject json) throws JSONException {
		// A missing "text" key is read through J.optFString, as with every string criterion.
		super("text", json);
	}

}
