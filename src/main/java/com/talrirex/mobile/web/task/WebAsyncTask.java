package com.talrirex.mobile.web.task;

import android.os.AsyncTask;

import com.talrirex.mobile.web.WebTools;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Executes one request with the shared client in the background and hands the handler's value,
 * the failure or the cancellation to the listener on the main thread.
 */
@SuppressWarnings("deprecation")
public class WebAsyncTask<D> extends AsyncTask<HttpUriRequest, Void, D> {
	private final WebAsyncTaskListener<D> _listener;
	private final ResponseHandler<? extends D> _handler;
	private Exception _exception;

	public WebAsyncTask(WebAsyncTaskListener<D> listener, ResponseHandler<? extends D> handler) {
		_listener = listener;
		_handler = handler;
	}

	@Override
	protected D doInBackground(HttpUriRequest... requests) {
		try {
			return WebTools.getClient().execute(requests[0], _handler);
		} catch (Exception e) {
			_exception = e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(D value) {
		if (_exception != null) {
			_listener.onFailedTask(_exception, this);
		} else {
			_listener.onTaskRetrievedValue(value, this);
		}
	}

	@Override
	protected void onCancelled(D value) {
		_listener.onCancelledTask(this);
	}
}
