/*
 * Callback through which GetAgencyWebClient hands over the agency it retrieved, passing itself
 * along.
 */
package com.valrolio.core.webclients;

import com.talrirex.mobile.web.WebClientListener;
import com.valrolio.core.model.agencies.AgencyModel;

public interface GetAgencyWebClientListener extends WebClientListener {

	void onRetrievedAgency(AgencyModel agency, GetAgencyWebClient webClient);

}
