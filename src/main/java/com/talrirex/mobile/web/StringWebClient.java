package com.talrirex.mobile.web;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.impl.client.BasicResponseHandler;

/**
 * A WebClient that delivers the raw response body as a String.
 */
public abstract class StringWebClient<Listener extends WebClientListener> extends WebClient<String, Listener> {
	
	//******************************************************************************************
	//* CREATION
	//******************************************************************************************
	
	public StringWebClient(Listener listener) {
		super(listener);
	}

	//******************************************************************************************
	//* NETWORK
	//******************************************************************************************
	
	/**
	 * Returns the body of the HttpResponse as a string.
	 * Will be called internally by the requesting system of WebClient.<br/>
	 * You should <b>never</b> call this method directly.
	 * @hide
	 */
	public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
		// A status of 300 or above throws HttpResponseException with the reason phrase as its
		// message. WebClient retries when that message is "Not Found".
		return new BasicResponseHandler().handleResponse(response);
	}
}
