/*
 * Keeps one announce identifier under the JSON key "announceIdentifier". Every behaviour comes
 * from StringCriteriaModel, so the request carries the identifier as a plain string under the
 * caller's key.
 */
package com.valrolio.core.model.criterias;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search criterion naming one announce by its identifier.
 */
public class AnnounceIdCriteriaModel extends StringCriteriaModel {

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

	public AnnounceIdCriteriaModel(final String announceIdentifier) {
		// "announceIdentifier" names the stored JSON key only. The request key is whatever
		// writeIntoSearchJSON receives.
		super("announceIdentifier", announceIdentifier);
	}

	public AnnounceIdCriteriaModel(final Parcel source) {
		super("announceIdentifier", source);
	}

	public AnnounceIdCriteriaModel(final JSONObject json) throws JSONException {
		super("announceIdentifier", json);
	}

}
