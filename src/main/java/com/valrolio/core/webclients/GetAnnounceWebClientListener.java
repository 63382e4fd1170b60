/*
 * Callback for GetAnnounceWebClient with two outcomes beyond those of WebClientListener: the
 * announce was retrieved, or the answer lacked it.
 */
package com.valrolio.core.webclients;

import com.talrirex.mobile.web.WebClientListener;
import com.valrolio.core.model.announces.AnnounceModel;

public interface GetAnnounceWebClientListener extends WebClientListener {

	void onRetrievedAnnounce(AnnounceModel announce, GetAnnounceWebClient webClient);

	/**
	 * The service answered, but without this announce.
	 */
	void onNoAnnounce(GetAnnounceWebClient webClient);

}
