/*
 * Fetches a single agency by the agency identifier stored on an announce and reports it to the
 * listener. launch sends that identifier, with site and lang, to the fixed "get_agency" endpoint
 * and keeps the platform. onFinishedRequestWithJSONObject treats the whole response as the agency
 * object and parses it with that platform. The parsing rules match those in GetAgenciesWebClient.
 */
package com.valrolio.core.webclients;

import com.talrirex.mobile.images.descriptors.RemoteImageDescriptor;
import com.talrirex.mobile.misc.J;
import com.talrirex.mobile.web.JSONWebClient;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.core.model.announces.AnnounceModel;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetAgencyWebClient extends JSONWebClient<GetAgencyWebClientListener> {

    /**
     * Written by launch and read while parsing, so it has to be set before a response is handled.
     */
    private PlatformModel _platform;

    public GetAgencyWebClient(GetAgencyWebClientListener listener) {
        super(listener);
    }

	/**
	 * Unlike the list client, this consults no per-universe settings and always uses the same
	 * endpoint.
	 */
	public boolean launch(AnnounceModel announce, PlatformModel platform) throws Exception {
        final JSONObject parametersJSON = new JSONObject();
        parametersJSON.put("id", announce.getAgencyIdentifier());
        _platform = platform;
        parametersJSON.put("site", platform.getSite());
		parametersJSON.put("lang", platform.getLang());

        return launchWithRequest(platform.getWebServiceGetRequest("get_agency", parametersJSON));
    }

    /**
     * Keeps a locality when either the name or the post code is present.
     */
    private static LocalityModel _parseLocalityJSON(JSONObject localityJSON) {
        LocalityModel localityModel = new LocalityModel(null, J.optFString(localityJSON, "locality"), J.optFString(localityJSON, "post_code"), 0);

        if(localityModel.getName() == null && localityModel.getPostalCode() == null) localityModel = null;
        
        return localityModel;
    }

    /**
     * Counts of zero or below are left out; with 3 sales and 0 rents, the map holds only the sale
     * universe mapped to 3.
     */
    private static Map<UniverseModel, Integer> _parseCountByUniverseMap(JSONObject agencyJSON) {
        Map<UniverseModel, Integer> countByUniverseMap = new HashMap<UniverseModel, Integer>();
        int saleCount = agencyJSON.optInt("sales");
        int rentsCount = agencyJSON.optInt("rents");

        if(saleCount > 0) countByUniverseMap.put(UniverseModel.saleUniverse, saleCount);
        if(rentsCount > 0) countByUniverseMap.put(UniverseModel.rentUniverse, rentsCount);

        return Collections.unmodifiableMap(countByUniverseMap);
    }

    private static AgencyModel _parseAgencyJSON(JSONObject agencyJSON, PlatformModel platform) {
        final String identifier = J.optFString(agencyJSON, "id");
        final String prestoIdentifier = J.optFString(agencyJSON, "account");
        final String description = J.optFString(agencyJSON, "text");
        final String name = J.optFString(agencyJSON, "name");
        final LocalityModel locality = _parseLocalityJSON(agencyJSON);
        final String address = J.optFString(agencyJSON, "address");
        final String emailAddress = J.optFString(agencyJSON, "email");
        final String phoneNumber = J.optFString(agencyJSON, "tel");
        final String faxNumber = J.optFString(agencyJSON, "fax");
        final double latitude = J.optDouble(agencyJSON, "latitude", Double.NaN);
        final double longitude = J.optDouble(agencyJSON, "longitude", Double.NaN);
        final String logoIdentifier = J.optFString(agencyJSON, "picture");
        final RemoteImageDescriptor logoDescriptor = platform.getLogoDescriptorForAgency(identifier, logoIdentifier);
        final Map<UniverseModel, Integer> countByUniverseMap = _parseCountByUniverseMap(agencyJSON);
        return new AgencyModel(identifier, prestoIdentifier, description, name, "Agence", locality, address, emailAddress, phoneNumber, faxNumber, latitude, longitude, logoDescriptor, countByUniverseMap);
    }

    @Override
    protected void onFinishedRequestWithJSONObject(JSONObject agencyJSON) {
        // Only a null response fails. Any non-null object is parsed and passed on, whatever fields
        // it holds.
        if(agencyJSON != null)
            _listener.onRetrievedAgency(_parseAgencyJSON(agencyJSON, _platform), this);
        else
            failWithException(new IOException("Invalid JSON structure"));
    }
}
