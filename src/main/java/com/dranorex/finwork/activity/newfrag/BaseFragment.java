/*
 * Gives each subclass fragment its own HTTP client, a change flag, a tab holder, a company-tip
 * listener and refresh hooks. It forwards progress-dialog calls to the host activity, but only
 * when that host is exactly HomeActivity. On destroy it first notifies the listener stored in
 * mModel and then cancels every call still queued or running on this fragment's client.
 */
package com.dranorex.finwork.activity.newfrag;

import androidx.fragment.app.Fragment;

import com.dranorex.finwork.OnDestoryModel;
import com.dranorex.finwork.activity.newac.HomeActivity;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class BaseFragment extends Fragment {

	protected OnDestoryModel mModel = new OnDestoryModel();
	protected OkHttpClient mHttpClient;
	protected boolean isHasChangeData;

	public BaseFragment() {
		// Each instance builds a separate client with its own dispatcher, so the cancelAll in
		// onDestroy stops only this fragment's calls; timeouts are 60 seconds and failed
		// connections are not retried.
		mHttpClient = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).retryOnConnectionFailure(false).build();
		mHttpClient.dispatcher().setMaxRequests(100);
		mHttpClient.dispatcher().setMaxRequestsPerHost(100);
	}

	protected OnCompanyTipListen mOnCompanyTipListen;

	public OkHttpClient getHttpClient() {
		return mHttpClient;
	}

	public void setOnCompanyTipListen(OnCompanyTipListen onCompanyTipListen) {
		mOnCompanyTipListen = onCompanyTipListen;
	}

	public void setHasChangeData(boolean hasChangeData) {
		isHasChangeData = hasChangeData;
	}

	public boolean isHasChangeData() {
		return isHasChangeData;
	}

	/**
	 * Empty hooks that subclasses override; callers can invoke them on any fragment without
	 * checking its type.
	 */
	public void allUpdateData() {

	}

	public void refreshData() {

	}

	public interface OnCompanyTipListen {
		public void onCompanyTip(int state);
	}

	protected void showProgress(CharSequence content) {
		// The exact class comparison skips subclasses of HomeActivity, and a detached fragment has
		// no activity, so in both cases the call does nothing.
		if (getActivity() != null && getActivity().getClass() == HomeActivity.class) {
			HomeActivity context = ((HomeActivity) getActivity());
			context.showProgress(content);
		}
	}

	protected void showProgress(int content) {
		if (getActivity() != null && getActivity().getClass() == HomeActivity.class) {
			HomeActivity context = ((HomeActivity) getActivity());
			context.showProgress(content);
		}
	}

	protected void dismissProgress() {
		if (getActivity() != null && getActivity().getClass() == HomeActivity.class) {
			HomeActivity context = ((HomeActivity) getActivity());
			context.dismissProgress();
		}
	}

	protected HomeActivity.TabViewHolder mTabHolder;

	public void setTabHolder(HomeActivity.TabViewHolder tabHolder) {
		mTabHolder = tabHolder;
	}

	public HomeActivity.TabViewHolder getTabHolder() {
		return mTabHolder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The destroy listener is optional and is only called when one has been registered on
		// mModel.
		if (mModel.getOnDestoryListener() != null) {
			mModel.getOnDestoryListener().onDestory();
		}
		//停止http的请求操作
		mHttpClient.dispatcher().cancelAll();
	}
}
