/*
 * Names the two bounds of RangeCriteriaModel as minimum and maximum area. Storing, parcelling and
 * writing the request are all inherited, so an unset bound is simply left out of the request.
 */
package com.valrolio.core.model.criterias;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search criterion on the area range. A bound of 0 or less is unset.
 */
public class AreaCriteriaModel extends RangeCriteriaModel {

	public static final JSONableAndParcelable.Creator<AreaCriteriaModel> CREATOR = new JSONableAndParcelable.Creator<AreaCriteriaModel>() {
		@Override
		public AreaCriteriaModel[] newArray(final int size) {
			return new AreaCriteriaModel[size];
		}
		@Override
		public AreaCriteriaModel createFromParcel(final Parcel source) {
			return new AreaCriteriaModel(source);
		}
		@Override
		public AreaCriteriaModel createFromJSON(final JSONObject json) throws JSONException {
			return new AreaCriteriaModel(json);
		}
	};

	public AreaCriteriaModel(final int areaMin, final int areaMax) {
		// The bounds are kept as given and are not checked against each other.
		super(areaMin, areaMax);
	}

	public AreaCriteriaModel(final Parcel source) {
		super(source);
	}

	public AreaCriteriaModel(final JSONObject json) throws JSONException {
		// Missing "min" or "max" keys are read as 0, which counts as unset.
		super(json);
	}

	public int getAreaMin() {
		return _min;
	}

	public int getAreaMax() {
		return _max;
	}

}
