/*
 * Runs a request on a background HttpTask through one shared HttpClientProxy. request builds the
 * form parameters on the calling thread. The task then posts them to the request URL, turns the
 * reply text into the request's response class through ServerUtils, and hands the result to a
 * listener adapted from the ServerListener. The most recently started task is kept in a field and
 * can be read back through getTask.
 */
package com.dranorex.finwork.net;

import android.os.AsyncTask;

import com.android.myutils.net.HttpClientProxy;
import com.android.myutils.net.HttpListener;
import com.android.myutils.net.HttpRequestParams;
import com.android.myutils.net.HttpTask;
import com.android.myutils.util.LogUtils;

public class HttpClientServer implements Server {
    private HttpClientProxy mProxy = new HttpClientProxy();

    public HttpClientServer() {
        mProxy.setEncoding("UTF-8");
        // Both limits are 60,000 ms (60 * 1000).
        mProxy.setConnectionTimeout(60 * 1000);
        mProxy.setSocketTimeout(60 * 1000);
    }

    public HttpClientProxy getHttpProxy() {
        return mProxy;
    }

    @Override
    public HttpTask<?, ?> request(final BaseRequest request, final ServerListener listener) {
        final String url = request.getUrl();
        final Class<? extends BaseResponse> responseType = request.getResponseType();

        final HttpListener<BaseResponse> listener2 = ServerUtils.createHttpListener(request, listener);

        try {
            HttpRequestParams params = request.toHttpRequestParams();
            HttpTask<HttpRequestParams, BaseResponse> newTask = new HttpTask<HttpRequestParams, BaseResponse>(listener2) {
                @Override
                protected BaseResponse onBackground(HttpRequestParams requestParams) throws Exception {
                    HttpClientProxy lProxy = getHttpProxy();
                    try {
                        // Runs on the worker thread; any exception is logged and then rethrown to
                        // the HttpTask.
                        return ServerUtils.getResponse(lProxy.getResponseString(lProxy.doPost(url, requestParams)), responseType);
                    } catch (Exception e) {
                        LogUtils.e(e);
                        throw e;
                    } finally {
                        // The shared proxy is shut down after each call, whether it returned or
                        // threw.
                        lProxy.shutdown();
                    }
                }
            };
            task = newTask;
            newTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } catch (Exception e) {
            // When the parameters cannot be built, no task starts, the error is only logged, and
            // the task field keeps whatever it held before.
            LogUtils.e(e);
        }
        return task;
    }

    private HttpTask task;

    public HttpTask getTask() {
        return task;
    }

}
