package com.valrolio.core.webclients;

import com.talrirex.mobile.web.WebClientListener;

public interface SendMailWebClientListener extends WebClientListener {

	void onMailSent(SendMailWebClient webClient);

	/**
	 * error is the service's message, or null.
	 */
	void onMailFailedSending(String error, SendMailWebClient webClient);

}
