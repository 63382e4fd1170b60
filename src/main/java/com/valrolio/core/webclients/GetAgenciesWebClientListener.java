package com.valrolio.core.webclients;

import com.talrirex.mobile.web.WebClientListener;
import com.valrolio.core.model.agencies.AgencyModel;

import java.util.List;

public interface GetAgenciesWebClientListener extends WebClientListener {

	/**
	 * agencies is read-only; offset and total are the service's.
	 */
	void onRetrievedAgencies(List<AgencyModel> agencies, int offset, int total, GetAgenciesWebClient webClient);

}
