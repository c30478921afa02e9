/*
 * Shows a paged, pull-to-refresh list of office affairs the current user has approved, and lets
 * the user filter it through a popup. All list queries share getOfficeListReq, which holds the
 * current filters; mPage and prevPage track paging so a failed request can put the page number
 * back. onCreate reads a launch flag. In normal mode initData fills default filters and refreshes
 * at once. When opened from common statistics, the list waits until the statistics query has
 * loaded saved filter JSON into the request. The affair-type list loads in parallel, is handed to
 * the filter popup when it is first built, and the popup's confirm callback runs a query and
 * copies the chosen filters back.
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

/** 审批列表（已审批的）*/
public class WorkListByHandledActivity extends BaseActivity implements
		OnPtrRefreshListener, OnPtrPageListener, AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Extra key for the launch flag; only the two-argument getLaunchIntent writes it, and onCreate
	 * reads it with a default of false.
	 */
	private static final String REQUEST_IS_COMMON_STATISTICS = "request_is_commom_statistics";
	/**
	 * Request code for the detail screen; a RESULT_OK return under this code refreshes the list.
	 */
	private static final int REQUEST_CODE_ITEM = 100;
	/** 头部控件 */
	private BackHeaderHelper mHeaderHelper;
	private PtrPageListView mListView;
	/**
	 * Stays null until the first successful list response; later pages append to it, while the
	 * first page replaces it.
	 */
	private WorkListByAllAdapter mAdapter;
	/**弹框筛选*/
	private FilterPopWindowForWork popupWindow;
	/**
	 * Anchor view the filter popup drops down from.
	 */
	private View main;
	/**弹窗偏移*/
	private int xoff;
	/**请求参数封装*/
	private GetOfficeListReq getOfficeListReq = new GetOfficeListReq();
	/**判断是不是初始化请求值*/
	private boolean isDefault = true;
	/**
	 * 事务类型列表
	 */
	private ArrayList<GetOfficeTypeListRes.List> lists = new ArrayList<>();
	/**
	 * Chooses the startup path in initData, decides whether saved statistics filters are applied,
	 * and changes back-button handling.
	 */
	private boolean isFromCommonStatisticsActivity;
	/**
	 * Switch value from the statistics query, passed to the popup on its first opening; it stays
	 * null if the query fails or returns no rows.
	 */
	private String mStatisticsOnOff;
	/**
	 * Set by the popup's collection callback; in statistics mode a true value makes back return
	 * RESULT_OK.
	 */
	private boolean isCollectioneState;
	/**
	 * Page to restore if a first-page request fails; it is saved just before every reset to the
	 * first page.
	 */
	private int prevPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置软键盘的模式：默认隐藏软键盘，并调整主窗口大小以保证软键盘显示空间
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_work_list_by_handled);
		setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height)
				+ getResources().getDimensionPixelSize(R.dimen.px_1));

		isFromCommonStatisticsActivity = getIntent().getBooleanExtra(REQUEST_IS_COMMON_STATISTICS, false);
		initView();
		
		initData();
	}

	private void initView() {
		mHeaderHelper = BackHeaderHelper.init(this).setTitle("已被我审批的事务").setRightButtonEnable("筛选");
		main = findViewById(R.id.main);

		mListView = (PtrPageListView) findViewById(R.id.listView);
		mListView.setOnPtrRefreshListener(this);
		mListView.setOnPtrPageListener(this);
		ViewUtils.setOnItemClickListener(mListView.getRefreshableView(), this);

		ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有已被我审批的事务"));
	}

	private void initData() {
		// Horizontal offset used when the popup is shown under the main view.
		xoff = ViewUtils.calWidthAndHeight(this);
		// In statistics mode no list request is sent here; the statistics callback fills the saved
		// filters and then calls onRefresh, so the first request already carries them.
		if (isFromCommonStatisticsActivity) {
			showLoad();
			queryOftenStatistics();
		} else {
			//初始化参数
			setInitValues();
			showLoad();
			onRefresh();
			//获取是否为常用统计
			queryOftenStatistics();
		}
		//获取事务的类型
		getWorkType();
	}

	/**
	 * 获取事务的类型
	 */
	private void getWorkType() {
		GetOfficeTypeListReq req = new GetOfficeTypeListReq();
		req.status = "2";
		// The response comes back through BaseServerListener into handleResponse below.
		NetworkTool.getInstance().generalServe60s(req, mModel, new BaseServerListener(this));
	}

	
	@Override
	protected void handleResponse(BaseResponse res) {
		// Only the type-list response arrives here; list and statistics requests use their own
		// listeners.
		if (res instanceof  GetOfficeTypeListRes) {
			GetOfficeTypeListRes result = (GetOfficeTypeListRes) res;
			if (result.isSuccess()) {
				// The popup gets this list only when it is first created, so a response that
				// arrives after the popup's first opening does not reach it.
				lists = result.list;
			} else {
				// This permission error message sends the user to login instead of showing a
				// toast.
				if(TextUtils.equals("该用户无此权限", result.getErrMsg())) {
					CommonUtils.doLogin();
					return;
				}
				App.showToast(result.getErrMsg());
			}
		}
	}

	/**
	 * 初始化数据
	 */
	private void setInitValues() {
		// Cleared before adding so repeated calls leave a single approver entry.
		getOfficeListReq.approvalWorkerPhone.clear();
		getOfficeListReq.approvalWorkerName = App.getInstance().mSession.userPO.realname;
		getOfficeListReq.approvalWorkerPhone.add(App.getInstance().mSession.userId);
		//审批方式（ALL:所有，NORMAL:串行，PARALLEL:并行）
		getOfficeListReq.approvalMode = "ALL";
		//审批进度（APPROVED:已审批，PENDING:待审批）
		getOfficeListReq.approvalProgress = "APPROVED";
		//申请审批（APPLY:申请，APPROVED:审批，ANDAPPLY:申请和审批）
		getOfficeListReq.applyApproval = "ANDAPPLY";
		//事务进度（ALL:所有，START:未开始，WORK:进行中，COMPLETE:已完成）
		getOfficeListReq.affairProgress = "ALL";
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		GetOfficeListRes.List item = mAdapter.getItem(pos);
		// Started for a result so that a RESULT_OK return refreshes the list.
		startActivityForResult(WorkInfoActivity.getLaunchIntent(this, String.valueOf(item.officeId), item.procStatus, "0", "事务详情", true), REQUEST_CODE_ITEM);
	}

	@Override
	public void onPageLoad() {
		// The page moves forward before the request; on failure the callback steps it back with
		// previousPage.
		mPage.nextPage();
		doQueryWorkList(getOfficeListReq);
	}

	@Override
	public void onRefresh() {
		prevPage = mPage.getCurrentPage();
		mPage.firstPage();
		doQueryWorkList(getOfficeListReq);
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.header_right_button) {
			showPopupWindow();
		}
	}



	/**
	 * Overwrites the approver and mode fields on whatever request it receives, including one built
	 * by the popup, so every query stays limited to items the current user approved.
	 */
	private void doQueryWorkList(GetOfficeListReq req) {
		req.approvalWorkerPhone.clear();
		req.approvalWorkerPhone.add(App.getInstance().mSession.userId);
		//审批方式（ALL:所有，NORMAL:串行，PARALLEL:并行）
		req.approvalMode = "ALL";
		//审批进度（APPROVED:已审批，PENDING:待审批）
		req.approvalProgress = "APPROVED";
		//申请审批（APPLY:申请，APPROVED:审批，ANDAPPLY:申请和审批）
		req.applyApproval = "ANDAPPLY";
		// Page and row count are read from mPage at send time, so callers set the page before
		// calling.
		req.page = CommonUtils.getRequestPage(mPage);
		req.rows = CommonUtils.getRequestRows(mPage);

		NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse res) {
				// Registers this activity as the filter button's click listener on every completed
				// response, success or failure.
				mHeaderHelper.setRightButton("筛选", WorkListByHandledActivity.this);
				dismissLoad();
				mListView.onRefreshComplete();

				GetOfficeListRes result = (GetOfficeListRes) res;
				if (result.isSuccess()) {
					showProcessList(result);
					return;
				}
				// For example, a refresh made from page 3 saves prevPage 3 and resets to page 1;
				// if it fails, page 3 is restored, so the next load-more asks for page 4.
				if (mPage.isFirstPage()) {
					mPage.setNowPage(prevPage);
				} else {
					mPage.previousPage();
				}
				App.showToast(result.getErrMsg());
				if("该用户无此权限".equals(result.getErrMsg())) {
					CommonUtils.doLogin();
				}
			}
		});
	}

	private void showProcessList(GetOfficeListRes result) {
		// The total row count lets setCanLoadMore decide whether more pages can be loaded.
		mPage.setTotalRow(result.total);
		mListView.setCanLoadMore(mPage);
		// On the first page, or when no adapter exists yet, a new adapter replaces the old rows;
		// later pages append to the existing one.
		if (!mPage.isFirstPage() && mAdapter != null) {
			mAdapter.addDataList(result.list);
			mAdapter.notifyDataSetChanged();
		} else {
			mAdapter = new WorkListByAllAdapter(this, result.list);
			mListView.setAdapter(mAdapter);
		}
	}

	/**
	 * 网络请求（获取是否是常用统计）
	 */
	private void queryOftenStatistics(){

		QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
		// Fixed module key and machine type that select this screen's saved statistics entry.
		req.module = "getOfficeList-2";
		req.machine = "android";

		NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse res) {
				QueryOftenStatisticsRes result = (QueryOftenStatisticsRes) res;
				if (result.isSuccess()) {
					// Only the first row is used; an empty list leaves mStatisticsOnOff null and
					// the filters unchanged.
					if (result.list.size() > 0) {
						mStatisticsOnOff = result.list.get(0).statisticsOnOff;
						if (isFromCommonStatisticsActivity) {
							fromJson(result.list.get(0).information);
						}
					}
					// setInitValues is never called in statistics mode, so fields that fromJson
					// does not fill keep the request's initial values; doQueryWorkList still sets
					// the approver and mode fields.
					if (isFromCommonStatisticsActivity) {
						showLoad();
						//显示事务列表
						onRefresh();
					}
					return;
				}
				// On failure in statistics mode the list is never requested, so the loading
				// indicator is dismissed here.
				App.showToast(result.getErrMsg());
				dismissLoad();
				mHeaderHelper.setRightButton("筛选", WorkListByHandledActivity.this);
				if("该用户无此权限".equals(result.getErrMsg())) {
					CommonUtils.doLogin();
				}
			}
		});
	}

	/**
	 * 常用统计点击进入查询
	 * @param jsonStr
	 */
	private void fromJson(String jsonStr) {
		try {
			// Parse errors are only printed; fields assigned before the failure keep their new
			// values.
			JSONObject object = new JSONObject(jsonStr);
			//申请人姓名
			getOfficeListReq.applyWorkerName = ServerJsonUtils.getString(object, "applyWorkerName");
			//申请人手机号
			ServerJsonUtils.fromValueList(object, "applyWorkerPhone", getOfficeListReq.applyWorkerPhone, String.class);
			//申请开始时间
			getOfficeListReq.applyStartTime = getRequestYearMonth(ServerJsonUtils.getString(object, "applyStartTime"), true);
			//申请结束时间
			getOfficeListReq.applyEndTime = getRequestYearMonth(ServerJsonUtils.getString(object, "applyEndTime"), false);
			//审批开始时间
			getOfficeListReq.approvalStartTime = getRequestYearMonth(ServerJsonUtils.getString(object, "approvalStartTime"), true);
			//审批结束时间
			getOfficeListReq.approvalEndTime = getRequestYearMonth(ServerJsonUtils.getString(object, "approvalEndTime"), false);
			//事务进度（ALL: 所有，START: 未开始，WORK: 进行中，COMPLETE: 已完成）
			getOfficeListReq.affairProgress = ServerJsonUtils.getString(object, "affairProgress");
			//事务类型
			ServerJsonUtils.fromValueList(object, "officeTypeList", getOfficeListReq.officeTypeList, String.class);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * 开始时间补为当天 00:00:00，结束时间补为 23:59:59，
	 * 并与今天比较，必要时以今天代替
	 *
	 * @param strDate
	 * @param isStart
	 * @return
	 */
	private String getRequestYearMonth(String strDate, boolean isStart) {
		// A null or empty saved time maps to an empty string, so that filter stays unset.
		if(TextUtils.isEmpty(strDate)) {
			return "";
		}
		String s = isStart ? " 00:00:00" : " 23:59:59";

		// The stored value is cut to its date part before comparison, and the suffix is appended
		// afterwards.
		strDate = DateUtils.formatDateForStr(strDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
		String today = DateUtils.getToday();
		// When judgeDay gives a negative result for the stored date against today, today's date is
		// used instead, so an end date becomes today followed by " 23:59:59".
		if(DateUtils.judgeDay(strDate, today, "yyyy-MM-dd") < 0){
			return today + s;
		}
		return  strDate + s;
	}


	private void showPopupWindow() {
		if (popupWindow == null) {
			popupWindow = new FilterPopWindowForWork(this, 8003);
			// The type list is passed only here, when the popup is built.
			popupWindow.setLists(lists);
		}
		//设置Popupwindow显示动画（从右侧淡入）
		popupWindow.setAnimationStyle(R.style.AnimationRightFade);
		//产生背景变暗效果
		popupWindow.setBackgroundAlpha(this,0.6f);
		popupWindow.showAsDropDown(main, xoff, 0);
		// Defaults and current request values go into the popup only on its first opening; later
		// openings keep whatever the popup already holds.
		if (isDefault) {
			isDefault = false;
			popupWindow.setDefaultDate("ALL", "APPROVED");
			popupWindow.setValues(getOfficeListReq, mStatisticsOnOff);
		}

		// 筛选确认及收藏状态回调
		popupWindow.setCallback(new FilterPopWindowForWork.Callback() {

			@Override
			public void onSureButtonClick(GetOfficeListReq req) {
				// Same page bookkeeping as onRefresh, so a failed filtered query restores the
				// previous page.
				prevPage = mPage.getCurrentPage();
				mPage.firstPage();
				// The popup's request is sent first. Then only the applicant phones, affair
				// progress, four time bounds and type list are copied into getOfficeListReq, so
				// later refreshes and page loads reuse them.
				doQueryWorkList(req);

				getOfficeListReq.applyWorkerPhone.clear();
				getOfficeListReq.applyWorkerPhone.addAll(req.applyWorkerPhone);

				getOfficeListReq.affairProgress = req.affairProgress;
				getOfficeListReq.approvalStartTime = req.approvalStartTime;
				getOfficeListReq.approvalEndTime = req.approvalEndTime;
				getOfficeListReq.applyStartTime = req.applyStartTime;
				getOfficeListReq.applyEndTime = req.applyEndTime;
				
				getOfficeListReq.officeTypeList.clear();
				getOfficeListReq.officeTypeList.addAll(req.officeTypeList);
			}

			@Override
			public void onCollectioneButtonClick(boolean isChange) {
				// Read in onBackPressed to decide whether the caller should be told that something
				// changed.
				isCollectioneState = isChange;
			}
		});

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_ITEM:
					//从详情返回后刷新列表
					showLoad();
					onRefresh();
					break;
				//审批人
				case 7002:
					String approveNameIntent = ChooseApplicantByCompanyActivity.getUserNameIntent(data);
					String approveIedIntent = ChooseApplicantByCompanyActivity.getUserIdIntent(data);
					if (popupWindow != null && !TextUtils.isEmpty(approveNameIntent) && !TextUtils.isEmpty(approveIedIntent)) {
						popupWindow.setApplicationDataForApprove(approveNameIntent, approveIedIntent);
					}
					break;
				//申请人
				case 7001:
					String applicantNameIntent = ChooseApplicantByCompanyActivity.getUserNameIntent(data);
					String applicantIedIntent = ChooseApplicantByCompanyActivity.getUserIdIntent(data);
					if (popupWindow != null && !TextUtils.isEmpty(applicantNameIntent) && !TextUtils.isEmpty(applicantIedIntent)) {
						popupWindow.setApplicationDataForAply(applicantNameIntent, applicantIedIntent);
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The result is set before finishing so the statistics screen receives RESULT_OK;
		// super.onBackPressed still runs afterwards.
		if (isFromCommonStatisticsActivity && isCollectioneState) {
			setResult(RESULT_OK);
			finish();
		}
		super.onBackPressed();
	}

	/**
	 * 普通查看
	 * @param context
	 * @return
	 */
	public static Intent getLaunchIntent(Context context) {
		// Without the extra, the screen opens in normal mode.
		return new Intent(context, WorkListByHandledActivity.class);
	}

	/**
	 * 是否从常用统计activity跳转过来
	 * @param context
	 * @param isFromCommonStatisticsActivity
	 * @return
	 */
	public static Intent getLaunchIntent(Context context, boolean isFromCommonStatisticsActivity) {
		Intent intent = new Intent(context, WorkListByHandledActivity.class);
		intent.putExtra(REQUEST_IS_COMMON_STATISTICS, isFromCommonStatisticsActivity);
		return intent;
	}


}
