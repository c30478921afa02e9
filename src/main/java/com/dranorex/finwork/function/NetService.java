/*
 * Started service that makes push-related server calls through one OkHttp client with 60-second
 * timeouts. The action of each start intent selects the work: registering the stored push client
 * id for the logged-in user, with retries on failure, or reporting a received push back to the
 * server. The static intent builders set the matching action and extra. All pending calls are
 * cancelled when the service is destroyed.
 */
package com.dranorex.finwork.function;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.dranorex.finwork.App;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.model.net.RegisterPushRes;
import com.dranorex.finwork.model.push.ProcessPushBean;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 说明：网络服务
 *
 */

public class NetService extends Service {

	// 请求反馈push
	private static final String REQUEST_FEEDBACK_PUSH = "request_feedback_push";

	protected final OkHttpClient mHttpClient = new OkHttpClient.Builder()
			.callTimeout(60 * 1000, TimeUnit.MILLISECONDS)
			.connectTimeout(60 * 1000, TimeUnit.MILLISECONDS)
			.readTimeout(60 * 1000, TimeUnit.MILLISECONDS)
			.writeTimeout(60 * 1000, TimeUnit.MILLISECONDS)
			.build();

	private int mUpdatePushClientidRetryNum;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			// 如果service被回收重启，此方法会被回调，intent返回null
			return super.onStartCommand(intent, START_STICKY, startId);
		}

		final String action = intent.getAction();
		if ("com.dranorex.finwork.action.REGISTER_PUSH".equals(action)) {
			// Each new register request resets the retry counter, so every fresh request gets its
			// own five retries.
			mUpdatePushClientidRetryNum = 0;
			doRegisterPush();
		} else if ("com.dranorex.finwork.action.FEEDBACK_PUSH".equals(action)) {
			// Reads back the bean stored by getFeedbackPushLaunchIntent under the same key.
			ProcessPushBean pushBean = (ProcessPushBean) intent.getSerializableExtra(REQUEST_FEEDBACK_PUSH);
			doFeedbackPush(pushBean);
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels all queued and running calls made through this client.
		mHttpClient.dispatcher().cancelAll();
	}

	private void doRegisterPush() {
		String userId = App.getInstance().mSession.userId;
		String clientId = SpApi.getPushClientid();
		// When the user is logged out or no client id is stored, nothing is sent and the service
		// is not stopped.
		if (!App.isLogin() || TextUtils.isEmpty(clientId)) {
			return;
		}
		ServerApi.registerPush(mHttpClient, userId, clientId, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				// A failed response is retried up to 5 times, so at most 6 requests are made;
				// stopSelf runs on success or after the last retry. The response has to be a
				// RegisterPushRes for this cast to succeed.
				if (!((RegisterPushRes) response).isSuccess() && mUpdatePushClientidRetryNum < 5) {
					mUpdatePushClientidRetryNum++;
					doRegisterPush();
				} else {
					stopSelf();
				}
			}
		});
	}

	private void doFeedbackPush(ProcessPushBean pushBean) {
		// The null listener means the server's reply is ignored, and this path does not call
		// stopSelf.
		ServerApi.feedbackPush(mHttpClient, pushBean.msgId, pushBean.dateTime, null);
	}

	public static Intent getRegisterPushLaunchIntent(Context context) {
		Intent intent = new Intent(context, NetService.class);
		intent.setAction("com.dranorex.finwork.action.REGISTER_PUSH");
		return intent;
	}

	public static Intent getFeedbackPushLaunchIntent(Context context,
													 ProcessPushBean pushBean) {
		Intent intent = new Intent(context, NetService.class);
		intent.setAction("com.dranorex.finwork.action.FEEDBACK_PUSH");
		intent.putExtra(REQUEST_FEEDBACK_PUSH, pushBean);
		return intent;
	}

}
