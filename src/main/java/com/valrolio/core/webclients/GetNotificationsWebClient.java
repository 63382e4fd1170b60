/*
 * Asks the server for the number of new results of several saved searches in one POST request and
 * writes each count back into its search. launch builds one parameter object per search, in list
 * order, and keeps a copy of the list along with the platform. The response array is read in that
 * same order, so entry i becomes the new count of search i before the listener gets the updated
 * searches.
 */
package com.valrolio.core.webclients;

import android.content.Context;

import com.talrirex.mobile.web.JSONWebClient;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.WebClientSettings;
import com.valrolio.core.model.searches.SearchModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetNotificationsWebClient extends JSONWebClient<GetNotificationsWebClientListener> {

    /**
     * The context
     */
    private final Context _context;

    private List<SearchModel> _searches;
    private PlatformModel _platform;

    public GetNotificationsWebClient(GetNotificationsWebClientListener listener, Context context) {
        super(listener);
        _context = context;
    }

    public boolean launch(List<SearchModel> searches, PlatformModel platform) throws Exception {
        JSONArray searchesJSON = new JSONArray();
        for(SearchModel search : searches) {
            JSONObject parametersJSON = new JSONObject();
            WebClientSettings wcSettings = search.getUniverse() != null ?
                search.getUniverse().getWebClientSettings("GetNotifications", _context) : null;
            if(wcSettings != null) {
                wcSettings.applyParameters(parametersJSON);
            }
            search.fillParametersJSON(parametersJSON);
            // Integer division by 1000 drops the last three digits, e.g. a read date of 1234567 is
            // sent as 1234.
            parametersJSON.put("date", search.getReadDate() / 1000L);
            parametersJSON.put("site", platform.getSite());
            parametersJSON.put("lang", platform.getLang());

            searchesJSON.put(parametersJSON);
        }
        // The copy keeps the order used for the request even if the caller's list changes later.
        // The SearchModel objects themselves are shared, and their counts are set in place.
        _searches = new ArrayList<SearchModel>(searches);
        _platform = platform;
        return launchWithRequest(_platform.getWebServicePostRequest("get_notifications", searchesJSON));
    }

    @Override
    protected void onFinishedRequestWithJSONArray(JSONArray jsonArray) {
        for(int i = 0, iEnd = jsonArray.length(); i != iEnd; ++i) {
            // An entry that is missing or not a number gives a count of 0.
            int newCount = jsonArray.optInt(i, 0);
            SearchModel search = _searches.get(i);
            search.setNewCount(newCount);
        }
        _listener.onRetrievedNotifications(_searches, this);
    }
}
