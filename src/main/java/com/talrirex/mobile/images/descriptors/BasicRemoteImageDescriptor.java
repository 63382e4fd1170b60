/*
 * Describes one remote image by a URI template and the list of sizes it exists in, and builds the
 * URI of the size that best fits a requested view. It round-trips through a Parcel and JSON,
 * storing the size tokens inline rather than through JSONSerializer's class wrapper.
 */
package com.talrirex.mobile.images.descriptors;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A remote image whose URI is a format holding a placeholder, replaced by the token of the chosen
 * size.
 */
public class BasicRemoteImageDescriptor implements RemoteImageDescriptor {
	public static final JSONableAndParcelable.Creator<BasicRemoteImageDescriptor> CREATOR = new JSONableAndParcelable.Creator<BasicRemoteImageDescriptor>() {
		public BasicRemoteImageDescriptor[] newArray(int size) { return new BasicRemoteImageDescriptor[size]; }
		public BasicRemoteImageDescriptor createFromParcel(Parcel source) { return new BasicRemoteImageDescriptor(source); }
		public BasicRemoteImageDescriptor createFromJSON(JSONObject json) throws JSONException { return new BasicRemoteImageDescriptor(json); }
	};

	private final String _uriFormat;
	private final String _tokenPlaceholder;
	private final List<RemoteImageSizedToken> _sizedTokens;

	public BasicRemoteImageDescriptor(String uriFormat, String tokenPlaceholder, List<RemoteImageSizedToken> sizedTokens) {
		_uriFormat = uriFormat;
		_tokenPlaceholder = tokenPlaceholder;
		_sizedTokens = sizedTokens;
	}

	protected BasicRemoteImageDescriptor(Parcel source) {
		_uriFormat = source.readString();
		_tokenPlaceholder = source.readString();
		// Reads the list at the same position writeToParcel wrote it, after the two strings.
		_sizedTokens = source.createTypedArrayList(RemoteImageSizedToken.CREATOR);
	}

	protected BasicRemoteImageDescriptor(JSONObject json) throws JSONException {
		_uriFormat = json.getString("uriFormat");
		_tokenPlaceholder = json.getString("tokenPlaceholder");
		final JSONArray tokens = json.getJSONArray("sizedTokens");
		_sizedTokens = new ArrayList<RemoteImageSizedToken>();
		for (int index = 0; index < tokens.length(); ++index) {
			// Tokens are plain objects without a class name, so they are built directly by
			// RemoteImageSizedToken's creator, matching what writeToJSON writes.
			_sizedTokens.add(RemoteImageSizedToken.CREATOR.createFromJSON(tokens.getJSONObject(index)));
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(_uriFormat);
		dest.writeString(_tokenPlaceholder);
		dest.writeTypedList(_sizedTokens);
	}

	@Override
	public void writeToJSON(JSONObject json) throws JSONException {
		json.put("uriFormat", _uriFormat);
		json.put("tokenPlaceholder", _tokenPlaceholder);
		final JSONArray tokens = new JSONArray();
		for (final RemoteImageSizedToken token : _sizedTokens) {
			final JSONObject tokenJSON = new JSONObject();
			token.writeToJSON(tokenJSON);
			tokens.put(tokenJSON);
		}
		json.put("sizedTokens", tokens);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Picks the smallest size that covers width x height, else the largest one.
	 */
	@Override
	public URI bestURIForSize(int width, int height) {
		RemoteImageSizedToken best = null;
		RemoteImageSizedToken largest = null;
		for (final RemoteImageSizedToken token : _sizedTokens) {
			// Sizes are compared by area; the strict comparisons keep the first of equal-area
			// tokens.
			final int area = token.getWidth() * token.getHeight();
			if (largest == null || area > largest.getWidth() * largest.getHeight()) {
				largest = token;
			}
			// Example with sizes 100x62, 300x186 and 600x372: a request for 200x150 rejects
			// 100x62, takes 300x186 and keeps it over the larger 600x372; a request for 800x800
			// matches none and falls back to 600x372.
			if (token.getWidth() >= width && token.getHeight() >= height
					&& (best == null || area < best.getWidth() * best.getHeight())) {
				best = token;
			}
		}
		if (best == null) {
			best = largest;
		}
		// An empty list gives null. String.replace substitutes every literal occurrence of the
		// placeholder, and URI.create throws IllegalArgumentException when the result is not a
		// valid URI.
		return (best != null) ? URI.create(_uriFormat.replace(_tokenPlaceholder, best.getToken())) : null;
	}

	@Override
	public String toString() {
		return String.format("[%s: uriFormat=%s,sizedTokens=%s]", getClass().getSimpleName(), _uriFormat, _sizedTokens);
	}
}
