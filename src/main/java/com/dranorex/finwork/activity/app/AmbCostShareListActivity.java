/*
 * Lists, page by page, the records behind one point of the cost-share chart. The class type name,
 * the date and the chart query arrive in a serialized NeedData extra and are copied into a list
 * request. Pull-to-refresh and load-more share one request object and one page counter. The
 * isRefresh and isPageLoad flags stop a second request from starting while one is pending, and
 * onCompleted clears them. Pages hold 20 rows, and a shorter page turns off loading more.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.weldera.widget.page.OnPtrPageListener;
import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AmbCostListReq;
import com.dranorex.finwork.model.net.AmbCostShareChartReq;
import com.dranorex.finwork.model.net.QueryProcessPageListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.EmptyView;

import java.io.Serializable;

/**
 * <b>功能描述：</b>阿米巴支出明细
 */
public class AmbCostShareListActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnPtrRefreshListener,
        OnPtrPageListener, ServerListener {

	private BackHeaderHelper mHelper;
	private PtrPageListView mListView;
	/**
	 * Must be supplied through getLaunchIntent; onCreate reads it before initView and initData,
	 * which both depend on it.
	 */
	private NeedData mData;
	private AmbCostShareListAdapter adpter;
	private AmbCostListReq req = new AmbCostListReq();
	private int page = 1;
	/**
	 * The page number in effect before a refresh, restored if that refresh fails.
	 */
	private int prevPage = 1;
	private boolean isRefresh, isPageLoad;
	public static final String AMB_PAY_NEED_DATA = "amb_pay_need_data";
	public static final int REQUSET_INFO = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amb_share_pay_list);
		mData = (NeedData) getIntent().getSerializableExtra(AMB_PAY_NEED_DATA);
		initView();
		initData();
	}

	private void initView() {
		mHelper = BackHeaderHelper.init(this).setTitle(mData.classTypeName);
		mListView = (PtrPageListView) findViewById(R.id.listView);
		mListView.setOnItemClickListener(this);
		mListView.setOnPtrRefreshListener(this);
		mListView.setOnPtrPageListener(this);
		mListView.setEmptyView(new EmptyView(this, "没有数据"));
	}

	private void initData() {
		req.amountName = mData.classTypeName;
		req.classType = mData.mTempReq.classType;
		req.includeSub = mData.mTempReq.includeSub;
		req.projectId = mData.mTempReq.projectId;
		req.granularity = mData.mTempReq.granularity;
		req.requestSource = mData.mTempReq.requestSource;
		// The chart's procStatus is sent under the name transProgress.
		req.transProgress = mData.mTempReq.procStatus;
		req.startDate = mData.mTempReq.startDate;
		req.endDate = mData.mTempReq.endDate;
		// The chart date that was tapped narrows the list to that one point.
		req.dateTime = mData.time;
		onRefresh();
	}

	@Override
	public void onRefresh() {
		// Ignored while any load is pending, so pulls and scrolls cannot start overlapping
		// requests.
		if (!isRefresh && !isPageLoad) {
			showProgress("正在加载数据请稍等");
			prevPage = page;
			page = 1;
			req.page = page + "";
			req.rows = "20";
			isRefresh = true;

			queryList();
		}
	}

	@Override
	public void onPageLoad() {
		if (!isRefresh && !isPageLoad) {
			showProgress("正在加载数据请稍等");
			page++;
			req.page = page + "";
			req.rows = "20";
			isPageLoad = true;
			queryList();
		}
	}

	private void queryList() {
		ServerApi.general(mHttpClient, req, this);
	}

	@Override
	public void onCompleted(BaseResponse response) {
		dismissProgress();
		if (isRefresh) isRefresh = false;
		if (isPageLoad) isPageLoad = false;
		mListView.onRefreshComplete();
		QueryProcessPageListRes res = (QueryProcessPageListRes) response;
		if (res.isSuccess()) {
			// Page 1 replaces the adapter and later pages append to it. Example: 45 records load
			// as 20, 20, then 5, and the 5-row page turns off load-more.
			if (page == 1) {
				adpter = new AmbCostShareListAdapter(this, res.list);
				mListView.setAdapter(adpter);
				if (res.list.size() < 20) {
					mListView.setShowFooterOnLastPage(true);
					mListView.setCanLoadMore(false);
				} else {
					mListView.setCanLoadMore(true);
				}
			} else {
				adpter.addDataList(res.list);
				if (res.list.size() < 20) {
					mListView.setShowFooterOnLastPage(true);
					mListView.setCanLoadMore(false);
				}
				adpter.notifyDataSetChanged();
			}
		} else {
			// A failed page load gives its page number back, so the next load asks for it again.
			if (page > 1) page--;
			else page = prevPage;
			// A permission error sends the user to login and skips the toast.
			if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
				CommonUtils.doLogin();
				return;
			}
			App.showToast(res.getErrMsg());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
	
	}

	/**
	 * 初始化信息
	 */
	public static class NeedData implements Serializable {
		/**
		 * 基本类型
		 */
		public String classTypeName;
		/**
		 * 时间
		 */
		public String time;
		/**
		 * 请求信息
		 */
		public AmbCostShareChartReq mTempReq;
	}

	public static Intent getLaunchIntent(Context context, NeedData data) {
		Intent intent = new Intent(context, AmbCostShareListActivity.class);
		intent.putExtra(AMB_PAY_NEED_DATA, data);
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == REQUSET_INFO) {
			// A result for REQUSET_INFO reloads from page 1 like onRefresh, but sets isRefresh
			// without checking the pending flags.
			showProgress2("正在重新刷新数据");
			prevPage = page;
			page = 1;
			req.page = page + "";
			req.rows = "20";
			isRefresh = true;
			queryList();
		}
	}
}
