/*
 * Declares a single cancel operation that SimpleTask implements.
 */
package com.android.myutils.task;

public interface Cancelable {
	public abstract void cancel();
}
