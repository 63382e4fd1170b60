/*
 * Adds the platform's identifier to a BasicRemoteImageDescriptor and carries it through Parcel and
 * JSON alongside the superclass's own fields. In every direction the superclass handles its part
 * first and the identifier follows. Readers and writers must keep that order to stay aligned.
 */
package com.valrolio.core.model.announces;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.images.descriptors.BasicRemoteImageDescriptor;
import com.talrirex.mobile.images.descriptors.RemoteImageSizedToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An announce's picture, carrying the identifier that the platform gives it (the announce's
 * identifier, see PlatformModel.getPictureDescriptorForAnnounce).
 */
public class AnnounceRemoteImageDescriptor extends BasicRemoteImageDescriptor {

	public static final JSONableAndParcelable.Creator<AnnounceRemoteImageDescriptor> CREATOR = new JSONableAndParcelable.Creator<AnnounceRemoteImageDescriptor>() {
		@Override
		public AnnounceRemoteImageDescriptor[] newArray(final int size) {
			return new AnnounceRemoteImageDescriptor[size];
		}
		@Override
		public AnnounceRemoteImageDescriptor createFromParcel(final Parcel source) {
			return new AnnounceRemoteImageDescriptor(source);
		}
		@Override
		public AnnounceRemoteImageDescriptor createFromJSON(final JSONObject json) throws JSONException {
			return new AnnounceRemoteImageDescriptor(json);
		}
	};

	private final String _identifier;

	public AnnounceRemoteImageDescriptor(final String uriFormat, final String tokenPlaceholder, final List<RemoteImageSizedToken> sizedTokens, final String identifier) {
		super(uriFormat, tokenPlaceholder, sizedTokens);
		_identifier = identifier;
	}

	protected AnnounceRemoteImageDescriptor(final Parcel source) {
		super(source);
		// Read after super(source) has taken its fields, matching writeToParcel, which writes the
		// identifier last.
		_identifier = source.readString();
	}

	protected AnnounceRemoteImageDescriptor(final JSONObject json) throws JSONException {
		super(json);
		// A missing "identifier" key yields null, not an empty string.
		_identifier = json.optString("identifier", null);
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(_identifier);
	}

	@Override
	public void writeToJSON(final JSONObject json) throws JSONException {
		super.writeToJSON(json);
		// org.json's put with a null value removes the key. A null identifier is therefore left
		// out, and the JSON constructor reads it back as null.
		json.put("identifier", _identifier);
	}

	public String getIdentifier() {
		return _identifier;
	}

}
