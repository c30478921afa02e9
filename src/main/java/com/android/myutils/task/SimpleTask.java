/*
 * Wraps AsyncTask so subclasses put worker-thread work in onBackgroundThread and handle its result
 * on the main thread in onUiThread. onPostExecute hands the result to onUiThread, logs anything it
 * throws as a warning, and then always calls onRelease.
 */
package com.android.myutils.task;

import android.os.AsyncTask;

import com.android.myutils.util.LogUtils;

/**
 * Task 
 * 
 *需要同时操作 UI线程和后台线程
 */
public abstract class SimpleTask<Param, Result> extends AsyncTask<Param, Void, Result> implements Cancelable {

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		try {
			onUiThread(result);
		} catch (Exception e) {
			LogUtils.w(e);
		}
		onRelease();
	}

	protected void onRelease() {
		try {
			finalize();
		} catch (Throwable e) {
			LogUtils.e(e);
		}
	}

	@Override
	public void cancel() {
		// Passing true lets a worker thread that is already running be interrupted.
		super.cancel(true);
	}

	@Override
	protected Result doInBackground(Param... params) {
		return onBackgroundThread(params);
	}

	/**
	 * 运行在子线程中的方法
	 */
	public abstract Result onBackgroundThread(Param... params);

	/**
	 * 在主线程中同步运行的方法
	 */
	public abstract void onUiThread(Result result);
}
