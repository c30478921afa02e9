/*
 * Tracks the okhttp Calls a screen started and whether the screen is destroyed. addCall,
 * removeCall and cancelAllCalls all lock this object, so cancelling every tracked call and
 * emptying the list happens as one step and a call added meanwhile waits for it. The listener is
 * only stored and returned here; calling it is left to the screen.
 */
package com.dranorex.finwork;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Ties the requests of one screen to its life: the screen calls the listener when it is destroyed,
 * and NetworkTool's listener marks the model destroyed and cancels the calls still running.
 */
public class OnDestoryModel {

    private OnDestoryListener mOnDestoryListener;
    /**
     * Only changed through setDestory; cancelAllCalls does not set it.
     */
    private boolean mDestory;
    private final List<Call> mCalls = new ArrayList<>();

    public OnDestoryListener getOnDestoryListener() {
        return mOnDestoryListener;
    }

    public void setOnDestoryListener(OnDestoryListener onDestoryListener) {
        mOnDestoryListener = onDestoryListener;
    }

    public boolean isDestory() {
        return mDestory;
    }

    public void setDestory(boolean destory) {
        mDestory = destory;
    }

    /**
     * A call added after cancelAllCalls stays tracked until it is removed or the next
     * cancelAllCalls runs.
     */
    public synchronized void addCall(Call call) {
        mCalls.add(call);
    }

    public synchronized void removeCall(Call call) {
        mCalls.remove(call);
    }

    public synchronized void cancelAllCalls() {
        // cancel() has no effect on a call that has already completed.
        for (Call call : mCalls) {
            call.cancel();
        }
        mCalls.clear();
    }

    public interface OnDestoryListener {
        void onDestory();
    }
}
