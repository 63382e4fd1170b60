package com.talrirex.mobile.web.task;

/**
 * Receives the end of a WebAsyncTask on the main thread.
 */
public interface WebAsyncTaskListener<D> {
	void onCancelledTask(WebAsyncTask<D> task);

	void onFailedTask(Exception exception, WebAsyncTask<D> task);

	void onTaskRetrievedValue(D value, WebAsyncTask<D> task);
}
