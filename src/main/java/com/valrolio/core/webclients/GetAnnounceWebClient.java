/*
 * Fetches one announce for a search and reports either the parsed announce or that there is none.
 * launch takes the endpoint from the universe's "GetAnnounce" settings or falls back to "get_ad".
 * It also stores the universe and platform, which the response handler later passes to
 * AnnounceParser along with the context.
 */
package com.valrolio.core.webclients;

import android.content.Context;

import com.talrirex.mobile.web.JSONWebClient;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.WebClientSettings;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.core.parsers.AnnounceParser;

import org.json.JSONObject;

public class GetAnnounceWebClient extends JSONWebClient<GetAnnounceWebClientListener> {

	private final Context _context;
    private PlatformModel _platform;
    /**
     * Captured at launch so that the parsed announce carries the universe of the search that
     * requested it.
     */
    private UniverseModel _universe;

    public GetAnnounceWebClient(GetAnnounceWebClientListener listener, Context context) {
        super(listener);
        _context = context;
    }

	public boolean launch(SearchModel search, PlatformModel platform) throws Exception {
	    JSONObject parametersJSON = new JSONObject();
        WebClientSettings configuration;
        if(search.getUniverse()!=null) configuration = search.getUniverse().getWebClientSettings("GetAnnounce", _context);
        else configuration = null;
        String endPoint = configuration != null ? configuration.getEndPoint() : "get_ad" ;
        if(configuration!=null) configuration.applyParameters(parametersJSON);
        
        search.fillParametersJSON(parametersJSON);
        _universe = search.getUniverse();
	    _platform = platform;
        parametersJSON.put("site", platform.getSite());
		parametersJSON.put("lang", platform.getLang());

        return launchWithRequest(_platform.getWebServiceGetRequest(endPoint, parametersJSON));
    }

    @Override
    protected void onFinishedRequestWithJSONObject(JSONObject resultJSON) {
        JSONObject announceJSON = resultJSON.optJSONObject("ad");
        JSONObject agencyJSON = resultJSON.optJSONObject("agency");
        
        // Both the ad and the agency objects are required. Without either, or when the parsed
        // announce has a null identifier, the listener gets onNoAnnounce, so a malformed response
        // is reported the same way as an empty one.
        if(announceJSON != null && agencyJSON != null) {
            // The null defaults leave the agency's own account and id fields as the only source of
            // the agency identifiers.
            AnnounceModel announce = AnnounceParser.parseAnnounceJSON(announceJSON, agencyJSON, null, null, _universe, _context, _platform);

            if(announce.getIdentifier() != null)
                _listener.onRetrievedAnnounce(announce, this);
            else
                _listener.onNoAnnounce(this);
        } else
            _listener.onNoAnnounce(this);
    }
}
