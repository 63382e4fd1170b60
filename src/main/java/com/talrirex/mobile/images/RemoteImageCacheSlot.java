/*
 * Cache slot that fills itself by downloading a bitmap from a fixed URI. loadValue starts the web
 * client, and its success or failure callback stores the bitmap, or null, through
 * setObjectWithSize, which notifies observers.
 */
package com.talrirex.mobile.images;

import android.graphics.Bitmap;

import com.talrirex.mobile.cache.Cache;
import com.talrirex.mobile.cache.CacheSlot;
import com.talrirex.mobile.cache.CacheSlotObserver;
import com.talrirex.mobile.web.WebClient;

import java.net.URI;

public class RemoteImageCacheSlot extends CacheSlot<Bitmap> implements RemoteImageWebClientListener, RemoteImageSlot {
	private final RemoteImageWebClient _webClient;
	private final URI _uri;
	
	public RemoteImageCacheSlot(Cache cache, String identifier, URI uri) 
	{
		super(cache, identifier);
		_webClient = new RemoteImageWebClient(this);
		_uri = uri;
	}

	@Override
	protected void loadValue() {
		_webClient.launchWithUri(_uri);
	}

	@Override
	public void onRetrievedImage(Bitmap image, RemoteImageWebClient webClient) {
		// Size counts four bytes per pixel, so a 100x50 image weighs 20,000 against the cache
		// budget.
		setObjectWithSize(image, image.getHeight() * image.getWidth() * 4);
	}

	@Override
	public void onWebClientException(Exception e, WebClient<?, ?> webClient) {
		
		// A failed download stores null with size zero, so observers receive null.
		setObjectWithSize(null, 0);
	}

	@Override
	public boolean addObserverAndLoad(CacheSlotObserver<Bitmap> observer) 
	{
		return addObserver(observer, true);
	}

	@Override
	public URI getURI() {
		return _uri;
	}

	@Override
	public Bitmap getRemoteImage() {
		return getValue();
	}
}
