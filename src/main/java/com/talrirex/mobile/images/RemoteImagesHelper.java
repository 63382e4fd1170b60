package com.talrirex.mobile.images;

import com.talrirex.mobile.cache.Cache;
import com.talrirex.mobile.cache.CacheSingleton;

import java.net.URI;

/**
 * Gives the one cache slot of each remote image URI, creating it on first use.
 */
public final class RemoteImagesHelper {
	public static RemoteImageSlot getSlotForURI(URI uri) {
		final Cache cache = CacheSingleton.getInstance();
		final String identifier = uri.toString();
		RemoteImageCacheSlot slot = cache.getSlotForIdentifier(identifier, RemoteImageCacheSlot.class);
		if (slot == null) {
			slot = new RemoteImageCacheSlot(cache, identifier, uri);
			cache.put(slot);
		}
		return slot;
	}
}
