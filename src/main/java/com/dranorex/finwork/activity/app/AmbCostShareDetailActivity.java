/*
 * Shows a project's virtual expense totals by date, using a chain of server calls in which each
 * call starts the next: the project list, then the saved quick-record settings, then the project's
 * amount class types, then the totals query. mReq is the one query object shared along that chain.
 * It is filled from defaults, replaced whole by a saved query in quick-record mode, or replaced by
 * the filter popup, and every reload sends it as it stands. The filter button is attached only
 * after class types have loaded, because the popup is built from them.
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
import com.dranorex.finwork.model.net.AmbCostShareChartReq;
import com.dranorex.finwork.model.net.GetProjectClassTypeReq;
import com.dranorex.finwork.model.net.GetProjectClassTypeRes;
import com.dranorex.finwork.model.net.GetProjectCountDataRes;
import com.dranorex.finwork.model.net.GetProjectNameReq;
import com.dranorex.finwork.model.net.GetProjectNameRes;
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

/**
 * <b>功能描述：</b>阿米巴虚拟明细
 */
public class AmbCostShareDetailActivity extends BaseActivity implements OnPtrRefreshListener, AdapterView.OnItemClickListener,
        View.OnClickListener, PopupWindow.OnDismissListener {

	/**
	 * Intent extra key; when true, the query is taken from the saved quick-record settings instead
	 * of the defaults.
	 */
	private static final String IS_OFTEN = "is_often";
	private TextView mAmountTv;
	private BackHeaderHelper mHelper;
	private PtrPageListView mListView;
	private TextView queryProNameView, queryResView;
	private View mainV;
	/**
	 * Horizontal offset for the filter popup, computed once in initData and passed to
	 * showAsDropDown.
	 */
	private int xoff;
	private FundStatisticsAdapter mAdapter;
	private AmbCostSharePop mPop;
	/**
	 * isCollect holds the saved settings' on/off flag and is handed to the popup when the popup is
	 * first built.
	 */
	private boolean isOften, isCollect;
	/**
	 * Shared query state: defaults are set in initData, then the project fields, and it may then
	 * be replaced by the saved query or a popup filter; queryData and the sub-detail launch both
	 * read it.
	 */
	private AmbCostShareChartReq mReq = new AmbCostShareChartReq();
	private GetProjectNameRes mProjectRes;
	private GetProjectClassTypeRes mTypeRes;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initData runs, because getProjectName and getOftenData branch on it.
		isOften = getIntent().getBooleanExtra(IS_OFTEN, false);
		setContentView(R.layout.activity_amb_cost_share_detail);
		initView();
		initData();
	}

	private void initView() {
		mHelper = BackHeaderHelper.init(this).setTitle("阿米巴虚拟支出明细");
		mainV = findViewById(R.id.main);
		mListView = (PtrPageListView) findViewById(R.id.listView);
		queryProNameView = (TextView) findViewById(R.id.query_result);
		mAmountTv = (TextView) findViewById(R.id.total_amount);
		queryResView = (TextView) findViewById(R.id.query_content);

		mListView.setOnPtrRefreshListener(this);
		mListView.setOnItemClickListener(this);
		ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有数据"));
	}

	private void initData() {
		xoff = ViewUtils.calWidthAndHeight(this);
		// Users holding authtype "06" start with company-wide data; other users start with only
		// their own applications.
		if (CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "06")) {
			mReq.requestSource = "DEPART";// 申请子类型
		} else {
			mReq.requestSource = "APPLY";
		}
		mReq.grade = "0";// 项目等级
		mReq.classTypeDetails.add("QUxM"); // 费用类型
		showProgress(R.string.waiting);
		// The progress dialog stays up across the whole call chain; each failure branch or
		// queryData's completion dismisses it.
		getProjectName();
	}

	@Override
	public void onRefresh() {
		showProgress(R.string.waiting);
		queryData();
	}

	private void getProjectName() {
		GetProjectNameReq req = new GetProjectNameReq();
		req.cellphone = App.getInstance().mSession.userId;
		NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				GetProjectNameRes res = (GetProjectNameRes) response;
				if (res.isSuccess()) {
					// An empty project list ends the flow with a dialog that closes the activity.
					if (res.projects.size() > 0) {
						mProjectRes = res;
						// getOftenData is called in both modes to learn the collect flag; in
						// normal mode the first project is also chosen here and class types load
						// at once, without waiting for it.
						getOftenData();
						if (!isOften) {
							GetProjectNameRes.Project project = res.projects.get(0);
							mReq.projectId = res.projects.get(0).projectId;
							mReq.projectName = project.projectName;
							getClassTypes();
						}
					} else {
						dismissProgress();
						// 没有阿米巴项目
						showNullProjectNameDialog("提示", "暂无阿米巴项目，请先创建");
					}
				} else {
					dismissProgress();
					App.showToast(res.getErrMsg());
				}
			}
		});
	}

	// 快捷记录数据
	private void getOftenData() {
		if (isOften)
			showProgress(R.string.waiting);
		QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
		req.machine = "android";
		req.module = "getProjectVirtualCountData-3";
		NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				if (isOften)
					dismissProgress();
				QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) response;
				if (res.isSuccess()) {
					if (res.list.size() > 0) {
						QueryOftenStatisticsRes.List list = res.list.get(0);
						// Only the first saved record is used, and its flag becomes the popup's
						// collect state.
						isCollect = list.statisticsOnOff.equals("1");
						if (isOften) {
							// In quick-record mode the whole query, project included, is rebuilt
							// from the saved JSON, which discards the defaults set in initData.
							mReq = App.getInstance().gson.fromJson(list.information, AmbCostShareChartReq.class);
							showProgress(R.string.waiting);
							getClassTypes();
						}
					} else {
						// With no saved record, the first project is used, as on the normal-mode
						// path in getProjectName.
						GetProjectNameRes.Project project = mProjectRes.projects.get(0);
						mReq.projectId = mProjectRes.projects.get(0).projectId;
						mReq.projectName = project.projectName;
						getClassTypes();
					}
				} else {
					App.showToast(res.getErrMsg());
					// A permission failure sends the user to login after the toast.
					if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
						CommonUtils.doLogin();
					}
				}
			}
		});
	}

	private void showNullProjectNameDialog(String title, String tip) {
		LoginFailedDialog dialog = new LoginFailedDialog(this);
		dialog.setTitle(title);
		dialog.setLoginDesc(tip);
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
				// Back finishes the activity; returning false still lets the dialog handle the key
				// itself.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					finish();
				}
				return false;
			}
		});
		dialog.show();
	}

	private void getClassTypes() {
		GetProjectClassTypeReq req = new GetProjectClassTypeReq();
		req.cellphone = App.getInstance().mSession.userId;
		req.classType = "AMOUNT_TYPE";
		// Class types are fetched for the project and sub-project setting currently in mReq, so
		// this must run after mReq's project is set.
		req.projectId = mReq.projectId;
		req.includeSub = mReq.includeSub;
		NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				GetProjectClassTypeRes res = (GetProjectClassTypeRes) response;
				if (res.isSuccess()) {
					mTypeRes = res;
					// The filter button is attached only at this point, because the popup built in
					// onClick needs mTypeRes.
					mHelper.setRightButton("筛选", AmbCostShareDetailActivity.this);
					queryData();
				} else {
					dismissProgress();
					App.showToast(res.getErrMsg());
				}
			}
		});
	}

	private void queryData() {
		NetworkTool.getInstance().generalServe60s(mReq, mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				// The refresh indicator and progress are cleared before the result is checked, so
				// a failure also ends the loading state.
				mListView.onRefreshComplete();
				dismissProgress();
				GetProjectCountDataRes res = (GetProjectCountDataRes) response;
				if (res.isSuccess()) {
					setResultData();
					setAdapterData(res);
				} else {
					App.showToast(res.getErrMsg());
				}
			}
		});
	}

	/**
	 * 查询结果
	 */
	private void setResultData() {

		// Translates the request-source and status codes in mReq into labels, shown as
		// "source、status" next to the project name.
		String applyTypeName = null, procStatusName = null;
		if ("APPLY".equals(mReq.requestSource)) {
			applyTypeName = "我申请的";
		} else if ("APPROVAL".equals(mReq.requestSource)) {
			applyTypeName = "我审批的";
		} else if ("DEPART".equals(mReq.requestSource)) {
			applyTypeName = "本企业";
		}
		if ("ALL".equals(mReq.procStatus)) {
			procStatusName = "全部";
		} else if ("PASSED".equals(mReq.procStatus)) {
			procStatusName = "已付款";
		} else if ("NOTPASSED".equals(mReq.procStatus)) {
			procStatusName = "拒付款";
		} else if ("UNFINISHED".equals(mReq.procStatus)) {
			procStatusName = "待付款";
		}
		queryProNameView.setText(mReq.projectName);
		queryResView.setText(applyTypeName + "、" + procStatusName);
	}

	private void setAdapterData(GetProjectCountDataRes res) {
		// An empty result clears the list and shows a zero total in mAmountTv.
		if (res.dateList.size() == 0) {
			mAmountTv.setText("总计: " + FormatUtils.saveTwoDecimalPlaces(0f) + "元");
			mAdapter = new FundStatisticsAdapter(this, new ArrayList<FundStatic.Dates>());
			mListView.setAdapter(mAdapter);
		} else {
			ArrayList<FundStatic.Dates> listDate = new ArrayList<>();
			// Pivots the per-class-type series into one row per date. The row count comes from the
			// first series, and every series is read at the same index i. Example: type A with
			// money [10, 20] and type B with [5, 0] give two rows with totals 15 and 20, and
			// countAll 35.
			int DateSize = res.dateList.get(0).pointList.size();
			double countAll = 0D;
			for (int i = 0; i < DateSize; i++) {
				FundStatic.Dates dates = new FundStatic.Dates();
				for (int j = 0; j < res.dateList.size(); j++) {
					FundStatic.AmountTypes amountData = new FundStatic.AmountTypes();
					amountData.money = res.dateList.get(j).pointList.get(i).money;
					amountData.name = res.dateList.get(j).classType;
					dates.amountTypes.add(amountData);
					// The date is overwritten on each j, so the row keeps the date of the last
					// series at index i.
					dates.date = res.dateList.get(j).pointList.get(i).date;
					dates.totalMoney += amountData.money;
				}
				countAll += dates.totalMoney;
				listDate.add(dates);
			}
			mAmountTv.setText("总计: " + FormatUtils.saveTwoDecimalPlaces(Double.valueOf(countAll)) + "元");
			mAdapter = new FundStatisticsAdapter(this, listDate);
			mListView.setAdapter(mAdapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped row and the current mReq go to the sub-detail screen, so it uses the same
		// filters.
		startActivity(AmbSubCostShareDetailActivity.getLaunchIntent(this, mAdapter.getItem(position), mReq));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_right_button) {
			// The popup is built once and then reused, so its filter state persists between
			// openings; later changes to mTypeRes or isCollect do not reach it.
			if (null == mPop) {
				mPop = new AmbCostSharePop(this, mTypeRes, mProjectRes, 2);
				mPop.setAnimationStyle(R.style.AnimationRightFade);
				mPop.setDefault(mReq, true);
				mPop.setCollection(isCollect);
				mPop.setOnDismissListener(this);
				mPop.setChartClick(new AmbCostSharePop.OnIncomeChartClick() {
					@Override
					public void incomeChartClick(AmbCostShareChartReq req) {
						// A filter applied in the popup replaces the shared query and reloads the
						// data.
						mReq = req;
						showProgress(R.string.waiting);
						queryData();
					}
				});
			}
			// Dims the window while the popup is open; onDismiss restores full alpha.
			mPop.setBackgroundAlpha(0.6f);
			mPop.showAsDropDown(mainV, xoff, 0);
		}
	}

	@Override
	public void onDismiss() {
		mPop.setBackgroundAlpha(1f);
	}

	/**
	 * Without the extra, onCreate reads isOften as false.
	 */
	public static Intent getLaunchIntent(Context context) {
		return new Intent(context, AmbCostShareDetailActivity.class);
	}

	public static Intent getLaunchIntent(Context context, boolean isOften) {
		Intent intent = new Intent(context, AmbCostShareDetailActivity.class);
		intent.putExtra(IS_OFTEN, isOften);
		return intent;
	}
}
