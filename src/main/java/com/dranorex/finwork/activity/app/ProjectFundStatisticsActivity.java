/*
 * Shows a project's paid-out fund totals as a list with one row per time point and a grand total,
 * filtered by a request that the user edits in a popup. Loading runs as a chain of network calls,
 * each started from the previous callback: saved filter, encryption check, project names, class
 * types for the chosen project, then the count data. Two requests are kept: mDefault holds the
 * computed defaults and mGetProjectCountDataReq is the one actually sent; setQueryDate copies the
 * first into the second. When launched from the common-statistics screen, a saved filter is parsed
 * and validated before use, and its change flag is reported back on exit.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.settings.SetEncryptionActivity;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetOperatingStatisticsReq;
import com.dranorex.finwork.model.net.GetProjectClassTypeReq;
import com.dranorex.finwork.model.net.GetProjectClassTypeRes;
import com.dranorex.finwork.model.net.GetProjectCountDataReq;
import com.dranorex.finwork.model.net.GetProjectCountDataRes;
import com.dranorex.finwork.model.net.GetProjectNameReq;
import com.dranorex.finwork.model.net.GetProjectNameRes;
import com.dranorex.finwork.model.net.QueryCheckTextReq;
import com.dranorex.finwork.model.net.QueryCheckTextRes;
import com.dranorex.finwork.model.net.QueryOftenStatisticsReq;
import com.dranorex.finwork.model.net.QueryOftenStatisticsRes;
import com.dranorex.finwork.model.po.FundStatic;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerJsonUtils;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.SecretUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.LoginFailedDialog;
import com.dranorex.finwork.widget.ProjectFilterPopupWindow;
import com.dranorex.finwork.widget.PromptDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectFundStatisticsActivity extends BaseActivity implements OnPtrRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Intent extra key for the launch flag; the overload without the flag leaves it absent, so
	 * onCreate reads false.
	 */
	private static final String REQUEST_IS_COMMON_STATISTICS = "request_is_commom_statistics";
	private static final int REQUEST_CODE_ENCRYPTION = 1002;
	private BackHeaderHelper backHeaderHelper;
	private FundStatisticsAdapter mAdapter;
	private View main;
	private PromptDialog mPromptDialog;
	private PtrPageListView mListView;
	private ProjectFilterPopupWindow popupWindow;
	private View contentView = null;
	private int xOffset;
	/**
	 * Copy of the last successful count response; it gets a fresh list and takes the response's
	 * date range.
	 */
	private GetProjectCountDataRes mRes;
	private TextView mAmountTv;
	/**
	 * Points per series, taken from the first series of the last response, or 0 when it had none;
	 * generateDefaultData builds this many rows.
	 */
	private int numberOfPoints = 12;
	private GetProjectClassTypeRes gctRes = new GetProjectClassTypeRes();
	/**
	 * True until the popup is first shown; only that first showing seeds it with defaults and the
	 * current request.
	 */
	private boolean isDefault = true;
	private GetProjectNameRes getProjectNameRes = new GetProjectNameRes();
	/**
	 * Defaults built by setDefaultValues; getProjectName fills in its project from the first
	 * project returned.
	 */
	private GetProjectCountDataReq mDefault = new GetProjectCountDataReq();
	/**
	 * The request every chart query sends and every summary label reads; only setQueryDate and
	 * fromJson change it.
	 */
	private GetProjectCountDataReq mGetProjectCountDataReq = new GetProjectCountDataReq();
	private boolean isFromCommonStatisticsActivity;
	/**
	 * Class-type detail value passed to the popup; checkclassTypeDetailList may replace it with
	 * the stored single value.
	 */
	private String classTypeDetail;
	private TextView queryProNameView, queryResView;
	private FundStatic fundStatic = new FundStatic();
	private String mStatisticsOnOff;
	/**
	 * isCollectioneState records the popup's last collection change for onBackPressed;
	 * encryptionState is set by queryCheckText and gates name decryption.
	 */
	private boolean isCollectioneState,encryptionState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fund_statistics);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// The header height is the header dimension plus 40 dp plus a one-pixel dimension, so it
		// takes in the filter summary bar under the title.
		setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height) + (int) (DensityUtils.dp2px(this, 40f))+getResources().getDimensionPixelSize(R.dimen.px_1));
		main = findViewById(R.id.main);
		isFromCommonStatisticsActivity = getIntent().getBooleanExtra(REQUEST_IS_COMMON_STATISTICS, false);
		// initData runs before initView, so the data fields exist before the views, and the view
		// fields are assigned only after the first request is sent.
		initData();
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("项目支出资金明细");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("项目支出资金明细");
		MobclickAgent.onPause(this);
	}
	private void initView() {
		backHeaderHelper = BackHeaderHelper.init(this);
		backHeaderHelper.setTitle("项目支出资金明细");
		// Only the label is set here; the click listener is attached in doClassTypeDetail's
		// success callback, once class types are loaded.
		backHeaderHelper.setRightButtonEnable("筛选");
		main = findViewById(R.id.main);
		mListView = (PtrPageListView) findViewById(R.id.listView);
		queryProNameView = (TextView) findViewById(R.id.query_result);
		mAmountTv = (TextView) findViewById(R.id.total_amount);
		queryResView = (TextView) findViewById(R.id.query_content);
		mListView.setOnPtrRefreshListener(this);
		mListView.setOnItemClickListener(this);
		// The empty view is shown when a query returns no series and a null-list adapter is set.
		ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有资金支付记录"));
		CommonUtils.setTextMarquee(queryProNameView);
	}

	private void initData() {
		xOffset = ViewUtils.calWidthAndHeight(this);
		setDefaultValues();
		showLoad();
		// Starts the load chain: saved filter, then the encryption check, then project names, then
		// class types, then chart data. Each step is issued from the previous step's callback.
		queryOftenStatistics();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh re-sends the current filter unchanged.
		doChartByLineData(mGetProjectCountDataReq);
	}

	private void showPopupWindow() {
		// The popup is built once and reused, so later showings keep whatever the user last chose
		// in it.
		if (popupWindow == null || contentView == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.project_popup_goods_details, null);
			// The module string matches the one queryOftenStatistics sends, tying this popup to
			// the same saved filter.
			popupWindow = new ProjectFilterPopupWindow(this, contentView, "getProjectCountData-3", true);
		}

		// 设置动画效果
		popupWindow.setAnimationStyle(R.style.AnimationRightFade);
		popupWindow.setBackgroundAlpha(this, 0.6f);
		popupWindow.showAsDropDown(main, xOffset, 0);

		if (isDefault) {
			isDefault = false;
			popupWindow.setDefaultDate(mDefault, classTypeDetail);
			popupWindow.setValues(mGetProjectCountDataReq, classTypeDetail, gctRes, getProjectNameRes, mStatisticsOnOff, isFromCommonStatisticsActivity);
		}
		// The callback is replaced on each showing; it always acts on the single current request.
		popupWindow.setCallback(new ProjectFilterPopupWindow.Callback() {

			@Override
			public void onSureButtonClick(GetProjectCountDataReq req, GetProjectClassTypeRes res) {
				// Only the chosen request is used; the class-type result passed alongside it is
				// ignored.
				setQueryDate(req);
				doChartByLineData(mGetProjectCountDataReq);
			}

			@Override
			public void onCollectioneButtonClick(boolean isChange) {
				isCollectioneState = isChange;
			}
		});
	}

	private void setDefaultValues() {
		// Both branches set the same values, and the only difference is requestSource: DEPART when
		// the user's authtype includes "06", APPROVAL otherwise.
		String authtype = App.getInstance().mSession.userPO.authtype;
		mDefault.cellphone = App.getInstance().mSession.userId;
		// Clearing first keeps repeated calls, as from setLineDateRes, from piling up duplicate
		// detail entries.
		mDefault.classTypeDetailList.clear();
		if (CommonUtils.hasAuthtype(authtype, "06")) {
			mDefault.granularity = "MONTH";
			// The range runs from the first to the last day of the current year, formatted
			// yyyy-MM-dd, with monthly granularity.
			mDefault.startDate = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");
			mDefault.endDate = DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd");
			mDefault.requestSource = "DEPART";
			mDefault.procStatus = "PASSED";
			classTypeDetail = "QUxM";
			mDefault.classType = "AMOUNT_TYPE";
			mDefault.grade = "1";
			mDefault.includeSub = "0";
			mDefault.classTypeDetailList.add(classTypeDetail);
		} else {
			mDefault.granularity = "MONTH";
			mDefault.startDate = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");
			mDefault.endDate = DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd");
			mDefault.requestSource = "APPROVAL";
			mDefault.procStatus = "PASSED";
			classTypeDetail = "QUxM";
			mDefault.classType = "AMOUNT_TYPE";
			mDefault.grade = "1";
			mDefault.includeSub = "0";
			mDefault.classTypeDetailList.add(classTypeDetail);
		}
	}

	/**
	 * Loads the class types for a project and then picks the filter to query: the validated saved
	 * one when launched from common statistics, the defaults otherwise.
	 */
	private void doClassTypeDetail(final String classType, final String projectId) {
		showLoad();
		GetProjectClassTypeReq req = new GetProjectClassTypeReq();
		req.cellphone = App.getInstance().mSession.userId;
		req.classType = classType;
		req.projectId = projectId;
		// includeSub comes from the current request, which may still be unset here on a default
		// launch.
		req.includeSub = mGetProjectCountDataReq.includeSub;
		NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {

			@Override
			public void onCompleted(BaseResponse response) {
				GetProjectClassTypeRes res = (GetProjectClassTypeRes) response;
				if (res.isSuccess()) {
					backHeaderHelper.setRightButton("筛选", ProjectFundStatisticsActivity.this);
					gctRes = res;
					if (isFromCommonStatisticsActivity) {
						setLineDateRes();
					} else {
					    // The detail list is reset to the single default value and grade is forced
					    // to "0" before the defaults are copied into the current request.
					    mDefault.classTypeDetailList.clear();
					    mDefault.classTypeDetailList.add("QUxM");
					    mDefault.grade = "0";
                        setQueryDate(mDefault);
                        doChartByLineData(mGetProjectCountDataReq);
					}
				} else {
					dismissLoad();
					// A no-permission error sends the user to log in instead of showing a toast.
					if ("该用户无此权限".equals(res.getErrMsg())) {
						CommonUtils.doLogin();
						return;
					}
					App.showToast(res.getErrMsg());
				}
			}
		});
	}

	private void doChartByLineData(final GetProjectCountDataReq req) {
		// The summary labels are updated before the reply comes back, and they always read the
		// current request rather than the req argument; every caller passes that same object.
		queryResult(mGetProjectCountDataReq.projectName, mGetProjectCountDataReq.requestSource, mGetProjectCountDataReq.procStatus);
		showLoad();
		NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {

			@Override
			public void onCompleted(BaseResponse response) {
				// Both the loading state and the pull-to-refresh indicator are cleared first, so
				// every outcome ends them.
				dismissLoad();
				mListView.onRefreshComplete();
				GetProjectCountDataRes res = (GetProjectCountDataRes) response;
				if (res.isSuccess()) {
					mRes = new GetProjectCountDataRes();
					mRes.dateList.addAll(res.dateList);
					mRes.startDate = res.startDate;
					mRes.endDate = res.endDate;
					if (res.dateList.size() > 0) {
						// Every series is assumed to have the same number of points as the first
						// one, as generateDefaultData indexes all series up to this count.
						numberOfPoints = res.dateList.get(0).pointList.size();
						generateDefaultData(res);
					} else {
						// With no series the total shows zero and the list is reset to empty;
						// mAdapter keeps its previous value.
						mAmountTv.setText("总计: " + FormatUtils.saveTwoDecimalPlaces(0) + "元");
						numberOfPoints = 0;
						mListView.setAdapter(new FundStatisticsAdapter(ProjectFundStatisticsActivity.this, null));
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
	 * Decrypts each project name in place with the stored key, only when queryCheckText found
	 * encryption turned on.
	 */
	private void decryptMode(GetProjectNameRes mGetProjectNameRes) {
		if(!encryptionState){
			return;
		}
		String key = SpApi.getSecterKey();
		for(GetProjectNameRes.Project project : mGetProjectNameRes.projects){
			project.projectName = SecretUtils.decryptMode(key, project.projectName);
		}
	}
	private void getProjectName() {
		// Clearing first makes a reload after the encryption settings replace the list rather than
		// add to it.
		getProjectNameRes.projects.clear();
		showLoad();
		GetProjectNameReq req = new GetProjectNameReq();
		req.cellphone = App.getInstance().mSession.userId;
		NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {

			@Override
			public void onCompleted(BaseResponse response) {
				dismissLoad();
				GetProjectNameRes res = (GetProjectNameRes) response;
				if (res.isSuccess()) {
					// Names are decrypted before being stored or copied into mDefault, so every
					// later use sees the plain names.
					decryptMode(res);
					if (res.projects.size() > 0) {
						getProjectNameRes.projects.addAll(res.projects);
						// The first project returned becomes the default project; setDefaultValues
						// never changes these two fields.
						mDefault.projectName = res.projects.get(0).projectName;
						mDefault.projectId = res.projects.get(0).projectId;
						if (isFromCommonStatisticsActivity) {
							// Without a stored entry that parsed, fromJson set no classType and
							// the defaults are queried instead.
							if (mGetProjectCountDataReq.classType == null) setQueryDate(mDefault);
							doClassTypeDetail(mGetProjectCountDataReq.classType, mGetProjectCountDataReq.projectId);
						} else {
                            doClassTypeDetail(mDefault.classType, mDefault.projectId);
						}
					} else {
						dismissLoad();
						showNullProjectNameDialog("提示", "暂无阿米巴项目，请先创建");
					}
				} else {
					dismissLoad();
					App.showToast(res.getErrMsg());
				}
			}
		});
	}


	/**
	 * Shown when there are no projects: it cannot be dismissed by touching outside, and either its
	 * cancel callback or the back key finishes the activity.
	 */
	private void showNullProjectNameDialog(String title, String loginMsg) {
		LoginFailedDialog dialog = new LoginFailedDialog(this);
		dialog.setTitle(title);
		dialog.setLoginDesc(loginMsg);
		dialog.setButtonColor("#fc6663");
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCallback(new LoginFailedDialog.Callback() {

			@Override
			public void onCancel() {
				finish();
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					finish();
				}
				// Returning false leaves the key event unconsumed, so the dialog still handles it
				// normally.
				return false;
			}
		});
		dialog.show();
	}

	private void showDialog(String mes) {
		// A single prompt dialog is reused; each call resets its text and callback.
		if (mPromptDialog == null) {
			mPromptDialog = new PromptDialog(this);
		}
		mPromptDialog.setTitle("提  示");
		mPromptDialog.setMessage(mes);
		mPromptDialog.setLeftButton("取消");
		mPromptDialog.setRightButton("去设置");
		mPromptDialog.setCallback(new PromptDialog.Callback() {

			@Override
			public void onLeftButtonClick() {
				// Cancelling only stops the refresh indicator and leaves the list empty.
				mListView.onRefreshComplete();
			}


			@Override
			public void onRightButtonClick() {
				// Opens the password settings for a result; onActivityResult reloads when the user
				// saves a password.
				startActivityForResult(SetEncryptionActivity.getLaunchIntent(ProjectFundStatisticsActivity.this, "设置通讯密码",
						SetEncryptionActivity.ACTION_TYPE_FOR_SAVE_ENCRYPT), REQUEST_CODE_ENCRYPTION);
			}
		});
		mPromptDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case REQUEST_CODE_ENCRYPTION:
				showLoad();
				// A successful password save reloads from the project names onward;
				// encryptionState keeps the value from the earlier check.
				getProjectName();
				break;
			}
		}
	}

	/**
	 * Turns the series-by-point response into one row per point: row i holds each series' money at
	 * point i under that series' classType, plus their sum. Example: series A with 10 and 20 and
	 * series B with 1 and 2 give rows totalling 11 and 22 and a grand total of 33.
	 */
	private void generateDefaultData(GetProjectCountDataRes res) {
		fundStatic.dates.clear();
		double amount = 0;
		for (int i = 0; i < numberOfPoints; i++) {
			FundStatic.Dates dates = new FundStatic.Dates();
			for (int j = 0; j < res.dateList.size(); j++) {
				FundStatic.AmountTypes amountTypes = new FundStatic.AmountTypes();
				amountTypes.money = res.dateList.get(j).pointList.get(i).money;
				amountTypes.name = res.dateList.get(j).classType;
				dates.amountTypes.add(amountTypes);
				// Each series overwrites the row date, so the row keeps the date of the last
				// series at that point.
				dates.date = res.dateList.get(j).pointList.get(i).date;
				dates.totalMoney += amountTypes.money;
				amount += amountTypes.money;
			}
			fundStatic.dates.add(dates);
		}
		mAmountTv.setText("总计: " + FormatUtils.saveTwoDecimalPlaces(amount) + "元");
		showChartByLine();
	}

	private void showChartByLine() {
		dismissLoad();
		dismissProgress();
		// The adapter is built on fundStatic.dates, the same list that generateDefaultData clears
		// and refills on the next load.
		mAdapter = new FundStatisticsAdapter(this, fundStatic.dates);
		mListView.setAdapter(mAdapter);

	}

	/**
	 * Fills the summary bar: the project name, then the request source and payment status as
	 * labels joined by an enumeration comma.
	 */
	private void queryResult(String proName, String requestSource, String procStatus) {
		String sourceText = null;
		String statusText = null;
		if ("APPLY".equals(requestSource)) {
			sourceText = "我申请的";
		} else if ("APPROVAL".equals(requestSource)) {
			sourceText = "我审批的";
		} else if ("DEPART".equals(requestSource)) {
			sourceText = "本企业";
		}
		if ("ALL".equals(procStatus)) {
			statusText = "全部";
		} else if ("PASSED".equals(procStatus)) {
			statusText = "已付款";
		} else if ("NOTPASSED".equals(procStatus)) {
			statusText = "拒付款";
		} else if ("UNFINISHED".equals(procStatus)) {
			statusText = "待付款";
		}
		queryProNameView.setText(proName);
		queryResView.setText(sourceText + "、" + statusText + "");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.header_right_button://筛选

			showPopupWindow();

			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// mAdapter is the adapter for the rows shown, so the row position indexes
		// fundStatic.dates.
		FundStatic.Dates date = mAdapter.getItem(position);
		GetOperatingStatisticsReq req = new GetOperatingStatisticsReq();
		req.classType = mGetProjectCountDataReq.classType;
		req.requestSource = mGetProjectCountDataReq.requestSource;
		// The detail screen's transProgress field is fed from procStatus, and type "cost" marks
		// this as the spending view.
		req.transProgress = mGetProjectCountDataReq.procStatus;
		req.granularity = mGetProjectCountDataReq.granularity;
		req.projectId = mGetProjectCountDataReq.projectId;
		req.startDate = mGetProjectCountDataReq.startDate;
		req.endDate = mGetProjectCountDataReq.endDate;
		req.includeSub = mGetProjectCountDataReq.includeSub;
		req.type = "cost";
		startActivity(FundStatisticsDetailActivity.getLaunchIntent(ProjectFundStatisticsActivity.this, date, req));
	}
	/**
	 * 常用筛选条件
	 */
	private void queryOftenStatistics() {
		// Loads the saved filter for this module; the chain goes on to queryCheckText whether or
		// not this call succeeds.
		QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
		req.module = "getProjectCountData-3";
		req.machine = "android";
		NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {

			@Override
			public void onCompleted(BaseResponse response) {
				QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) response;
				if (res.isSuccess()) {
				    if (res.list.size() > 0) {
                        // Only the first saved entry is used, and its filter is applied only when
                        // launched from common statistics.
                        mStatisticsOnOff = res.list.get(0).statisticsOnOff;
                        if (isFromCommonStatisticsActivity) {
                            fromJson(res.list.get(0).information);
                        }
                    }
				} else {
                    App.showToast(res.getErrMsg());
                    dismissLoad();
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
				}
				queryCheckText();
			}
		});
	}

	/**
	 * Parses a saved filter into the current request field by field; a parse failure is only
	 * logged and leaves the fields already set, with the rest keeping their prior values.
	 */
	private void fromJson(String information) {
		try {
			JSONObject json = new JSONObject(information);
			mGetProjectCountDataReq.cellphone = App.getInstance().mSession.userId;
			mGetProjectCountDataReq.classTypeDetailList.clear();
			ServerJsonUtils.fromValueList(json, "classTypeDetails", mGetProjectCountDataReq.classTypeDetailList, String.class);
			mGetProjectCountDataReq.projectName = ServerJsonUtils.getString(json, "projectName");
			mGetProjectCountDataReq.projectId = ServerJsonUtils.getString(json, "projectId");
			mGetProjectCountDataReq.classTypeDetailListName = ServerJsonUtils.getString(json, "classTypeDetailListName");
			mGetProjectCountDataReq.classType = ServerJsonUtils.getString(json, "classType");
			mGetProjectCountDataReq.granularity = ServerJsonUtils.getString(json, "granularity");
			mGetProjectCountDataReq.requestSource = ServerJsonUtils.getString(json, "requestSource");
			mGetProjectCountDataReq.procStatus = ServerJsonUtils.getString(json, "procStatus");
			mGetProjectCountDataReq.startDate = ServerJsonUtils.getString(json, "startDate");
			mGetProjectCountDataReq.endDate = ServerJsonUtils.getString(json, "endDate");
			// grade stays null when absent, while includeSub falls back to "1".
			mGetProjectCountDataReq.grade = ServerJsonUtils.getString(json, "grade", null);
			mGetProjectCountDataReq.includeSub = ServerJsonUtils.getString(json, "includeSub", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the saved filter when its class-type details or its project check out against the
	 * loaded data; otherwise it falls back to the defaults, which keep the project chosen in
	 * getProjectName.
	 */
	private void setLineDateRes() {
		if (isFromCommonStatisticsActivity) {
			if (checkclassTypeDetailList(mGetProjectCountDataReq.classTypeDetailList) || checkProjectName(mGetProjectCountDataReq.projectId)) {
				doChartByLineData(mGetProjectCountDataReq);
			} else {
				setDefaultValues();
				setQueryDate(mDefault);
				doChartByLineData(mGetProjectCountDataReq);
			}
		}
	}

	/**
	 * Copies every filter field into the current request; the detail list is copied by content, so
	 * later edits to the source list leave the sent request unchanged.
	 */
	private void setQueryDate(GetProjectCountDataReq req) {
		mGetProjectCountDataReq.cellphone = req.cellphone;
		mGetProjectCountDataReq.projectId = req.projectId;
		mGetProjectCountDataReq.projectName = req.projectName;
		mGetProjectCountDataReq.includeSub = req.includeSub;
		mGetProjectCountDataReq.classType = req.classType;
		mGetProjectCountDataReq.grade = req.grade;
		mGetProjectCountDataReq.granularity = req.granularity;
		mGetProjectCountDataReq.requestSource = req.requestSource;
		mGetProjectCountDataReq.procStatus = req.procStatus;
		mGetProjectCountDataReq.startDate = req.startDate;
		mGetProjectCountDataReq.endDate = req.endDate;
		mGetProjectCountDataReq.classTypeDetailListName = req.classTypeDetailListName;
		mGetProjectCountDataReq.classTypeDetailList.clear();
		mGetProjectCountDataReq.classTypeDetailList.addAll(req.classTypeDetailList);
	}

	/**
	 * True when the id matches a project in the loaded list; the list is filled by getProjectName.
	 */
	private boolean checkProjectName(String projectId) {
		for (GetProjectNameRes.Project mProject : getProjectNameRes.projects) {
			if (projectId.equals(mProject.projectId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A one-item list holding either fixed value passes at once and becomes classTypeDetail.
	 * Otherwise every value must equal some class-type id from gctRes: ids a and b against loaded
	 * ids a and c fail on b. An empty list passes.
	 */
	private boolean checkclassTypeDetailList(List<String> list) {
		if (list.size() == 1 && ("QUxM".equals(list.get(0)) || "VE9QMTA=".equals(list.get(0)))) {
			classTypeDetail = list.get(0);
			return true;
		}
		for (String value : list) {
			boolean isCurrentInList = false;
			for (GetProjectClassTypeRes.DataList data : gctRes.dataList) {
				if (value.equals(data.id)) {
					isCurrentInList = true;
					break;
				}
			}
			if (!isCurrentInList) {
				return false;
			}
		}
		return true;
	}

	public static Intent getLaunchIntent(Context context) {
		return new Intent(context, ProjectFundStatisticsActivity.class);
	}

	public static Intent getLaunchIntent(Context context, boolean isFromCommonStatisticsActivity) {
		Intent intent = new Intent(context, ProjectFundStatisticsActivity.class);
		intent.putExtra(REQUEST_IS_COMMON_STATISTICS, isFromCommonStatisticsActivity);
		return intent;
	}

	/**
	 * Plain holder pairing a class type with a checked flag.
	 */
	public class HolderAdapter {
		private String classType;
		private boolean isCheck;

		public String getClassType() {
			return classType;
		}

		public void setClassType(String classType) {
			this.classType = classType;
		}

		public boolean isCheck() {
			return isCheck;
		}

		public void setCheck(boolean isCheck) {
			this.isCheck = isCheck;
		}

	}

	private void queryCheckText() {
		// Sets encryptionState, which decryptMode reads when the project names arrive. With
		// encryption on, the names are loaded only if the stored key passes the check; otherwise a
		// dialog points to the password settings.
		NetworkTool.getInstance().generalServe60s(new QueryCheckTextReq(), mModel, new ServerListener() {

			@Override
			public void onCompleted(BaseResponse response) {
				QueryCheckTextRes res = (QueryCheckTextRes) response;
				if (res.isSuccess()) {
					// Encryption state is worked out from both the new and the old state fields of
					// the reply.
					encryptionState = CommonUtils.checkEncryptState(res.stateNew, res.state);
					if (!encryptionState || CommonUtils.checkEncryptPsd(SpApi.getSecterKey(), res.checkText, res.checkTextNew, res.state)) {
						getProjectName();
						return;
					}
					dismissLoad();
					if (TextUtils.isEmpty(SpApi.getSecterKey())) {
						showDialog("本企业已开启通讯加密功能,但未在本机检测到已保存的通讯密码,请前往我-设置-通讯密码设置中设置后查看已加密的信息.");
					} else {
						showDialog("企业通讯密码已变更,请前往我-设置-通讯密码设置中设置新的通讯密码后查看已加密的信息.");
					}
				} else {
					dismissLoad();
					App.showToast(res.getErrMsg());
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// When a saved filter was changed from the popup, the caller gets RESULT_OK before the
		// screen closes.
		if (isFromCommonStatisticsActivity && isCollectioneState) {
			setResult(RESULT_OK);
			finish();
		}
		super.onBackPressed();
	}
}
