/*
 * Sends a paged announce search to a web service and turns the reply into a list of parsed
 * announces for the listener. launch builds the request parameters from the universe's settings,
 * the search itself, the paging values, an optional order and the platform, and keeps the universe
 * and platform in fields. Both response handlers read those fields and pass them to the announce
 * parser, so launch must run before a response is handled. The reply may be a bare array of
 * announces or an object holding paging data and an items array. Both paths drop entries that are
 * not JSON objects or that the parser rejects, and pass an unmodifiable list on.
 */
package com.valrolio.core.webclients;

import android.content.Context;

import com.talrirex.mobile.misc.J;
import com.talrirex.mobile.web.JSONWebClient;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.WebClientSettings;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.core.model.searches.SearchOrderDirectionModel;
import com.valrolio.core.parsers.AnnounceParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * WebClient to retrieve a list of announces from a search model
 */
public class GetAnnouncesWebClient extends JSONWebClient<GetAnnouncesWebClientListener> {

    /**
     * The context
     */
    private final Context _context;

    /**
     * Set by launch and handed to the parser for every announce in the response.
     */
    private UniverseModel _universe;
    private PlatformModel _platform;

    /**
     * Constructor method
     *
     * @param listener web client listener
     * @param context context
     */
    public GetAnnouncesWebClient(GetAnnouncesWebClientListener listener, Context context) {
        super(listener);
        _context = context;
    }

    /**
     * Starts the http request
     *
     * @param search           the search
     * @param start            the start position to retrieve
     * @param count            the number of announce to retrieve
     * @param orderDirection   ads order/direction
     * @param platform         the platform to use
     * @return true if the http request was launched
     */
    public boolean launch(SearchModel search, int start, int count,
            SearchOrderDirectionModel orderDirection, PlatformModel platform) throws Exception {
        // Parameters are written in layers: universe settings first, then the search, then paging,
        // order, site and language. A later put on the same key replaces the earlier value.
        JSONObject parametersJSON = new JSONObject();
        WebClientSettings wcSettings = search.getUniverse() != null ?
                search.getUniverse().getWebClientSettings("GetAnnounces", _context) : null;
        // With no universe, or no settings for this call, the endpoint falls back to get_ads.
        String endPoint = wcSettings != null ? wcSettings.getEndPoint() : "get_ads";
        if(wcSettings != null) {
            wcSettings.applyParameters(parametersJSON);
        }
        search.fillParametersJSON(parametersJSON);
        // start is the position of the first announce wanted and limit the number wanted, e.g.
        // start 20 with count 10 asks for the ten announces from position 20 on.
        parametersJSON.put("start", start);
        parametersJSON.put("limit", count);
        if(orderDirection != null) {
            parametersJSON.put("order", orderDirection.getWSIdentifier());
        }

        // Stored before the request is launched so the response handlers can pass them to the
        // parser.
        _universe = search.getUniverse();
        _platform = platform;

        parametersJSON.put("site", platform.getSite());
        parametersJSON.put("lang", platform.getLang());
        return launchWithRequest(_platform.getWebServiceGetRequest(endPoint, parametersJSON));
    }

    @Override
    protected void onFinishedRequestWithJSONArray(JSONArray jsonArray) {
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

            // A bare array carries no paging data, so the start is reported as 0 and the size as
            // the number of announces that parsed, e.g. 12 entries with 2 rejected give size 10.
            _listener.onRetrievedAnnounces(Collections.unmodifiableList(results), 0, results.size(), this);
        }
        else {
            // A null array is reported as an IOException through the failure path instead of
            // calling the listener.
            failWithException(new IOException("Invalid JSON structure"));
        }
    }

    @Override
    protected void onFinishedRequestWithJSONObject(JSONObject jsonObject) {
        // An object reply needs both a search object and an items array; if either is missing the
        // request fails.
        JSONObject searchJSON = jsonObject.optJSONObject("search");
        JSONArray resultsJSON = jsonObject.optJSONArray("items");
        if(searchJSON != null && resultsJSON != null) {
            // Missing start or count values read as 0, and the size comes from the server, so it
            // may differ from the number of announces in the list.
            int start = searchJSON.optInt("start");
            int size = searchJSON.optInt("count");
            List<AnnounceModel> results = new ArrayList<AnnounceModel>();
            for(int resultI = 0, resultIEnd = resultsJSON.length();
                resultI != resultIEnd; ++resultI) {
                JSONObject adJSON = resultsJSON.optJSONObject(resultI);
                if(adJSON != null) {
                    AnnounceModel ad = AnnounceParser.parseAnnounceJSON(adJSON, null,
                            J.optFString(adJSON, "agency_presto"),
                            J.optFString(adJSON, "agency_id"), _universe, _context, _platform);
                    if(ad != null) {
                        results.add(ad);
                    }
                }
            }

            _listener.onRetrievedAnnounces(Collections.unmodifiableList(results), start, size, this);
        }
        else {
            failWithException(new IOException("Invalid JSON structure"));
        }
    }

}
