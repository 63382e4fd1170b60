package com.talrirex.mobile.web;

import android.os.Handler;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.operations.Operation;
import com.talrirex.mobile.operations.OperationManager;
import com.talrirex.mobile.web.task.WebAsyncTask;
import com.talrirex.mobile.web.task.WebAsyncTaskListener;

import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Handles the basics of performing asynchronous WebRequests.
 * Encapsulates the raw cancelation, retrieval and error handling of requests.
 * Uses a thread queue system to limit the maximum number of running requests at the same time.
 * <br/><br/>
 * The DataObjectClass is the type of data that will be returned after the request
 * sucessfully completes.
 */
public abstract class WebClient<DataObjectClass, Listener extends WebClientListener>
	implements WebAsyncTaskListener<DataObjectClass>, ResponseHandler<DataObjectClass>, Operation {
	
	//******************************************************************************************
	//* CONSTANTS
	//******************************************************************************************
	
	private static final int _RETRY_INTERVAL = 5000;
	/**
	 * Retries come every 5000 ms, at most 20 times, for about 100 s in all before the failure
	 * reaches the listener.
	 */
	private static final int _RETRY_LIMIT = 20;
	
	//******************************************************************************************
	//* CLASS MEMBERS
	//******************************************************************************************

	private static final OperationManager _downloadManager = new OperationManager(4);
	
	//******************************************************************************************
	//* MEMBERS
	//******************************************************************************************

	private HttpUriRequest _request;
	/**
	 * True from enqueue until onAllowedToOperate runs. At most one of this flag and _task is set.
	 */
	private boolean _pendingAllowance;
	private WebAsyncTask<DataObjectClass> _task;
	private int _retryCount;
	private Handler _retryHandler;

	//******************************************************************************************
	//* DELEGATES
	//******************************************************************************************
	protected final Listener _listener;
	
	//******************************************************************************************
	//* CREATION
	//******************************************************************************************
	
	/**
	 * Initializes a new instance of an WebClient.
	 */
	public WebClient(Listener listener) {
		_listener = listener;
	}
	
	//******************************************************************************************
	//* OPERATION
	//******************************************************************************************
	
	/**
	 * Determines if the current instance of this web client
	 * is being handled by something else.
	 */
	public boolean isRunning() {
		// A request still waiting in the queue does not count as running.
		return _task != null;
	}
	
	/**
	 * Cancel the running tasks or allowance if needed.
	 */
	public void cancel() {
		// A retry still waiting is dropped. A started task is cancelled. A request still queued is
		// only removed from the queue.
		if (_retryHandler != null) {
			_retryHandler.removeCallbacksAndMessages(null);
		}
		if (_task != null) {
			_task.cancel(true);
			_task = null;
		} else if (_pendingAllowance) {
			_downloadManager.cancelOperation(this);
			_pendingAllowance = false;
		}
	}
	
	//******************************************************************************************
	//* ALLOWANCE MANAGER CALLBACKS
	//******************************************************************************************
	
	/**
	 * Allowance callback by OperationManager.
	 * May NOT be called directly !
	 * @param downloadQueue The sender that is giving permission to operate.
	 * @hide
	 */
	public void onAllowedToOperate(OperationManager downloadQueue) {
		// _task is set before execute. The callbacks compare the task with it so that results from
		// cancelled or replaced tasks are discarded.
		_task = new WebAsyncTask<DataObjectClass>(this, this);
		CLog.d(String.format("%s: %s %s", this.getClass().getSimpleName(), _request.getMethod(), _request.getURI()));
		_task.execute(_request);
		_pendingAllowance = false;
	}
	
	//******************************************************************************************
	//* TASK CALLBACKS
	//******************************************************************************************
	
	/**
	 * Notifies that the WebClient operation was cancelled.
	 * Do *not* call this method manualy.
	 * @hide
	 */
	public void onCancelledTask(WebAsyncTask<DataObjectClass> task) {
		if (task == _task) {
			_task = null;
			onCancelledRequest();
		}
		// Completion is reported to the shared queue even for a stale task.
		_downloadManager.onOperationCompleted(this);
	}
	
	/**
	 * Notifies that this WebClient operation failed due to an Exception.
	 * Do *not* call this method manualy.
	 * @hide
	 */
	public void onFailedTask(Exception exception, WebAsyncTask<DataObjectClass> task) {
		if (task == _task) {
			_task = null;
			onRequestFailure(exception);
		} else {
			CLog.w("WebClient: Invalid task (" + task + ") called onFailedTask.");
		}
		
		_downloadManager.onOperationCompleted(this);
	}
	
	/**
	 * Notifies the WebClient that the task retrieved a value successfuly.
	 * Do *not* call this method manualy.
	 * @param value
	 * @hide
	 */
	public void onTaskRetrievedValue(DataObjectClass value, WebAsyncTask<DataObjectClass> task) {
		if (task == _task) {
			_task = null;
			try {
				// Exceptions from subclass handling also pass through failWithException, so a "Not
				// Found" among them is retried.
				onFinishedRequestWithValue(value);
			} catch (Exception e) {
				failWithException(e);
			}
		} else {
			CLog.w("WebClient: Invalid task (" + task + ") called onTaskRetrievedValue.");
		}
    	_downloadManager.onOperationCompleted(this);
	}
	
	/**
	 * Notifies that the WebClient operation succeeded with the given value.
	 * @param value The parsed result from the web request.
	 */
	protected abstract void onFinishedRequestWithValue(DataObjectClass value) throws Exception;
	
	//******************************************************************************************
	//* OPERATIONS
	//******************************************************************************************
	
	/**
	 * Returns a formatted string describing the WebClient and it's request URI.
	 */
	public String toString() {
		return "[" + getClass().getSimpleName() +
				", URI=" + _request.getURI() +
				"]";
	}
	
	/**
	 * Launches an HttpRequest using this download manager's infrastructure.
	 * @param httpRequest
	 * @return
	 */
	protected boolean launchWithRequest(HttpUriRequest httpRequest) {
		// Cancel if we are already downloading something
		cancel();
		
		// Resubmitting the same request object keeps the retry count, which is how _realRetry
		// accumulates attempts. A new request starts again at zero.
		if (_request != httpRequest) {
			_retryCount = 0;
		}
		
		_request = httpRequest;
		_pendingAllowance = true;
		_downloadManager.enqueueOperation(this);
		
    	return true;
	}
	
	/**
	 * A subclass of WebClient should *never* use the onFailedTask callback directly.
	 * Use this method ti fail your customized WebClient requests.
	 */
	protected void failWithException(Exception e) {
		// "Not Found" responses are retried later, anything else goes to the listener
		if (e instanceof HttpResponseException && e.getMessage().equals("Not Found")) {
			_retryLater();
		} else {
    		// Every failure that is not retried ends here, including exceptions thrown by subclass
    		// handlers.
    		_listener.onWebClientException(e, this);
		}
	}
	
	/**
	 * Notifies that the WebClient operation *successfully* canceled the request.
	 */
    protected void onCancelledRequest() {
    }
    
    /**
     * Notifies that the WebClient's request has failed due to an exception.<br/>
	 * <b>Notice</b>: If you do override this method, please call super,
	 * so fallback web request failure callback will be forwarded.
     * @param exception
     */
    protected void onRequestFailure(Exception exception) {
    	failWithException(exception);
    }
    
    /**
     * Calls launchWithRequest with the previous request to re-do the previously
     * failed HTTP request.
     */
    protected void _realRetry() {
    	if (_request != null) {
    		// This reuses the same request object, so _retryCount carries on. launchWithRequest
    		// cancels anything running first.
    		launchWithRequest(_request);
    	}
    }
    
    // Retries the request after a delay, up to a limited number of attempts.
	private void _retryLater() {
		if (_retryCount < _RETRY_LIMIT) {
			_retryCount++;
			CLog.i("WebClient: Will retry in " + (_RETRY_INTERVAL / 1000) + "s (Attempt #" + _retryCount + ")");
			
			// new Handler() binds to the calling thread's Looper, so this must run on a thread
			// that has one. It is kept so that cancel can drop the retry.
			_retryHandler = new Handler();
			_retryHandler.postDelayed(new Runnable() {
				public void run() {
					_realRetry();
				}
			}, _RETRY_INTERVAL);
		} else {
			// A plain Exception does not match the "Not Found" branch, so it goes to the listener
			// and ends the retry loop.
			failWithException(new Exception("WebClient: Retrying didn't do anything better."));
		}
	}
}
