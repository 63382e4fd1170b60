/*
 * Holds one immutable property listing and converts it both to and from an Android Parcel and a
 * JSON object. Each form has its own constructor paired with a writer: the Parcel constructor
 * reads fields in exactly the order writeToParcel writes them, and the JSON constructor reads the
 * same keys writeToJSON puts. In both forms the universe is stored only as its identifier and is
 * looked up again in UniverseModel.universeByIdentifierMap when read. The picture descriptor list
 * and the property map are held as unmodifiable views, so the getters hand out collections that
 * callers cannot change.
 */
package com.valrolio.core.model.announces;

import android.os.Bundle;
import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.misc.J;
import com.valrolio.core.model.ContactModel;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.values.PropertyTypeValue;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnounceModel implements JSONableAndParcelable {

	/**
	 * Android looks up this static field to rebuild instances from a Parcel, and createFromJSON
	 * plays the same role for the JSON form. Each factory calls the matching constructor.
	 */
	public static final Creator<AnnounceModel> CREATOR = new Creator<AnnounceModel>() {
		@Override
		public AnnounceModel[] newArray(final int size) {
			return new AnnounceModel[size];
		}
		@Override
		public AnnounceModel createFromParcel(final Parcel source) {
			return new AnnounceModel(source);
		}
		@Override
		public AnnounceModel createFromJSON(final JSONObject json) throws JSONException {
			return new AnnounceModel(json);
		}
	};

	public static final String AgencyRentFeesKey = "agencyRentFees";
	public static final String AreaKey = "area";
	public static final String DPEKey = "dpe";
	public static final String GHEKey = "ghe";
	public static final String HighlightKey = "highlight";
	public static final String NumberOfBedroomsKey = "numberOfBedrooms";
	public static final String NumberOfRoomsKey = "numberOfRooms";
	public static final String PriceKey = "price";
	public static final String TextKey = "text";	
	
	private final String _identifier;
	private final String _reference;
	private final UniverseModel _universe;
	private final PropertyTypeValue _propertyType;
	private final LocalityModel _locality;
	private final List<AnnounceRemoteImageDescriptor> _pictureDescriptors;
	/**
	 * Free-form listing properties keyed by name, reachable only one entry at a time through
	 * getPropertyValue.
	 */
	private final Map<String, Value> _properties;
	private final ContactModel _contact;
	private final String _agencyPrestoIdentifier;
	private final String _agencyIdentifier;
	private final String _link;
	
	
	public AnnounceModel(final String identifier, final String reference, final UniverseModel universe, final PropertyTypeValue propertyType, final LocalityModel locality, final List<AnnounceRemoteImageDescriptor> pictureDescriptors,
			final Map<? extends String, ? extends Value> properties, final ContactModel contact, final String agencyPrestoIdentifier, final String agencyIdentifier, final String link) {
		super();
		_identifier = identifier;
		_reference = reference;
		_universe = universe;
		_propertyType = propertyType;
		_locality = locality;
		// Collections.unmodifiableList and unmodifiableMap wrap the caller's list and map as views
		// rather than copies. Both must therefore be non-null, and later changes the caller makes
		// to them still show through.
		_pictureDescriptors = Collections.unmodifiableList(pictureDescriptors);
		_properties = Collections.unmodifiableMap(properties);
		_contact = contact;
		_agencyPrestoIdentifier = agencyPrestoIdentifier;
		_agencyIdentifier = agencyIdentifier;
		_link = link;
	}
	
	public AnnounceModel(final Parcel source) {
		super();
		_identifier = source.readString();
		_reference = source.readString();
		// Only the identifier travels in the Parcel, so an identifier that is not in the lookup
		// map leaves the universe null.
		_universe = UniverseModel.universeByIdentifierMap.get(source.readString());
		_propertyType = source.readParcelable(getClass().getClassLoader());
		_locality = source.readParcelable(getClass().getClassLoader());
		_pictureDescriptors = Collections.unmodifiableList(source.readArrayList(getClass().getClassLoader()));
		// The properties arrive as a Bundle keyed by property name and are copied into a fresh
		// HashMap, so the wrapped map belongs to this instance alone.
		final Bundle propertiesBundle = source.readBundle(getClass().getClassLoader());
		final Map<String, Value> propertiesMap = new HashMap<String, Value>();
		for (final String propertyKey : propertiesBundle.keySet()) {
			final Value propertyValue = propertiesBundle.getParcelable(propertyKey);
			propertiesMap.put(propertyKey, propertyValue);
		}
		_properties = Collections.unmodifiableMap(propertiesMap);
		_contact = source.readParcelable(getClass().getClassLoader());
		_agencyPrestoIdentifier = source.readString();
		_agencyIdentifier = source.readString();
		_link = source.readString();
	}
	
	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// The property map is flattened into a Bundle first, sized to the entry count. The writes
		// below must keep the exact order the Parcel constructor reads, or every later field would
		// be read into the wrong slot.
		final Bundle propertiesBundle = new Bundle(_properties.size());
		for (final Map.Entry<String, Value> propertyEntry : _properties.entrySet()) {
			propertiesBundle.putParcelable(propertyEntry.getKey(), propertyEntry.getValue());
		}
		dest.writeString(_identifier);
		dest.writeString(_reference);
		// Writes the identifier rather than the universe object, to match the lookup done on
		// reading.
		dest.writeString(_universe.getIdentifier());
		dest.writeParcelable(_propertyType, 0);
		dest.writeParcelable(_locality, 0);
		dest.writeList(_pictureDescriptors);
		dest.writeBundle(propertiesBundle);
		dest.writeParcelable(_contact, 0);
		dest.writeString(_agencyPrestoIdentifier);
		dest.writeString(_agencyIdentifier);
		dest.writeString(_link);
	}
	
	public AnnounceModel(final JSONObject json) throws JSONException {
		super();
		_identifier = J.optFString(json, "identifier");
		_reference = J.optFString(json, "reference");
		_universe = UniverseModel.universeByIdentifierMap.get(J.optFString(json, "universe"));
		_propertyType = (PropertyTypeValue) J.deserialize(json.optJSONObject("propertyType"));
		_locality = (LocalityModel) J.deserialize(json.optJSONObject("locality"));
		// An empty list and an empty map are passed as fallback values to J.deserializeList and
		// J.deserializeMap for the picture descriptors and the properties.
		_pictureDescriptors = Collections.unmodifiableList(J.deserializeList(json.optJSONArray("pictureDescriptors"), Collections.<AnnounceRemoteImageDescriptor>emptyList()));
		_properties = Collections.unmodifiableMap(J.deserializeMap(json.optJSONObject("properties"), Collections.<String, Value>emptyMap()));
		_contact = (ContactModel) J.deserialize(json.optJSONObject("contact"));
		_agencyPrestoIdentifier = J.optFString(json, "agencyPrestoIdentifier");
		_agencyIdentifier = J.optFString(json, "agencyIdentifier");
		_link = J.optFString(json, "link");
	}
	
	@Override
	public void writeToJSON(final JSONObject json) throws JSONException {
		json.put("identifier", _identifier);
		json.put("reference", _reference);
		// As in the Parcel form, only the universe's identifier is stored, and that is what the
		// JSON constructor looks up.
		json.put("universe", _universe.getIdentifier());
		json.put("propertyType", J.serialize(_propertyType));
		json.put("locality", J.serialize(_locality));
		json.put("pictureDescriptors", J.serializeList(_pictureDescriptors));
		json.put("properties", J.serializeMap(_properties));
		json.put("contact", J.serialize(_contact));
		json.put("agencyPrestoIdentifier", _agencyPrestoIdentifier);
		json.put("agencyIdentifier", _agencyIdentifier);
		json.put("link", _link);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public String getIdentifier() {
	    return _identifier;
	}
	
	public String getReference() {
	    return _reference;
	}
	
	public UniverseModel getUniverse() {
	    return _universe;
	}

	public PropertyTypeValue getPropertyType() {
	    return _propertyType;
	}

	public LocalityModel getLocality() {
		return _locality;
	}
	
	public List<AnnounceRemoteImageDescriptor> getPictureDescriptors() {
		return _pictureDescriptors;
	}
	
	/**
	 * Returns null when the key has no entry, since this is a plain Map lookup.
	 */
	public Value getPropertyValue(final String propertyKey) {
		return _properties.get(propertyKey);
	}
	
	public ContactModel getContact() {
		return _contact;
	}
	
	public String getAgencyPrestoIdentifier() {
		return _agencyPrestoIdentifier;
	}

	public String getAgencyIdentifier() {
		return _agencyIdentifier;
	}

	public String getLink() {
		return _link;
	}
	
}
