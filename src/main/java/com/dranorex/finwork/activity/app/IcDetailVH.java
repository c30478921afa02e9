/*
 * Builds the income-detail page for IncomeReportActivity: a pull-to-refresh list of income totals,
 * one row per date. The constructor inflates the layout, then starts three background requests
 * (customer list, income type list, collection switch), sets up the default filter in mChartReq
 * and starts the first refresh. Each refresh sends mChartReq, and the response is regrouped into
 * one Dates row per point date plus a grand total. The header's right button opens a filter popup
 * once both class-type lists have arrived; picking a filter replaces mChartReq and refreshes, and
 * tapping a row opens a sub-list screen for that date.
 */
package com.dranorex.finwork.activity.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.CommonVH;
import com.dranorex.finwork.activity.app.NewIncomeChartPop.OnIncomeChartClick;
import com.dranorex.finwork.model.net.GetClassTypeReq;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.IncomeChartReq;
import com.dranorex.finwork.model.net.IncomeChartRes;
import com.dranorex.finwork.model.net.QueryOftenStatisticsReq;
import com.dranorex.finwork.model.net.QueryOftenStatisticsRes;
import com.dranorex.finwork.model.po.FundStatic.AmountTypes;
import com.dranorex.finwork.model.po.FundStatic.Dates;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class IcDetailVH extends CommonVH implements OnDismissListener, OnPtrRefreshListener, OnItemClickListener {
	private IncomeReportActivity mAc;
	private View mMainV;
	private TextView mTimeTv;
	private TextView mResultTv;
	private TextView mAmountTv;
	private PtrPageListView mLv;
	private FundStatisticsAdapter mAdapter;
	private NewIncomeChartPop mPop;

	/**
	 * Holds only a successful CUSTOMER response and stays null otherwise, which keeps the filter
	 * popup from opening.
	 */
	private GetClassTypeRes mCustomListRes;
	/**
	 * Same rule as mCustomListRes, for the income amount types; both must be non-null before
	 * onClickRight builds the popup.
	 */
	private GetClassTypeRes mTypeRes;
	/**
	 * Current filter: initData builds it, the popup callback replaces it, and every refresh and
	 * row tap uses it.
	 */
	private IncomeChartReq mChartReq;

	/**
	 * Read only when the popup is first created, so a value that arrives after that never reaches
	 * the popup.
	 */
	private boolean isCollect;
	
	private int xoff;
	
	public IcDetailVH(IncomeReportActivity ac) {
		mAc = ac;
		// initView must run first, because initData ends with mLv.refreshing() and needs the list
		// and its listeners in place.
		initView();
		initData();
	}

	private void initView() {
		mMainV = View.inflate(mAc, R.layout.item_ic_detail, null);
		mTimeTv = (TextView) mMainV.findViewById(R.id.query_result);
		mResultTv = (TextView) mMainV.findViewById(R.id.query_content);
		mAmountTv = (TextView) mMainV.findViewById(R.id.total_amount);
		mLv = (PtrPageListView) mMainV.findViewById(R.id.listView);
		mLv.setOnPtrRefreshListener(this);
		mLv.setOnItemClickListener(this);

		EmptyView emptyV = new EmptyView(mAc, "没有收入资金记录");
		ViewUtils.setEmptyView(mLv, emptyV);
	}

	private void initData() {
		xoff = ViewUtils.calWidthAndHeight(mAc);

		getIncomeCustomList();
		getIncomeTypeList();

		mChartReq = new IncomeChartReq();
		mChartReq.grade = "0";
		// The starting source sets the first label in mResultTv: DEPART shows as the company, and
		// APPLY as the user's own applications.
		if (CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "06")) {
			mChartReq.requestSource = "DEPART";
		} else {
			mChartReq.requestSource = "APPLY";
		}

		getOftenData();

		mLv.refreshing();
	}

	private void getIncomeCustomList(){
		GetClassTypeReq req = new GetClassTypeReq();
		req.classType = "CUSTOMER";
		// The reply arrives asynchronously, so mCustomListRes can still be null when the user
		// first taps the header button.
		NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				GetClassTypeRes resCustom = (GetClassTypeRes) response;
				if(resCustom.isSuccess()){
					mCustomListRes = resCustom;
				} else {
					App.showToast(resCustom.getErrMsg());
				}
			}
		});
	}

	private void getIncomeTypeList(){
		GetClassTypeReq req = new GetClassTypeReq();
		req.classType = "INCOME_AMOUNT_TYPE_LIST";
		NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				GetClassTypeRes resType = (GetClassTypeRes) response;
				if(resType.isSuccess()){
					mTypeRes = resType;
				} else {
					App.showToast(resType.getErrMsg());
				}
			}
		});
	}

	private void getOftenData(){
		QueryOftenStatisticsReq queryReq = new QueryOftenStatisticsReq();
		queryReq.machine = "android";
		queryReq.module = "receIncomeCountData-3";
		NetworkTool.getInstance().generalServe60s(queryReq, mAc.getDestoryModel(), new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) response;
				if(res.isSuccess()){
					// An empty list leaves isCollect unchanged, which is false until a reply sets
					// it.
					if (res.list.size() > 0){
						QueryOftenStatisticsRes.List mList = res.list.get(0);
						if (mList.statisticsOnOff.equals("1")){
							isCollect = true;
						}else {
							isCollect = false;
						}
					}
				} else {
					App.showToast(res.getErrMsg());
					// Only this exact server message sends the user back to login; other errors
					// just show the toast.
					if (TextUtils.equals(res.getErrMsg(),"该用户无此权限")){
						CommonUtils.doLogin();
					}
				}
			}
		});
	}

	private void getChartData(IncomeChartReq req) {
		NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				// The refresh indicator is stopped before success is checked, so it also ends when
				// the request fails.
				mLv.onRefreshComplete();
				IncomeChartRes incomeRes = (IncomeChartRes) response;
				if (incomeRes.isSuccess()) {
					handleData(incomeRes);
				} else {
					App.showToast(incomeRes.getErrMsg());
					if (TextUtils.equals(incomeRes.getErrMsg(),"该用户无此权限")){
						CommonUtils.doLogin();
					}
				}
			}
		});
	}

	private void handleData(IncomeChartRes res) {
		// The labels below come from the request that was sent, not from the response.
		mTimeTv.setText(res.mData.startDate + "至" + res.mData.endDate);
		String requestSource = null;
		if ("APPLY".equals(mChartReq.requestSource)) {
			requestSource = "我申请的";
		} else if ("APPROVAL".equals(mChartReq.requestSource)) {
			requestSource = "我审批的";
		} else if ("DEPART".equals(mChartReq.requestSource)) {
			requestSource = "本企业";
		}

		String procStatus = null;
		if ("ALL".equals(mChartReq.procStatus)) {
			procStatus = "全部";
		} else if ("PASSED".equals(mChartReq.procStatus)) {
			procStatus = "已确认";
		} else if ("NOTPASSED".equals(mChartReq.procStatus)) {
			procStatus = "已驳回";
		} else if ("UNFINISHED".equals(mChartReq.procStatus)) {
			procStatus = "待审批";
		}
		mResultTv.setText(requestSource + "、" + procStatus);

		// An empty result clears the list and resets mAmountTv to a zero total.
		if (res.mData.list.size() == 0) {
			mAmountTv.setText("总计: " + FormatUtils.saveTwoDecimalPlaces(0f) + "元");
			mAdapter = new FundStatisticsAdapter(mAc, new ArrayList<Dates>());
			mLv.setAdapter(mAdapter);
		} else {
			// one entry per point date, holding the amount of every class type on that date
			ArrayList<Dates> dates = new ArrayList<Dates>();
			float total = 0;
			// Pivots per-type series into per-date rows. It assumes every class type's pointList
			// has at least as many points as the first, in the same date order. Example: types A
			// [10,20,0] and B [5,0,3] give rows 15, 20 and 3, and a total of 38.
			for (int i = 0, len = res.mData.list.get(0).pointList.size(); i < len; i++) {
				Dates date = new Dates();
				for(int m = 0; m < res.mData.list.size(); m++) {
					AmountTypes types = new AmountTypes();
					types.money = res.mData.list.get(m).pointList.get(i).amount;
					types.name = res.mData.list.get(m).classType;
					types.id = res.mData.list.get(m).classTypeId;
					date.amountTypes.add(types);
					// Each class type overwrites the date, so the row keeps the date from the last
					// type.
					date.date = res.mData.list.get(m).pointList.get(i).date;
					date.totalMoney += types.money;
				}
				total += date.totalMoney;
				dates.add(date);
			}
			mAmountTv.setText("总计: " + FormatUtils.saveTwoDecimalPlaces(total) + "元");
			// A new adapter is installed on every refresh, and onItemClick reads rows from
			// whichever adapter is current.
			mAdapter = new FundStatisticsAdapter(mAc, dates);
			mLv.setAdapter(mAdapter);

		}



	}

	@Override
	public View getView() {
		return mMainV;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Dates date = mAdapter.getItem(position);
		// The sub-list gets the row's Dates and the same filter, so it narrows the query the list
		// was built from.
		mAc.startActivity(NewIncomeSubListActivity.getLaunchIntent(mAc, date, mChartReq));
	}

	@Override
	public void onDismiss() {
		// Undoes the 0.6 dimming applied in onClickRight.
		mPop.setBackgroundAlpha(1f);
	}

	@Override
	public void onClickRight(View v) {
		switch (v.getId()) {
			case R.id.header_right_button:
				// Until both class-type lists have loaded, a tap on the header button does
				// nothing.
				if (mTypeRes != null && mCustomListRes != null) {
					// The popup is built once and reused, so setCollection and setDefault run only
					// on that first build.
					if (mPop == null) {
						mPop = new NewIncomeChartPop(mAc, mTypeRes,mCustomListRes,2);
						mPop.setAnimationStyle(R.style.AnimationRightFade);
						mPop.setOnDismissListener(this);
						mPop.setCollection(isCollect);
						mPop.setDefault(mChartReq);
						mPop.setChartClick(new OnIncomeChartClick() {
							@Override
							public void incomeChartClick(IncomeChartReq req) {
								mChartReq = req;
								// mChartReq is replaced before refreshing, so the next
								// getChartData call sends the new filter.
								mLv.refreshing();
							}
						});
					}
					mPop.setBackgroundAlpha(0.6f);
					mPop.showAsDropDown(mAc.getMainV(), xoff, 0);
				}
				break;
		}
	}

	@Override
	public void onRefresh() {
		// Each pull sends whatever mChartReq holds at that moment.
		getChartData(mChartReq);
	}
}
