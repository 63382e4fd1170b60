/*
 * Holds a master identifier and its list of agencies, and moves them to and from a Parcel and JSON
 * through CREATOR, the constructors and the write methods. Each constructor wraps the list
 * read-only. The parcel constructor reads the identifier before the typed list, the same order
 * writeToParcel writes them. getLoneUniverse, findAgencyByPrestoIdentifier and getAnnouncesCount
 * each walk the agencies in list order, reading either an agency's count-by-universe map or its
 * presto identifier.
 */
package com.valrolio.core.model.agencies;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;
import com.valrolio.core.model.UniverseModel;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The agencies of a master identifier: what the app is the white label of.
 */
public class WhiteLabelModel implements JSONableAndParcelable {

	public static final JSONableAndParcelable.Creator<WhiteLabelModel> CREATOR = new JSONableAndParcelable.Creator<WhiteLabelModel>() {
		@Override
		public WhiteLabelModel[] newArray(final int size) {
			return new WhiteLabelModel[size];
		}
		@Override
		public WhiteLabelModel createFromParcel(final Parcel source) {
			return new WhiteLabelModel(source);
		}
		@Override
		public WhiteLabelModel createFromJSON(final JSONObject json) throws JSONException {
			return new WhiteLabelModel(json);
		}
	};

	private final String _masterIdentifier;

	private final List<AgencyModel> _agencies;

	public WhiteLabelModel(final String masterIdentifier, final List<AgencyModel> agencies) {
		_masterIdentifier = masterIdentifier;
		_agencies = Collections.unmodifiableList(agencies);
	}

	public WhiteLabelModel(final Parcel source) {
		_masterIdentifier = source.readString();
		// The list comes back in the order writeToParcel wrote it, after the identifier string.
		_agencies = Collections.unmodifiableList(source.createTypedArrayList(AgencyModel.CREATOR));
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(_masterIdentifier);
		dest.writeTypedList(_agencies);
	}

	public WhiteLabelModel(final JSONObject json) throws JSONException {
		_masterIdentifier = J.optFString(json, "masterIdentifier");
		// When "agencies" is absent, optJSONArray returns null, and the empty list is the fallback
		// handed to J.deserializeList.
		_agencies = Collections.unmodifiableList(J.deserializeList(json.optJSONArray("agencies"), Collections.<AgencyModel>emptyList()));
	}

	@Override
	public void writeToJSON(final JSONObject json) throws JSONException {
		json.put("masterIdentifier", _masterIdentifier);
		json.put("agencies", J.serializeList(_agencies));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Read-only, never null.
	 */
	public List<AgencyModel> getAgencies() {
		return _agencies;
	}

	/**
	 * The universe when the agencies have announces in that one only, else null.
	 */
	public UniverseModel getLoneUniverse() {
		final Set<UniverseModel> universes = new HashSet<UniverseModel>();
		for (final AgencyModel agency : _agencies) {
			universes.addAll(agency.getCountByUniverseMap().keySet());
		}
		// The universe keys of all agencies are merged into one set. For example, agencies
		// counting {A:3} and {A:2, B:1} give {A, B}, whose size is 2, so the result is null. An
		// empty agency list also gives null.
		return (universes.size() == 1) ? universes.iterator().next() : null;
	}

	/**
	 * The first agency with that presto identifier, or null.
	 */
	public AgencyModel findAgencyByPrestoIdentifier(final String prestoIdentifier) {
		for (final AgencyModel agency : _agencies) {
			// The null check comes first. A null argument therefore matches no agency and the
			// method returns null.
			if (agency.getPrestoIdentifier() != null && agency.getPrestoIdentifier().equals(prestoIdentifier)) {
				return agency;
			}
		}
		return null;
	}

	/**
	 * All the agencies' announces, over every universe.
	 */
	public int getAnnouncesCount() {
		int count = 0;
		for (final AgencyModel agency : _agencies) {
			// Every universe's count of every agency is added. For example, {A:3} and {A:2, B:1}
			// give 6.
			for (final int universeCount : agency.getCountByUniverseMap().values()) {
				count += universeCount;
			}
		}
		return count;
	}

}
