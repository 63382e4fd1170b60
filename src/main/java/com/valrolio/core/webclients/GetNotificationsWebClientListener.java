package com.valrolio.core.webclients;

import com.talrirex.mobile.web.WebClientListener;
import com.valrolio.core.model.searches.SearchModel;

import java.util.List;

public interface GetNotificationsWebClientListener extends WebClientListener {

	/**
	 * The searches sent, each with its new-announce count updated.
	 */
	void onRetrievedNotifications(List<SearchModel> searches, GetNotificationsWebClient webClient);

}
