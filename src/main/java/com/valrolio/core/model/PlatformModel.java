/*
 * Describes one platform: the site, the language, the base URI of its web services and the image
 * size tokens for agency logos and announce pictures. From that base URI it builds HTTP GET or
 * POST requests that carry JSON parameters, image URI formats wrapped in remote image descriptors,
 * and share URLs for announces. Every URI is the normalized prefix followed by a path, so the
 * trailing slash the constructor adds is what lets the path be appended directly. The object is
 * immutable and round-trips through a Parcel in a fixed field order.
 */
package com.valrolio.core.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.talrirex.mobile.images.descriptors.BasicRemoteImageDescriptor;
import com.talrirex.mobile.images.descriptors.RemoteImageDescriptor;
import com.talrirex.mobile.images.descriptors.RemoteImageSizedToken;
import com.talrirex.mobile.logs.CLog;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.announces.AnnounceRemoteImageDescriptor;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PlatformModel implements Parcelable
{
	
	/**
	 * Values for the key query parameter of get_image.php: this one is used for agency logos, and
	 * the next one for announce pictures.
	 */
	private static final String _IMAGE_TYPE_AGENCY = "ag";
	
	private static final String _IMAGE_TYPE_ANNOUNCE = "ad";
	
	/**
	 * Appended unencoded as the last query segment of each image URI format, and handed to the
	 * descriptor together with the size tokens.
	 */
	private static final String _TOKEN_PLACEHOLDER = "$token$";
	
	public static final Parcelable.Creator<PlatformModel> CREATOR = new Parcelable.Creator<PlatformModel>() {

		@Override
		public PlatformModel[] newArray(int size) {
			return new PlatformModel[size];
		}

		@Override
		public PlatformModel createFromParcel(Parcel source) {
			return new PlatformModel(source);
		}
		
	};

	/**
	 * Always ends with "/", so service names and paths are concatenated onto it with no separator.
	 */
	private final String _URIPrefix;
	
	private final String _site;
	
	private final String _lang;
	
	private final List<RemoteImageSizedToken> _agencyImageSizedTokens;
	
	private final List<RemoteImageSizedToken> _announceImageSizedTokens;

	public PlatformModel(String site, String lang, String URIPrefix, List<RemoteImageSizedToken> agencyImageSizedTokens,
	                     List<RemoteImageSizedToken> announceImageSizedTokens) {
		_site = site;
		_lang = lang;
		// Guarantees the prefix can be joined directly to a service name. "host" becomes "host/",
		// and so does "http://host/api" become "http://host/api/"; a prefix that ends with a slash
		// is kept exactly as given. A null prefix throws here.
		if (!URIPrefix.endsWith("/")) {
			_URIPrefix = URIPrefix+"/";
		}else{			
			_URIPrefix = URIPrefix;
		}
		// Unmodifiable views over the caller's lists, so later changes the caller makes to those
		// lists still show through here.
		_agencyImageSizedTokens = Collections.unmodifiableList(agencyImageSizedTokens);
		_announceImageSizedTokens = Collections.unmodifiableList(announceImageSizedTokens);
	}

	/**
	 * Reads the fields in the exact order writeToParcel writes them; reordering either method
	 * without the other misassigns the strings and token lists.
	 */
	public PlatformModel(Parcel source) {
		_site = source.readString();
		_lang = source.readString();
		_URIPrefix = source.readString();
		_agencyImageSizedTokens = Collections.unmodifiableList(source.createTypedArrayList(RemoteImageSizedToken.CREATOR));
		_announceImageSizedTokens = Collections.unmodifiableList(source.createTypedArrayList(RemoteImageSizedToken.CREATOR));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(_site);
		dest.writeString(_lang);
		dest.writeString(_URIPrefix);
		dest.writeTypedList(_agencyImageSizedTokens);
		dest.writeTypedList(_announceImageSizedTokens);
	}
	
	/**
	 * Sends the JSON text percent-encoded as the json query parameter of <prefix><name>.php. The
	 * service name is not encoded, so characters that are illegal in a URI make the URI
	 * constructor throw.
	 */
	public HttpGet getWebServiceGetRequest(String webServiceName, JSONObject parametersJSONObject) throws Exception {
		HttpGet getQuery = new HttpGet();
		// Needed because new URI(String) rejects raw characters such as braces and quotes; for
		// example {"a":1} becomes %7B%22a%22%3A1%7D.
		String encodedJSONParameters = Uri.encode(parametersJSONObject.toString());
		getQuery.setURI(new URI(_URIPrefix+webServiceName+".php?json="+encodedJSONParameters));
		return getQuery;
	}
	
	public HttpGet getWebServiceGetRequest(String webServiceName, JSONArray parametersJSONArray) throws Exception {
		HttpGet getQuery = new HttpGet();
		String encodedJSONParameters = Uri.encode(parametersJSONArray.toString());
		getQuery.setURI(new URI(_URIPrefix+webServiceName+".php?json="+encodedJSONParameters));
		return getQuery;
	}

	/**
	 * Unlike the GET variant, the URI carries no query, and the JSON travels as the json field of
	 * a UTF-8 form-encoded body.
	 */
	public HttpPost getWebServicePostRequest(String webServiceName, JSONObject parametersJSONObject) throws Exception {
		HttpPost postQuery = new HttpPost();
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("json", parametersJSONObject.toString()));
		postQuery.setURI(new URI(_URIPrefix+webServiceName+".php"));
		postQuery.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
		return postQuery;
	}
	
	public HttpPost getWebServicePostRequest(String webServiceName, JSONArray parametersJSONArray) throws Exception {
		HttpPost postQuery = new HttpPost();
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("json", parametersJSONArray.toString()));
		postQuery.setURI(new URI(_URIPrefix+webServiceName+".php"));
		postQuery.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
		return postQuery;
	}
	
	/**
	 * Returns null instead of throwing when the format cannot be built; for example, a null
	 * identifier makes URLEncoder throw, and the exception is logged here. Callers must handle a
	 * null descriptor.
	 */
	public RemoteImageDescriptor getLogoDescriptorForAgency(String identifier, String logoIdentifier) {
		BasicRemoteImageDescriptor descriptor;

		try {
			String format = _getImageURIFormat(_IMAGE_TYPE_AGENCY, identifier, logoIdentifier, _TOKEN_PLACEHOLDER);
			descriptor = new BasicRemoteImageDescriptor(format, _TOKEN_PLACEHOLDER, _agencyImageSizedTokens);	
		}catch(Exception exception) {
			CLog.e("Could not get a logo descriptor for agency: " + exception.getMessage());
			descriptor = null;			
		}
		
		return descriptor;
	}
	
	public AnnounceRemoteImageDescriptor getPictureDescriptorForAnnounce(String announceIdentifier, String pictureIdentifier) {
		AnnounceRemoteImageDescriptor descriptor;
		
		try {
			String format = _getImageURIFormat(_IMAGE_TYPE_ANNOUNCE, announceIdentifier, pictureIdentifier, _TOKEN_PLACEHOLDER);
			descriptor = new AnnounceRemoteImageDescriptor(format, _TOKEN_PLACEHOLDER, 
				_announceImageSizedTokens, announceIdentifier);
		} catch(Exception exception) {
			CLog.e("Could not get a logo descriptor for agency: " + exception.getMessage());
			descriptor = null;
		}
		
		return descriptor;
	}
	
	@Override
	public String toString() {
		return String.format("[PlatformModel: site=%s,lang=%s,URIPrefix=%s,agencyImageSizedTokens=%s]",
			_site, _lang, _URIPrefix, _agencyImageSizedTokens);
	}

	public String getSite() {
		return _site;
	}

	public String getLang() {
		return _lang;
	}
	
	/**
	 * With prefix "host/", a rent announce with identifier 42 yields
	 * "host/share/ad_details.php?univ=2&id=42"; the result stays null only if UTF-8 encoding is
	 * rejected.
	 */
	public String getAnnounceShareURL(AnnounceModel announce) {
		String URL = null;
		try {
			String universCode;
			// Compared by reference, which holds across parceling because UniverseModel
			// deserializes to its shared instances; every universe other than sale and rent, such
			// as gallery or premium, falls back to "1".
			if(announce.getUniverse() == UniverseModel.saleUniverse) {
				 universCode = "1";
			}
			else if(announce.getUniverse() == UniverseModel.rentUniverse) {
					universCode = "2";
			} else {universCode = "1";}
					
			URL = String.format("%sshare/ad_details.php?univ=%s&id=%s", _URIPrefix,
							URLEncoder.encode(universCode, "UTF-8"), URLEncoder.encode(announce.getIdentifier()));
		} catch (UnsupportedEncodingException e) {}
		return URL;
	}

	/**
	 * Encodes each value with URLEncoder, so a space becomes "+"; with prefix "host/", the inputs
	 * "ag", "12" and "a b" give "host/get_image.php?key=ag&parent=12&id=a+b&$token$".
	 */
	private String _getImageURIFormat(String key, String parent, String id, String tokenPlaceHolder) 
			throws UnsupportedEncodingException {
		return _URIPrefix+"get_image.php?key="+URLEncoder.encode(key, "UTF-8")
				+"&parent="+URLEncoder.encode(parent, "UTF-8")
				+"&id="+URLEncoder.encode(id, "UTF-8")
				+"&"+tokenPlaceHolder;
	}
	
}
