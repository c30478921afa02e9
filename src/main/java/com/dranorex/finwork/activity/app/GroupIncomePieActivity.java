/*
 * Shows one department's income as a pie chart with a clickable legend, plus up to a fixed set of
 * monthly line charts that compare this year with the two years before. On start, three server
 * calls run: the department list (which enables the filter popup), the saved "often used"
 * statistics entry (which can supply the starting request), and, unless launched in often mode, a
 * default chart query. Every chart response goes through handleData, which rebuilds the pie, the
 * legend and the line charts and records the parent and child groups for navigation. The filter
 * popup, the back-to-parent button and the child-group dialog all replace or mutate mChartReq and
 * re-run getChartData with it.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldera.widget.NestedGridView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.help.LineChartHelp;
import com.dranorex.finwork.model.net.GetChildGroupAmoutReq;
import com.dranorex.finwork.model.net.GetChildGroupAmoutRes;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.GroupIncomeChartReq;
import com.dranorex.finwork.model.net.IncomeChartRes;
import com.dranorex.finwork.model.net.QueryOftenStatisticsReq;
import com.dranorex.finwork.model.net.QueryOftenStatisticsRes;
import com.dranorex.finwork.model.po.FundStatic;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.CustomPieChart;
import com.dranorex.finwork.widget.FeeData;
import com.dranorex.finwork.widget.GetFeeListDialog;
import com.dranorex.finwork.widget.LoginFailedDialog;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.lib.reportform.util.ChartUtils;

import java.util.ArrayList;

public class GroupIncomePieActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener, AdapterView.OnItemClickListener{

	private static final String IS_OFTEN = "is_often";
	private BackHeaderHelper mHelper;
	private GroupIncomeChartReq mChartReq;
	private LoginFailedDialog mDialog;
	private GroupIncomePop mPop;
	private View mainV;
	private View mGroupLy;
	private Button mGroupBackBtn;
	private Button mGroupChildBtn;
	/**
	 * Horizontal offset used when dropping the filter popup below the main view, computed once in
	 * initData.
	 */
	private int xoff;
	/**
	 * Set before a back-to-parent or child-group request so that only a successful response turns
	 * it into isGroupRequestSuccess; a failed response just clears it.
	 */
	private boolean isGroupChange;
	/**
	 * When true, the next time the filter popup opens it preselects groupStr and then clears this
	 * flag, so the popup reflects a group chosen outside it.
	 */
	private boolean isGroupRequestSuccess;
	private boolean isOften;
	/**
	 * Mirrors the statisticsOnOff flag of the saved often-used entry and is handed to the filter
	 * popup when it is first built.
	 */
	private boolean isCollect;
	private String groupStr;
	private GetClassTypeRes mGroupRes;
	private TextView mTimeTv;
	private TextView mResultTv;
	private TextView mAmountTv;
	private CustomPieChart mCustomPieChart;
	private NestedGridView mGv;
	private ProjectChartByPieLegendAdapter mAdapter;
	/**
	 * Legend positions the user has toggled off; cleared on every new response because positions
	 * refer to the previous data set.
	 */
	private ArrayList<Integer> hideColors = new ArrayList<>();

	private LinearLayout mLineLy;
	/**
	 * One helper per child view of mLineLy, in layout order; handleTop10 fills them by index and
	 * hides the surplus.
	 */
	private ArrayList<LineChartHelp> helps = new ArrayList<>();

	private String parentId;
	/**
	 * Parent id and child groups from the latest response, read by the back and child-group
	 * buttons.
	 */
	private ArrayList<IncomeChartRes.GroupData> childIds = new ArrayList<>();
	private GetFeeListDialog mFeeDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to false, which is what the one-argument getLaunchIntent produces.
		isOften = getIntent().getBooleanExtra(IS_OFTEN,false);

		setContentView(R.layout.activity_group_income_pie_chart);
		initView();
		initData();
	}

	private void initView() {
		mainV = findViewById(R.id.main);
		mHelper = BackHeaderHelper.init(this).setTitle("部门收入资金饼状图");
		mGroupLy = findViewById(R.id.group_main);
		mGroupBackBtn = findViewById(R.id.back_group);
		mGroupBackBtn.setOnClickListener(this);
		mGroupChildBtn = findViewById(R.id.btn_show_group_child);
		mGroupChildBtn.setOnClickListener(this);
		mTimeTv = findViewById(R.id.query_result);
		mAmountTv = findViewById(R.id.total_amount);
		mResultTv = findViewById(R.id.query_content);
		mCustomPieChart = findViewById(R.id.pie_chart);
		mGv = findViewById(R.id.chart_list_legend);
		mGv.setOnItemClickListener(this);
		mLineLy = findViewById(R.id.line);
		// Wraps every existing child of the line container, so the number of comparison charts
		// that can show is fixed by the layout.
		for (int i=0;i<mLineLy.getChildCount();i++){
			View v = mLineLy.getChildAt(i);
			LineChartHelp lineChartHelp = new LineChartHelp(v);
			lineChartHelp.setOnClickDetail(new LineChartHelp.OnClickDetail() {
				@Override
				public void onClickDetail(String classType) {
					handleSelectData(classType);
				}
			});
			helps.add(lineChartHelp);
		}
		mCustomPieChart.getChart().setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			@Override
			public void onValueSelected(Entry e, Highlight h) {
				// Each pie entry carries the IncomeInfoData stored in PieDataOb.ob by handleData,
				// so the cast recovers the slice's class type.
				IncomeChartRes.IncomeInfoData data = (IncomeChartRes.IncomeInfoData) e.getData();
				handleSelectData(data.classType);
			}

			@Override
			public void onNothingSelected() {

			}
		});
	}

	/**
	 * Opens the detail list for one class type, reached from both a pie slice and a line chart's
	 * detail action. It sets type to "income" on the shared mChartReq, so that value stays on
	 * every later request built from it.
	 */
	private void handleSelectData(String classType) {
		FundStatic.AmountTypes amountType = new FundStatic.AmountTypes();
		amountType.name = classType;
		mChartReq.type = "income";
		startActivity(GroupIncomeChartListActivity.getLaunchIntent(this,amountType ,
				mChartReq,""));
	}

	private void initData() {
		// getGroupNames and getOftenData are asynchronous and always run; the default query runs
		// only outside often mode, since there getOftenData's callback decides which request to
		// send.
		xoff = ViewUtils.calWidthAndHeight(this);
		getGroupNames();
		getOftenData();
		if (!isOften)
			queryData();
	}

	/**
	 * Builds the default first request: the source depends on whether the session user has
	 * authtype "06", grade "1" and a single fixed class-type detail. It becomes mChartReq before
	 * sending so handleData can label the result.
	 */
	private void queryData() {
		GroupIncomeChartReq req = new GroupIncomeChartReq();
		if(CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype,"06")){
			req.requestSource = "DEPART";
		}else{
			req.requestSource = "APPLY";
		}
		req.classTypeDetails.add("QUxM");
		req.grade = "1";
		mChartReq = req;
		showProgress2(R.string.waiting);
		getChartData(req);
	}

	private void getOftenData() {
		if(isOften)showProgress2(R.string.waiting);
		QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
		req.machine = "android";
		req.module = "queryGroupIncomeChartData-1";
		ServerApi.general(mHttpClient, req, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				// In often mode this call owns the progress dialog: it is dismissed here and
				// reopened only if a saved request is replayed.
				if (isOften) dismissProgress();
				QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) response;
				if (res.isSuccess()) {
					if (res.list.size() > 0) {
						QueryOftenStatisticsRes.List list = res.list.get(0);
						// The first saved entry is the one used; outside often mode only its
						// collect flag matters, because queryData has already been sent.
						isCollect = list.statisticsOnOff.equals("1");
						if (isOften) {
							// The stored request is JSON in the information field and replaces
							// mChartReq wholesale, restoring the user's saved filters.
							mChartReq = App.getInstance().gson.fromJson(list.information, GroupIncomeChartReq.class);
							showProgress2(R.string.waiting);
							getChartData(mChartReq);
						}
					} else {
						// No saved entry in often mode falls back to the default query so the
						// screen is not left empty.
						if (isOften)queryData();
					}
				} else {
					// This exact server message sends the user to login; any other error is only
					// toasted.
					if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
						CommonUtils.doLogin();
					} else {
						App.showToast(res.getErrMsg());
					}
				}
			}
		});
	}

	private void getChartData(GroupIncomeChartReq req) {
		// Forces pie statistics on the request object itself, so whichever request is passed keeps
		// this value afterwards.
		req.statisticsType = "pie";
		ServerApi.general(mHttpClient, req, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				IncomeChartRes res = (IncomeChartRes) response;
				dismissProgress();
				if (res.isSuccess()) {
					handleData(res);
				} else {
					// A failed group navigation must not later cause the filter popup to preselect
					// the rejected groupStr.
					if (isGroupChange) {
						isGroupChange = false;
					}
					if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
						CommonUtils.doLogin();
					} else {
						App.showToast(res.getErrMsg());
					}
				}
			}
		});
	}

	private void handleData(IncomeChartRes res) {
		if (isGroupChange) {
			isGroupChange = false;
			isGroupRequestSuccess = true;
		}
		boolean isGone;
		// An empty parent id or the value "-1" means there is no parent to go back to.
		if (TextUtils.isEmpty(res.mData.parentGroupId) || TextUtils.equals(res.mData.parentGroupId, "-1")) {
			isGone = true;
		} else {
			isGone = false;
		}
		parentId = res.mData.parentGroupId;
		mGroupBackBtn.setVisibility(isGone ? View.GONE : View.VISIBLE);
		boolean isChildGone;
		if (res.mData.childGroupList == null || res.mData.childGroupList.size() == 0) {
			isChildGone = true;
		} else {
			isChildGone = false;
		}
		childIds = res.mData.childGroupList;
		mGroupChildBtn.setVisibility(isChildGone ? View.GONE : View.VISIBLE);
		// The group bar is hidden only when both its buttons are hidden, for example a top-level
		// group with no children.
		mGroupLy.setVisibility(isGone && isChildGone ? View.GONE : View.VISIBLE);

		hideColors.clear();
		// Hidden slices are reset on both sides so the new data starts fully visible.
		mCustomPieChart.clearHideColor();

		mTimeTv.setText(res.mData.startDate + "至" + res.mData.endDate);

		// 查询的类型：我申请的、我审批的、本企业
		String type = null;
		// The summary line is built from mChartReq, not from the response, so it shows the filters
		// that were sent.
		if ("APPLY".equals(mChartReq.requestSource)) {
			type = "我申请的";
		} else if ("APPROVAL".equals(mChartReq.requestSource)) {
			type = "我审批的";
		} else if ("DEPART".equals(mChartReq.requestSource)) {
			type = "本企业";
		}
		String status = null;
		if ("ALL".equals(mChartReq.procStatus)) {
			status = "全部";
		} else if ("PASSED".equals(mChartReq.procStatus)) {
			status = "已确认";
		} else if ("NOTPASSED".equals(mChartReq.procStatus)) {
			status = "已驳回";
		} else if ("UNFINISHED".equals(mChartReq.procStatus)) {
			status = "待审批";
		}

		mResultTv.setText(type + "、" + status);

		ArrayList<ProjectChartByPieActivity.HolderAdapter> legends = new ArrayList<>();
		ArrayList<CustomPieChart.PieDataOb> datas = new ArrayList<>();
		float totalValue = 0;
		// Each class type gets one legend item and one slice whose value is the sum of its point
		// amounts; legend and slice share the same index, which onItemClick relies on.
		for (IncomeChartRes.IncomeInfoData i : res.mData.list) {
			ProjectChartByPieActivity.HolderAdapter legend = new ProjectChartByPieActivity.HolderAdapter();
			legend.setClassType(i.classType);
			legends.add(legend);
			CustomPieChart.PieDataOb ob = new CustomPieChart.PieDataOb();
			for (IncomeChartRes.IncomeSubData d : i.pointList) {
				ob.value += d.amount;
			}
			totalValue += ob.value;
			ob.xName = i.classType;
			ob.ob = i;
			datas.add(ob);
		}
		mAmountTv.setText("总计: " + FormatUtils.saveTwoDecimalPlaces(totalValue) + "元");
		// Slices below one ten-thousandth of the total are zeroed after the total is printed, so
		// the shown total still includes them; for a total of 100000, a slice of 5 gives 0.00005
		// and becomes 0.
		for (CustomPieChart.PieDataOb p : datas) {
			if (p.value / totalValue < 0.0001) {
				p.value = 0;
			}
		}
		mCustomPieChart.setPieDatas(datas);
		mAdapter = new ProjectChartByPieLegendAdapter(this, legends);
		mGv.setAdapter(mAdapter);
		// Without amountType the whole line section is hidden rather than left showing the
		// previous response's charts.
		if (res.mData.amountType != null) {
			mLineLy.setVisibility(View.VISIBLE);
			handleTop10(res.mData.amountType);
		} else {
			mLineLy.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds one comparison chart per class type in oneLastYear, matching the three years by
	 * index. Each chart's month count is the longest of the three point lists; the shorter lists
	 * are padded in place with zero amounts so all series line up. For sizes 12, 10 and 8 the max
	 * is 12, two and four zeros are appended, and the labels run from 1月 to 12月.
	 */
	private void handleTop10(IncomeChartRes.IncomeChartTop10 amountType) {
		int i=0;
		// i is kept outside the loop so the second loop starts at the first unused helper.
		for(;i<amountType.oneLastYear.size();i++){
			LineChartHelp.LineData lineData = new LineChartHelp.LineData();
			lineData.name = amountType.oneLastYear.get(i).classType;
			IncomeChartRes.IncomeInfoData thisYearD = amountType.thisYear.get(i);
			IncomeChartRes.IncomeInfoData oneLastYearD = amountType.oneLastYear.get(i);
			IncomeChartRes.IncomeInfoData twoLastYearD = amountType.twoLastYear.get(i);
			int max = 0;
			if(thisYearD.pointList.size()>oneLastYearD.pointList.size()){
				if(thisYearD.pointList.size()>twoLastYearD.pointList.size()){
					max = thisYearD.pointList.size();
				}else{
					max = twoLastYearD.pointList.size();
				}
			}else{
				if(oneLastYearD.pointList.size()>twoLastYearD.pointList.size()){
					max = oneLastYearD.pointList.size();
				}else{
					max = twoLastYearD.pointList.size();
				}
			}
			ArrayList<String> xNames = new ArrayList<>();
			for(int j=0;j<max;j++){
				if(thisYearD.pointList.size()<=j){
					IncomeChartRes.IncomeSubData d = new IncomeChartRes.IncomeSubData();
					d.amount = 0;
					thisYearD.pointList.add(d);
				}
				if(oneLastYearD.pointList.size()<=j){
					IncomeChartRes.IncomeSubData d = new IncomeChartRes.IncomeSubData();
					d.amount = 0;
					oneLastYearD.pointList.add(d);
				}
				if(twoLastYearD.pointList.size()<=j){
					IncomeChartRes.IncomeSubData d = new IncomeChartRes.IncomeSubData();
					d.amount = 0;
					twoLastYearD.pointList.add(d);
				}
				xNames.add((j+1)+"月");
			}
			lineData.xNames = xNames;
			// Index 0, 1 and 2 pick fixed colors so each year keeps the same color across all
			// comparison charts.
			LineChartHelp.LineSubData subData1 = getSubChartValueData(thisYearD,0,amountType.thisYearListName);
			lineData.subDatas.add(subData1);
			LineChartHelp.LineSubData subData2 = getSubChartValueData(oneLastYearD,1,amountType.oneLastYearListName);
			lineData.subDatas.add(subData2);
			LineChartHelp.LineSubData subData3 = getSubChartValueData(twoLastYearD,2,amountType.twoLastYearListName);
			lineData.subDatas.add(subData3);
			LineChartHelp help = helps.get(i);
			help.restoreData(lineData);
			help.mainV.setVisibility(View.VISIBLE);
		}
		// Helpers beyond the number of class types are hidden so charts from an earlier response
		// do not linger.
		for(;i<helps.size();i++){
			LineChartHelp help = helps.get(i);
			help.mainV.setVisibility(View.GONE);
		}
	}

	/**
	 * Copies each point's amount in order into a new series and takes its color from
	 * ChartUtils.COLORS at the given index.
	 */
	private LineChartHelp.LineSubData getSubChartValueData(IncomeChartRes.IncomeInfoData incomeInfoData,int index,String name) {
		LineChartHelp.LineSubData subData = new LineChartHelp.LineSubData();
		for(int i=0;i<incomeInfoData.pointList.size();i++){
			IncomeChartRes.IncomeSubData d = incomeInfoData.pointList.get(i);
			subData.values.add(d.amount);
		}
		subData.color = ChartUtils.COLORS[index];
		subData.name = name;
		return subData;
	}

	/**
	 * Loads the department list that feeds the filter popup; the filter button is added only when
	 * at least one department exists, so the popup is never built from an empty list. Failure and
	 * the empty case also dismiss any progress dialog already showing.
	 */
	private void getGroupNames() {
		ServerApi.queryClassTypeDetail(mHttpClient, null, "GROUP", new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				final GetClassTypeRes res = (GetClassTypeRes) response;
				if (res.isSuccess()) {
					mGroupRes = res;
					if(res.dataList.size() == 0){
						dismissProgress();
						showNullProjectNameDialog("提示","暂无部门，请先创建");
					}else{
						mHelper.setRightButton("筛选",GroupIncomePieActivity.this);
					}
				} else {
					dismissProgress();
					App.showToast(res.getErrMsg());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_right_button) {
			// The popup is created once, on first click, and seeded from the mChartReq current at
			// that moment; later opens reuse it with its own selections.
			if (mPop == null) {
				mPop = new GroupIncomePop(this, mGroupRes.dataList);
				mPop.setAnimationStyle(R.style.AnimationRightFade);
				mPop.setType(0);
				mPop.initDefalutData(mChartReq);
				mPop.setCollection(isCollect);
				mPop.setOnDismissListener(this);
				mPop.setCallBackRequest(new GroupIncomePop.OnCallBackRequest() {
					@Override
					public void sureData(GroupIncomeChartReq req) {
						showProgress2(R.string.waiting);
						// The popup's request replaces mChartReq, so later back, child-group and
						// detail actions build on the user's filter choice.
						mChartReq = req;
						getChartData(req);
					}
				});
			}
			if (isGroupRequestSuccess) {
				isGroupRequestSuccess = false;
				mPop.selectContent(groupStr);
			}
			mPop.setBackgroundAlpha(0.6f);
			mPop.showAsDropDown(mainV, xoff, 0);
		}else if(R.id.back_group == v.getId()){
			// Going back replaces the class-type filter with the single parent id and keeps every
			// other filter.
			mChartReq.classTypeDetails.clear();
			mChartReq.classTypeDetails.add(parentId);
			isGroupChange = true;
			groupStr = parentId;
			showProgress2(R.string.waiting);
			getChartData(mChartReq);
		}else if(R.id.btn_show_group_child == v.getId()){
			// Builds the child-group amount request from the current filters and the children
			// recorded by the last chart response.
			GetChildGroupAmoutReq req = new GetChildGroupAmoutReq();
			req.type = "income";
			req.endDate = mChartReq.endDate;
			req.granularity = mChartReq.granularity;
			req.procStatus = mChartReq.procStatus;
			req.requestSource = mChartReq.requestSource;
			if(childIds != null){
				for(IncomeChartRes.GroupData d:childIds){
					GetChildGroupAmoutReq.ChildGroupData childGroupData = new GetChildGroupAmoutReq.ChildGroupData();
					childGroupData.childGroupName = d.childGroupName;
					childGroupData.childGroupId = d.childGroupId;
					req.childGroups.add(childGroupData);
				}
			}

			showProgress2(R.string.waiting);
			ServerApi.general(mHttpClient, req, new ServerListener() {
				@Override
				public void onCompleted(BaseResponse response) {
					dismissProgress();
					GetChildGroupAmoutRes res = (GetChildGroupAmoutRes) response;
					if (res.isSuccess()) {
						// An empty or missing list shows a toast instead of an empty dialog.
						if(res.mData.list != null && res.mData.list.size()>0){
							ArrayList<FeeData> datas = new ArrayList<>();
							for(GetChildGroupAmoutRes.GetChildGroupAmoutSubData d : res.mData.list){
								FeeData feeData = new FeeData();
								feeData.id = d.childGroupId;
								feeData.name = d.childGroupName;
								feeData.amount = d.amount;
								datas.add(feeData);
							}
							showGroupListDialog(datas);
						}else{
							App.showToast("当前阿米巴项目没有子阿米巴项目");
						}
					} else {
						if("该用户无此权限".equals(res.getErrMsg())){
							CommonUtils.doLogin();
						}else{
							App.showToast(res.getErrMsg());
						}
					}
				}
			});

		}
	}

	@Override
	public void onDismiss() {
		// Undoes the 0.6 dimming applied when the popup was shown.
		mPop.setBackgroundAlpha(1f);
	}

	/**
	 * The dialog is reused, but its click callback is set again on each call. Picking a child
	 * narrows mChartReq to that child id and marks a group change so the filter popup can
	 * preselect it later.
	 */
	public void showGroupListDialog(ArrayList<FeeData> datas) {
		if(mFeeDialog == null){
			mFeeDialog = new GetFeeListDialog(this);
		}
		mFeeDialog.setClickData(new GetFeeListDialog.OnItemClickData() {
			@Override
			public void itemClickData(FeeData data) {
				isGroupChange = true;
				groupStr = data.id;
				mChartReq.classTypeDetails.clear();
				mChartReq.classTypeDetails.add(data.id);
				showProgress2(R.string.waiting);
				getChartData(mChartReq);
			}
		});
		mFeeDialog.setList(datas);
		mFeeDialog.show();
	}

	/**
	 * Shown when no departments exist; cancelling or pressing back closes the whole activity,
	 * because the chart needs a department.
	 */
	private void showNullProjectNameDialog(String title, String loginDesc) {
		if (mDialog == null) {
			mDialog = new LoginFailedDialog(this);
		}
		mDialog.setTitle(title);
		mDialog.setLoginDesc(loginDesc);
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
				if(keyCode == KeyEvent.KEYCODE_BACK){
					finish();
				}
				// Returning false lets the dialog also run its default key handling after finish.
				return false;
			}
		});
		mDialog.show();
	}

	/**
	 * Toggles one legend item; a checked item's position is added to hideColors, and the chart is
	 * redrawn with those slices hidden.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ProjectChartByPieActivity.HolderAdapter legend = mAdapter.getItem(position);
		legend.setCheck(!legend.isCheck());
		mAdapter.notifyDataSetChanged();
		if (legend.isCheck()) {
			hideColors.add(position);
		} else {
			// Boxed as Integer so remove deletes the matching value rather than the element at
			// that index.
			hideColors.remove(Integer.valueOf(position));
		}
		mCustomPieChart.setHideColors(hideColors);
		mCustomPieChart.restoreDraw();
	}


	public static Intent getLaunchIntent(Context context){
		return new Intent(context,GroupIncomePieActivity.class);
	}

	public static Intent getLaunchIntent(Context context,boolean isOften){
		Intent intent = new Intent(context,GroupIncomePieActivity.class);
		intent.putExtra(IS_OFTEN,isOften);
		return intent;
	}

}
