/*
 * Fetches one page of agencies that match a search and passes them to the listener. launch builds
 * the request parameters from the optional per-universe settings, the search itself, paging values
 * and platform fields, stores the platform, and starts the request. The base class later calls
 * onFinishedRequestWithJSONObject, which parses each item into an AgencyModel using that stored
 * platform. So launch must run before a response is handled, and a second launch replaces the
 * platform used for parsing.
 */
package com.valrolio.core.webclients;

import android.content.Context;

import com.talrirex.mobile.images.descriptors.RemoteImageDescriptor;
import com.talrirex.mobile.misc.J;
import com.talrirex.mobile.web.JSONWebClient;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.WebClientSettings;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.core.model.searches.SearchModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAgenciesWebClient extends JSONWebClient<GetAgenciesWebClientListener> {

	private final Context _context;
    /**
     * Written by launch and read when the response is parsed, because the static parser needs the
     * platform to build logo descriptors.
     */
    private PlatformModel _platform;

    public GetAgenciesWebClient(GetAgenciesWebClientListener listener, Context context) {
        super(listener);
        _context = context;
    }

	/**
	 * With no universe, or no settings for "GetAgencies", the endpoint is "get_agencies" and no
	 * extra parameters are applied. The steps set precedence: the settings parameters go in first,
	 * then the search fields, then start, limit, full_details, site and lang, so each later put
	 * replaces an earlier value under the same key.
	 */
	public boolean launch(SearchModel search, int offset, int limit, boolean fullDetails, PlatformModel platform) throws Exception {
        JSONObject parametersJSON = new JSONObject();
        WebClientSettings configuration;
        if(search.getUniverse()!=null) configuration = search.getUniverse().getWebClientSettings("GetAgencies", _context);
        else configuration = null;
        String endPoint = configuration != null ? configuration.getEndPoint() : "get_agencies" ;
        
        if(configuration!=null) configuration.applyParameters(parametersJSON);
        search.fillParametersJSON(parametersJSON);
        parametersJSON.put("start", offset);
        parametersJSON.put("limit", limit);
        parametersJSON.put("full_details", fullDetails);
        _platform = platform;
        parametersJSON.put("site", platform.getSite());
		parametersJSON.put("lang", platform.getLang());

        return launchWithRequest(platform.getWebServiceGetRequest(endPoint, parametersJSON));
    }

    /**
     * Null only when both name and post code are null, the same rule as
     * AnnounceParser.parseAnnounceLocalityJSON.
     */
    private static LocalityModel _parseLocalityJSON(JSONObject localityJSON) {
        LocalityModel localityModel = new LocalityModel(null, J.optFString(localityJSON, "locality"), J.optFString(localityJSON, "post_code"), 0);

        if(localityModel.getName() == null && localityModel.getPostalCode() == null) localityModel = null;
        
        return localityModel;
    }

    /**
     * Only positive counts get an entry, so an agency with 0 sales and 5 rents maps just the rent
     * universe to 5. The returned map cannot be modified.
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
        // The logo descriptor is requested even when the picture identifier is null; what comes
        // back in that case depends on the platform.
        final RemoteImageDescriptor logoDescriptor = platform.getLogoDescriptorForAgency(identifier, logoIdentifier);
        final Map<UniverseModel, Integer> countByUniverseMap = _parseCountByUniverseMap(agencyJSON);
        return new AgencyModel(identifier, prestoIdentifier, description, name, "Agence", locality, address, emailAddress, phoneNumber, faxNumber, latitude, longitude, logoDescriptor, countByUniverseMap);
    }

    @Override
    protected void onFinishedRequestWithJSONObject(JSONObject resultJSON) {
        JSONObject searchJSON = resultJSON.optJSONObject("search");
        JSONArray itemsJSON = resultJSON.optJSONArray("items");
        
        // A response lacking either the search block or the items array fails the request with an
        // IOException instead of reporting an empty page.
        if(searchJSON != null && itemsJSON != null) {
            // The offset and total come from the response's search block, not from the values that
            // were sent, and are passed on so the listener can page.
            int offset = searchJSON.optInt("start");
            int total = searchJSON.optInt("count");
            List<AgencyModel> agencies = new ArrayList<AgencyModel>();
            final int agencyIEnd = itemsJSON.length();

            for(int agencyI = 0; agencyI != agencyIEnd; ++agencyI) {
                JSONObject agencyJSON = itemsJSON.optJSONObject(agencyI);

                if(agencyJSON != null) {
                    AgencyModel agency = _parseAgencyJSON(agencyJSON, _platform);
                    
                    if(agency != null) agencies.add(agency);
                }
            }
            
            // Items that are not JSON objects are skipped, so the list can be shorter than the
            // items array; the listener receives it unmodifiable.
            _listener.onRetrievedAgencies(Collections.unmodifiableList(agencies), offset, total, this);
        } else
            failWithException(new IOException("Invalid JSON structure"));
    }
}
