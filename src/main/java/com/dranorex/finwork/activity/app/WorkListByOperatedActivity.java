/*
 * Shows a paged, pull-to-refresh list of office affairs fetched with one shared GetOfficeListReq,
 * and lets the user narrow it through a filter popup. onCreate builds the views, then initData
 * takes one of two paths. Normally it applies defaults and loads page one. When launched from the
 * common-statistics screen, it first fetches the saved statistics, copies their JSON filter into
 * the request, and only then refreshes. Every list reply goes through the listener in
 * doQueryWorkList, which puts the page counter back on failure; on success showProcessList either
 * replaces or appends the adapter data. Tapping an item opens a detail screen, and an OK result
 * from it triggers a refresh.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.weldera.widget.page.OnPtrPageListener;
import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.message.WorkInfoActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetOfficeListReq;
import com.dranorex.finwork.model.net.GetOfficeListRes;
import com.dranorex.finwork.model.net.GetOfficeTypeListReq;
import com.dranorex.finwork.model.net.GetOfficeTypeListRes;
import com.dranorex.finwork.model.net.QueryOftenStatisticsReq;
import com.dranorex.finwork.model.net.QueryOftenStatisticsRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerJsonUtils;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.FilterPopWindowForWork;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询所有事务
 */
public class WorkListByOperatedActivity extends BaseActivity implements OnPtrRefreshListener
																	  ,OnPtrPageListener
																	  , AdapterView.OnItemClickListener
																	  , View.OnClickListener {

	/**
	 * Request code (100) for the detail screen; an OK result under it reloads page one.
	 */
	private static final int REQUEST_CODE_ITEM = 0x64;
	/**
	 * Intent extra key read in onCreate; the two-argument getLaunchIntent writes it, and the
	 * one-argument overload leaves it out, so the flag defaults to false.
	 */
	private static final String REQUEST_IS_COMMON_STATISTICS = "request_is_commom_statistics";

	private BackHeaderHelper mHeaderHelper;

	private PtrPageListView mListView;

	private WorkListByAllAdapter mAdapter;

	/**
	 * Holds the current filter; refresh and paging reuse it, and confirming the filter copies the
	 * chosen fields back into it so later pages keep that filter.
	 */
	private GetOfficeListReq getOfficeListReq = new GetOfficeListReq();

	private FilterPopWindowForWork popupWindow;
    private View main;
    /**
     * Horizontal offset for the filter popup, computed once in initData by
     * ViewUtils.calWidthAndHeight.
     */
    private int xoff;
	/** 是否是第一次显示筛选框 */
	private boolean isDefault = true;
	/** 从常用统计页面进入状态 */
	private boolean isFromCommonStatisticsActivity;
	/** 获取附加选穿按钮还是收藏按钮,true是收藏按钮  */
	private boolean isCollectioneState;
	/** 是否支持常用统计 */
	private String mStatisticsOnOff;
	/** 事务类型 */
	private ArrayList<GetOfficeTypeListRes.List> lists = new ArrayList<>();
	/**
	 * Page number saved before jumping to page one, so a failed first-page reload can restore the
	 * counter.
	 */
	private int prevPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_work_list_by_operated);
		setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height) + getResources().getDimensionPixelSize(R.dimen.px_1));
		// Must be read before initData, which branches on it.
		isFromCommonStatisticsActivity = getIntent().getBooleanExtra(REQUEST_IS_COMMON_STATISTICS, false);
		initView();
		initData();
	}

	private void initView() {
		mHeaderHelper = BackHeaderHelper.init(this).setTitle("查询所有事务").setRightButtonEnable("筛选");
		main = findViewById(R.id.main);
		mListView = (PtrPageListView) findViewById(R.id.listView);
		mListView.setOnPtrRefreshListener(this);
		mListView.setOnPtrPageListener(this);
		ViewUtils.setOnItemClickListener(mListView.getRefreshableView(), this);
		ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有事务"));
	}

	private void initData() {
        xoff = ViewUtils.calWidthAndHeight(this);
		// Binds an adapter built from a blank response before any network reply, so later taps and
		// page loads find mAdapter set.
		showProcessList(new GetOfficeListRes());
		// From common statistics, the refresh waits until queryOftenStatistics has loaded the
		// saved filter. Otherwise defaults are applied and page one is requested at once, while
		// statistics are still fetched to learn mStatisticsOnOff.
		if( isFromCommonStatisticsActivity) {
			showLoad();
			queryOftenStatistics();
		} else {
			setInitValues();
			showLoad();
			onRefresh();
			queryOftenStatistics();
		}

		getWorkType();

	}

	/**
	 * 请求事务类型
	 */
	private void getWorkType() {
		GetOfficeTypeListReq officeTypeListReq = new GetOfficeTypeListReq();
		officeTypeListReq.status = "2";
		NetworkTool.getInstance().generalServe60s(officeTypeListReq, mModel, new BaseServerListener(this));
	}

	@Override
	protected void handleResponse(BaseResponse response) {
		// Only affair-type replies are handled here; on success they replace lists, which
		// showPopupWindow passes to the popup when it first builds it.
		if (response instanceof GetOfficeTypeListRes) {
			GetOfficeTypeListRes getOfficeTypeListRes = (GetOfficeTypeListRes) response;
			if (getOfficeTypeListRes.isSuccess()) {
				lists = getOfficeTypeListRes.list;
			} else {
				App.showToast(getOfficeTypeListRes.getErrMsg());
				// On the permission-denied message the user is sent back to login through
				// CommonUtils.doLogin; the same check appears in both other listeners.
				if (TextUtils.equals("该用户无此权限", getOfficeTypeListRes.getErrMsg())) {
					CommonUtils.doLogin();
				}
			}
		}
	}

	/**
	 * 设置默认值
	 */
	private void setInitValues() {
		// Defaults for the normal launch path; doQueryWorkList forces approvalMode and
		// approvalProgress to "ALL" again on every query anyway.
		getOfficeListReq.approvalMode = "ALL";
		getOfficeListReq.applyApproval = "ANDAPPROVAL";
		getOfficeListReq.approvalProgress = "ALL";
		getOfficeListReq.affairProgress = "ALL";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the detail screen for the tapped affair, passing its id as a string and its
		// status; the result returns to onActivityResult under REQUEST_CODE_ITEM.
		GetOfficeListRes.List item = mAdapter.getItem(position);
		startActivityForResult(WorkInfoActivity.getLaunchIntent(this, String.valueOf(item.officeId), item.procStatus,
				 "0", "事务详情" , true), REQUEST_CODE_ITEM);
	}


	@Override
	public void onPageLoad() {
		// Advances the counter before requesting; if the request fails, the listener steps it back
		// with previousPage.
		mPage.nextPage();
		doQueryWorkList(getOfficeListReq);
	}

	@Override
	public void onRefresh() {
		// Remembers the current page, then resets to page one, so a failing refresh can restore
		// prevPage.
		prevPage = mPage.getCurrentPage();
		mPage.firstPage();
		doQueryWorkList(getOfficeListReq);
	}

	@Override
	public void onClick(View v) {
		switch( v.getId() ) {
			case R.id.header_right_button: // 筛选
				showPopupWindow();
				break;
		}
	}

	/** 查询事务列表数据 */
	private void doQueryWorkList(final GetOfficeListReq req) {
		// Whatever the filter set, every query forces these two fields to "ALL" and takes page and
		// rows from mPage.
		req.approvalMode = "ALL";
		req.approvalProgress = "ALL";
		req.page = CommonUtils.getRequestPage(mPage);
		req.rows = CommonUtils.getRequestRows(mPage);
		NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				// The filter button is re-enabled and both loading indicators stop on any reply,
				// success or failure.
				mHeaderHelper.setRightButton("筛选", WorkListByOperatedActivity.this);
				dismissLoad();
				mListView.onRefreshComplete();
				GetOfficeListRes res = (GetOfficeListRes)response;
				if (res.isSuccess()) {
					showProcessList(res);
				} else {
					// Failure rollback: if the user was on page 3 and a refresh fails, the counter
					// goes back to 3; a failed later page steps back one, so the next scroll
					// retries it.
					if (mPage.isFirstPage()) {
						mPage.setNowPage(prevPage);
					} else {
						mPage.previousPage();
					}
					App.showToast(res.getErrMsg());
					if ("该用户无此权限".equals(res.getErrMsg())) {
						CommonUtils.doLogin();
					}
				}
			}
		});
	}

	/** 显示事务列表 */
	private void showProcessList(GetOfficeListRes res) {
		// The total row count decides, through setCanLoadMore, whether further pages may be
		// requested.
		mPage.setTotalRow(res.total);
		mListView.setCanLoadMore(mPage);
		// Page one, or a missing adapter, replaces the adapter and drops old rows; any other page
		// appends to the existing data.
		if (mPage.isFirstPage() || mAdapter == null) {
			mAdapter = new WorkListByAllAdapter(this, res.list);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.addDataList(res.list);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 查询常用统计
	 */
	private void queryOftenStatistics() {
		QueryOftenStatisticsReq mQueryOftenStatisticsReq = new QueryOftenStatisticsReq();
		mQueryOftenStatisticsReq.module = "getOfficeList-3";
		mQueryOftenStatisticsReq.machine = "android";
		NetworkTool.getInstance().generalServe60s(mQueryOftenStatisticsReq, mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				QueryOftenStatisticsRes res = (QueryOftenStatisticsRes)response;
				if (res.isSuccess()) {
					// Only the first entry is used: its switch goes to mStatisticsOnOff for the
					// popup, and, from the statistics screen, its information JSON becomes the
					// filter.
					if (res.list.size() > 0) {
						mStatisticsOnOff = res.list.get(0).statisticsOnOff;
						if( isFromCommonStatisticsActivity)
							fromJson(res.list.get(0).information);
					}
					// From the statistics screen this is the first list load. It runs even when no
					// saved entry exists, in which case getOfficeListReq keeps its field defaults,
					// because setInitValues was skipped.
					if( isFromCommonStatisticsActivity) {
						showLoad();
						onRefresh();
					}
				} else {
					App.showToast(res.getErrMsg());
					// When statistics fail on the statistics path, the list is never loaded, so
					// the spinner and filter button are reset here.
					dismissLoad();
					mHeaderHelper.setRightButton("筛选", WorkListByOperatedActivity.this);
					if ("该用户无此权限".equals(res.getErrMsg())) {
						CommonUtils.doLogin();
					}
				}
			}
		});
	}

	/**
	 *  常用统计 JSON 解析
	 * @param jsonStr
	 */
	private void fromJson(String jsonStr) {
		try {
			// Any parse failure is caught and printed; fields set before it keep their new values
			// and the rest keep their old ones.
			JSONObject object = new JSONObject(jsonStr);
			getOfficeListReq.applyWorkerName = ServerJsonUtils.getString(object, "applyWorkerName");
			// List fields are filled by passing the request's own lists to
			// ServerJsonUtils.fromValueList as targets, not by reassigning them.
			ServerJsonUtils.fromValueList(object, "applyWorkerPhone", getOfficeListReq.applyWorkerPhone, String.class);
			getOfficeListReq.approvalWorkerName = ServerJsonUtils.getString(object, "approvalWorkerName");
			ServerJsonUtils.fromValueList(object, "approvalWorkerPhone", getOfficeListReq.approvalWorkerPhone, String.class);
			// Dates go through getRequestYearMonth: start days get " 00:00:00", end days get "
			// 23:59:59", and past days are moved up to today.
			getOfficeListReq.applyStartTime = getRequestYearMonth(ServerJsonUtils.getString(object, "applyStartTime"), true);
			getOfficeListReq.applyEndTime = getRequestYearMonth(ServerJsonUtils.getString(object, "applyEndTime"), false);
			getOfficeListReq.approvalStartTime = getRequestYearMonth(ServerJsonUtils.getString(object, "approvalStartTime"), true);
			getOfficeListReq.approvalEndTime = getRequestYearMonth(ServerJsonUtils.getString(object, "approvalEndTime"), false);
			getOfficeListReq.affairProgress = ServerJsonUtils.getString(object, "affairProgress");
			ServerJsonUtils.fromValueList(object, "officeTypeList", getOfficeListReq.officeTypeList, String.class);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *  对请求的时间格式进行处理 true 返回起始时间   false 返回结束时间
	 *  早于今天的日期以今天代替
	 */
	private String getRequestYearMonth(String strDate, boolean isStart) {
		// Empty input yields an empty string, leaving that bound unset.
		if (TextUtils.isEmpty(strDate))
			return "";
		String isSE = isStart ? " 00:00:00" : " 23:59:59";
		// Keeps only the day part of a "yyyy-MM-dd HH:mm:ss" value.
		String serverDate = DateUtils.formatDateForStr(strDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
		String nowDate = DateUtils.getToday();
		// A negative judgeDay result replaces the stored day with today, so a saved start day in
		// the past becomes today plus " 00:00:00"; otherwise the stored day keeps its suffix.
		if (DateUtils.judgeDay(serverDate, nowDate, "yyyy-MM-dd") < 0)
			return nowDate + isSE;
		else
			return serverDate + isSE;
	}

	/**
	 * 显示筛选框
	 */
	private void showPopupWindow() {
		// The popup is built once and reused; lists reaches it only at build time.
		if (popupWindow == null) {
			popupWindow = new FilterPopWindowForWork(this, 8004);
			popupWindow.setLists(lists);
		}
		popupWindow.setAnimationStyle(R.style.AnimationRightFade);
		popupWindow.setBackgroundAlpha(this, 0.6f);
		popupWindow.showAsDropDown(main, xoff, 0);
		// Only the first opening seeds the popup with "ALL" dates, the current request and the
		// statistics switch; later openings keep whatever the popup already holds.
		if (isDefault) {
			isDefault = false;
			popupWindow.setDefaultDate("ALL", "ALL");
			popupWindow.setValues(getOfficeListReq, mStatisticsOnOff);
		}
		popupWindow.setCallback(new FilterPopWindowForWork.Callback() {
			@Override
			public void onSureButtonClick(GetOfficeListReq req) {
				// Prepares rollback the same way as onRefresh, then queries with the popup's
				// request directly.
				prevPage = mPage.getCurrentPage();
				mPage.firstPage();
				req = getApplyApproval(req);
				doQueryWorkList(req);

				// Chosen fields are copied back so paging and refresh keep the filter; the lists
				// are cleared and refilled rather than reassigned.
				getOfficeListReq.applyApproval = req.applyApproval;
				getOfficeListReq.affairProgress = req.affairProgress;

				getOfficeListReq.applyWorkerPhone.clear();
				getOfficeListReq.applyWorkerPhone.addAll(req.applyWorkerPhone);

				getOfficeListReq.approvalWorkerPhone.clear();
				getOfficeListReq.approvalWorkerPhone.addAll(req.approvalWorkerPhone);

				getOfficeListReq.applyStartTime = req.applyStartTime;
				getOfficeListReq.applyEndTime = req.applyEndTime;
				getOfficeListReq.approvalStartTime = req.approvalStartTime;
				getOfficeListReq.approvalEndTime = req.approvalEndTime;
				getOfficeListReq.officeTypeList.clear();
				getOfficeListReq.officeTypeList.addAll(req.officeTypeList);
				getOfficeListReq.likeTitle = req.likeTitle;
			}

			@Override
			public void onCollectioneButtonClick(boolean isChange) {
				// Read by onBackPressed, which reports RESULT_OK to the statistics screen when
				// this is set.
				isCollectioneState = isChange;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results act. For the 7001 and 7002 codes, the picked name and id are forwarded
		// only when both are non-empty and the popup exists.
		if( resultCode == RESULT_OK ) {
			switch( requestCode ) {
				case REQUEST_CODE_ITEM: // 刷新当前数据
					showLoad();
					onRefresh();
					break;
				case 7001: // 选择申请人
					String applyName = ChooseApplicantByCompanyActivity.getUserNameIntent(data);
					String applyPhone = ChooseApplicantByCompanyActivity.getUserIdIntent(data);
					if (popupWindow != null && !TextUtils.isEmpty(applyName) && !TextUtils.isEmpty(applyPhone)) {
						popupWindow.setApplicationDataForAply(applyName, applyPhone);
					}
					break;
				case 7002: // 选择审批人
					String approveName = ChooseApplicantByCompanyActivity.getUserNameIntent(data);
					String approvePhone = ChooseApplicantByCompanyActivity.getUserIdIntent(data);
					if (popupWindow != null && !TextUtils.isEmpty(approveName) && !TextUtils.isEmpty(approvePhone)) {
						popupWindow.setApplicationDataForApprove(approveName, approvePhone);
					}
					break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// When opened from statistics with the collection state set, RESULT_OK is set before
		// closing.
		if( isFromCommonStatisticsActivity && isCollectioneState) {
			setResult(RESULT_OK);
			finish();
		}
		super.onBackPressed();
	}

	/**
	 * 判断是查询申请还是审批
	 *
	 * @param req
	 * @return
	 */
	private GetOfficeListReq getApplyApproval(GetOfficeListReq req) {
		// Compares the session userId with the first selected entry. If the applicant matches, the
		// result is "ANDAPPROVAL"; otherwise, if the approver matches, it is "ANDAPPLY"; with no
		// match it is "ANDAPPROVAL". The applicant check wins when both match.
		if (req.applyWorkerPhone.size() > 0 && App.getInstance().mSession.userId.equals(req.applyWorkerPhone.get(0))) {
			req.applyApproval = "ANDAPPROVAL";
			return req;
		}
		if (req.approvalWorkerPhone.size() > 0 && App.getInstance().mSession.userId.equals(req.approvalWorkerPhone.get(0))) {
			req.applyApproval = "ANDAPPLY";
			return req;
		}
		req.applyApproval = "ANDAPPROVAL";
		return req;
	}

	public static Intent getLaunchIntent(Context context) {
		return new Intent(context, WorkListByOperatedActivity.class);
	}

	public static Intent getLaunchIntent(Context context, boolean isFromCommonStatisticsActivity) {
		Intent intent = new Intent(context, WorkListByOperatedActivity.class);
		intent.putExtra(REQUEST_IS_COMMON_STATISTICS, isFromCommonStatisticsActivity);
		return intent;
	}
}
