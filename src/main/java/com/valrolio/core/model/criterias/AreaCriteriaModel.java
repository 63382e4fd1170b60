package com.valrolio.core.model.criterias;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search criterion on the area range. A bound of 0 or less is unset.
 */
public class AreaCriteriaModel implements CriteriaModel {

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

	private final int _areaMin;
	private final int _areaMax;

	public AreaCriteriaModel(final int areaMin, final int areaMax) {
		super();
		_areaMin = areaMin;
		_areaMax = areaMax;
	}

	public AreaCriteriaModel(final Parcel source) {
		super();
		_areaMin = source.readInt();
		_areaMax = source.readInt();
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(_areaMin);
		dest.writeInt(_areaMax);
	}

	public AreaCriteriaModel(final JSONObject json) throws JSONException {
		super();
		_areaMin = J.optInt(json, "min", 0);
		_areaMax = J.optInt(json, "max", 0);
	}

	@Override
	public void writeToJSON(final JSONObject json) throws JSONException {
		json.put("min", _areaMin);
		json.put("max", _areaMax);
	}

	/**
	 * Writes {"min":…,"max":…}, leaving out an unset bound.
	 */
	@Override
	public void writeIntoSearchJSON(final String key, final JSONObject parametersJSON) throws JSONException {
		final JSONObject rangeJSON = new JSONObject();
		if (_areaMin > 0) {
			rangeJSON.put("min", _areaMin);
		}
		if (_areaMax > 0) {
			rangeJSON.put("max", _areaMax);
		}
		parametersJSON.put(key, rangeJSON);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getAreaMin() {
		return _areaMin;
	}

	public int getAreaMax() {
		return _areaMax;
	}

}
