/*
 * Base Fragment that wraps the subclass view from onMyCreateView in a FrameLayout so progress and
 * load-failed overlays can be added inside it. setVisible reports to onVisible whether a showing
 * is the first. The load overlay is a static view added to the hosting activity's window and
 * shared by all instances. showLoad re-inflates it when it is missing or belongs to another
 * window. Each fragment owns an HTTP client and a task list that onDestroy cancels; onDestroy also
 * drops the shared load view when its activity is finishing or changing configuration.
 */
package com.dranorex.finwork.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.myutils.task.Cancelable;
import com.android.myutils.util.LogUtils;
import com.weldera.widget.page.Page;
import com.dranorex.finwork.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class BaseFragment extends Fragment {
	private List<Cancelable> mTaskList = new ArrayList<>();

	private int mHeaderHeight;
	private int mButtomHeight;
	/**
	 * Set in onActivityCreated; until then setVisible ignores calls.
	 */
	private boolean mCreated;
	/**
	 * Set on the first visible call, so onVisible receives true only once.
	 */
	private boolean mLoaded;

	protected Page mPage = new Page(20);

	private boolean mHasHeader;

	public static View mFrameView;

	private View mProgressView;
	// 所有fragment共享的加载页面
	private static View mLoadView;
	private View mLoadFailedView;
	private boolean mIsShowProgressing;
	/**
	 * Static like mLoadView, so a show or dismiss from any instance changes what isShowLoading
	 * returns for all of them.
	 */
	private static boolean mIsShowLoading;

	/**
	 * Per-fragment client with 60000 ms (60 s) timeouts and no retry; onDestroy cancels its calls.
	 */
	protected final OkHttpClient mHttpClient = new OkHttpClient.Builder()
			.connectTimeout(60000L, TimeUnit.MILLISECONDS)
			.readTimeout(60000L, TimeUnit.MILLISECONDS)
			.writeTimeout(60000L, TimeUnit.MILLISECONDS)
			.retryOnConnectionFailure(false)
			.build();

	public BaseFragment() {
		// Caps concurrency at 100 requests per host and 200 overall.
		mHttpClient.dispatcher().setMaxRequestsPerHost(100);
		mHttpClient.dispatcher().setMaxRequests(200);
	}

	/**
	 * Sets visibility of fragment. Does nothing until onActivityCreated() has been called.
	 */
	public void setVisible(boolean flag) {
		if (!mCreated)
			return;

		// Example: the first setVisible(true) calls onVisible(true), later ones onVisible(false);
		// each setVisible(false) calls onInvisible.
		if (flag) {
			onVisible(!mLoaded);
			mLoaded = true;
		} else
			onInvisible();
	}

	/**
	 * Instance onCreateView(), override onMyCreateView()!
	 * The view from onMyCreateView() is wrapped in a FrameLayout.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The returned FrameLayout becomes getView(), which viewIsFrameLayout and addContentView
		// depend on.
		View view = onMyCreateView(inflater, container, savedInstanceState);

		FrameLayout frameLayout = new FrameLayout(getActivity());
		frameLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return frameLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mCreated = true;
	}

	/*
	* 取消尚未结束的请求
	* */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels every call on this client and each registered task; the task list itself is not
		// cleared.
		mHttpClient.dispatcher().cancelAll();
		for (Cancelable task : mTaskList)
			task.cancel();
		// The shared load view is dropped only when it sits in this activity's window and that
		// activity is finishing or changing configuration; the next showLoad then inflates a new
		// one.
		if (mLoadView != null && getActivity() != null
				&& mLoadView.getRootView() == getActivity().getWindow().getDecorView()
				&& (getActivity().isFinishing() || getActivity().isChangingConfigurations())) {
			mLoadView = null;
			mIsShowLoading = false;
		}
	}

	public Fragment getSelf() {
		return this;
	}

