/*
 * Starts a request and reports completion to a listener.
 */
package com.dranorex.finwork.net;

import com.android.myutils.net.HttpTask;

public interface Server {

    HttpTask<?, ?> request(BaseRequest request, ServerListener listener);

}
