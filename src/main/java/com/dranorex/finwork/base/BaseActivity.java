/*
 * Base Activity that session-gates each screen extending it and keeps per-screen bookkeeping.
 * onCreate adds the instance to the app-wide activity list. If no user id is in the session and
 * this is not a pre-login screen, it opens login and finishes every listed activity. Progress,
 * load and load-failed overlays are inflated on first show, added over the content view, and
 * afterwards only switched between VISIBLE and INVISIBLE. Server results reach subclasses through
 * BaseServerListener and handleResponse, and handler messages through handleMessage until finish
 * sets the cancel flag.
 */
package com.dranorex.finwork.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.myutils.task.Cancelable;
import com.weldera.widget.page.Page;
import com.dranorex.finwork.App;
import com.dranorex.finwork.Constant;
import com.dranorex.finwork.OnDestoryModel;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.ForgetPasswordActivity;
import com.dranorex.finwork.activity.GuideActivity;
import com.dranorex.finwork.activity.InputGestureLockActivity;
import com.dranorex.finwork.activity.LoginActivity;
import com.dranorex.finwork.activity.NotificationLauncherActivity;
import com.dranorex.finwork.activity.RegisterCompanyActivity;
import com.dranorex.finwork.activity.RegisterPersonalActivity;
import com.dranorex.finwork.activity.WelcomeActivity;
import com.dranorex.finwork.activity.app.ExplainActivity;
import com.dranorex.finwork.activity.message.ToMeAdapter;
import com.dranorex.finwork.function.PermissionManager;
import com.dranorex.finwork.help.PermissionCallback;
import com.dranorex.finwork.model.net.WorkListRes;
import com.dranorex.finwork.model.po.TUserPO;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class BaseActivity extends Activity implements ToMeAdapter.CallBack {
	/**
	 * Forwards each message to the overridable handleMessage below, returning early when isNull()
	 * reports true or when mHandlerCanceled has been set by finish or setHandlerCanceled.
	 */
	protected MyHandler mHandler = new MyHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isNull())
				return;
			if (!BaseActivity.this.mHandlerCanceled) {
				BaseActivity.this.handleMessage(msg);
			}
		}
	};

	/**
	 * Holds an optional destroy listener that onDestroy invokes as its last step.
	 */
	protected OnDestoryModel mModel = new OnDestoryModel();
	/**
	 * Per-activity client with 60-second connect, read and write timeouts and no automatic retry;
	 * onCreate raises its dispatcher limits and finish cancels its calls.
	 */
	protected OkHttpClient mHttpClient = new OkHttpClient.Builder()
			.connectTimeout(60, TimeUnit.SECONDS)
			.readTimeout(60, TimeUnit.SECONDS)
			.writeTimeout(60, TimeUnit.SECONDS)
			.retryOnConnectionFailure(false)
			.build();

	public OnDestoryModel getDestoryModel(){
		return mModel;
	}

	public OkHttpClient getHttpClient(){
		return mHttpClient;
	}

	/**
	 * Request code that links applyPermissionsForAddPic to the matching branch of
	 * onRequestPermissionsResult.
	 */
	public static final int REQUEST_CODE_ADD_PIC = 2000;
	/**
	 * One-shot callback for the pending picture permission request, set to null after it is told
	 * of a grant or denial.
	 */
	private PermissionCallback mAddPicPermissionCallback;

	protected Page mPage = new Page(20);

	/**
	 * Read only when an overlay is inflated: when false, that overlay's invisible_header view is
	 * set to GONE, so it must be set before the first show.
	 */
	private boolean mHasHeader = true;
	private View mProgressView;
	private boolean mHandlerCanceled;
	/**
	 * Filled by addTask and emptied only by cancelAllTasks.
	 */
	private List<Cancelable> mTaskList = new ArrayList<>();
	private View mLoadView;
	private View mLoadSubView;
	private View mLoadFailedView;
	private boolean mIsShowProgressing;
	private boolean mIsShowLoading;
	/**
	 * Applied to the overlays' invisible_header height only when greater than zero; zero keeps the
	 * height from the layout file.
	 */
	private int mHeaderHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Adding first means the finish loop below also finishes this activity.
		App.getInstance().mActivityList.add(this);
		// Raises the dispatcher's concurrency caps to 100 requests overall and 100 per host.
		mHttpClient.dispatcher().setMaxRequests(100);
		mHttpClient.dispatcher().setMaxRequestsPerHost(100);

		// 如果未登录
		if (TextUtils.isEmpty(App.getInstance().mSession.userId)
				&& !(this instanceof WelcomeActivity) && !(this instanceof LoginActivity)
				&& !(this instanceof GuideActivity)
				&& !(this instanceof RegisterPersonalActivity)
				&& !(this instanceof RegisterCompanyActivity)
				&& !(this instanceof ForgetPasswordActivity)
				&& !(this instanceof ExplainActivity)) {
			// Login is started before the loop finishes every registered activity, this one
			// included; the client reference is then set to null.
			startActivity(LoginActivity.getLaunchIntent(this));
			for (Activity activity : App.getInstance().mActivityList) {
				activity.finish();
			}
			mHttpClient = null;
		}
		overridePendingTransitionForEnter();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 重置后台开关值
		App.getInstance().mRunInBackground = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removal here also covers an activity destroyed without finish(), such as on a
		// configuration change; List.remove has no effect if finish already removed it.
		App.getInstance().mActivityList.remove(this);

		// This statement can release the image cache that loaded by universal
		// image helper.
		ImageLoader.getInstance().clearMemoryCache();
		// The destroy listener runs after the activity is unlisted and the image memory cache is
		// cleared.
		if (mModel.getOnDestoryListener() != null) {
			mModel.getOnDestoryListener().onDestory();
		}
	}

	// 从后台返回时验证手势密码
	@Override
	protected void onRestart() {
		super.onRestart();
		// The gesture lock screen opens only when the app reports a background return, a user is
		// logged in with a non-empty gesture_lock, and this is not the welcome, guide or
		// notification launcher screen.
		if (App.isRunInBackground()) {
			TUserPO mUser = App.getInstance().mSession.userPO;
			if (App.isLogin() && mUser != null && !TextUtils.isEmpty(mUser.gesture_lock)
					&& !(this instanceof WelcomeActivity)
					&& !(this instanceof GuideActivity)
					&& !(this instanceof NotificationLauncherActivity)) {
				startActivity(InputGestureLockActivity.getLaunchIntent(this, 0));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 重置后台开关值
		App.getInstance().mRunInBackground = false;
	}

	@Override
	public void finish() {
		// After super.finish() the keyboard is hidden and the exit transition set; then the
		// handler is cancelled and emptied, the activity unlisted, and every queued or running
		// call on this client cancelled.
		super.finish();
		// 确保收起键盘
		hintKbTwo();
		overridePendingTransitionForExit();

		mHandlerCanceled = true;
		mHandler.removeCallbacksAndMessages(null); // 清空所有的Handler回调消息

		App.getInstance().mActivityList.remove(this);
		mHttpClient.dispatcher().cancelAll();
	}

	// 隐藏输入法
	protected void hintKbTwo() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding needs the focused view's window token, so nothing happens when the input method
		// is inactive, nothing has focus, or the token is null.
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@Override
	public Resources getResources() {
		// Each lookup through this override first applies a freshly defaulted Configuration (font
		// scale 1.0) to the Resources object, so device-level settings of that kind do not reach
		// the layouts.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}


	// -------------------------------------Transition-------------------------------------//
	protected void overridePendingTransitionForEnter() {
		 // Used in onCreate for every screen, including one being redirected to login.
		 overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
	}

	protected void overridePendingTransitionForExit() {
		 overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	// -------------------------------------Progress-------------------------------------//

	protected void initProgressView() {
		// Inflated with no parent and added with addContentView as a full-size view over the
		// content; header settings are read only here, at first show.
		mProgressView = LayoutInflater.from(this).inflate(
				R.layout.common_progress, null);
		if (!mHasHeader) {
			mProgressView.findViewById(R.id.invisible_header).setVisibility(
					View.GONE);
		} else {
			if (mHeaderHeight > 0)
				mProgressView.findViewById(R.id.invisible_header)
						.getLayoutParams().height = mHeaderHeight;
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		addContentView(mProgressView, lp);
	}

	public void showProgress(int resId) {
		String msg = getResources().getString(resId);
		showProgress(msg);
	}

	public void showProgress2(int resId) {
		String msg = getResources().getString(resId);
		showProgress(msg);
		// The mask is set after showProgress because showProgress clears it; alpha 125 of 255
		// gives a half-dark layer, and the listener consumes every touch so the screen beneath is
		// blocked.
		mProgressView.findViewById(R.id.mask_main).setBackgroundColor(Color.argb(125, 0, 0, 0));
		mProgressView.findViewById(R.id.mask_main).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}
	/**
	 * String variant of the masked progress, with the same order: plain show first, then mask.
	 */
	public void showProgress2( String msg) {
		showProgress(msg);
		mProgressView.findViewById(R.id.mask_main).setBackgroundColor(Color.argb(125, 0, 0, 0));
		mProgressView.findViewById(R.id.mask_main).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	/**
	 * Creates the overlay on first use, hides the message TextView for a null or empty text,
	 * brings the overlay to front, then removes any colour and touch blocker left by
	 * showProgress2.
	 */
	public void showProgress(String msg) {
		if (mProgressView == null) {
			initProgressView();
		}
		TextView progress_message = (TextView) mProgressView.findViewById(R.id.message);
		progress_message.setText(msg);
		if (TextUtils.isEmpty(msg)) {
			progress_message.setVisibility(View.GONE);
		} else {
			progress_message.setVisibility(View.VISIBLE);
		}
		mProgressView.bringToFront();
		mProgressView.setVisibility(View.VISIBLE);
		mIsShowProgressing = true;
		// 消除进度条设置的蒙层造成的影响
		mProgressView.findViewById(R.id.mask_main).setBackgroundColor(Color.TRANSPARENT);
		mProgressView.findViewById(R.id.mask_main).setOnTouchListener(null);
	}

	public void dismissProgress() {
		// The view is kept but made INVISIBLE, so the next show reuses it with the header settings
		// from its first inflation.
		if (mProgressView != null)
			mProgressView.setVisibility(View.INVISIBLE);
		mIsShowProgressing = false;
	}

	public boolean isShowProgressing() {
		return mIsShowProgressing;
	}

	// -------------------------------------Load-------------------------------------//

	protected void initLoadView() {
		mLoadView = LayoutInflater.from(this).inflate(R.layout.common_load,
				null);
		mLoadSubView = mLoadView.findViewById(R.id.load_sub);
		if (!mHasHeader) {
			mLoadView.findViewById(R.id.invisible_header).setVisibility(
					View.GONE);
		} else {
			if (mHeaderHeight > 0)
				mLoadView.findViewById(R.id.invisible_header)
						.getLayoutParams().height = mHeaderHeight;
		}

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		addContentView(mLoadView, lp);
	}

	/**
	 * Each call installs a new listener on load_sub that consumes every touch before the overlay
	 * is brought to front.
	 */
	public void showLoad() {
		if (mLoadView == null)
			initLoadView();
		// 保住load_sub，防止点击mLoadView
		mLoadSubView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		mLoadView.bringToFront();
		mLoadView.setVisibility(View.VISIBLE);
		mIsShowLoading = true;
	}

	public void dismissLoad() {
		if (mLoadView != null)
			mLoadView.setVisibility(View.INVISIBLE);
		mIsShowLoading = false;
	}

	public boolean isShowLoading() {
		return mIsShowLoading;
	}

	// -------------------------------------LoadFailed-------------------------------------//

	protected void initLoadFailedView() {
		mLoadFailedView = LayoutInflater.from(this).inflate(
				R.layout.common_load_failed, null);
		// Only mHasHeader is applied here; unlike the progress and load overlays, mHeaderHeight is
		// not used for this view.
		if (!mHasHeader) {
			mLoadFailedView.findViewById(R.id.invisible_header).setVisibility(
					View.GONE);
		}
		mLoadFailedView.findViewById(R.id.reload).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The reload button calls onReload, which subclasses override.
						onReload();
					}
				});
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		addContentView(mLoadFailedView, lp);
	}

	public void showLoadFailedView() {
		if (mLoadFailedView == null)
			initLoadFailedView();
		mLoadFailedView.bringToFront();
		mLoadFailedView.setVisibility(View.VISIBLE);
	}

	public void dismissLoadFailedView() {
		if (mLoadFailedView != null)
			mLoadFailedView.setVisibility(View.INVISIBLE);
	}

	/**
	 * The base version only hides the failed overlay, so an override that skips super leaves it
	 * visible.
	 */
	public void onReload() {
		dismissLoadFailedView();
	}

	/**
	 * Read only when an overlay is inflated, so changes after the first show of that overlay have
	 * no effect on it.
	 */
	public void setHasHeader(boolean hasHeader) {
		mHasHeader = hasHeader;
	}

	public void setHeaderHeight(int headerHeight) {
		mHeaderHeight = headerHeight;
	}

	public int getHeaderHeight() {
		return mHeaderHeight;
	}

	/**
	 * finish sets this to true; setting false again resumes forwarding messages to handleMessage.
	 */
	public void setHandlerCanceled(boolean handlerCanceled) {
		mHandlerCanceled = handlerCanceled;
	}

	public boolean isHandlerCanceled() {
		return mHandlerCanceled;
	}

	public void addTask(Cancelable task) {
		mTaskList.add(task);
	}

	/**
	 * Cancels in insertion order and then empties the list; nothing else removes entries, so
	 * completed tasks stay listed until this call.
	 */
	public void cancelAllTasks() {
		for (Cancelable task : mTaskList) {
			task.cancel();
		}
		mTaskList.clear();
	}

	public Activity getSelf() {
		return this;
	}

	//-------------------------Notification-------------------------//
	@Override
	public void checkState(WorkListRes.WorkListSubData data) {
	}

	//-------------------------STATIC MEMBER-------------------------//
	// 处理mHandler收到的消息
	protected void handleMessage(Message msg) {
	}

	// 请求后的handleResponse方法
	protected void handleResponse(BaseResponse response) {
	}

	// 请求完成后的回调
	public static class BaseServerListener implements ServerListener {
		/**
		 * A soft reference, so a pending request does not by itself keep a finished activity
		 * strongly reachable; once it is cleared, responses are dropped.
		 */
		SoftReference<BaseActivity> softReference;

		public BaseServerListener(BaseActivity activity) {
			softReference = new SoftReference<BaseActivity>(activity);
		}

		@Override
		public void onCompleted(BaseResponse response) {
			if (softReference.get() == null)
				return;
			softReference.get().handleResponse(response);
		}
	}

	// 请求后的handler
	public static class MyHandler extends BaseHandler<BaseActivity> {
		public MyHandler(BaseActivity t) {
			super(t);
		}
	}

	//-------------------------Permission for add picture-------------------------//

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only REQUEST_CODE_ADD_PIC is handled here; other codes get just the super call.
		switch (requestCode) {
			case REQUEST_CODE_ADD_PIC:
				if (mAddPicPermissionCallback==null)
					return;

				// An empty result array, as reported for a cancelled request, counts as denial.
				if (grantResults.length == 0) {
					mAddPicPermissionCallback.onPermissionsDenied();
					mAddPicPermissionCallback = null;
					return;
				}
				// One non-granted entry is enough; for example, results {GRANTED, DENIED} call
				// onPermissionsDenied once and return.
				for (int result : grantResults) {
					if (result != PackageManager.PERMISSION_GRANTED) {
						mAddPicPermissionCallback.onPermissionsDenied();
						mAddPicPermissionCallback = null;
						return;
					}
				}

				// Clearing after each outcome means a later result with no new request is ignored
				// by the null check above.
				mAddPicPermissionCallback.onPermissionsGranted();
				mAddPicPermissionCallback = null;

				break;
		}
	}

	public void applyPermissionsForAddPic(final PermissionCallback callback) {
		// Stored before the check so it is in place when the system result arrives.
		mAddPicPermissionCallback = callback;
		String[] permissions = getNeedPermissionsForAddPic();
		// When nothing is missing, the callback is granted at once and no system request is made.
		if (permissions.length > 0) {
			// The same explanation text is shown as a toast and passed to PermissionManager with
			// the request code.
			String M_PERMISSION = "对存储空间、拍照等权限申请说明：便于您使用该功能添加图片，请您确认授权，否则将无法使用该功能";
			App.showToast(M_PERMISSION);
			PermissionManager.requestPermissionsWithExplanation(this, permissions, M_PERMISSION, REQUEST_CODE_ADD_PIC);
		} else {
			callback.onPermissionsGranted();
		}
	}

	/**
	 * Keeps the entries of Constant.NEEDPERMISSIONS not yet granted, in their order; an empty
	 * array means all are granted.
	 */
	private String[] getNeedPermissionsForAddPic() {
		List<String> missPermissions = new ArrayList<>();
		for (String permission : Constant.NEEDPERMISSIONS) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				missPermissions.add(permission);
			}
		}

		String[] permissions = new String[missPermissions.size()];
		for (int i = 0; i < missPermissions.size(); i++) {
			permissions[i] = missPermissions.get(i);
		}
		return permissions;
	}
}