//-------------------------------------Progress-------------------------------------//

	public void setHasHeader(boolean hasHeader) {
		mHasHeader = hasHeader;
	}

	/**
	 * Determines whether the root view is FrameLayout.
	 */
	private boolean viewIsFrameLayout() {
		// getView() is null before onCreateView and after the view is destroyed, so this returns
		// false and callers return early after the warning.
		boolean b = getView() instanceof FrameLayout;
		if (!b)
			LogUtils.w("The root view of fragment must be FrameLayout");
		return b;
	}

	/**
	 * The cast relies on callers having checked viewIsFrameLayout first.
	 */
	private void addContentView(View view, FrameLayout.LayoutParams lp) {
		((FrameLayout) getView()).addView(view, lp);
	}

	protected void initProgressView() {
		if (!viewIsFrameLayout())
			return;

		// Only mHasHeader is applied; no header height is set on this overlay.
		mProgressView = LayoutInflater.from(getActivity()).inflate(R.layout.common_progress, null);
		if (!mHasHeader) {
			mProgressView.findViewById(R.id.invisible_header).setVisibility(View.GONE);
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		addContentView(mProgressView, lp);
	}

	public void showProgress(int resId) {
		String msg = getResources().getString(resId);
		showProgress(msg);
	}

	/**
	 * Same show steps as the activity version but with no mask handling; does nothing while the
	 * root view is missing.
	 */
	public void showProgress(String msg) {
		if (!viewIsFrameLayout())
			return;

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
	}

	public void dismissProgress() {
		if (!viewIsFrameLayout())
			return;

		if (mProgressView != null)
			mProgressView.setVisibility(View.INVISIBLE);

		mIsShowProgressing = false;
	}

	public boolean isShowProgressing() {
		return mIsShowProgressing;
	}

//-------------------------------------Load-------------------------------------//

	protected void initLoadView() {
		// Added to the activity window, not the fragment view, so it covers the activity content;
		// both spacer heights are set each time, so a zero value gives a zero-height spacer.
		mLoadView = LayoutInflater.from(getActivity()).inflate(R.layout.common_load_fragment,null);
		if (!mHasHeader) {
			mLoadView.findViewById(R.id.invisible_header).setVisibility(View.GONE);
		}

		mLoadView.findViewById(R.id.invisible_header).getLayoutParams().height = mHeaderHeight;
		mLoadView.findViewById(R.id.invisible_buttom).getLayoutParams().height = mButtomHeight;
		
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		getActivity().addContentView(mLoadView, lp);
	}

	public void showLoad() {
		// A new view is inflated when the shared one is null or its root is not this activity's
		// decor view, meaning it was created in another window.
		if (mLoadView == null || mLoadView.getRootView() != getActivity().getWindow().getDecorView())
			initLoadView();
		mLoadView.bringToFront();
		mLoadView.setVisibility(View.VISIBLE);
		mIsShowLoading = true;
	}

	/**
	 * Static, so it can be called without an instance; it hides whichever shared view exists.
	 */
	public static void dismissLoad() {
		if (mLoadView != null)
			mLoadView.setVisibility(View.INVISIBLE);
		mIsShowLoading = false;
	}
	public boolean isShowLoading() {
		return mIsShowLoading;
	}

//-------------------------------------LoadFailed-------------------------------------//

	protected void initLoadFailedView() {
		// Needs the fragment's own FrameLayout root, unlike the load overlay, which uses the
		// activity window.
		if (!viewIsFrameLayout())
			return;

		mLoadFailedView = LayoutInflater.from(getActivity()).inflate(R.layout.common_load_failed, null);
		if (!mHasHeader) {
			mLoadFailedView.findViewById(R.id.invisible_header).setVisibility(View.GONE);
		}
		mLoadFailedView.findViewById(R.id.reload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onReload();
			}
		});
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		addContentView(mLoadFailedView, lp);
	}

	public void showLoadFailedView() {
		if (!viewIsFrameLayout())
			return;

		if (mLoadFailedView == null)
			initLoadFailedView();
		mLoadFailedView.bringToFront();
		mLoadFailedView.setVisibility(View.VISIBLE);
	}

	public void dismissLoadFailedView() {
		if (!viewIsFrameLayout())
			return;

		if (mLoadFailedView != null)
			mLoadFailedView.setVisibility(View.INVISIBLE);
	}

	/**
	 * The base version only hides the failed overlay; overrides should keep that call.
	 */
	public void onReload() {
		dismissLoadFailedView();
	}

	public void addTask(Cancelable task) {
		mTaskList.add(task);
	}

	//-------------------------------------Getter And Setter-------------------------------------//
	public int getmHeaderHeight() {
		return mHeaderHeight;
	}

	/**
	 * Read when the shared load view is inflated, so it must be set before the showLoad that
	 * creates it.
	 */
	public void setmHeaderHeight(int mHeaderHeight) {
		this.mHeaderHeight = mHeaderHeight;
	}

	public int getmButtomHeight() {
		return mButtomHeight;
	}

	/**
	 * Applied to invisible_buttom when the load view is inflated, as with the header height.
	 */
	public void setmButtomHeight(int mButtomHeight) {
		this.mButtomHeight = mButtomHeight;
	}

	/**
	 * Called once the Fragment becomes visible.
	 */
	public void onVisible(boolean immediately) { }

	/**
	 * Called once the Fragment was not visible.
	 */
	public void onInvisible() { }

	/**
	 * @return If use this method, please override to inflate your own layout.
	 * 警告：千万不要在该方法中进行别的操作，否则后果自负！
	 */
	public View onMyCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){ return null;	}
}
