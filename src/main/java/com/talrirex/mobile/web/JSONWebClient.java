package com.talrirex.mobile.web;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.impl.client.BasicResponseHandler;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Parses a HTTPResponse as a JSONObject or a JSONArray, depending on the response content.
 * Override either onFinishedRequestWithJSONObject or onFinishedRequestWithJSONArray,
 * depending on the expected "top level" JSON result of a request.<br/><br/>
 * Even if the abstract onFinishedRequestWithValue is used, this class is meant to
 * use the onFinishedRequestWithJSONArray or onFinishedRequestWithJSONObject methods.
 */
public abstract class JSONWebClient<Listener extends WebClientListener> extends WebClient<Object, Listener> {
	
	//******************************************************************************************
	//* CREATION
	//******************************************************************************************
	
	/**
	 * Creates a new instance of JSONWebClient.
	 * @param listener A delegate for events forwarded by this JSONWebClient
	 */
	public JSONWebClient(Listener listener) {
        super(listener);
    }
	
	//******************************************************************************************
	//* NETWORK
	//******************************************************************************************

	/**
	 * Parses the JSONObject or a JSONArray from the HttpResponse.
	 * Will be called internally by the requesting system of WebClient.<br/>
	 * You should *never* call this method directly.
	 * @hide
	 */
    public Object handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
        try {
			// BasicResponseHandler throws HttpResponseException, with the reason phrase as its
			// message, for any status of 300 or above. WebClient relies on this message for its
			// "Not Found" retry.
			final String value = new BasicResponseHandler().handleResponse(response);
			// Only the first JSON value is read. It may be an object, array, string, number,
			// boolean or JSONObject.NULL.
			return new JSONTokener(value).nextValue();
		} catch (JSONException e) {
			// Parse errors become IOException so they follow the same failure path as network
			// errors. Only the message is kept.
			throw new IOException(e.getLocalizedMessage());
		}
    }
    
    //******************************************************************************************
	//* WEB CALLBACKS
	//******************************************************************************************
    
    @Override
    protected void onFinishedRequestWithValue(Object value) {
    	try {
	    	if (value instanceof JSONObject) {
	    		onFinishedRequestWithJSONObject((JSONObject)value);
	    	} else if (value instanceof JSONArray) {
	    		onFinishedRequestWithJSONArray((JSONArray) value);
	    	} else {
	    		// Top-level scalars are rejected. Like handler exceptions, this goes through
	    		// failWithException.
	    		throw new UnsupportedOperationException("Not supporting " + value.getClass());
	    	}
    	} catch (Exception e) {
    		failWithException(e);
    	}
    }
    
    /**
     * Subclasses override the method matching the expected top level. The default throws, and that
     * is reported through failWithException.
     */
    protected void onFinishedRequestWithJSONObject(JSONObject jsonObject) {
    	throw new UnsupportedOperationException("Not supporting JSONObject.");
    }
    
    protected void onFinishedRequestWithJSONArray(JSONArray jsonArray) {
    	throw new UnsupportedOperationException("Not supporting JSONArray.");
    }
}
