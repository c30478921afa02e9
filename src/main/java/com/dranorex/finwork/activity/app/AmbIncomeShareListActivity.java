/*
 * Pages through the income records of one class type at one point in time, 20 rows per page, with
 * filters copied from the detail screen's chart request inside NeedData. Refresh and page-load
 * both fill the same request object and share one callback. The isRefresh and isPageLoad flags
 * block a new request while one is still running. When a request fails, page is rolled back so the
 * next attempt asks for the same page again.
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
import com.dranorex.finwork.model.net.AmbIncomeShareListReq;
import com.dranorex.finwork.model.net.AmbIncomeShareReq;
import com.dranorex.finwork.model.net.NewIncomeListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.EmptyView;

import java.io.Serializable;

public class AmbIncomeShareListActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnPtrRefreshListener, OnPtrPageListener, ServerListener {

	public static final String AMB_INCOME_NEED_DATA = "amb_income_need_data";
	public static final int REQUSET_INFO = 1000;
	private PtrPageListView mListView;
	private AmbIncomeShareListAdapter adpter;
	private NeedData mData;

	private boolean isRefresh;
	private boolean isPageLoad;
	/**
	 * page is the page most recently requested; prevPage keeps the value from before a refresh so
	 * a failed refresh can restore it.
	 */
	private int page = 1;
	private int prevPage = 1;
	private AmbIncomeShareListReq req = new AmbIncomeShareListReq();
	private BackHeaderHelper mHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_amb_pay_list);
		mData = (NeedData) getIntent().getSerializableExtra(AMB_INCOME_NEED_DATA);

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
		// The filters come from the parent chart request, while amountName and dateTime narrow the
		// list to the tapped row's class type and date.
		req.includeSub = mData.mTempReq.includeSub;
		req.projectId = mData.mTempReq.projectId;
		req.amountName = mData.classTypeId;
		req.classType = mData.mTempReq.classType;
		req.procStatus = mData.mTempReq.procStatus;
		req.granularity = mData.mTempReq.granularity;
		req.requestSource = mData.mTempReq.requestSource;
		req.dateTime = mData.time;
		req.startDate = mData.mTempReq.startDate;
		req.endDate = mData.mTempReq.endDate;

		onRefresh();
	}

	@Override
	public void onRefresh() {
		// Drops the call while any request is still in flight, so pages cannot be fetched twice or
		// out of order.
		if (isRefresh || isPageLoad) {
			return;
		}
		showProgress("正在加载数据请稍等");
		prevPage = page;
		page = 1;
		req.page = page + "";
		req.rows = "20";
		isRefresh = true;
		queryList();
	}

	@Override
	public void onPageLoad() {
		if (isRefresh || isPageLoad) {
			return;
		}
		showProgress("正在加载数据请稍等");
		page++;
		req.page = page + "";
		req.rows = "20";
		isPageLoad = true;
		queryList();
	}

	private void queryList() {
		ServerApi.general(mHttpClient, req, this);
	}

	@Override
	public void onCompleted(BaseResponse response) {
		dismissProgress();
		if (isRefresh) {
			isRefresh = false;
		}
		if (isPageLoad) {
			isPageLoad = false;
		}
		mListView.onRefreshComplete();
		NewIncomeListRes res = (NewIncomeListRes) response;
		if (res.isSuccess()) {
			// Page 1 replaces the adapter. A page with fewer than 20 rows is treated as the last,
			// so 20 rows keeps load-more on and 7 rows turns it off.
			if (page == 1) {
				adpter = new AmbIncomeShareListAdapter(res.data.list);
				mListView.setAdapter(adpter);
				if (res.data.list.size() < 20) {
					mListView.setShowFooterOnLastPage(true);
					mListView.setCanLoadMore(false);
				} else {
					mListView.setCanLoadMore(true);
				}
			} else {
				// Later pages are appended to the adapter's existing list.
				adpter.getInfos().addAll(res.data.list);
				adpter.notifyDataSetChanged();
				if (res.data.list.size() < 20) {
					mListView.setShowFooterOnLastPage(true);
					mListView.setCanLoadMore(false);
				}
			}

		} else {
			// On failure a page load steps back, so a failed page 3 returns to 2; a failed refresh
			// restores the page it replaced.
			if (page > 1) page--;
			else page = prevPage;
			if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
				CommonUtils.doLogin();
			} else {
				App.showToast(res.getErrMsg());
			}
		}
	}

	public static Intent getLaunchIntent(Context mContext, NeedData data) {
		Intent intent = new Intent(mContext, AmbIncomeShareListActivity.class);
		intent.putExtra(AMB_INCOME_NEED_DATA, data);
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A REQUSET_INFO result reloads from page 1 like onRefresh, but sets isRefresh without
		// first checking the in-flight flags.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUSET_INFO:
				showProgress2("正在重新刷新数据");
				mHelper.setRightButtonEnable("筛选");

				prevPage = page;
				page = 1;
				req.page = page + "";
				req.rows = "20";
				isRefresh = true;
				queryList();
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Carried between screens as an Intent extra, so mTempReq's type must be serializable too.
	 */
	public static class NeedData implements Serializable {
		public String classTypeId;
		public String classTypeName;
		public String time;
		public AmbIncomeShareReq mTempReq;
	}
}
