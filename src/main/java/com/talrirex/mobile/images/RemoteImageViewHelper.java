/*
 * Binds an ImageView to remote image slots, showing the view's original drawable until a bitmap
 * arrives. One helper is kept per view in a tag, so repeated calls reuse its slot state.
 * Descriptors are resolved to a URI using the view's size, deferring once to a posted retry when
 * no size is known yet, and loadURI either subscribes to the slot (which may load it) or shows
 * only an already held bitmap. The helper observes at most one slot at a time and stops observing
 * once a bitmap is shown.
 */
package com.talrirex.mobile.images;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.talrirex.mobile.R;
import com.talrirex.mobile.cache.CacheSlot;
import com.talrirex.mobile.cache.CacheSlotObserver;
import com.talrirex.mobile.images.descriptors.RemoteImageDescriptor;
import com.talrirex.mobile.logs.CLog;

import java.net.URI;

public class RemoteImageViewHelper implements CacheSlotObserver<Bitmap> {
	private final ImageView _imageView;
	private final Drawable _originalDrawable;
	private RemoteImageSlot _imageSlot;
	
	public static RemoteImageViewHelper getHelperForImageView(ImageView imageView)
	{
		// The helper is stored in the view's tag under a resource id, so every call for the same
		// view returns the same instance.
		RemoteImageViewHelper helper = (RemoteImageViewHelper) imageView.getTag(R.id.images_remoteimageviewhelper);
		if (helper == null)
		{
			helper = new RemoteImageViewHelper(imageView);
			imageView.setTag(R.id.images_remoteimageviewhelper, helper);
		}
		return helper;
	}
	
	protected RemoteImageViewHelper(ImageView imageView)
	{
		_imageView = imageView;
		// Captured once as the placeholder; resetToDefault restores it and loadURI compares
		// against it by identity.
		_originalDrawable = _imageView.getDrawable();
	}
	
	public void loadURI(URI uri, boolean loadIfNotInCache)
	{
		// Stays true unless a branch below shows an image or starts loading one; otherwise the
		// view falls back to its placeholder.
		boolean needsReset = true;
		if (uri != null)
		{
			RemoteImageSlot imageSlot = RemoteImagesHelper.getSlotForURI(uri);
			// Work is done when the slot differs from the current one or the view still shows its
			// placeholder.
			if (imageSlot != _imageSlot || _originalDrawable == _imageView.getDrawable())
			{
				if (_imageSlot != null)
				{
					_imageSlot.removeObserver(this);
				}
			
				if (loadIfNotInCache)
				{
					// Reset first: it clears _imageSlot, so the new slot must be assigned
					// afterwards, and the placeholder shows while loading.
					resetToDefault();
					_imageSlot = imageSlot;
					// This may call onUpdatedCacheSlotValue right away when the bitmap is held,
					// which is why _imageSlot is set just before.
					_imageSlot.addObserverAndLoad(this);
					needsReset = false;
				}
				else
				{
					// Cache-only path: no download is started, and a value that is no longer held
					// leaves the placeholder in place.
					Bitmap image = imageSlot.getRemoteImage();
					if (image != null)
					{
						_imageView.setImageBitmap(image);
						_imageSlot = imageSlot;
						needsReset = false;
					}
				}
			}
		}

		if (needsReset) {
			resetToDefault();
		}
	}
	
	public void loadURI(URI uri)
	{
		loadURI(uri, true);
	}
	
	public void loadDescriptor(RemoteImageDescriptor descriptor, boolean loadIfNotInCache)
	{
		_loadDescriptor(descriptor, true, loadIfNotInCache);
	}
	
	public void loadDescriptor(RemoteImageDescriptor descriptor)
	{
		loadDescriptor(descriptor, true);
	}
	
	
	public void resetToDefault()
	{
		if (_imageSlot != null)
		{
			_imageSlot.removeObserver(this);
			_imageSlot = null;
		}
		
		if (_originalDrawable != _imageView.getDrawable())
			_imageView.setImageDrawable(_originalDrawable);
	}
	
	@Override
	public void onUpdatedCacheSlotValue(CacheSlot<Bitmap> slot, Bitmap value) 
	{
		// Only the slot this helper is waiting on may change the image; other callbacks are logged
		// and ignored.
		if (slot == _imageSlot)
		{
			if (value != null)
			{
				_imageView.setImageBitmap(value);
				// Once shown, the helper stops observing and forgets the slot, so later stores
				// into it do not replace this image.
				_imageSlot.removeObserver(this);
				_imageSlot = null;
			}
			else
				resetToDefault();
		}
		else
			CLog.w("RemoteImageViewHelper: Wrong slot for onUpdatedCacheSlotValue!");
	}
	
	/**
	 * retryInPost allows exactly one deferred attempt. A null descriptor resets the view to its
	 * placeholder.
	 */
	protected void _loadDescriptor(final RemoteImageDescriptor descriptor, boolean retryInPost, final boolean loadIfNotInCache)
	{
		int cWidth = _imageView.getWidth();
		int cHeight = _imageView.getHeight();
		
		// Before layout the measured size is 0, so layout params are used; MATCH_PARENT and
		// WRAP_CONTENT are negative and fail the check below. For example, an unmeasured view with
		// layout size 120x80 resolves to 120x80.
		int width = (cWidth > 0)?cWidth:_imageView.getLayoutParams().width;
		int height = (cHeight > 0)?cHeight:_imageView.getLayoutParams().height;
		
		if (descriptor != null)
		{
			if (width > 0 && height > 0)
			{

				URI uri = descriptor.bestURIForSize(width, height);
				
				loadURI(uri, loadIfNotInCache);
			}
			else if (retryInPost)
			{
				// the view may not be laid out yet, so try again once it is
				_imageView.post(new Runnable() {
					
					@Override
					public void run() {
						// Passing false allows only this one retry; if the size is still unknown,
						// the error is logged.
						_loadDescriptor(descriptor, false, loadIfNotInCache);
					}
				});
			}
			else
				CLog.e("RemoteImageViewHelper: Image's layout FILL_PARENT, WRAP_CONTENT and MATCH_PARENT are not supported. Not loading anything.");
		}
		else
			resetToDefault();
	}


}
