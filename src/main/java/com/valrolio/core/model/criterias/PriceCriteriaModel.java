/*
 * Names the two bounds of RangeCriteriaModel as minimum and maximum price. The stored JSON, the
 * Parcel and the request object are all inherited, so only positive bounds reach the service.
 */
package com.valrolio.core.model.criterias;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search criterion on the price range. A bound of 0 or less is unset.
 */
public class PriceCriteriaModel extends RangeCriteriaModel {

	public static final JSONableAndParcelable.Creator<PriceCriteriaModel> CREATOR = new JSONableAndParcelable.Creator<PriceCriteriaModel>() {
		@Override
		public PriceCriteriaModel[] newArray(final int size) {
			return new PriceCriteriaModel[size];
		}
		@Override
		public PriceCriteriaModel createFromParcel(final Parcel source) {
			return new PriceCriteriaModel(source);
		}
		@Override
		public PriceCriteriaModel createFromJSON(final JSONObject json) throws JSONException {
			return new PriceCriteriaModel(json);
		}
	};

	public PriceCriteriaModel(final int priceMin, final int priceMax) {
		// Both bounds are stored unchecked, and 0 leaves a side open.
		super(priceMin, priceMax);
	}

	public PriceCriteriaModel(final Parcel source) {
		super(source);
	}

	public PriceCriteriaModel(final JSONObject json) throws JSONException {
		// A missing "min" or "max" is read as 0, that is, unset.
		super(json);
	}

	public int getPriceMin() {
		return _min;
	}

	public int getPriceMax() {
		return _max;
	}

}
