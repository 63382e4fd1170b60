/*
 * Requests the announces of a home gallery for a post code and hands the parsed list to the
 * listener. launch goes on only for a search without a universe and throws
 * UnsupportedOperationException otherwise, so the stored universe is null whenever a request is
 * sent. It stores the platform and sends the site and post code to the get_home_gallery endpoint.
 * The array handler then parses each object entry with that platform and a null universe.
 */
package com.valrolio.core.webclients;

import android.content.Context;

import com.talrirex.mobile.misc.J;
import com.talrirex.mobile.web.JSONWebClient;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.core.parsers.AnnounceParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * WebClient to retrieve a list of announces for a home gallery from a search model
 */
public class GetHomeGalleryWebClient extends JSONWebClient<GetHomeGalleryWebClientListener> {

    /**
     * The context
     */
    private final Context _context;

    /**
     * Null whenever launch has sent a request, because launch throws for any non-null universe.
     */
    private UniverseModel _universe;
    private PlatformModel _platform;

    /**
     * Constructor method
     *
     * @param listener web client listener
     * @param context context
     */
    public GetHomeGalleryWebClient(GetHomeGalleryWebClientListener listener, Context context) {
        super(listener);
        _context = context;
    }

    /**
     * Starts the http request
     *
     * @param search        the search
     * @param postCode postcode for the search
     * @param platform      the platform to use
     * @return true if the http request was launched
     */
    public boolean launch(SearchModel search, String postCode,
            PlatformModel platform) throws Exception {
        JSONObject parametersJSON = new JSONObject();

        // The platform is stored before the universe check, so it is kept even when launch throws.
        _platform = platform;
        _universe = search.getUniverse();
        if(_universe != null) {
            throw new UnsupportedOperationException("Va voir Bernard avant de te servir de ce WS, banane !");
        }

        parametersJSON.put("site", _platform.getSite());
        // Only the site and post code are sent; none of the search's own parameters are added to
        // the request.
        parametersJSON.put("szip", postCode);

        return launchWithRequest(platform.getWebServiceGetRequest(
                "get_home_gallery", parametersJSON));
    }

    @Override
    protected void onFinishedRequestWithJSONArray(JSONArray jsonArray) {
        // A null array fails with an IOException instead of calling the listener.
        if(jsonArray != null) {
            List<AnnounceModel> results = new ArrayList<AnnounceModel>();
            for(int resultI = 0, resultIEnd = jsonArray.length();
                resultI != resultIEnd; ++resultI) {
                JSONObject adJSON = jsonArray.optJSONObject(resultI);
                if(adJSON != null) {
                    AnnounceModel ad = AnnounceParser.parseAnnounceJSON(adJSON, null,
                            J.optFString(adJSON, "agency_presto"),
                            J.optFString(adJSON, "agency_id"), _universe, _context, _platform);
                    if(ad != null) {
                        results.add(ad);
                    }
                }
            }

            // Entries that are not JSON objects, or that the parser rejects, are left out of the
            // unmodifiable list passed on.
            _listener.onRetrievedHomeGallery(Collections.unmodifiableList(results), this);
        }
        else {
            failWithException(new IOException("Invalid JSON structure"));
        }
    }

}
