package com.valrolio.core.model.criterias;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search criterion on the range of the number of rooms. A bound of 0 or less is unset.
 */
public class NumberOfRoomsCriteriaModel implements CriteriaModel {

	public static final JSONableAndParcelable.Creator<NumberOfRoomsCriteriaModel> CREATOR = new JSONableAndParcelable.Creator<NumberOfRoomsCriteriaModel>() {
		@Override
		public NumberOfRoomsCriteriaModel[] newArray(final int size) {
			return new NumberOfRoomsCriteriaModel[size];
		}
		@Override
		public NumberOfRoomsCriteriaModel createFromParcel(final Parcel source) {
			return new NumberOfRoomsCriteriaModel(source);
		}
		@Override
		public NumberOfRoomsCriteriaModel createFromJSON(final JSONObject json) throws JSONException {
			return new NumberOfRoomsCriteriaModel(json);
		}
	};

	private final int _numberOfRoomsMin;
	private final int _numberOfRoomsMax;

	public NumberOfRoomsCriteriaModel(final int numberOfRoomsMin, final int numberOfRoomsMax) {
		super();
		_numberOfRoomsMin = numberOfRoomsMin;
		_numberOfRoomsMax = numberOfRoomsMax;
	}

	public NumberOfRoomsCriteriaModel(final Parcel source) {
		super();
		_numberOfRoomsMin = source.readInt();
		_numberOfRoomsMax = source.readInt();
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(_numberOfRoomsMin);
		dest.writeInt(_numberOfRoomsMax);
	}

	public NumberOfRoomsCriteriaModel(final JSONObject json) throws JSONException {
		super();
		_numberOfRoomsMin = J.optInt(json, "min", 0);
		_numberOfRoomsMax = J.optInt(json, "max", 0);
	}

	@Override
	public void writeToJSON(final JSONObject json) throws JSONException {
		json.put("min", _numberOfRoomsMin);
		json.put("max", _numberOfRoomsMax);
	}

	/**
	 * Writes {"min":…,"max":…}, leaving out an unset bound.
	 */
	@Override
	public void writeIntoSearchJSON(final String key, final JSONObject parametersJSON) throws JSONException {
		final JSONObject rangeJSON = new JSONObject();
		if (_numberOfRoomsMin > 0) {
			rangeJSON.put("min", _numberOfRoomsMin);
		}
		if (_numberOfRoomsMax > 0) {
			rangeJSON.put("max", _numberOfRoomsMax);
		}
		parametersJSON.put(key, rangeJSON);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getNumberOfRoomsMin() {
		return _numberOfRoomsMin;
	}

	public int getNumberOfRoomsMax() {
		return _numberOfRoomsMax;
	}

}
