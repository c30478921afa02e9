/*
 * Shows a paged list of fund records for one amount category, reached from a statistics screen.
 * The launch intent carries the category, the statistics request that led here and an optional
 * time. doQueryData copies filters from that request into a PayListReq, marked COST for an
 * operating request and INCOME for an income request. The isNewData and isLoadMore flags keep
 * refreshes and page loads from overlapping: a request starts only when both are true, and the
 * callback restores both and rolls the page back on failure. showProcessList builds a new adapter
 * on the first page and appends on later pages.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.model.net.GetIncomeStatisticsReq;
import com.dranorex.finwork.model.net.GetOperatingStatisticsReq;
import com.dranorex.finwork.model.net.PayListReq;
import com.dranorex.finwork.model.net.PayListRes;
import com.dranorex.finwork.model.net.QueryProcessPageListRes;
import com.dranorex.finwork.model.po.FundStatic;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;

public class PayListActivity extends ProcessListByMyActivity {

	private FundStatic.AmountTypes dates;
	private static final String REQUEST_DATA = "request_data";
	private static final String REQUEST_REQ_DATA = "request_req_data";
	private static final String TIME = "time";
	private BaseRequest mTempReq;
	private String time;
	// 默认开启可以添加数据
	private boolean isNewData = true;
	/**
	 * Cleared while a page load is in flight and restored in the fetch callback.
	 */
	private boolean isLoadMore = true;
	/**
	 * The page in view before a refresh reset to page one, restored if that refresh fails.
	 */
	private int lastPage = 1;


	@Override
	protected void initView() {
		// These extras are read before super.initView, so dates and mTempReq are already set if
		// the base setup calls overridden methods. dates must be non-null, because its name is
		// used for the title and the empty text.
		dates = (FundStatic.AmountTypes) getIntent().getSerializableExtra(REQUEST_DATA);
		mTempReq = (BaseRequest) getIntent().getSerializableExtra(REQUEST_REQ_DATA);
		time = getIntent().getStringExtra(TIME);
		super.initView();
		backHeaderHelper.setRightButtonGone();
		backHeaderHelper.setTitle(dates.name);
	}

	@Override
	protected void setUpEmptyListView(String str) {
		// The str argument is ignored; the message is always built from the category name.
		super.setUpEmptyListView("没有" + dates.name);
	}

	@Override
	protected void initData() {
		super.initData();
		showLoad();
		onRefresh();
	}

	@Override
	public void onRefresh() {
		// Example: while on page 3, a refresh stores 3 in lastPage and jumps to the first page. If
		// the request fails, the callback sets the page back to 3.
		if (isNewData && isLoadMore) {
			lastPage = mPage.getCurrentPage();
			isNewData = false;
			mPage.firstPage();
			doQueryData();
		} else {
			mListView.onRefreshComplete();
		}

	}

	@Override
	public void onPageLoad() {
		if (isLoadMore && isNewData) {
			isLoadMore = false;
			mPage.noSetUpTotalNextPage();
			doQueryData();
		} else {
			mListView.onRefreshComplete();
		}
	}

	private boolean isAmb;

	private void doQueryData() {
		PayListReq req = new PayListReq();
		// Only these two request types fill in the filters; any other mTempReq sends a PayListReq
		// with just its defaults.
		if (mTempReq instanceof GetOperatingStatisticsReq) {
			GetOperatingStatisticsReq tempReq = (GetOperatingStatisticsReq) mTempReq;
			req.amountName = dates.name;
			req.classType = tempReq.classType;
			req.operationType = "COST";
			req.page = CommonUtils.getRequestPage(mPage);
			req.requestSource = tempReq.requestSource;
			// Falls back to procStatus when transProgress is empty.
			req.transProgress = TextUtils.isEmpty(tempReq.transProgress) ? tempReq.procStatus : tempReq.transProgress;
			req.rows = CommonUtils.getRequestRows(mPage);
			req.startDate = tempReq.startDate;
			req.endDate = tempReq.endDate;
			req.dateTime = time;
			req.granularity = tempReq.granularity;
			req.projectId = tempReq.projectId;
			req.includeSub = tempReq.includeSub;
			req.type = tempReq.type;
			req.salaryOption = tempReq.salaryOption;
			// A non-empty projectId switches the empty-list message to the amoeba-specific text in
			// showProcessList.
			isAmb = !TextUtils.isEmpty(req.projectId);
		}else if (mTempReq instanceof GetIncomeStatisticsReq) {
			GetIncomeStatisticsReq tempReq = (GetIncomeStatisticsReq) mTempReq;
			req.amountName = dates.name;
			// Every classType other than CUSTOMER_NAME is sent as AMOUNT_TYPE, while the original
			// value is kept in requestSource.
			req.classType = tempReq.classType.equals("CUSTOMER_NAME")?"CUSTOMER_NAME":"AMOUNT_TYPE";
			req.operationType = "INCOME";
			req.page = CommonUtils.getRequestPage(mPage);
			req.requestSource = tempReq.classType;
			req.transProgress = tempReq.procStatus;
			req.rows = CommonUtils.getRequestRows(mPage);

			// Without a time the request uses the date range; with a time it uses dateTime and
			// granularity instead.
			if (TextUtils.isEmpty(time)) {
				req.startDate = tempReq.startDate;
				req.endDate = tempReq.endDate;
			}else {
				req.dateTime = time;
				req.granularity = tempReq.granularity;
			}
		}
		ServerApi.fetchFundDetail(mHttpClient, req, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				PayListRes res = (PayListRes) response;
				dismissLoad();

				// Loading and pull indicators are dismissed whether the request succeeded or
				// failed.
				mListView.onRefreshComplete();

				if (res.isSuccess()) {
					showProcessList(res);
				}else {
					// On failure each cleared flag undoes its own page change: a refresh restores
					// lastPage, and a page load steps back one page.
					if (!isNewData) {
						mPage.setNowPage(lastPage);
					}
					if (!isLoadMore) {
						mPage.setNowPage(mPage.getCurrentPage() - 1);
					}
					App.showToast(res.getErrMsg());
				}
				// Both flags are restored after success or failure, so the next refresh or page
				// load can start.
				if (!isNewData) {
					isNewData = true;
				}
				if (!isLoadMore) {
					isLoadMore = true;
				}
			}
		});
	}

	@Override
	protected void showProcessList(QueryProcessPageListRes res) {
		int i = res.list.size();
		if (i == 0 && isAmb && mPage.isFirstPage()) {
			emptyView.setText("此阿米巴暂无直接关联的费用");
		} else if (i == 0 && mPage.isFirstPage()) {
			if (mTempReq instanceof GetOperatingStatisticsReq) {
				emptyView.setText("此资金分类暂无直接关联的费用");
			}else {
				emptyView.setText("此资金分类暂无直接关联的收入");
			}
		}
		// More pages are offered only when exactly 20 rows came back. A shorter page, such as 19
		// rows, ends loading.
		mListView.setCanLoadMore(i == 20 ? true : false);
		if (mPage.isFirstPage() || mAdapter == null) {
			mAdapter = new ProcessListByMyAdapter(this, res.list);
			// Income requests get row type 1 and all others type 0.
			int type = mTempReq instanceof GetIncomeStatisticsReq ? 1 : 0;
			mAdapter.type = type;
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.addDataList(res.list);
			mAdapter.notifyDataSetChanged();
		}
	}

	public static Intent getLaunchIntent(Context context, FundStatic.AmountTypes dates, BaseRequest tempReq, String time) {
		Intent intent = new Intent(context, PayListActivity.class);
		intent.putExtra(REQUEST_DATA, dates);
		intent.putExtra(REQUEST_REQ_DATA, tempReq);
		intent.putExtra(TIME, time);
		return intent;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		QueryProcessPageListRes.List item = mAdapter.getItem(position);
		if (mTempReq instanceof GetOperatingStatisticsReq) {
			// Operating records open the process detail screen and income records open the
			// contract detail screen, both with request code 100.
			startActivityForResult(ProcessInfoActivity.getLaunchIntent(this,
					String.valueOf(item.authid), item.bankHandleResult, item.goalType, getDetailTitle(), true), 100);
		}else if (mTempReq instanceof GetIncomeStatisticsReq) {
			startActivityForResult(ContractManageDetailActivity.getLaunchIntent(this,
					String.valueOf(item.authid), item.bankHandleResult, item.goalType, "合同管理详情", true, item.id), 100);
		}
	}

	@Override
	protected String getDetailTitle() {
		return "支出详情";
	}
}
