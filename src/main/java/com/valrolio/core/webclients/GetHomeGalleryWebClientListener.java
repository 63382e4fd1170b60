/*
 * Defines the callback that hands a caller the list of announces fetched by a
 * GetHomeGalleryWebClient, along with that client.
 */
package com.valrolio.core.webclients;

import com.talrirex.mobile.web.WebClientListener;
import com.valrolio.core.model.announces.AnnounceModel;

import java.util.List;

public interface GetHomeGalleryWebClientListener extends WebClientListener {

	void onRetrievedHomeGallery(List<AnnounceModel> announces, GetHomeGalleryWebClient webClient);

}
