/*
 * Singleton that sends requests with OkHttp and posts every result through one Handler. Each call
 * builds a new client with a 20 s or 60 s timeout and posts the form body from BaseRequest. It
 * records the Call on the caller's OnDestoryModel so the model can cancel it. Outcomes become a
 * BaseResponse. Transport failures become a blank instance of the response class with a timeout,
 * connect or parse code. Parsed replies are marked ERR_FAILURE unless returnCode is "00". Parsed
 * replies are dropped once the model is destroyed, and failures whose text contains "closed" are
 * dropped silently.
 */
package com.dranorex.finwork.net;

import android.os.Handler;

import com.android.myutils.util.LogUtils;
import com.dranorex.finwork.OnDestoryModel;
import com.dranorex.finwork.util.ClassUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetworkTool {
    private static final int SECONDS_20S = 20;
    private static final int SECONDS_60S = 60;
    /**
     * Built during class initialisation, so it uses the Looper of the thread that first touches
     * NetworkTool, and listeners run on that thread.
     */
    private final Handler handler = new Handler();

    private static final NetworkTool mTool = new NetworkTool();

    private NetworkTool() {
    }

    public static NetworkTool getInstance() {
        return mTool;
    }

    private OkHttpClient getHttpClient(int time) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The same number of seconds applies to connect, read and write. With retries off, one
        // failed attempt goes straight to onFailure.
        return builder.connectTimeout(time, TimeUnit.SECONDS).readTimeout(time, TimeUnit.SECONDS)
                .writeTimeout(time, TimeUnit.SECONDS).retryOnConnectionFailure(false).build();
    }

    /**
     * 超时设置 60S
     */
    public void generalServe60s(BaseRequest request, OnDestoryModel model, ServerListener listener) {
        OkHttpClient httpClient = getHttpClient(SECONDS_60S);
        handleData(httpClient, request, model, listener);
    }

    /**
     * 超时设置 20s
     */
    public void generalServe20s(BaseRequest request, OnDestoryModel model, ServerListener listener) {
        OkHttpClient httpClient = getHttpClient(SECONDS_20S);
        handleData(httpClient, request, model, listener);
    }


    private void handleData(OkHttpClient httpClient, BaseRequest request, final OnDestoryModel model, final ServerListener listener) {
        final String url = request.getUrl();
        final Class<? extends BaseResponse> responseType = request.getResponseType();
        try {
            RequestBody body = request.toOkHttpRequestParams();

            final Call call = httpClient.newCall(new Request.Builder().url(url).post(body).build());

            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Removed first, so the model no longer tries to cancel a call that has
                    // already ended.
                    model.removeCall(call);
                    // Any IOException whose text contains "closed" ends here with no listener
                    // call.
                    if (e.toString().contains("closed")) { // 连接已关闭时不回调
                        return;
                    }
                    // A SocketTimeoutException, such as no data within the 20 s or 60 s read
                    // limit, maps to ERR_TIMEOUT; any other IOException maps to ERR_CONNECT.
                    if (e instanceof SocketTimeoutException) {
                        handleError(responseType, listener, BaseResponse.ERR_TIMEOUT, BaseResponse.ERR_MSG_TIMEOUT);
                    } else {
                        handleError(responseType, listener, BaseResponse.ERR_CONNECT, BaseResponse.ERR_MSG_CONNECT);
                    }
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    model.removeCall(call);
                    if (response.body() == null) {
                        handleError(responseType, listener, BaseResponse.ERR_PARSE, BaseResponse.ERR_MSG_PARSE);
                        response.close();
                        return;
                    }
                    byte[] buffer;
                    try {
                        // bytes() reads the whole body. A read error closes the response and goes
                        // through onFailure, so it is classified like a network failure.
                        buffer = response.body().bytes();
                    } catch (IOException e) {
                        response.close();
                        onFailure(call, e);
                        return;
                    }
                    String responseString = new String(buffer);
                    LogUtils.d("response=" + responseString);
                    final BaseResponse baseResponse = ServerUtils.getResponse(responseString, responseType);
                    // 00成功返回
                    if (baseResponse.getErrType() == BaseResponse.ERR_OK) {
                        // Only a returnCode of exactly "00" keeps ERR_OK. For example, "01" turns
                        // the reply into ERR_FAILURE while its parsed fields stay set.
                        if (!baseResponse.returnCode.equals("00")) {
                            baseResponse.setErrType(BaseResponse.ERR_FAILURE);
                        }
                        // errMsg is set for both outcomes, falling back to "" when errText is
                        // null.
                        baseResponse.setErrMsg(baseResponse.errText == null ? "" : baseResponse.errText);
                    }

                    // Once the owner is destroyed the parsed reply is thrown away, but the
                    // response is still closed below.
                    if (!model.isDestory()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onCompleted(baseResponse);
                                }
                            }
                        });
                    }
                    response.close();
                }
            });

            // Registered so that the destroy listener can cancel it.
            model.addCall(call);
            // The listener is installed only once per model. It sets the destroyed flag before
            // cancelling calls, so replies that arrive later are dropped.
            if (model.getOnDestoryListener() == null) {
                model.setOnDestoryListener(new OnDestoryModel.OnDestoryListener() {
                    @Override
                    public void onDestory() {
                        model.setDestory(true);
                        model.cancelAllCalls();
                    }
                });
            }

        } catch (Exception e) {
            // Any exception while building the body or the call is reported as a parse error
            // through the Handler.
            handleError(responseType, listener, BaseResponse.ERR_PARSE, BaseResponse.ERR_MSG_PARSE);
        }
    }


    /**
     * Creates an empty instance of the expected class and sets only the error fields, so
     * returnCode and the other envelope fields stay null. Unlike the reply path, it posts to the
     * listener even after the model is destroyed.
     */
    private void handleError(Class<? extends BaseResponse> responseType, final ServerListener listener, int errType, String errMsg) {
        final BaseResponse baseResponse = ClassUtils.newInstance(responseType);
        baseResponse.setErrType(errType);
        baseResponse.setErrMsg(errMsg);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCompleted(baseResponse);
                }
            }
        });

    }

}
