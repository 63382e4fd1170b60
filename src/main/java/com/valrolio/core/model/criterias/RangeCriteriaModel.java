/*
 * Base for the integer range criteria: it stores a minimum and a maximum, and moves them through
 * Parcel and JSON in that order. Subclasses only add named getters. writeIntoSearchJSON decides
 * which bounds reach the service, taking only positive ones.
 */
package com.valrolio.core.model.criterias;

import android.os.Parcel;

import com.talrirex.mobile.misc.J;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search criterion on a range of integers, stored as "min" and "max". A bound of 0 or less is unset.
 */
public abstract class RangeCriteriaModel implements CriteriaModel {

	/**
	 * Shared with subclasses, whose getters return these fields directly.
	 */
	protected final int _min;
	protected final int _max;

	protected RangeCriteriaModel(final int min, final int max) {
		super();
		_min = min;
		_max = max;
	}

	protected RangeCriteriaModel(final Parcel source) {
		super();
		_min = source.readInt();
		// Read in the same order writeToParcel writes them, minimum first.
		_max = source.readInt();
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(_min);
		dest.writeInt(_max);
	}

	protected RangeCriteriaModel(final JSONObject json) throws JSONException {
		super();
		// The default of 0 makes a missing key read as an unset bound.
		_min = J.optInt(json, "min", 0);
		_max = J.optInt(json, "max", 0);
	}

	@Override
	public void writeToJSON(final JSONObject json) throws JSONException {
		json.put("min", _min);
		// Both bounds are always stored here, unset ones included, unlike in the request.
		json.put("max", _max);
	}

	/**
	 * Writes {"min":…,"max":…}, leaving out an unset bound.
	 */
	@Override
	public void writeIntoSearchJSON(final String key, final JSONObject parametersJSON) throws JSONException {
		final JSONObject rangeJSON = new JSONObject();
		// For example, min 0 and max 500 give {"max":500}. With both unset the key still receives
		// an empty {}.
		if (_min > 0) {
			rangeJSON.put("min", _min);
		}
		if (_max > 0) {
			rangeJSON.put("max", _max);
		}
		parametersJSON.put(key, rangeJSON);
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
