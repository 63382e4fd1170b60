package com.valrolio.core.webclients;

import com.talrirex.mobile.web.WebClientListener;
import com.valrolio.core.model.announces.AnnounceModel;

import java.util.List;

public interface GetAnnouncesWebClientListener extends WebClientListener {

	/**
	 * webClient is null when the announces were given directly rather than retrieved.
	 */
	void onRetrievedAnnounces(List<AnnounceModel> announces, int offset, int total, GetAnnouncesWebClient webClient);

}
