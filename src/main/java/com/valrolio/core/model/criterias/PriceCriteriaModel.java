package com.valrolio.core.model.criterias;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search criterion on the price range. A bound of 0 or less is unset.
 */
public class PriceCriteriaModel implements CriteriaModel {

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

	private final int _priceMin;
	private final int _priceMax;

	public PriceCriteriaModel(final int priceMin, final int priceMax) {
		super();
		_priceMin = priceMin;
		_priceMax = priceMax;
	}

	public PriceCriteriaModel(final Parcel source) {
		super();
		_priceMin = source.readInt();
		_priceMax = source.readInt();
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(_priceMin);
		dest.writeInt(_priceMax);
	}

	public PriceCriteriaModel(final JSONObject json) throws JSONException {
		super();
		_priceMin = J.optInt(json, "min", 0);
		_priceMax = J.optInt(json, "max", 0);
	}

	@Override
	public void writeToJSON(final JSONObject json) throws JSONException {
		json.put("min", _priceMin);
		json.put("max", _priceMax);
	}

	/**
	 * Writes {"min":…,"max":…}, leaving out an unset bound.
	 */
	@Override
	public void writeIntoSearchJSON(final String key, final JSONObject parametersJSON) throws JSONException {
		final JSONObject rangeJSON = new JSONObject();
		if (_priceMin > 0) {
			rangeJSON.put("min", _priceMin);
		}
		if (_priceMax > 0) {
			rangeJSON.put("max", _priceMax);
		}
		parametersJSON.put(key, rangeJSON);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getPriceMin() {
		return _priceMin;
	}

	public int getPriceMax() {
		return _priceMax;
	}

}
