/*
 * Extends the shared contact data with an agency identifier, a second identifier, a description, a
 * logo descriptor and a count of items per universe. Instances are immutable and round-trip
 * through either a Parcel or a JSONObject, and the CREATOR exposes both paths. Both formats store
 * the counts keyed by universe identifier string, because UniverseModel instances are resolved
 * back through UniverseModel.universeByIdentifierMap. On the way in, both paths drop entries whose
 * identifier is unknown or whose count is not positive.
 */
package com.valrolio.core.model.agencies;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.images.descriptors.BasicRemoteImageDescriptor;
import com.talrirex.mobile.images.descriptors.RemoteImageDescriptor;
import com.talrirex.mobile.misc.J;
import com.valrolio.core.model.ContactModel;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.UniverseModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AgencyModel extends ContactModel
{
	
	/**
	 * Lets generic JSON deserialization rebuild agencies through createFromJSON, alongside the
	 * usual Parcel path.
	 */
	public static final Parcelable.Creator<AgencyModel> CREATOR = new JSONableAndParcelable.Creator<AgencyModel>() {

		@Override
		public AgencyModel[] newArray(int size) {
			return new AgencyModel[size];
		}

		@Override
		public AgencyModel createFromParcel(Parcel source) {
			return new AgencyModel(source);
		}

		@Override
		public AgencyModel createFromJSON(JSONObject json) 
				throws JSONException {
			return new AgencyModel(json);
		}
		
	};

	private final String _identifier;
	
	private final String _prestoIdentifier;
	
	private final String _description;
	
	private final RemoteImageDescriptor _logoDescriptor;
	
	/**
	 * Only holds positive counts for known universes when built from a Parcel or JSON; the public
	 * constructor accepts whatever map it is given.
	 */
	private final Map<UniverseModel, Integer> _countByUniverseMap;

	public AgencyModel(String identifier, String prestoIdentifier, String description, 
			String name, String typeName, LocalityModel locality, String address, 
			String emailAddress, String phoneNumber, String faxNumber, double latitude,
			double longitude, RemoteImageDescriptor logoDescriptor,
			Map<UniverseModel, Integer> countByUniverseMap) {
		super(name, typeName, locality, address, emailAddress, phoneNumber, faxNumber, 
			latitude, longitude);
		_identifier = identifier;
		_prestoIdentifier = prestoIdentifier;
		_description = description;
		_logoDescriptor = logoDescriptor;
		_countByUniverseMap = Collections.unmodifiableMap(countByUniverseMap);
	}
	
	/**
	 * Must read in the exact order writeToParcel writes: the contact fields from super, then the
	 * identifier, the second identifier, the description, the logo and the count bundle.
	 */
	public AgencyModel(Parcel source) {
		super(source);
		String identifier = source.readString();
		String prestoIdentifier = source.readString();
		String description = source.readString();
		// The cast requires the logo that was written to be a BasicRemoteImageDescriptor or a
		// subtype; any other descriptor type throws ClassCastException here.
		BasicRemoteImageDescriptor logoDescriptor = (BasicRemoteImageDescriptor) source.readParcelable(getClass()
			.getClassLoader());
		Bundle countBundle = source.readBundle(getClass().getClassLoader());
		Map<UniverseModel, Integer> countByUniverseMap = new HashMap<UniverseModel, Integer>();
		
		// For a bundle of {"li.sale":3, "zz":5, "li.rent":0}, only li.sale with a count of 3
		// survives; "zz" matches no universe, and a count of 0 is dropped.
		for(String key:countBundle.keySet()) {
			UniverseModel universe = UniverseModel.universeByIdentifierMap.get(key);
			int count = countBundle.getInt(key, 0);
			if(count > 0 && universe != null) {
				countByUniverseMap.put(universe, count);
			}
		}
		
		_identifier = identifier;
		_prestoIdentifier = prestoIdentifier;
		_description = description;
		_logoDescriptor = logoDescriptor;
		_countByUniverseMap = Collections.unmodifiableMap(countByUniverseMap);
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// A Bundle cannot hold UniverseModel keys directly, so each key is flattened to its
		// identifier string.
		Bundle countBundle = new Bundle();
		for(Map.Entry<UniverseModel, Integer> countEntry:_countByUniverseMap.entrySet()) {
			countBundle.putInt(countEntry.getKey().getIdentifier(), countEntry.getValue().intValue());
		}
		// The base class writes first, and the agency fields follow in the order the Parcel
		// constructor reads them.
		dest.writeString(_identifier);
		dest.writeString(_prestoIdentifier);
		dest.writeString(_description);
		dest.writeParcelable(_logoDescriptor, 0);
		dest.writeBundle(countBundle);
	}
	
	public AgencyModel(JSONObject json) 
			throws JSONException {		
		super(json);
		
		String identifier = J.optFString(json, "identifier");
		String prestoIdentifier = J.optFString(json, "prestoIdentifier");
		String description = J.optFString(json, "description");
		BasicRemoteImageDescriptor logoDescriptor = (BasicRemoteImageDescriptor) J.deserialize(json.optJSONObject("logoDescriptor"));
		// A missing or non-object countByUniverse value leaves the map empty instead of failing.
		JSONObject countJSON = json.optJSONObject("countByUniverse");
		
		Map<UniverseModel, Integer> countByUniverseMap = new HashMap<UniverseModel, Integer>();
		if(countJSON != null) {
			Iterator<String> keyI = countJSON.keys();
			while(keyI.hasNext()) {
				String key = keyI.next();
				UniverseModel universe = UniverseModel.universeByIdentifierMap.get(key);
				// A value that is missing or not convertible reads as 0, so it is filtered out by
				// the next check.
				int count = countJSON.optInt(key, 0);
				if(count > 0 && universe != null) {
					countByUniverseMap.put(universe, count);
				}
			}
		}
				
		_identifier = identifier;
		_prestoIdentifier = prestoIdentifier;
		_description = description;
		_logoDescriptor = logoDescriptor;
		_countByUniverseMap = Collections.unmodifiableMap(countByUniverseMap);
	}
	
	@Override
	public void writeToJSON(JSONObject json) 
			throws JSONException {
		super.writeToJSON(json);
		
		// Mirrors the Bundle encoding: the identifier maps to an int, so a JSON round trip
		// reproduces the same map.
		JSONObject countJSON = new JSONObject();

		for(Map.Entry<UniverseModel, Integer> countEntry:_countByUniverseMap.entrySet()) {
			countJSON.put(countEntry.getKey().getIdentifier(), countEntry.getValue().intValue());
		}
		
		json.put("identifier", _identifier);
		json.put("prestoIdentifier", _prestoIdentifier);
		json.put("description", _description);
		json.put("logoDescriptor", J.serialize(_logoDescriptor));
		json.put("countByUniverse", countJSON);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getIdentifier() {
		return _identifier;
	}
	
	public String getPrestoIdentifier() {
		return _prestoIdentifier;
	}
	
	public RemoteImageDescriptor getLogoDescriptor() {
		return _logoDescriptor;
	}

	public String getDescription() {
		return _description;
	}
	
	/**
	 * The returned map is unmodifiable, and attempts to change it throw
	 * UnsupportedOperationException.
	 */
	public Map<UniverseModel, Integer> getCountByUniverseMap() {
		return _countByUniverseMap;
	}

	@Override
	public String toString() {
		return String.format("[AgencyModel: %s,identifier=%s,prestoIdentifier=%s,description=%s,logoDescriptor=%s,countByUniverseMap=%s]",
			super.toString(), _identifier, _prestoIdentifier, _description, _logoDescriptor, _countByUniverseMap);
	}
	
}
