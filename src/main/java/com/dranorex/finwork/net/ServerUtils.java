/*
 * Sends requests and hands results to a ServerListener, always as a response of the request's
 * declared type whose errType tells success from failure. requestAsync posts through OkHttp, reads
 * the body, parses it with getResponse, applies checkReturnCode and posts the result to the main
 * thread through sHandler. createHttpListener does the same check for HttpClientServer tasks but
 * calls the listener directly. sHandler and the default client are static and shared by every
 * call.
 */
package com.dranorex.finwork.net;

import android.os.Handler;
import android.os.Looper;

import com.android.myutils.net.HttpListener;
import com.android.myutils.util.LogUtils;
import com.dranorex.finwork.util.ClassUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends requests to the server and turns the answers into responses. Every result, success or
 * error, reaches the listener on the main thread.
 */
public class ServerUtils {

    /**
     * Bound to the main looper, so posted callbacks run on the main thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /** Client for the calls made without the screen's own client: 60 s limits, no retry. */
    private static final OkHttpClient sHttpClient = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .retryOnConnectionFailure(false)
            .build();

    /**
     * Uses the shared default client.
     */
    public static void requestAsync(BaseRequest request, ServerListener listener) {
        requestAsync(sHttpClient, request, listener);
    }

    /**
     * Posts the request's content to its url with the client. A returnCode other than "00" gives
     * ERR_FAILURE with errText as the message; no connection gives ERR_CONNECT, a timeout
     * ERR_TIMEOUT and an answer that cannot be read ERR_PARSE. A cancelled call (the screen
     * closed) reports nothing.
     */
    public static void requestAsync(OkHttpClient okHttpClient, BaseRequest request, final ServerListener listener) {
        // The type is read first so every error path can still build the expected response.
        final Class<? extends BaseResponse> responseType = request.getResponseType();
        if (okHttpClient == null) {
            // With no client, the listener is never called.
            return;
        }
        try {
            String url = request.getUrl();
            // A failure building the url or body is caught below and reported as ERR_PARSE.
            RequestBody body = request.toOkHttpRequestParams();
            Call call = okHttpClient.newCall(new Request.Builder().url(url).post(body).build());
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A cancelled call reaches onFailure as well, so it must be filtered out here.
                    if (call.isCanceled()) {
                        return;
                    }
                    // SocketTimeoutException is an IOException subclass; every other IOException
                    // counts as a connection error.
                    if (e instanceof SocketTimeoutException) {
                        postError(responseType, listener, BaseResponse.ERR_TIMEOUT, BaseResponse.ERR_MSG_TIMEOUT);
                    } else {
                        postError(responseType, listener, BaseResponse.ERR_CONNECT, BaseResponse.ERR_MSG_CONNECT);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        if (response.body() == null) {
                            postError(responseType, listener, BaseResponse.ERR_PARSE, BaseResponse.ERR_MSG_PARSE);
                            return;
                        }
                        // Decoded as UTF-8 whatever charset the answer declares.
                        String responseString = new String(response.body().bytes(), "UTF-8");
                        LogUtils.d("response=" + responseString);
                        // getResponse does not throw on bad JSON; it marks ERR_PARSE, which
                        // checkReturnCode leaves unchanged.
                        BaseResponse baseResponse = getResponse(responseString, responseType);
                        checkReturnCode(baseResponse);
                        post(listener, baseResponse);
                    } catch (IOException e) {
                        // A read error on the body takes the failure path, so a timeout while
                        // reading still gives ERR_TIMEOUT.
                        onFailure(call, e);
                    } finally {
                        // Closes the response on every path, including the early return for a
                        // missing body.
                        response.close();
                    }
                }
            });
        } catch (Exception e) {
            // Only errors raised before enqueue land here; errors inside the callbacks are handled
            // above.
            LogUtils.e(e);
            postError(responseType, listener, BaseResponse.ERR_PARSE, BaseResponse.ERR_MSG_PARSE);
        }
    }

    /**
     * Parses the answer {returnCode, errText, data} into a new response of the type. When it
     * cannot be parsed the response carries ERR_PARSE.
     */
    public static BaseResponse getResponse(String responseString, Class<? extends BaseResponse> responseType) {
        // A fresh response every time, so callers get the subclass they expect even when parsing
        // fails.
        BaseResponse response = ClassUtils.newInstance(responseType);
        try {
            response.fromJson(new JSONObject(responseString));
        } catch (Exception e) {
            LogUtils.e(e);
            response.setErrType(BaseResponse.ERR_PARSE);
            response.setErrMsg(BaseResponse.ERR_MSG_PARSE);
        }
        return response;
    }

    /**
     * Listener for HttpClientServer's tasks: the parsed response, checked like requestAsync's,
     * or an error response of the request's type, goes to the server listener.
     */
    public static HttpListener<BaseResponse> createHttpListener(final BaseRequest request, final ServerListener listener) {
        // Captured once so onFailure can build a response of the right type.
        final Class<? extends BaseResponse> responseType = request.getResponseType();
        return new HttpListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) throws Exception {
                // The result is checked the same way as requestAsync's before delivery.
                checkReturnCode(result);
                if (listener != null) {
                    listener.onCompleted(result);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                // The listener still gets the request's response type, with only the error fields
                // set.
                BaseResponse response = ClassUtils.newInstance(responseType);
                if (exception instanceof SocketTimeoutException) {
                    response.setErrType(BaseResponse.ERR_TIMEOUT);
                    response.setErrMsg(BaseResponse.ERR_MSG_TIMEOUT);
                } else {
                    response.setErrType(BaseResponse.ERR_CONNECT);
                    response.setErrMsg(BaseResponse.ERR_MSG_CONNECT);
                }
                if (listener != null) {
                    listener.onCompleted(response);
                }
            }
        };
    }

    /** A parsed answer whose returnCode is not "00" becomes a failure with errText as message. */
    private static void checkReturnCode(BaseResponse response) {
        // Only answers that parsed are judged; ERR_PARSE and connection errors keep their own
        // message.
        if (response.getErrType() == BaseResponse.ERR_OK) {
            if (!"00".equals(response.returnCode)) {
                response.setErrType(BaseResponse.ERR_FAILURE);
            }
            // Example: returnCode "01" with errText "Limit reached" gives ERR_FAILURE and that
            // message; "00" with no errText stays ERR_OK with an empty message.
            response.setErrMsg(response.errText == null ? "" : response.errText);
        }
    }

    private static void postError(Class<? extends BaseResponse> responseType, ServerListener listener, int errType, String errMsg) {
        BaseResponse response = ClassUtils.newInstance(responseType);
        response.setErrType(errType);
        response.setErrMsg(errMsg);
        post(listener, response);
    }

    private static void post(final ServerListener listener, final BaseResponse response) {
        // With no listener the result is dropped.
        if (listener == null) {
            return;
        }
        // Runs after whatever the main thread is doing now, never inline on the network thread.
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCompleted(response);
            }
        });
    }
}
