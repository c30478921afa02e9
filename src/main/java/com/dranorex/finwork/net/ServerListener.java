/*
 * Single callback for the finished response, whether it succeeded or failed.
 */
package com.dranorex.finwork.net;

public interface ServerListener {

    void onCompleted(BaseResponse response);

}
