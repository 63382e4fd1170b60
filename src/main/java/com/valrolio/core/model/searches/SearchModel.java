/*
 * Holds a saved search: a universe, a set of criteria keyed by parameter name, and bookkeeping
 * such as a name, an identifier, creation and read times and a new-result count. Unlike the
 * listing models it is mutable, so callers edit it through the setters, setCriteria and reset. It
 * converts to and from a Parcel and JSON. fillParametersJSON asks each criterion to write itself
 * into a request parameter object under its own key.
 */
package com.valrolio.core.model.searches;

import android.os.Bundle;
import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.criterias.CriteriaModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchModel implements JSONableAndParcelable {
	
	public static final JSONableAndParcelable.Creator<SearchModel> CREATOR = 
			new JSONableAndParcelable.Creator<SearchModel>() {
				@Override
				public SearchModel[] newArray(final int size) {
					return new SearchModel[size];
				}
				@Override
				public SearchModel createFromParcel(final Parcel source) {
					return new SearchModel(source);
				}
				@Override
				public SearchModel createFromJSON(final JSONObject json) throws JSONException {
					return new SearchModel(json);
				}
			};
	
	/**
	 * Parameter names used in search request JSON. Several of these constants share the same
	 * string value "master".
	 */
	public static final String LocalitiesFullTextKey = "locality";
	public static final String LocalitiesMasterIdentifiersKey = "master";
	public static final String LocalitiesPrestoIdentifiersKey = "presto";

	public static final String AnnouncesLocalitiesKey = "loc_keys";
	public static final String AnnouncesMasterIdentifiersKey = "master";
	public static final String AnnouncesPrestoIdentifiersKey = "presto";
	public static final String AnnouncesPropertyTypesKey = "property_type";
	public static final String AnnouncesNumberOfRoomsKey = "nb_rooms";
	public static final String AnnouncesNumberOfBedroomsKey = "nb_bedrooms";
	public static final String AnnouncesPriceKey = "price";
	public static final String AnnouncesAreaKey = "area";
	public static final String AnnouncesEditionKey = "edition";
	
	public static final String AnnounceIdentifierKey = "id";
	
	public static final String AnnouncesAgencyIdentifierKey = "agency";
	public static final String WhiteLabelMasterIdentifierKey = "master";
	
	private UniverseModel _universe;
	/**
	 * Criteria keyed by the name each one is handed in fillParametersJSON.
	 */
	private final Map<String, CriteriaModel> _criteriaByKeyMap;
	
	private String _identifier;
    private String _name;
    private int _newCount;

    private long _creationDate;
    private long _readDate;
    
    
	
	/**
	 * Starts with an empty, editable criteria map. The universe, identifier and name stay null,
	 * and the count and times stay zero.
	 */
	public SearchModel() {
		super();
		_criteriaByKeyMap = new HashMap<String, CriteriaModel>();
	}
	
	public SearchModel(final UniverseModel universe, final Map<String, CriteriaModel> criteriasMap) {
		super();
		_universe = universe;
		// Copies the given map, so later edits to either map do not affect the other.
		_criteriaByKeyMap = new HashMap<String, CriteriaModel>(criteriasMap);
	}
	
	public SearchModel(final Parcel source) {
		super();
		_identifier = source.readString();
		_name = source.readString();
		_creationDate = source.readLong();
		_readDate = source.readLong();
		// The Parcel form stores the universe object itself, whereas the JSON form stores only its
		// identifier.
		_universe = source.readParcelable(getClass().getClassLoader());
		final Bundle criteriasBundle = source.readBundle(getClass().getClassLoader());
		final Map<String, CriteriaModel> criteriasMap = new HashMap<String, CriteriaModel>();
		for (final String criteriasKey : criteriasBundle.keySet()) {
			// Each Bundle value is cast to CriteriaModel, and writeToParcel only ever puts
			// criteria into this Bundle.
			final CriteriaModel criteria = (CriteriaModel)(criteriasBundle.getParcelable(criteriasKey));
			criteriasMap.put(criteriasKey, criteria);
		}
		_criteriaByKeyMap = criteriasMap;
		_newCount = source.readInt();
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		final Bundle criteriasBundle = new Bundle();
		for (final Map.Entry<String, CriteriaModel> criteriasEntry : _criteriaByKeyMap.entrySet()) {
			criteriasBundle.putParcelable(criteriasEntry.getKey(), criteriasEntry.getValue());
		}
		// The field order here must match the reads in the Parcel constructor, including newCount,
		// which is written last after the criteria Bundle.
		dest.writeString(_identifier);
		dest.writeString(_name);
		dest.writeLong(_creationDate);
		dest.writeLong(_readDate);
		dest.writeParcelable(_universe, 0);
		dest.writeBundle(criteriasBundle);
		dest.writeInt(_newCount);
	}
	
	public SearchModel(final JSONObject json) throws JSONException {
		super();
		_identifier = J.optFString(json, "identifier");
		_name = J.optFString(json, "name");
		_creationDate = J.optLong(json, "creationDate", 0);
		_readDate = J.optLong(json, "readDate", 0);
		// Unlike the optional reads around it, json.get throws JSONException when "universe" is
		// missing. An unknown identifier gives a null universe.
		_universe = UniverseModel.universeByIdentifierMap.get(json.get("universe"));
		//noinspection unchecked
		_criteriaByKeyMap = (Map<String, CriteriaModel>) J.deserializeMap(json.optJSONObject("criterias"), Collections.<String, CriteriaModel>emptyMap());
		_newCount = J.optInt(json, "newCount", 0);
	}
	
	@Override
	public void writeToJSON(final JSONObject json) throws JSONException {
		json.put("identifier", _identifier);
		json.put("name", _name);
		json.put("creationDate", _creationDate);
		json.put("readDate", _readDate);
		json.put("universe", _universe.getIdentifier());
		json.put("criterias", J.serializeMap(_criteriaByKeyMap));
		json.put("newCount", _newCount);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public UniverseModel getUniverse() {
		return _universe;
	}
	
	public void setUniverse(final UniverseModel universe) {
		_universe = universe;
	}
	
	public void setCreationDate(final long date) {
		_creationDate = date;
	}
		
	public void setReadDate(final long date) {
		_readDate = date;
	}
		
	public String getName() {
		return _name;
	}
	
    public void setName(final String name) {
    	_name = name;
    }
	
	public String getIdentifier() {
		return _identifier;
	}
	
	public void setIdentifier(final String identifier) {
		_identifier = identifier;
	}
	
	public long getCreationDate() {
		return _creationDate;
	}
	
	public long getReadDate() {
		return _readDate;
	}
	
	/**
	 * A null criterion removes the key instead of storing null, so an absent key and a cleared one
	 * look the same to getCriteria.
	 */
	public void setCriteria(final String key, final CriteriaModel criteria) {
		if (criteria == null) {
			_criteriaByKeyMap.remove(key);
		} else {
			_criteriaByKeyMap.put(key, criteria);
		}
	}
	
	public CriteriaModel getCriteria(final String key) {
		return _criteriaByKeyMap.get(key);
	}
	
	public <CriteriaModelSubClass extends CriteriaModel> CriteriaModelSubClass getClassedCriteria(final String key, final Class<? extends CriteriaModelSubClass> criteriaType) {
		final CriteriaModel criteria = _criteriaByKeyMap.get(key);
		// isInstance is false for null, so a missing key and a criterion of another type both
		// yield null. For example, asking for LocalitiesCriteriaModel under a key that holds some
		// other criterion returns null rather than throwing.
		return criteriaType.isInstance(criteria) ? criteriaType.cast(criteria) : null;
	}
	
	public void reset() {
		// Clears the name and the criteria and sets the creation time to the current clock. The
		// identifier, universe, read date and new count are left as they were.
		setCreationDate(System.currentTimeMillis());
		setName(null);
		_criteriaByKeyMap.clear();
	}

	public int getNewCount() { return _newCount; }

	public void setNewCount(final int newCount) { this._newCount = newCount; }
		
	public void fillParametersJSON(final JSONObject parametersJSON) throws JSONException {
		for (final Map.Entry<String, CriteriaModel> entry : _criteriaByKeyMap.entrySet()) {
			final String key = entry.getKey();
			final CriteriaModel criteria = entry.getValue();
			// The HashMap's iteration order is unspecified, so each criterion writes independently
			// under its own key.
			criteria.writeIntoSearchJSON(key, parametersJSON);
		}
	}
	
	@Override
	public String toString() {
		return String.format("[SearchModel: universe=%s,criterias=%s]", _universe, _criteriaByKeyMap);
	}
	
}
