/*
 * Slot operations exposed to UI code: observe with loading, stop observing, read the bitmap, get
 * the URI.
 */
package com.talrirex.mobile.images;

import android.graphics.Bitmap;

import com.talrirex.mobile.cache.CacheSlotObserver;

import java.net.URI;

public interface RemoteImageSlot {
	public boolean addObserverAndLoad(CacheSlotObserver<Bitmap> observer);
	public void removeObserver(CacheSlotObserver<Bitmap> observer);
	public Bitmap getRemoteImage();
	URI getURI();

}
