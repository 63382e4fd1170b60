/*
 * Defines the callback that hands a caller the localities fetched by a GetLocalitiesWebClient,
 * along with that client.
 */
package com.valrolio.core.webclients;

import com.talrirex.mobile.web.WebClientListener;
import com.valrolio.core.model.LocalityModel;

import java.util.List;

public interface GetLocalitiesWebClientListener extends WebClientListener {

	void onRetrievedLocalities(List<LocalityModel> localities, GetLocalitiesWebClient webClient);

}
