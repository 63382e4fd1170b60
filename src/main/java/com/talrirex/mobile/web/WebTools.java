package com.talrirex.mobile.web;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Defines the Web Tools that all components will use for http work.
 * Mostly used to have only one thread-safe HttpClient shared by all components.
 */
public class WebTools
{
	//******************************************************************************************
	//* CONSTANTS
	//******************************************************************************************

	private static final int _DEFAULT_CONNECTION_TIMEOUT = 30000;
	private static final int _DEFAULT_SOCKET_TIMEOUT = 30000;
	private static final String _DEFAULT_USERAGENT = "CMM Application";
	
	//******************************************************************************************
	//* MEMBERS
	//******************************************************************************************
	
    private static HttpClient _client = null;
	
	//******************************************************************************************
	//* OPERATIONS
	//******************************************************************************************

	/**
	 * Returns the client that needs to be used for all HTTP activity.
	 * Creates one if it doesn't exist yet.
	 * @return
	 */
	public static final synchronized HttpClient getClient() {
		if (_client == null) {
			// The temporary client only supplies its default scheme registry and params. The
			// thread-safe connection manager lets the shared client serve concurrent requests.
			final DefaultHttpClient monoThreadClient = new DefaultHttpClient();
	        final ClientConnectionManager monoConnectionManager = monoThreadClient.getConnectionManager();
	        _client = new DefaultHttpClient(new ThreadSafeClientConnManager(new BasicHttpParams(), monoConnectionManager.getSchemeRegistry()), monoThreadClient.getParams());
			
			final HttpParams params = _client.getParams();
			// With Expect: 100-continue off, request bodies are sent without waiting for an
			// interim response.
			HttpProtocolParams.setUseExpectContinue(params, false);
			HttpProtocolParams.setUserAgent(params, _DEFAULT_USERAGENT);
		    // 30000 ms means up to 30 s to connect and up to 30 s of silence between reads.
		    HttpConnectionParams.setConnectionTimeout(params, _DEFAULT_CONNECTION_TIMEOUT);
		    HttpConnectionParams.setSoTimeout(params, _DEFAULT_SOCKET_TIMEOUT);
		}
		return _client;
	}
	
	/**
	 * Sets the User Agent string.
	 * @param userAgent
	 */
	public static final synchronized void setUserAgent(String userAgent) {
		// This changes the shared client, so it affects later requests from every component.
		HttpProtocolParams.setUserAgent(getClient().getParams(), userAgent);
	}
	
	/**
	 * Sets the proxy for HTTP connection.
	 * @param host
	 * @param port
	 */
	public static final synchronized void setProxy(String host, int port) {
		// The proxy is set on the shared client and applies to all later requests.
		ConnRouteParams.setDefaultProxy(getClient().getParams(), new HttpHost(host, port));
	}
}
