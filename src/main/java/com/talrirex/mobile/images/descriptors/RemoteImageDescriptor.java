package com.talrirex.mobile.images.descriptors;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;

import java.net.URI;

/**
 * Describes a remote image available in several sizes.
 */
public interface RemoteImageDescriptor extends JSONableAndParcelable {
	/** The URI of the size that best fits width x height pixels; null when there is none. */
	URI bestURIForSize(int width, int height);
}
