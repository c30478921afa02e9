/*
 * Builds the all-expenses page for CostReportActivity as a self-contained view: it inflates its
 * own list, loads pages of QueryProcessPageListReq results, and lets the header's right button
 * open a filter popup. The constructor runs initView and then initData, which fires two side
 * requests (the statistics switch and the amount type list), resets req to defaults and starts the
 * first refresh. onRefresh and onPageLoad share page, prevPage and two busy flags with
 * onCompleted, which undoes the page change when a load fails. The host activity supplies the
 * lifecycle model for requests, the anchor view for the popup and the activity that receives
 * results.
 */
package com.dranorex.finwork.activity.app;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.weldera.widget.page.OnPtrPageListener;
import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.CommonVH;
import com.dranorex.finwork.model.net.GetClassTypeReq;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.QueryOftenStatisticsReq;
import com.dranorex.finwork.model.net.QueryOftenStatisticsRes;
import com.dranorex.finwork.model.net.QueryProcessPageListReq;
import com.dranorex.finwork.model.net.QueryProcessPageListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.FilterPopWindowForProcess;

/**
 * 描述：支出列表all
 */
public class CostAllListVH extends CommonVH implements AdapterView.OnItemClickListener , OnPtrRefreshListener, OnPtrPageListener, ServerListener {

	private static final int REQUSET_INFO = 1000;

	private PtrPageListView mListView;
	protected int page = 1;//当前页数
	private int prevPage = 1;
	protected boolean isRefresh;//是否刷新
	protected boolean isPageLoad;//是否是分页加载
	protected ProcessListByOperatedAdapter adpter;
	private FilterPopWindowForProcess pop;
	private QueryProcessPageListReq req= new QueryProcessPageListReq();
	/**
	 * Horizontal offset for the popup's drop-down, computed once from the activity in initData.
	 */
	private int xoff;
	/**
	 * Null until the AMOUNT_TYPE request succeeds; the filter popup cannot open before then.
	 */
	private GetClassTypeRes mTypeRes;
	private CostReportActivity mAc;
	private View mMainV;
	/**
	 * Set only from the first entry of the statistics reply and read once, when the popup is first
	 * built.
	 */
	private boolean isCollect;//统计开关是否开启

	public CostAllListVH(CostReportActivity ac) {
		mAc = ac;
		initView();
		initData();
	}

	private void initView() {
		mMainV = View.inflate(mAc, R.layout.item_cost_all_list, null);
		mListView = mMainV.findViewById(R.id.listView);
		mListView.setOnItemClickListener(this);
		mListView.setOnPtrRefreshListener(this);
		mListView.setOnPtrPageListener(this);
		mListView.setEmptyView(new EmptyView(mAc, "没有支出列表"));
	}

	@Override
	public View getView() {
		return mMainV;
	}

	private void initData() {
		xoff = ViewUtils.calWidthAndHeight(mAc);
		queryOftenStatistics();
		getIncomeTypeList();
		// Replaces the field's initial empty request with the defaults before the list's refresh
		// starts, so the first query already carries them.
		req = getDefault();
		mListView.refreshing();
	}

