/*
 * One image size, as width, height and the text that selects it in a URI, carried through Parcels
 * and JSON.
 */
package com.talrirex.mobile.images.descriptors;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One available size of remote images: its pixels and the URI fragment that asks for it.
 */
public class RemoteImageSizedToken implements JSONableAndParcelable {
	public static final JSONableAndParcelable.Creator<RemoteImageSizedToken> CREATOR = new JSONableAndParcelable.Creator<RemoteImageSizedToken>() {
		public RemoteImageSizedToken[] newArray(int size) { return new RemoteImageSizedToken[size]; }
		// Java evaluates arguments left to right, so the two readInt calls give width then height
		// and the string follows, the order writeToParcel uses.
		public RemoteImageSizedToken createFromParcel(Parcel source) { return new RemoteImageSizedToken(source.readInt(), source.readInt(), source.readString()); }
		public RemoteImageSizedToken createFromJSON(JSONObject json) throws JSONException {
			// getInt and getString throw JSONException when a key is absent, so one incomplete
			// entry ends SizedTokensParser's loop, keeping the tokens read before it.
			return new RemoteImageSizedToken(json.getInt("width"), json.getInt("height"), json.getString("token"));
		}
	};

	private final int _width;
	private final int _height;
	private final String _token;

	public RemoteImageSizedToken(int width, int height, String token) {
		_width = width;
		_height = height;
		_token = token;
	}

	public int getWidth() {
		return _width;
	}

	public int getHeight() {
		return _height;
	}

	public String getToken() {
		return _token;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(_width);
		dest.writeInt(_height);
		dest.writeString(_token);
	}

	@Override
	public void writeToJSON(JSONObject json) throws JSONException {
		json.put("width", _width);
		json.put("height", _height);
		json.put("token", _token);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		// Example: 100 by 62 with token w=100&h=62 prints 100x62:w=100&h=62.
		return _width + "x" + _height + ":" + _token;
	}
}
