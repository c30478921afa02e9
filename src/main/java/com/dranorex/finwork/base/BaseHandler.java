/*
 * Handler base that holds its target only through a WeakReference, so isNull() reports once the
 * target has been garbage-collected.
 */
package com.dranorex.finwork.base;

import android.os.Handler;

import java.lang.ref.WeakReference;

public class BaseHandler<T> extends Handler {

    private WeakReference<T> mActivityReference;

    public BaseHandler(T t) {
        mActivityReference = new WeakReference<T>(t);
    }

    public boolean isNull() {
        return mActivityReference.get() == null;
    }

}
