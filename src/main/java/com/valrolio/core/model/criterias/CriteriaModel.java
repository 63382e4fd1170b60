package com.valrolio.core.model.criterias;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A search criterion, kept in a SearchModel under the request parameter it fills.
 */
public interface CriteriaModel extends JSONableAndParcelable {

	/**
	 * Writes this criterion's request parameter under key.
	 */
	void writeIntoSearchJSON(String key, JSONObject parametersJSON) throws JSONException;

}
