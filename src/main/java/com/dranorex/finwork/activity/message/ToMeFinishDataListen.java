/*
 * Declares one no-argument callback, onFinishData, for a listener to implement.
 */
package com.dranorex.finwork.activity.message;

public interface ToMeFinishDataListen {
    void onFinishData();
}
