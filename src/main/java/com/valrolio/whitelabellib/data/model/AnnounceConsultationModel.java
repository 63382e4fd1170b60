/*
 * Carries one consultation's data and converts it to and from both an Android Parcel and a JSON
 * object, through the CREATOR that the serialization library calls. Both forms carry the universe
 * only as its identifier and look it up again in UniverseModel.universeByIdentifierMap. The
 * announce is nested with the same library, as a parcelable or through J.serialize and
 * J.deserialize.
 */
package com.valrolio.whitelabellib.data.model;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.AnnounceModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Immutable record of one consulted announce: its universe and identifier, when it was last read,
 * whether it is a favorite and, for favorites, the announce itself (may be null).
 */
public class AnnounceConsultationModel implements JSONableAndParcelable
{
	/**
	 * Entry point the parcel and JSON machinery use to rebuild instances; each factory method
	 * delegates to the matching constructor.
	 */
	public static final JSONableAndParcelable.Creator<AnnounceConsultationModel> CREATOR =
			new JSONableAndParcelable.Creator<AnnounceConsultationModel>()
			{
				@Override
				public AnnounceConsultationModel[] newArray(final int size)
				{
					return new AnnounceConsultationModel[size];
				}

				@Override
				public AnnounceConsultationModel createFromParcel(final Parcel source)
				{
					return new AnnounceConsultationModel(source);
				}

				@Override
				public AnnounceConsultationModel createFromJSON(final JSONObject json) throws JSONException
				{
					return new AnnounceConsultationModel(json);
				}
			};

	private final UniverseModel _universe;
	private final String _announceIdentifier;
	/**
	 * Time of the last read; it is 0 when built from JSON that has no "readTimeStamp" key.
	 */
	private final long _readTimeStamp;
	private final boolean _favorite;
	/**
	 * May be null; writeToParcel still passes it to writeParcelable, while writeToJSON skips the
	 * key.
	 */
	private final AnnounceModel _announce;


	public AnnounceConsultationModel(final UniverseModel universe, final String announceIdentifier, final long readTimeStamp, final boolean favorite, final AnnounceModel announce)
	{
		_universe = universe;
		_announceIdentifier = announceIdentifier;
		_readTimeStamp = readTimeStamp;
		_favorite = favorite;
		_announce = announce;
	}

	/**
	 * The universe travels as its identifier and is resolved back to the shared instance, so
	 * identity comparisons with UniverseModel's constants keep working.
	 */
	public AnnounceConsultationModel(final Parcel source)
	{
		// Reads must follow writeToParcel's order exactly: universe, identifier, timestamp,
		// favorite flag, then announce. Swapping two of them would shift every later field.
		_universe = UniverseModel.universeByIdentifierMap.get(source.readString());
		_announceIdentifier = source.readString();
		_readTimeStamp = source.readLong();
		// The flag travels as an int, 1 for true and 0 for false, because it is written with
		// writeInt.
		_favorite = source.readInt() != 0;
		// This class's loader lets the parcel find the announce's class when unparcelling it.
		_announce = source.readParcelable(getClass().getClassLoader());
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags)
	{
		dest.writeString(_universe.getIdentifier());
		dest.writeString(_announceIdentifier);
		dest.writeLong(_readTimeStamp);
		dest.writeInt(_favorite ? 1 : 0);
		dest.writeParcelable(_announce, flags);
	}

	public AnnounceConsultationModel(final JSONObject json) throws JSONException
	{
		// Missing keys fall back to defaults: readTimeStamp becomes 0 and favorite becomes false.
		// A missing "announce" object reaches J.deserialize as null, since optJSONObject returns
		// null.
		_universe = UniverseModel.universeByIdentifierMap.get(J.optFString(json, "universe"));
		_announceIdentifier = J.optFString(json, "announceIdentifier");
		_readTimeStamp = J.optLong(json, "readTimeStamp", 0);
		_favorite = J.optBoolean(json, "favorite", false);
		_announce = (AnnounceModel) J.deserialize(json.optJSONObject("announce"));
	}

	/**
	 * "announce" is left out when there is no announce.
	 */
	@Override
	public void writeToJSON(final JSONObject json) throws JSONException
	{
		json.put("universe", _universe.getIdentifier());
		json.put("announceIdentifier", _announceIdentifier);
		json.put("readTimeStamp", _readTimeStamp);
		json.put("favorite", _favorite);
		if (_announce != null)
			json.put("announce", J.serialize(_announce));
	}

	@Override
	public int describeContents()
	{
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	public UniverseModel getUniverse()
	{
		return _universe;
	}

	public String getAnnounceIdentifier()
	{
		return _announceIdentifier;
	}

	public long getReadTimeStamp()
	{
		return _readTimeStamp;
	}

	public boolean isFavorite()
	{
		return _favorite;
	}

	public AnnounceModel getAnnounce()
	{
		return _announce;
	}
}
