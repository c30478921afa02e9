/*
 * Shows a pie chart of one project's internal transaction amounts, with a tappable legend that
 * hides slices, up to one small line chart per top entry comparing this year with the two before,
 * and buttons to move to the parent or a child project. onCreate reads the often flag, binds
 * views, then fires the class-type and project-name requests together; whichever finishes second
 * adds the filter button. The project-name result triggers the saved query lookup and, unless the
 * screen opened in often mode, a first query for the first project. Every query goes through
 * queryData and handleData, and all of them read or replace the shared mReq, which the filter
 * popup, group navigation and detail screens also use.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.help.LineChartHelp;
import com.dranorex.finwork.model.net.AmbInnerChartReq;
import com.dranorex.finwork.model.net.AmbInnerClassTypeReq;
import com.dranorex.finwork.model.net.GetChildAmbAmoutReq;
import com.dranorex.finwork.model.net.GetChildAmbAmoutRes;
import com.dranorex.finwork.model.net.GetChildAmbShareAmoutReq;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.GetProjectCountDataRes;
import com.dranorex.finwork.model.net.GetProjectNameReq;
import com.dranorex.finwork.model.net.GetProjectNameRes;
import com.dranorex.finwork.model.net.IncomeChartRes;
import com.dranorex.finwork.model.net.QueryOftenStatisticsReq;
import com.dranorex.finwork.model.net.QueryOftenStatisticsRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.CustomPieChart;
import com.dranorex.finwork.widget.FeeData;
import com.dranorex.finwork.widget.GetFeeListDialog;
import com.dranorex.finwork.widget.LoginFailedDialog;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.lib.reportform.util.ChartUtils;

import java.util.ArrayList;

/**
 * 阿米巴虚拟内部交易饼状图
 */
public class AmbInnerChartPieActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PopupWindow.OnDismissListener, OnChartValueSelectedListener {
    /**
     * Intent extra key; when true, the saved query from getOftenData replaces the defaults instead
     * of querying the first project.
     */
    private static final String IS_OFTEN = "is_often";
    private boolean isOften;
    /**
     * Set from the saved entry's statisticsOnOff being "1" and handed to the popup when it is
     * first built.
     */
    private boolean isCollect;
    private View mainV;
    private BackHeaderHelper mHelper;
    private TextView queryContentView;
    private TextView queryDateView;
    /**
     * Built lazily on the first filter tap and reused, so later opens keep its own state.
     */
    private AmnInnerChartPop mPop;
    private CustomPieChart customPieChart;
    private GridView mGridView;
    private TextView mAmountTv;
    private ProjectChartByPieLegendAdapter mAdapter;
    private LinearLayout lineLayout;
    /**
     * One helper per child view of lineLayout; handleTop10 fills them by index and hides the rest.
     */
    private ArrayList<LineChartHelp> chartHelps = new ArrayList<>();
    private GetClassTypeRes mTypeRes;
    private GetProjectNameRes mProjectRes;
    /**
     * Horizontal offset from ViewUtils.calWidthAndHeight, used to place the filter popup.
     */
    private int xoff;
    /**
     * True when mReq.classType is "GRANULARITY"; the slices then carry IncomeSubData rather than
     * IncomeInfoData, so slice and line detail taps are ignored.
     */
    private boolean isGund;

    /**
     * Current query; the popup and the saved JSON replace it wholesale, so read it fresh rather
     * than keeping references.
     */
    private AmbInnerChartReq mReq = new AmbInnerChartReq();