	private void queryOftenStatistics() {//获取统计开关
		QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
		req.module = "initData-4";
		req.machine = "android";
		NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) response;
				if (res.isSuccess()) {
					if (res.list.size() > 0) {
						QueryOftenStatisticsRes.List item = res.list.get(0);
						// Only the value 1 turns the switch on; an empty list leaves it false.
						isCollect = item.statisticsOnOff.equals("1");
					}
				} else {
					App.showToast(res.getErrMsg());
					if ("该用户无此权限".equals(res.getErrMsg())) {
						CommonUtils.doLogin();
					}
				}
			}
		});
	}


	/**
	 * Default filter: the current user plus fixed state, authType and purpose codes; onClickRight
	 * passes the same codes to setDefaultDate in the order authType, state, empty date, purpose.
	 */
	private QueryProcessPageListReq getDefault() {
		QueryProcessPageListReq req = new QueryProcessPageListReq();
		req.userId = App.getInstance().mSession.userId;//当前用户userId
		req.state = "904";
		req.authType = "3";
		req.purpose = "2";
		return req;
	}

	private void getIncomeTypeList() {
		GetClassTypeReq req = new GetClassTypeReq();
		req.classType = "AMOUNT_TYPE";
		NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				GetClassTypeRes res = (GetClassTypeRes) response;
				if(res.isSuccess()){
					mTypeRes = res;
				} else {
					App.showToast(res.getErrMsg());
				}
			}
		});
	}

	@Override
	public void onClickRight(View v) {
		if (v.getId() == R.id.header_right_button) {
			if (mTypeRes == null) {
				return;
			}
			// The popup is built only once and reused, so later changes to isCollect or mTypeRes
			// do not reach it.
			if (pop == null) {
				pop = new FilterPopWindowForProcess(mAc, 8009, mTypeRes);
				pop.setAnimationStyle(R.style.AnimationRightFade);
				pop.setDefaultDate("3", "904", "", "2");//默认值
				QueryProcessPageListReq req = getDefault();
				pop.setValues(req.authType, req.state, req.startDate, req.purpose, isCollect ? "1" : "0");
				pop.setValueType(req);
				pop.setCallback(new FilterPopWindowForProcess.Callback() {
					@Override
					public void onSureButtonClick(QueryProcessPageListReq req) {
						// Only these eight filter fields are copied into the live request; userId
						// and the paging fields stay as they were.
						CostAllListVH.this.req.state = req.state;
						CostAllListVH.this.req.startDate = req.startDate;
						CostAllListVH.this.req.workerId = req.workerId;
						CostAllListVH.this.req.authType = req.authType;
						CostAllListVH.this.req.transId = req.transId;
						CostAllListVH.this.req.purpose = req.purpose;
						CostAllListVH.this.req.grade = req.grade;
						CostAllListVH.this.req.capitalId = req.capitalId;
						CostAllListVH.this.mListView.refreshing();
					}

					@Override
					public void onCollectioneButtonClick(boolean isChange) {

					}
				});
			}
			pop.setBackgroundAlpha(mAc, 0.6f);
			pop.showAsDropDown(mAc.getMainV(), xoff, 0);
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Requests started through mAc land in the host activity, so this runs only when the host
		// hands the result on; a successful detail visit reloads the list.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUSET_INFO) {
			mListView.refreshing();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		QueryProcessPageListRes.List item = adpter.getItem(position);
		// The row's authid becomes the record id string, and bankHandleResult and goalType are
		// passed on unchanged with a fixed title.
		String originalRecordId = String.valueOf(item.authid);//记账流程 单号
		String state1 = item.bankHandleResult;
		String adviceType = item.goalType;
		Intent intent = ProcessInfoActivity.getLaunchIntent(mAc, originalRecordId , state1, adviceType, "记账支出详情", true);
		mAc.startActivityForResult(intent, REQUSET_INFO);
	}

	@Override
	public void onPageLoad() {
		if(!isRefresh && !isPageLoad){
			// No progress dialog is shown here; onCompleted ends the list's own refresh indicator.
			page++;
			req.page = "" + page;
			req.rows = "20";
			isPageLoad = true;
			queryList();
		}
	}

	@Override
	public void onRefresh() {
		if(!isRefresh && !isPageLoad){
			prevPage = page;
			page = 1;
			req.page = "" + page;
			req.rows = "20";
			isRefresh = true;
			queryList();
		}
	}

	protected void queryList() {
		NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), this);
	}

	@Override
	public void onCompleted(BaseResponse response) {
		// isRefresh is cleared for every reply, but isPageLoad is cleared in each branch below,
		// once success or failure is known.
		if(isRefresh){
			isRefresh = false;
		}
		mListView.onRefreshComplete();
		QueryProcessPageListRes res = (QueryProcessPageListRes)response;
		if(res.isSuccess()){
			if(isPageLoad){
				isPageLoad = false;
			}
			// Page 1 replaces the adapter and later pages append and redraw; a reply with fewer
			// than 20 rows marks the last page and stops further page loads.
			if(page == 1) {
				adpter = new ProcessListByOperatedAdapter(mAc, res.list);
				mListView.setAdapter(adpter);
				if(res.list.size()<20){
					mListView.setShowFooterOnLastPage(true);
					mListView.setCanLoadMore(false);
				} else {
					mListView.setCanLoadMore(true);
				}
			}else{
				adpter.addDataList(res.list);
				adpter.notifyDataSetChanged();
				if(res.list.size()<20){
					mListView.setShowFooterOnLastPage(true);
					mListView.setCanLoadMore(false);
				}
			}
		} else {
			// Roll back the page: a failed page load goes from, say, 4 back to 3, while a failed
			// refresh restores prevPage.
			if(isPageLoad){
				isPageLoad = false;
				page--;
			} else {
				page = prevPage;
			}
			App.showToast(res.getErrMsg());
			// Here the toast is shown first, and the permission message then also sends the user
			// to log in.
			if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
				CommonUtils.doLogin();
			}
		}
	}
}
