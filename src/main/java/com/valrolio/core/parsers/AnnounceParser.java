/*
 * Turns the JSON of one announce, plus the JSON of its agency, into an AnnounceModel.
 * parseAnnounceJSON reads the plain fields from the announce object and hands the property type
 * and the property map to the context-bound AnnouncePropertyHelper singleton. It builds the
 * locality and the picture descriptors from the same announce object and the contact from the
 * agency object. The agency identifiers fall back to defaults the caller supplies. Every method is
 * static and keeps no state.
 */
package com.valrolio.core.parsers;

import android.content.Context;

import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.misc.J;
import com.talrirex.mobile.misc.U;
import com.valrolio.core.helpers.AnnouncePropertyHelper;
import com.valrolio.core.helpers.AnnouncePropertyHelperSingleton;
import com.valrolio.core.model.ContactModel;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.announces.AnnounceRemoteImageDescriptor;
import com.valrolio.core.model.announces.values.PropertyTypeValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AnnounceParser {

	/**
	 * Returns null only when both name and postal code are null; with just one present, a
	 * LocalityModel is still built with the other left null.
	 */
	public static LocalityModel parseAnnounceLocalityJSON(JSONObject localityJSON) {
		LocalityModel localityModel = new LocalityModel(null, J.optFString(localityJSON, "locality"), J.optFString(localityJSON, "post_code"), 0);

		if(localityModel.getName() == null && localityModel.getPostalCode() == null) localityModel = null;
		
		return localityModel;
	}

	/**
	 * Prefers the "pictures" array and falls back to the single "picture" field only when that key
	 * yields no array, so an announce with both keeps just the array entries. The result is never
	 * null, and it is empty when no identifier survives filtering.
	 */
	public static List<AnnounceRemoteImageDescriptor> parseAnnouncePictureDescriptors(String announceIdentifier, JSONObject json, PlatformModel platform) {
		List<AnnounceRemoteImageDescriptor> pictureDescriptors = new ArrayList<AnnounceRemoteImageDescriptor>();
		JSONArray picturesJSON = json.optJSONArray("pictures");

		if(picturesJSON != null) {
			int pictureIEnd = picturesJSON.length();
			for(int pictureI = 0; pictureI != pictureIEnd; ++pictureI) {
				String pictureIdentifier = U.filterString(picturesJSON.optString(pictureI));
				
				// Each kept identifier is paired with the announce identifier and turned into a
				// descriptor by the platform, in array order. For three identifiers where the
				// second filters to null, the list holds two descriptors, for the first and the
				// third.
				if(pictureIdentifier != null) pictureDescriptors.add(platform.getPictureDescriptorForAnnounce(announceIdentifier, pictureIdentifier));
			}
		} else {
			String pictureIdentifier = U.filterString(json.optString("picture"));

			if(pictureIdentifier != null) pictureDescriptors.add(platform.getPictureDescriptorForAnnounce(announceIdentifier, pictureIdentifier));
		}

		return pictureDescriptors;
	}

	/**
	 * Stricter than parseAnnounceLocalityJSON because it needs both fields: a name with no post
	 * code gives null here, while the other method would keep it.
	 */
	public static LocalityModel parseAnnounceContactLocality(JSONObject json) {
		String localityName = J.optFString(json, "locality");
		String localityPostCode = J.optFString(json, "post_code");

		if(localityName != null && localityPostCode != null)
			return new LocalityModel(null, localityName, localityPostCode, 0);
		else
			return null;
	}

	/**
	 * Reads the contact from the agency object passed in as json, so any field may be null; the
	 * locality follows the both-fields rule of parseAnnounceContactLocality.
	 */
	public static ContactModel parseAnnounceContact(JSONObject json) {
		final String name = J.optFString(json, "name");
		final String address = J.optFString(json, "address");
		final String emailAddress = J.optFString(json, "email");
		final String phoneNumber = J.optFString(json, "tel");
		final String faxNumber = J.optFString(json, "fax");
		final LocalityModel contactLocality = parseAnnounceContactLocality(json);

		// NaN stands for a missing coordinate, as in the agency parsers.
		return new ContactModel(name, "Announce Contact", contactLocality, address, emailAddress, phoneNumber, faxNumber, Double.NaN, Double.NaN);
	}

	/**
	 * The identifier is read first because the picture descriptors are built from it. It may still
	 * be null, and GetAnnounceWebClient checks getIdentifier() on the result to tell a real
	 * announce from none. The link defaults to "" rather than null.
	 */
	public static AnnounceModel parseAnnounceJSON(JSONObject announceJSON, JSONObject agencyJSON, String defaultAgencyPrestoIdentifier, String defaultAgencyIdentifier, UniverseModel universe, Context context, PlatformModel platform) {
		final String identifier = J.optFString(announceJSON, "id");
		final String reference = J.optFString(announceJSON, "reference");
		final String link = J.optFString(announceJSON, "link", "");
		final AnnouncePropertyHelper helper = AnnouncePropertyHelperSingleton.getInstance(context);
		final PropertyTypeValue propertyType = helper.readValue(announceJSON, "property_type", "PropertyTypeDef", PropertyTypeValue.class);
		final LocalityModel locality = parseAnnounceLocalityJSON(announceJSON);
		final List<AnnounceRemoteImageDescriptor> pictureDescriptors = parseAnnouncePictureDescriptors(identifier, announceJSON, platform);
		final Map<String, Value> properties = helper.readProperties(announceJSON);
		final ContactModel contact = parseAnnounceContact(agencyJSON);
		// The agency's "account" and "id" fields take precedence over the defaults; with the null
		// defaults that GetAnnounceWebClient passes, there is no fallback value.
		String agencyPrestoIdentifier = J.optFString(agencyJSON, "account", defaultAgencyPrestoIdentifier);
		String agencyIdentifier = J.optFString(agencyJSON, "id", defaultAgencyIdentifier);

		return new AnnounceModel(identifier, reference, universe, propertyType, locality, pictureDescriptors, properties, contact, agencyPrestoIdentifier, agencyIdentifier, link);
	}
}