    /**
     * Legend positions whose slices are hidden; cleared on every new result because positions
     * refer to the current list.
     */
    private ArrayList<Integer> hideColors = new ArrayList<>();
    private View mGroupLy;
    private Button mGroupBackBtn;
    private Button mGroupChildBtn;
    private String parentId;
    /**
     * Child projects of the last result; may be null, and feeds the child-amount request.
     */
    private ArrayList<IncomeChartRes.ProjectData> childIds = new ArrayList<>();
    private GetFeeListDialog mFeeDialog;
    /**
     * Set before a parent or child navigation query; handleData turns it into
     * isGroupRequestSuccess, which the next filter open consumes to select ambStr in the popup.
     */
    private boolean isGroupChange;
    private boolean isGroupRequestSuccess;
    /**
     * Project id last reached through group navigation.
     */
    private String ambStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before initData, because the project and saved-query callbacks branch on
        // it.
        isOften = getIntent().getBooleanExtra(IS_OFTEN, false);
        setContentView(R.layout.activity_amb_inner_pie);
        initView();
        initData();
    }

    private void initView() {
        mainV = findViewById(R.id.main);
        mHelper = BackHeaderHelper.init(this)
                .setTitle("阿米巴虚拟内部交易饼状图");
        queryContentView = findViewById(R.id.query_result);
        mAmountTv = findViewById(R.id.total_amount);
        queryDateView = findViewById(R.id.query_content);
        mGroupLy = findViewById(R.id.group_main);
        mGroupBackBtn = findViewById(R.id.back_group);
        mGroupBackBtn.setOnClickListener(this);
        mGroupChildBtn = findViewById(R.id.btn_show_group_child);
        mGroupChildBtn.setOnClickListener(this);

        customPieChart = findViewById(R.id.pie_chart);
        customPieChart.getChart().setOnChartValueSelectedListener(this);
        mGridView = findViewById(R.id.chart_list_legend);
        // A fully transparent selector removes the visible press highlight on legend cells.
        mGridView.setSelector(new ColorDrawable(0));
        mGridView.setOnItemClickListener(this);
        lineLayout = findViewById(R.id.line);
        // The number of line charts follows the layout's child count, not the data.
        for (int i = 0; i < lineLayout.getChildCount(); i++) {
            LineChartHelp chartHelp = new LineChartHelp(lineLayout.getChildAt(i));
            chartHelps.add(chartHelp);
            chartHelp.setOnClickDetailData(new LineChartHelp.OnClickDetailData() {
                @Override
                public void onClickDetailData(Object data) {
                    // In granularity mode the detail screen is not opened.
                    if (isGund) {
                        return;
                    }
                    IncomeChartRes.IncomeInfoData data1 = (IncomeChartRes.IncomeInfoData) data;
                    // Copies the filter fields into a fresh request so the list screen cannot
                    // alter mReq; granularity is forced to YEAR and the time label is the part of
                    // endDate before the first "-" plus the year suffix.
                    AmbInnerChartReq req = new AmbInnerChartReq();
                    AmbInnerListActivity.NeedData dataToList = new AmbInnerListActivity.NeedData();
                    dataToList.classTypeName = data1.classType;
                    dataToList.classTypeId = data1.classTypeId;
                    req.counterparty = mReq.counterparty;
                    req.classType = mReq.classType;
                    req.requestSource = mReq.requestSource;
                    req.procStatus = mReq.procStatus;
                    req.granularity = "YEAR";   // 粒度始终设置为年
                    dataToList.time = mReq.endDate.split("-")[0] + "年";
                    req.projectId = mReq.projectId;
                    req.includeSub = mReq.includeSub;
                    req.startDate = mReq.startDate;
                    req.endDate = mReq.endDate;
                    req.projectId = mReq.projectId;
                    dataToList.mTempReq = req;
                    startActivity(AmbInnerListActivity.getLaunchIntent(AmbInnerChartPieActivity.this, dataToList));
                }
            });
        }
    }


    private void initData() {
        xoff = ViewUtils.calWidthAndHeight(this);
        // The request source defaults by whether the user's authtype passes
        // CommonUtils.hasAuthtype for "06".
        if (CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "06")) {
            mReq.requestSource = "DEPART";
        } else {
            mReq.requestSource = "APPLY";
        }
        mReq.grade = "0";
        mReq.classTypeDetails.add("QUxM");
        // One progress dialog covers both concurrent requests; it is dismissed by queryData's
        // callback or by an error path.
        showProgress(R.string.waiting);
        // The two requests run concurrently and their completion order is not fixed.
        getClassTypes();
        getProjectName();
    }

    private void getProjectName() {
        GetProjectNameReq req = new GetProjectNameReq();
        req.cellphone = App.getInstance().mSession.userId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetProjectNameRes res = (GetProjectNameRes) response;
                if (res.isSuccess()) {
                    // Needs at least one project because the default query uses the first one.
                    if (res.projects.size() > 0) {
                        mProjectRes = res;
                        // Called only after mProjectRes is set, because its empty-list branch
                        // reads the first project from it.
                        getOftenData();
                        // In often mode the query waits for the saved request instead.
                        if (!isOften) {
                            GetProjectNameRes.Project project = res.projects.get(0);
                            mReq.projectId = res.projects.get(0).projectId;
                            queryData();
                        }
                        // The filter popup needs both results; this callback adds the button only
                        // if class types already arrived, and getClassTypes does the mirror check.
                        if (mTypeRes != null) {
                            mHelper.setRightButton("筛选", AmbInnerChartPieActivity.this);
                        }
                    } else {
                        dismissProgress();
                        // With no project the screen has nothing to show, and the dialog closes
                        // the activity.
                        showNullProjectNameDialog("提示", "暂无阿米巴项目，请先创建");
                    }
                } else {
                    dismissProgress();
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    private void getOftenData() {
        //获取常用统计
        QueryOftenStatisticsReq req1 = new QueryOftenStatisticsReq();
        req1.machine = "android";
        req1.module = "getProjectInternalTransactionData-1";
        NetworkTool.getInstance().generalServe60s(req1, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) response;
                if (res.isSuccess()) {
                    if (res.list.size() > 0) {
                        QueryOftenStatisticsRes.List data = res.list.get(0);
                        // Only the first saved entry is used.
                        isCollect = data.statisticsOnOff.equals("1");
                        if (isOften) {
                            // Replaces the whole query with the saved JSON; statisticsType is
                            // reset to "pie" in queryData.
                            mReq = App.getInstance().gson.fromJson(data.information, AmbInnerChartReq.class);
                            queryData();
                        }
                    } else {
                        // With no saved entry the first project is queried, whether or not the
                        // screen opened in often mode.
                        GetProjectNameRes.Project project = mProjectRes.projects.get(0);
                        mReq.projectId = mProjectRes.projects.get(0).projectId;
                        queryData();
                    }
                } else {
                    App.showToast(res.getErrMsg());
                    dismissProgress();
                    // This exact error message sends the user to log in again.
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void getClassTypes() {
        AmbInnerClassTypeReq req = new AmbInnerClassTypeReq();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetClassTypeRes res = (GetClassTypeRes) response;
                if (res.isSuccess()) {
                    mTypeRes = res;
                    // Mirror of the check in getProjectName, for when class types arrive second.
                    if (mProjectRes != null) {
                        if (mProjectRes.projects.size() > 0) {
                            mHelper.setRightButton("筛选", AmbInnerChartPieActivity.this);
                        }
                    }
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    private void queryData() {
        // Set on every call because mReq may have been replaced by the popup or the saved JSON.
        mReq.statisticsType = "pie";
        NetworkTool.getInstance().generalServe60s(mReq, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // Dismissed before the success check so a failed query also clears the progress
                // dialog.
                dismissProgress();
                IncomeChartRes res = (IncomeChartRes) response;
                if (res.isSuccess()) {
                    handleData(res);
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    private void handleData(IncomeChartRes res) {
        // mReq.classType must be non-null here.
        isGund = mReq.classType.equals("GRANULARITY");
        if (isGroupChange) {
            isGroupChange = false;
            isGroupRequestSuccess = true;
        }
        // The parent button is hidden when the parent id is empty or "-1".
        boolean parentGone = (TextUtils.isEmpty(res.mData.parentProjectId) || TextUtils.equals(res.mData.parentProjectId, "-1"));
        parentId = res.mData.parentProjectId;
        mGroupBackBtn.setVisibility(parentGone ? View.GONE : View.VISIBLE);

        boolean childGone = res.mData.childProjects == null || res.mData.childProjects.size() == 0;
        // Kept even when null; the child button is then hidden, and onClick checks for null.
        childIds = res.mData.childProjects;
        mGroupChildBtn.setVisibility(childGone ? View.GONE : View.VISIBLE);

        // The group row shows when at least one of the two buttons is visible.
        mGroupLy.setVisibility((parentGone && childGone) ? View.GONE : View.VISIBLE);

        // A new result resets hidden slices, since old legend positions would point at other
        // entries.
        hideColors.clear();
        customPieChart.clearHideColor();
        queryDateView.setText(res.mData.startDate + "至" + res.mData.endDate);
        // Maps the request codes to the display labels shown beside the date range.
        String requestSource = null;
        String procStatus = null;
        if ("APPLY".equals(mReq.requestSource)) {
            requestSource = "我申请的";
        } else if ("APPROVAL".equals(mReq.requestSource)) {
            requestSource = "我审批的";
        } else if ("DEPART".equals(mReq.requestSource)) {
            requestSource = "本企业";
        }

        if ("ALL".equals(mReq.procStatus)) {
            procStatus = "全部";
        } else if ("PASSED".equals(mReq.procStatus)) {
            procStatus = "已确认";
        } else if ("NOTPASSED".equals(mReq.procStatus)) {
            procStatus = "已驳回";
        } else if ("UNFINISHED".equals(mReq.procStatus)) {
            procStatus = "待审批";
        }
        queryContentView.setText(requestSource + "、" + procStatus);
        ArrayList<ProjectChartByPieActivity.HolderAdapter> list = new ArrayList<>();
        ArrayList<CustomPieChart.PieDataOb> heldValue = new ArrayList<>();
        // Granularity mode makes one slice per point of the first list entry, named by its date;
        // otherwise each class type is one slice whose value is the sum of all its points.
        if (TextUtils.equals(mReq.classType, "GRANULARITY")) {
            float totalValue = 0;
            for (IncomeChartRes.IncomeSubData incomeSubData : res.mData.list.get(0).pointList) {
                ProjectChartByPieActivity.HolderAdapter holderAdapter = new ProjectChartByPieActivity.HolderAdapter();
                holderAdapter.setClassType(incomeSubData.date);
                list.add(holderAdapter);
                CustomPieChart.PieDataOb pieDataOb = new CustomPieChart.PieDataOb();
                pieDataOb.value = incomeSubData.amount;
                totalValue += pieDataOb.value;
                pieDataOb.xName = incomeSubData.date;
                pieDataOb.ob = incomeSubData;
                heldValue.add(pieDataOb);
            }
            // The total is shown before tiny slices are zeroed, so it keeps their amounts.
            mAmountTv.setText("总计: " + FormatUtils.saveTwoDecimalPlaces(totalValue) + "元");
            for (CustomPieChart.PieDataOb ob : heldValue) {
                // Slices under 0.01% of the total become zero; with a total of 100000, a slice of
                // 5 gives 0.00005 and is zeroed.
                if (ob.value / totalValue < 0.0001) {
                    ob.value = 0;
                }
            }
        } else {
            float totalValue = 0;
            for (IncomeChartRes.IncomeInfoData incomeInfoData : res.mData.list) {
                ProjectChartByPieActivity.HolderAdapter holderAdapter = new ProjectChartByPieActivity.HolderAdapter();
                holderAdapter.setClassType(incomeInfoData.classType);
                list.add(holderAdapter);
                CustomPieChart.PieDataOb pieDataOb = new CustomPieChart.PieDataOb();
                for (IncomeChartRes.IncomeSubData incomeSubData : incomeInfoData.pointList) {
                    pieDataOb.value += incomeSubData.amount;
                }
                totalValue += pieDataOb.value;
                pieDataOb.xName = incomeInfoData.classType;
                pieDataOb.ob = incomeInfoData;
                heldValue.add(pieDataOb);
            }
            mAmountTv.setText("总计: " + FormatUtils.saveTwoDecimalPlaces(totalValue) + "元");
            // Same 0.01% cut as the granularity branch.
            for (CustomPieChart.PieDataOb ob : heldValue) {
                if (ob.value / totalValue < 0.0001) {
                    ob.value = 0;
                }
            }
        }
        // heldValue and the legend list are built in the same order, so a legend position is also
        // the slice index used by hideColors.
        customPieChart.setPieDatas(heldValue);
        mAdapter = new ProjectChartByPieLegendAdapter(this, list);
        mGridView.setAdapter(mAdapter);
        // Without top data the line charts are hidden entirely.
        if (res.mData.amountType != null) {
            lineLayout.setVisibility(View.VISIBLE);
            handleTop10(res.mData.amountType);
        } else {
            lineLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Draws one line chart per entry of oneLastYear, pairing it by index with thisYear and
     * twoLastYear, so those lists and chartHelps need at least as many items. Each chart has three
     * series padded to equal length, and helpers beyond the last entry are hidden.
     */
    private void handleTop10(IncomeChartRes.IncomeChartTop10 top) {
        int i = 0;
        for (; i < top.oneLastYear.size(); i++) {
            LineChartHelp.LineData lineData = new LineChartHelp.LineData();
            lineData.name = top.oneLastYear.get(i).classType;
            IncomeChartRes.IncomeInfoData dateL = top.thisYear.get(i);
            IncomeChartRes.IncomeInfoData dateM = top.oneLastYear.get(i);
            IncomeChartRes.IncomeInfoData dateR = top.twoLastYear.get(i);

            ArrayList<IncomeChartRes.IncomeSubData> paddingMin = null;
            int max = 0;
            // Picks the longest of the three point lists; sizes 5, 7 and 3 take the else branch,
            // keep the 7 since 3 is smaller, and give max 7.
            if (dateL.pointList.size() > dateM.pointList.size()) {
                paddingMin = dateL.pointList;
                if (paddingMin.size() <= dateR.pointList.size()) {
                    paddingMin = dateR.pointList;
                }
                max = paddingMin.size();
            } else {
                paddingMin = dateM.pointList;
                if (paddingMin.size() <= dateR.pointList.size()) {
                    paddingMin = dateR.pointList;
                }
                max = paddingMin.size();
            }

            ArrayList<String> xNames = new ArrayList<>();
            // 补0
            for (int i1 = 0; i1 < max; i1++) {
                if (dateL.pointList.size() <= i1) {
                    IncomeChartRes.IncomeSubData subDataR = new IncomeChartRes.IncomeSubData();
                    subDataR.amount = 0;
                    dateL.pointList.add(subDataR);
                }
                if (dateM.pointList.size() <= i1) {
                    IncomeChartRes.IncomeSubData subDataR = new IncomeChartRes.IncomeSubData();
                    subDataR.amount = 0;
                    dateM.pointList.add(subDataR);
                }
                if (dateR.pointList.size() <= i1) {
                    IncomeChartRes.IncomeSubData subDataR = new IncomeChartRes.IncomeSubData();
                    subDataR.amount = 0;
                    dateR.pointList.add(subDataR);
                }
                xNames.add((i1 + 1) + "月");
            }
            lineData.xNames = xNames;
            lineData.data = dateL;
            // Series order fixes the colors: index 0 this year, 1 one year back, 2 two years back.
            LineChartHelp.LineSubData lineSubData = getSubChartValueData(dateL, 0, top.thisYearListName);
            lineData.subDatas.add(lineSubData);

            lineSubData = getSubChartValueData(dateM, 1, top.oneLastYearListName);
            lineData.subDatas.add(lineSubData);

            lineSubData = getSubChartValueData(dateR, 2, top.twoLastYearListName);
            lineData.subDatas.add(lineSubData);

            // The chart at position i shows entry i, so the layout must hold at least as many
            // charts as entries.
            LineChartHelp lineChartHelp = chartHelps.get(i);
            lineChartHelp.restoreData(lineData);
            lineChartHelp.mainV.setVisibility(View.VISIBLE);
        }

        // Continues from where the first loop stopped and hides the unused charts.
        for (; i < chartHelps.size(); i++) {
            chartHelps.get(i).mainV.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the point amounts in order into one series colored by ChartUtils.COLORS at index i
     * and named listName.
     */
    private LineChartHelp.LineSubData getSubChartValueData(IncomeChartRes.IncomeInfoData date, int i, String listName) {
        LineChartHelp.LineSubData lineSubData = new LineChartHelp.LineSubData();
        for (int j = 0; j < date.pointList.size(); j++) {
            IncomeChartRes.IncomeSubData incomeSubData = date.pointList.get(j);
            lineSubData.values.add(incomeSubData.amount);
        }
        lineSubData.color = ChartUtils.COLORS[i];
        lineSubData.name = listName;
        return lineSubData;
    }

    /**
     * Same as the overload above but for GetProjectCountDataRes points, converting each money
     * value to float.
     */
    private LineChartHelp.LineSubData getSubChartValueData(GetProjectCountDataRes.DateList date, int i, String listName) {
        LineChartHelp.LineSubData lineSubData = new LineChartHelp.LineSubData();
        for (int j = 0; j < date.pointList.size(); j++) {
            GetProjectCountDataRes.DateList.PointList incomeSubData = date.pointList.get(j);
            lineSubData.values.add((float) incomeSubData.money);
        }
        lineSubData.color = ChartUtils.COLORS[i];
        lineSubData.name = listName;
        return lineSubData;
    }

    /**
     * Shows a dialog that cannot be dismissed by touching outside and closes the activity on
     * cancel or on Back.
     */
    private void showNullProjectNameDialog(String title, String loginFailedMsg) {
        LoginFailedDialog dialog = new LoginFailedDialog(this);
        dialog.setTitle(title);
        dialog.setLoginDesc(loginFailedMsg);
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
                // Returning false leaves the key event to the dialog's own handling as well.
                return false;
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // The filter popup is built once from the current mReq, the collect flag and both lists; a
        // chosen request replaces mReq and reruns the query.
        if (v.getId() == R.id.header_right_button) {
            if (mPop == null) {
                mPop = new AmnInnerChartPop(this, mTypeRes, mProjectRes, 0);
                mPop.setAnimationStyle(R.style.AnimationRightFade);
                mPop.setDefault(mReq, true);
                mPop.setCollection(isCollect);
                mPop.setOnDismissListener(this);
                mPop.setChartClick(new AmnInnerChartPop.OnIncomeChartClick() {
                    @Override
                    public void incomeChartClick(AmbInnerChartReq req) {
                        mReq = req;
                        showProgress(R.string.waiting);
                        queryData();
                    }
                });
            }
            // After a group navigation succeeded, the popup is told once to select the navigated
            // project so it matches the chart.
            if (isGroupRequestSuccess) {
                isGroupRequestSuccess = false;
                mPop.selectContent(ambStr);
            }
            // Dims the screen behind the popup; onDismiss restores full alpha.
            mPop.setBackgroundAlpha(0.6f);
            mPop.showAsDropDown(mainV, xoff, 0);
        } else if (v.getId() == R.id.back_group) {
            // Going back queries the parent project; isGroupChange lets handleData flag the
            // success for the popup.
            isGroupChange = true;
            ambStr = parentId;
            mReq.projectId = ambStr;
            showProgress(R.string.waiting);
            queryData();
        } else if (v.getId() == R.id.btn_show_group_child) {
            showProgress(R.string.waiting);
            // Requests the amounts of each child project of the current result, with the filter
            // fields taken from mReq.
            GetChildAmbShareAmoutReq req = new GetChildAmbShareAmoutReq();
            req.type = "interior";
            req.counterparty = mReq.counterparty;
            req.endDate = mReq.endDate;
            req.granularity = mReq.granularity;
            req.procStatus = mReq.requestSource;
            req.incomeProgress = mReq.procStatus;
            // childIds is null when the last result had no child projects.
            if (childIds != null) {
                for (IncomeChartRes.ProjectData projectData : childIds) {
                    GetChildAmbAmoutReq.ChildGroupData childGroupData = new GetChildAmbAmoutReq.ChildGroupData();
                    childGroupData.projectName = projectData.projectName;
                    childGroupData.projectId = projectData.projectId;
                    req.childProjects.add(childGroupData);
                }
            }
            showProgress(R.string.waiting);
            NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
                @Override
                public void onCompleted(BaseResponse response) {
                    dismissProgress();
                    GetChildAmbAmoutRes res = (GetChildAmbAmoutRes) response;
                    if (res.isSuccess()) {
                        // Each child becomes one FeeData in a chooser dialog; an empty list only
                        // shows a toast.
                        if (res.mData.list != null && res.mData.list.size() > 0) {
                            ArrayList<FeeData> feeData = new ArrayList<>();
                            for (GetChildAmbAmoutRes.GetChildAmbAmoutSubData childAmbAmoutSubData : res.mData.list) {
                                FeeData data = new FeeData();
                                data.id = childAmbAmoutSubData.projectId;
                                data.name = childAmbAmoutSubData.projectName;
                                data.amount = childAmbAmoutSubData.amount;
                                feeData.add(data);
                            }
                            showGroupListDialog(feeData);
                        } else {
                            App.showToast("当前阿米巴项目没有子阿米巴项目");
                        }
                    } else {
                        App.showToast(res.getErrMsg());
                        // Same re-login rule as in getOftenData.
                        if ("该用户无此权限".equals(res.getErrMsg())) {
                            CommonUtils.doLogin();
                        }
                    }
                }
            });
        }
    }

    /**
     * Reuses one dialog and resets its click listener each time; picking a child navigates to it
     * the same way the parent button does.
     */
    private void showGroupListDialog(ArrayList<FeeData> feeData) {
        if (mFeeDialog == null) {
            mFeeDialog = new GetFeeListDialog(this);
        }
        mFeeDialog.setClickData(new GetFeeListDialog.OnItemClickData() {
            @Override
            public void itemClickData(FeeData feeData) {
                isGroupChange = true;
                ambStr = feeData.id;
                mReq.projectId = ambStr;
                showProgress(R.string.waiting);
                queryData();
            }
        });
        mFeeDialog.setList(feeData);
        mFeeDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles a legend cell; checked positions are the hidden slices, and the chart is redrawn
        // with the new set.
        ProjectChartByPieActivity.HolderAdapter holderAdapter1 = mAdapter.getItem(position);
        holderAdapter1.setCheck(!holderAdapter1.isCheck());
        if (holderAdapter1.isCheck()) {
            hideColors.add(position);
        } else {
            // The Integer cast selects remove(Object), removing the position value instead of the
            // element at that index.
            hideColors.remove((Integer) position);
        }
        customPieChart.setHideColors(hideColors);
        customPieChart.restoreDraw();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDismiss() {
        // mPop is non-null here because this listener is only registered on mPop.
        mPop.setBackgroundAlpha(1f);
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Granularity slices hold IncomeSubData, so no detail screen is opened.
        if (isGund) {
            return;
        }
        AmbInnerListActivity.NeedData data = new AmbInnerListActivity.NeedData();
        // Expects the entry's data to be the IncomeInfoData placed in PieDataOb.ob by the
        // non-granularity branch of handleData.
        IncomeChartRes.IncomeInfoData data1 = (IncomeChartRes.IncomeInfoData) ((PieEntry) e).getData();
        data.classTypeName = data1.classType;
        data.classTypeId = data1.classTypeId;
        // Unlike the line-chart detail, this copy leaves granularity and the time label unset.
        AmbInnerChartReq req = new AmbInnerChartReq();
        req.counterparty = mReq.counterparty;
        req.classType = mReq.classType;
        req.requestSource = mReq.requestSource;
        req.procStatus = mReq.procStatus;
        req.projectId = mReq.projectId;
        req.includeSub = mReq.includeSub;
        req.startDate = mReq.startDate;
        req.endDate = mReq.endDate;
        req.projectId = mReq.projectId;
        data.mTempReq = req;
        startActivity(AmbInnerListActivity.getLaunchIntent(this, data));
    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Leaves IS_OFTEN absent, so onCreate reads false and the first project is queried.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, AmbInnerChartPieActivity.class);
    }

    /**
     * Passes the often flag so the screen can start from the saved query.
     */
    public static Intent getLaunchIntent(Context context, boolean isOften) {
        Intent intent = new Intent(context, AmbInnerChartPieActivity.class);
        intent.putExtra(IS_OFTEN, isOften);
        return intent;
    }
}
