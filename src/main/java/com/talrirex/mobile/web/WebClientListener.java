package com.talrirex.mobile.web;

/**
 * Receives the failures of a WebClient that are not retried.
 */
public interface WebClientListener {
	void onWebClientException(Exception exception, WebClient<?, ?> webClient);
}
