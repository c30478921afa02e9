package com.android.myutils.net;

import android.os.AsyncTask;

import com.android.myutils.task.Cancelable;
import com.android.myutils.util.LogUtils;

/**
 * Runs onBackground off the UI thread and reports the outcome to the listener on the UI thread.
 */
public abstract class HttpTask<Param,Result> extends AsyncTask<Param, Void, Result> implements Cancelable{

	private HttpListener<Result> mListener;
	
	private Exception mException;
	
	
	
	public HttpTask(HttpListener<Result> httpListener) {
		this.mListener = httpListener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Result doInBackground(Param... params) {
		try {
			// Only the first argument is used; none gives null.
			Param param=params.length>0?params[0]:null;
			return this.onBackground(param);
		} catch (Exception e) {
			LogUtils.e(e);
			// Kept so onPostExecute routes to onFailure; the result is then null.
			mException=e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		//回调监听器
		if(mListener!=null){
			
			if(mException==null){
				try {
					mListener.onSuccess(result);
				} catch (Exception e) {
					LogUtils.e(e);
					// A listener whose onSuccess throws sees both callbacks.
					mListener.onFailure(e);
				}
			}else{
				try {
					mListener.onFailure(mException);
				} catch (Exception e) {
					// Exceptions from onFailure are only logged.
					LogUtils.w(e);
				}
			}
		}
		//释放资源
		this.release();
	}
	
	protected void release(){
		try {
			this.finalize();
		} catch (Throwable t) {
			LogUtils.e(t);
		}
	}
	
	protected abstract Result onBackground(Param param)throws Exception;
	
	@Override
	public void cancel() {
		// Interrupts the worker. After cancel, AsyncTask skips onPostExecute, so the listener gets
		// no callback.
		super.cancel(true);
	}

}
