package com.android.myutils.net;

/**
 * HttpTask calls these on the UI thread. An exception thrown from onSuccess is passed to
 * onFailure.
 */
public interface HttpListener<T> {
	
	public void onSuccess(T result) throws Exception;
	
	public void onFailure(Exception exception);

}
