/*
 * Holds one flag for whether a request has finished.
 */
package com.dranorex.finwork.activity.newfrag;

public class ReqStateData {
    public boolean isReqFinish;
}
