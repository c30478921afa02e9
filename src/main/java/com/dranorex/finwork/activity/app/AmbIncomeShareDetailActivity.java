/*
 * Shows one project's income amounts as one list row per date, with each row split by income class
 * type, and loads its data in stages. On create it sends two requests at once, one for the income
 * class-type list and one for the user's project list. Once projects arrive it asks for the saved
 * "often" statistics and, unless opened in often mode, charts the first project at once. The
 * filter button appears only when both lists have loaded. The popup, pull-to-refresh and row taps
 * all read or replace the shared mChartReq.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AmbIncomeShareReq;
import com.dranorex.finwork.model.net.GetClassTypeReq;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.GetProjectNameReq;
import com.dranorex.finwork.model.net.GetProjectNameRes;
import com.dranorex.finwork.model.net.IncomeChartRes;
import com.dranorex.finwork.model.net.QueryOftenStatisticsReq;
import com.dranorex.finwork.model.net.QueryOftenStatisticsRes;
import com.dranorex.finwork.model.po.FundStatic;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.LoginFailedDialog;

import java.util.ArrayList;

public class AmbIncomeShareDetailActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener, OnPtrRefreshListener, AdapterView.OnItemClickListener {

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_right_button:
			// The popup is built once, from mTypeRes and mProjectRes as they are at that moment,
			// and is reused on later taps, so setDefault and setCollection run only on the first
			// open. Both are non-null here because the filter button is added only after both
			// loads succeed.
			if (mPop == null) {
				mPop = new AmbIncometSharePop(this, mTypeRes, mProjectRes, 2);
				mPop.setAnimationStyle(R.style.AnimationRightFade);
				mPop.setOnDismissListener(this);

				mPop.setDefault(mChartReq, true);
				mPop.setCollection(isCollect);

				mPop.setChartClick(new AmbIncometSharePop.OnIncomeChartClick() {
					@Override
					public void incomeChartClick(AmbIncomeShareReq req) {
						showProgress(R.string.waiting);
						// Replacing mChartReq means later pull-to-refresh reloads and row taps use
						// the filter chosen in the popup.
						mChartReq = req;
						getChartData();
					}
				});
			}

			// The background is dimmed while the popup shows, and onDismiss puts it back to full
			// opacity.
			mPop.setBackgroundAlpha(0.6f);
			mPop.showAsDropDown(mainV, xoff, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDismiss() {
		mPop.setBackgroundAlpha(1f);
	}

	private static final String IS_OFTEN = "is_often";
	private BackHeaderHelper mHelper;
	private View mainV;

	private TextView mTimeTv;
	private TextView mAmountTv;
	private TextView mResultTv;
	private PtrPageListView mLv;

	private int xoff;

	private boolean isOften;
	private boolean isCollect;

	private LoginFailedDialog mDialog;

	private AmbIncometSharePop mPop;
	private GetClassTypeRes mTypeRes;
	private GetProjectNameRes mProjectRes;

	/**
	 * Single request shared by every chart load. initData fills its defaults, a projectId is set
	 * before the first load, and a saved often query or the popup can replace it as a whole.
	 */
	private AmbIncomeShareReq mChartReq = new AmbIncomeShareReq();

	private FundStatisticsAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isOften = getIntent().getBooleanExtra(IS_OFTEN, false);

		setContentView(R.layout.activity_amb_income_share_detail);

		initView();
		initData();
	}

	private void initView() {
		mainV = findViewById(R.id.main);
		mHelper = BackHeaderHelper.init(this).setTitle("阿米巴虚拟收入明细");

		mTimeTv = (TextView) findViewById(R.id.query_result);
		mAmountTv = (TextView) findViewById(R.id.total_amount);
		mResultTv = (TextView) findViewById(R.id.query_content);
		mLv = (PtrPageListView) findViewById(R.id.listView);
		mLv.setOnPtrRefreshListener(this);
		mLv.setOnItemClickListener(this);
		ViewUtils.setEmptyView(mLv, new EmptyView(this, "没有收入资金记录"));
	}

	private void initData() {
		// Users holding authtype "06" see company-wide data; everyone else starts with only what
		// they applied for.
		if (CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "06")) {
			mChartReq.requestSource = "DEPART";
		} else {
			mChartReq.requestSource = "APPLY";
		}

		mChartReq.classTypeDetails.add("ALL");
		mChartReq.grade = "0";

		// Horizontal offset used when the filter popup is shown as a drop-down under mainV.
		xoff = ViewUtils.calWidthAndHeight(this);

		getIncomeTypeList();

		// This progress stays up until the chart callback dismisses it, or until the project
		// request fails or returns no projects.
		showProgress(R.string.waiting);
		getAmbProjectNames();
	}

	// 获取常用统计
	private void getOftenData() {
		// In often mode this request decides what the first chart shows, so it raises its own
		// progress indicator.
		if (isOften) {
			showProgress(R.string.waiting);
		}

		QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
		req.machine = "android";
		req.module = "receIncomeVirtualCountDataAmoeba-3";

		NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				if (isOften) {
					dismissProgress();
				}

				QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) response;
				if (res.isSuccess()) {
					// Only the first entry is read. It sets the collected state, and in often mode
					// its information JSON replaces the whole of mChartReq, projectId included,
					// before charting.
					if (res.list.size() > 0) {
						QueryOftenStatisticsRes.List list = res.list.get(0);
						isCollect = list.statisticsOnOff.equals("1");
						if (isOften) {
							mChartReq = App.getInstance().gson.fromJson(list.information, AmbIncomeShareReq.class);
							showProgress2(R.string.waiting);
							getChartData();
						}
					} else {
						// 这里保证mChartReq有projectId
						mChartReq.projectId = mProjectRes.projects.get(0).projectId;
						getChartData();
					}
				} else {
					App.showToast(res.getErrMsg());
					// A permission-denied message sends the user back to login instead of leaving
					// them on the screen.
					if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
						CommonUtils.doLogin();
					}
				}
			}
		});
	}

	// 收入资金图表
	private void getChartData() {
		NetworkTool.getInstance().generalServe60s(mChartReq, mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				// Stops the pull-to-refresh animation on both success and failure.
				mLv.onRefreshComplete();

				IncomeChartRes res = (IncomeChartRes) response;
				dismissProgress();
				if (res.isSuccess()) {
					handleData(res);
				} else {
					App.showToast(res.getErrMsg());
					if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
						CommonUtils.doLogin();
					}
				}
			}
		});
	}

	private void handleData(IncomeChartRes res) {
		mTimeTv.setText(res.mData.startDate + "至" + res.mData.endDate);

		String dealWith = null;
		String result = null;
		// Turns the request's source and status codes into the Chinese labels shown in the summary
		// line.
		if ("APPLY".equals(mChartReq.requestSource)) {
			result = "我申请的";
		} else if ("APPROVAL".equals(mChartReq.requestSource)) {
			result = "我审批的";
		} else if ("DEPART".equals(mChartReq.requestSource)) {
			result = "本企业";
		}

		if ("ALL".equals(mChartReq.procStatus)) {
			dealWith = "全部";
		} else if ("PASSED".equals(mChartReq.procStatus)) {
			dealWith = "已确认";
		} else if ("NOTPASSED".equals(mChartReq.procStatus)) {
			dealWith = "已驳回";
		} else if ("UNFINISHED".equals(mChartReq.procStatus)) {
			dealWith = "待审批";
		}

		mResultTv.setText(result + "、" + dealWith);

		// 计算总和和每个小项的和
		double total = 0;
		// With no series the total shows 0.00 and an empty adapter is set, so the empty view
		// appears.
		if (res.mData.list.size() == 0) {
			mAmountTv.setText("总计: " + FormatUtils.saveTwoDecimalPlaces(total) + "元");
			mAdapter = new FundStatisticsAdapter(this, new ArrayList<FundStatic.Dates>());
			mLv.setAdapter(mAdapter);
		} else {

			ArrayList<FundStatic.Dates> mList = new ArrayList<FundStatic.Dates>();

			// The server returns one series per class type, each with its own list of dated
			// points. Point index i becomes one row that gathers every series' amount at i. For
			// example, 2 types over 3 dates give 3 rows of 2 amounts each, each row's totalMoney
			// is the sum of its 2 amounts, and total adds up all 6. Every series must have at
			// least as many points as the first one.
			int x = res.mData.list.get(0).pointList.size();
			for (int i = 0; i < x; i++) {

				FundStatic.Dates date = new FundStatic.Dates();
				for (int j = 0; j < res.mData.list.size(); j++) {

					FundStatic.AmountTypes types = new FundStatic.AmountTypes();
					types.money = res.mData.list.get(j).pointList.get(i).amount;
					types.name = res.mData.list.get(j).classType;
					types.id = res.mData.list.get(j).classTypeId;
					date.amountTypes.add(types);

					// Set again for every series, so the row keeps the last series' date; the
					// series' points are expected to line up by date.
					date.date = res.mData.list.get(j).pointList.get(i).date;

					date.totalMoney = date.totalMoney + types.money;
				}
				total += date.totalMoney;
				mList.add(date);
			}

			mAmountTv.setText("总计: " + FormatUtils.saveTwoDecimalPlaces(total) + "元");

			mAdapter = new FundStatisticsAdapter(this, mList);
			mLv.setAdapter(mAdapter);
		}
	}

	// 获取收入金额类型列表
	private void getIncomeTypeList() {
		GetClassTypeReq req = new GetClassTypeReq();
		req.classType = "INCOME_AMOUNT_TYPE_LIST";

		NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				GetClassTypeRes res = (GetClassTypeRes) response;
				if (res.isSuccess()) {
					mTypeRes = res;
					// Whichever of the two list loads finishes second adds the filter button.
					if (mProjectRes != null) {
						mHelper.setRightButton("筛选", AmbIncomeShareDetailActivity.this);
					}
				} else {
					App.showToast(res.getErrMsg());
				}
			}
		});
	}

	private void getAmbProjectNames() {
		GetProjectNameReq req = new GetProjectNameReq();
		req.cellphone = App.getInstance().mSession.userId;

		NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				GetProjectNameRes res = (GetProjectNameRes) response;
				if (res.isSuccess()) {
					mProjectRes = res;
					// With no projects there is nothing to chart, so the progress is cleared and a
					// dialog offers only leaving the screen.
					if (res.projects.size() == 0) {
						dismissProgress();

						// 提示，需要创建阿米巴项目
						showNullProjectNameDialog("提示", "暂无阿米巴项目，请先创建");
						return;
					}

					// Called in both modes: outside often mode it is still needed for the
					// collected flag the popup shows.
					getOftenData();
					if (!isOften) {
						// 这里保证mChartReq有projectId
						mChartReq.projectId = res.projects.get(0).projectId;
						getChartData();
					}
					if (mTypeRes != null) {
						mHelper.setRightButton("筛选", AmbIncomeShareDetailActivity.this);
					}
				} else {
					dismissProgress();
					App.showToast(res.getErrMsg());
				}
			}
		});
	}

	// 提示没有阿米巴项目的dialog
	private void showNullProjectNameDialog(String title, String loginMsg) {
		// The dialog is reused. Cancelling it or pressing back closes the activity, and onKey
		// returns false so the dialog still handles the key itself.
		if (mDialog == null) {
			mDialog = new LoginFailedDialog(this);
		}
		mDialog.setTitle(title);
		mDialog.setLoginDesc(loginMsg);
		mDialog.setButtonColor("#fc6663");
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCallback(new LoginFailedDialog.Callback() {
			@Override
			public void onCancel() {
				finish();
			}
		});
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					finish();
				}

				return false;
			}
		});
		mDialog.show();
	}

	@Override
	public void onRefresh() {
		showProgress(R.string.waiting);
		getChartData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The tapped row and the current mChartReq are passed on, so the sub-screen uses the same
		// filters.
		startActivity(AmbSubIncomeShareDetailActivity.getLaunchIntent(this, mAdapter.getItem(position), mChartReq));
	}

	public static Intent getLaunchIntent(Context mContext) {
		return new Intent(mContext, AmbIncomeShareDetailActivity.class);
	}

	/**
	 * Passing true makes the screen load the user's saved query instead of the first project.
	 */
	public static Intent getLaunchIntent(Context mContext, boolean isOften) {
		Intent intent = new Intent(mContext, AmbIncomeShareDetailActivity.class);
		intent.putExtra(IS_OFTEN, isOften);
		return intent;
	}
}
