package com.talrirex.mobile.data.serializers;

import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public interface JSONableAndParcelable extends JSONable, Parcelable {
	/**
	 * The type of the CREATOR field of every JSONable class: builds instances from a Parcel or a JSON.
	 */
	public interface Creator<T> extends Parcelable.Creator<T> {
		T createFromJSON(JSONObject json) throws JSONException;
	}
}
