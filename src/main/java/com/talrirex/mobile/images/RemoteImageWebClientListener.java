/*
 * Web client listener that also receives the bitmap a RemoteImageWebClient retrieved.
 */
package com.talrirex.mobile.images;

import android.graphics.Bitmap;

import com.talrirex.mobile.web.WebClientListener;

public interface RemoteImageWebClientListener extends WebClientListener {
	void onRetrievedImage(Bitmap image, RemoteImageWebClient webClient);
}
