package com.valrolio.core.webclients;

import android.content.Context;

import com.talrirex.mobile.misc.J;
import com.talrirex.mobile.web.JSONWebClient;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.WebClientSettings;
import com.valrolio.core.model.searches.SearchModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gets the available locations from a search model.
 *
 */
public class GetLocalitiesWebClient extends JSONWebClient<GetLocalitiesWebClientListener> {

    /**
     * The context
     */
    private final Context _context;

    /**
     * Creates a new web client.
     *
     * @param listener are notified when the search is executed
     * @param context the current context.
     */
    public GetLocalitiesWebClient(GetLocalitiesWebClientListener listener, Context context) {
        super(listener);
        _context = context;
    }

    /**
     * Launches the search of the localities.
     *
     * @param search the search model
     * @param realLocalities if true, results are sorted by and include their ads count
     * @param platform the platform used to perform the search
     * @return true if the request was launched
     */
    public boolean launch(SearchModel search, boolean realLocalities, PlatformModel platform)
            throws Exception {
        // Defaults to no level filter and at most 25 results.
        return launch(search, realLocalities, platform, null, 25);
    }

    /**
     * Launches the search of the localities.
     *
     * @param search the search model
     * @param realLocalities if true, results are sorted by and include their ads count
     * @param platform the platform used to perform the search
     * @param levels the levels retrieved, any level is retrieved if null
     * @return true if the request was launched
     */
    public boolean launch(SearchModel search, boolean realLocalities, PlatformModel platform,
            LocalityLevels[] levels)
            throws Exception {
        // Same default limit of 25 as the shorter form.
        return launch(search, realLocalities, platform, levels, 25);
    }

    /**
     * Launches the search of the localities.
     *
     * @param search the search model
     * @param realLocalities if true, results are sorted by and include their ads count
     * @param platform the platform used to perform the search
     * @param levels the levels retrieved, any level is retrieved if null
     * @param limit the maxinum count of results retrieved
     * @return true if the request was launched
     */
    public boolean launch(SearchModel search, boolean realLocalities, PlatformModel platform,
            LocalityLevels[] levels, int limit)
            throws Exception {
        // Preset "GetLocalities" settings come first, so the search fields and the keys written
        // after them replace matching preset keys.
        JSONObject parametersJSON = new JSONObject();
        WebClientSettings wcSettings = search.getUniverse() != null ?
                search.getUniverse().getWebClientSettings("GetLocalities", _context) : null;
        if(wcSettings != null) {
            wcSettings.applyParameters(parametersJSON);
        }

        search.fillParametersJSON(parametersJSON);

        // When false, no sort or count flag is sent and the server's defaults apply.
        if(realLocalities) {
            parametersJSON.put("sort", "count");
            parametersJSON.put("with_ads_count", true);
        }

        parametersJSON.put("site", platform.getSite());
        parametersJSON.put("lang", platform.getLang());

        // A null array omits the filter entirely. An empty array still sends "levels" as [].
        if(levels != null) {
            parametersJSON.put("levels", getLevels(levels));
        }

        // Written last, so this limit wins over any limit set by settings or the search.
        parametersJSON.put("limit", limit);

        return launchWithRequest(platform.getWebServiceGetRequest("search_localities", parametersJSON));
    }

    /**
     * Unusable entries are dropped. The list is handed to the listener as built, without an
     * unmodifiable wrapper.
     */
    @Override
    protected void onFinishedRequestWithJSONArray(JSONArray json) {
        List<LocalityModel> localities = new ArrayList<LocalityModel>();
        for(int localityI = 0, localityIEnd = json.length();
                localityI != localityIEnd; ++localityI) {
            JSONObject localityJSON = json.optJSONObject(localityI);
            if(localityJSON != null) {
                LocalityModel locality = _parseLocalityJSON(localityJSON);
                if(locality != null) {
                    localities.add(locality);
                }
            }
        }
        _listener.onRetrievedLocalities(localities, this);
    }

    /**
     * Keeps the caller's order and duplicates; e.g. {REGION, CITY, CITY} becomes [0, 2, 2].
     */
    private static JSONArray getLevels(LocalityLevels[] levels) {
        JSONArray JSONLevels = new JSONArray();
        for (int i = 0; i < levels.length; i++) {
            JSONLevels.put(levels[i].getLevel());
        }
        return JSONLevels;
    }

    /**
     * A locality needs a key plus a name or a postal code, otherwise it is dropped. A missing
     * count reads as 0.
     */
    private static LocalityModel _parseLocalityJSON(JSONObject localityJSON) {
        LocalityModel result = new LocalityModel(J.optFString(localityJSON, "lct_key"),
                            J.optFString(localityJSON, "lct_name"),
                            J.optFString(localityJSON, "lct_post_code"),
                            localityJSON.optInt("lct_count", 0));
        if(result.getKey() == null ||
            (result.getName() == null && result.getPostalCode() == null)) {
            result = null;
        }
        return result;
    }

    /**
     * The localities levels
     */
    public static enum LocalityLevels {
        /**
         * These codes are what the server receives. Because 99 breaks the sequence, getLevel()
         * must be used rather than ordinal().
         */
        LOCALITY_LEVEL_REGION(0),
        LOCALITY_LEVEL_DEPARTMENT(1),
        LOCALITY_LEVEL_CITY(2),
        LOCALITY_LEVEL_CITY_GROUPMENT(99);

        final int _level;

        LocalityLevels(int level) {
            this._level = level;
        }

        /**
         * Accesses the level
         *
         * @return the level
         */
        public int getLevel() {
            return _level;
        }
    }
}
