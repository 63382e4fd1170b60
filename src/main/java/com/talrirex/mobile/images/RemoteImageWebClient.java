/*
 * Downloads an image with an HTTP GET and decodes it into a Bitmap. launchWithUri hands the
 * request to the WebClient base, handleResponse turns a 200 response into a bitmap or throws, and
 * onFinishedRequestWithValue passes the bitmap to the listener.
 */
package com.talrirex.mobile.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talrirex.mobile.web.WebClient;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public class RemoteImageWebClient extends WebClient<Bitmap, RemoteImageWebClientListener> {
	/**
	 * Largest read buffer, 524,288 bytes.
	 */
	private static final int IMAGE_BUFFER_MAX = 512 * 1024;
	
	public RemoteImageWebClient(RemoteImageWebClientListener listener)
	{
		super(listener);
	}
	
	public void launchWithUri(URI imageURI)
	{
		HttpGet getRequest = new HttpGet(imageURI);
			
		// execute the request
		launchWithRequest(getRequest);
	}
	
	// This closes inputStream for you, don't worry
	@Override
	public Bitmap handleResponse(HttpResponse response) throws ClientProtocolException, IOException
	{
		BufferedInputStream inputStream = null;
		HttpEntity responseEntity = null; //to ensure that it will always be cleaned up
		Bitmap image;
		try {
			responseEntity = response.getEntity();
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				// An unknown length (-1) or one over the cap uses the cap, so a 40,000-byte body
				// gets a 40,000-byte buffer. This only sizes the buffer and does not limit how
				// much is read.
				int entityLength = (int) responseEntity.getContentLength();
				if (entityLength <= 0 || entityLength> IMAGE_BUFFER_MAX)
				{
					entityLength = IMAGE_BUFFER_MAX;
				}
				inputStream = new BufferedInputStream(response.getEntity().getContent(), entityLength);
				image = BitmapFactory.decodeStream(inputStream);

				// BitmapFactory returns null for data it cannot decode, which is reported as an
				// IOException.
				if (image == null)
					throw new IOException("Failed to parse image (" + responseEntity.getContentLength() + "B of type " + responseEntity.getContentType() + ")");
			}
			else
			{
				// Any status other than 200 is an error before any body is read.
				throw new RuntimeException("Excepting status 200, got " + response.getStatusLine());
			}
		}
		finally
		{
			// Cleanup errors are ignored so they do not replace the returned bitmap or the
			// exception already thrown.
			if (inputStream != null)
			{
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
			if (responseEntity != null)
			{
				try {
					responseEntity.consumeContent();
				}
				catch(Exception e)
				{
				}
			}
		}
		return image;
	}

	@Override
	protected void onFinishedRequestWithValue(Bitmap value) throws Exception {
		_listener.onRetrievedImage(value, this);
	}
}
