/*
 * Names the two bounds of RangeCriteriaModel as the minimum and maximum number of rooms.
 * Everything else is inherited. For example, a minimum of 3 with an unset maximum sends {"min":3}
 * and no "max" key.
 */
package com.valrolio.core.model.criterias;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search criterion on the range of the number of rooms. A bound of 0 or less is unset.
 */
public class NumberOfRoomsCriteriaModel extends RangeCriteriaModel {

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

	public NumberOfRoomsCriteriaModel(final int numberOfRoomsMin, final int numberOfRoomsMax) {
		// The bounds are stored unchanged, and a minimum above the maximum is kept as given.
		super(numberOfRoomsMin, numberOfRoomsMax);
	}

	public NumberOfRoomsCriteriaModel(final Parcel source) {
		super(source);
	}

	public NumberOfRoomsCriteriaModel(final JSONObject json) throws JSONException {
		// Absent bounds come back as 0, that is, unset.
		super(json);
	}

	public int getNumberOfRoomsMin() {
		// 0 or less means the request carries no minimum.
		return _min;
	}

	public int getNumberOfRoomsMax() {
		// 0 or less means the request carries no maximum.
		return _max;
	}

}
