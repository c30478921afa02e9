/*
 * Shows one project's internal transaction amounts as a main bar chart per class type, a legend
 * grid with totals, up to ten small charts comparing this year with the two previous years, and a
 * list of per-date totals. onCreate builds the views, fills a default request and starts the
 * class-type and project-name requests in parallel. Project-name success leads to the
 * often-used-statistics lookup and, through queryData, to handleData, which redraws everything
 * from the stored response. The filter popup, the parent/child group buttons and the child dialog
 * all change or replace mChartReq and call queryData again. The filter button appears once both
 * lookup results exist, whichever arrives last.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AmbInnerChartReq;
import com.dranorex.finwork.model.net.AmbInnerClassTypeReq;
import com.dranorex.finwork.model.net.GetChildAmbAmoutReq;
import com.dranorex.finwork.model.net.GetChildAmbAmoutRes;
import com.dranorex.finwork.model.net.GetChildAmbShareAmoutReq;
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
import com.dranorex.finwork.widget.FeeData;
import com.dranorex.finwork.widget.GetFeeListDialog;
import com.dranorex.finwork.widget.LoginFailedDialog;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.lib.reportform.util.ChartUtils;

import java.util.ArrayList;

public class AmbInnerChartColumActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, PopupWindow.OnDismissListener, OnChartValueSelectedListener {
    /**
     * Intent extra key read in onCreate; true means the query comes from the saved often-used
     * statistics instead of the defaults built in initData.
     */
    private static final String IS_OFTEN = "is_often";
    private BarChart barChart;
    private LinearLayout timeLayout;
    /**
     * Current query shared by every request; getOftenData and the popup callback replace it, group
     * navigation changes its projectId in place.
     */
    private AmbInnerChartReq mChartReq = new AmbInnerChartReq();
    private View mainV;
    private BackHeaderHelper mHelper;
    private NestedGridView mGv;
    /**
     * Legend positions the user has switched off; drawMainBar drops these indexes from both the
     * bar data and the color list.
     */
    private ArrayList<Integer> hideColors = new ArrayList<>();
    private ChartByPreColumnLegendAdapter mAdapter;
    private GetProjectNameRes mProjectRes;
    private GetClassTypeRes mTypeRes;
    private IncomeChartRes mRes;
    private LinearLayout mBarLy;
    /**
     * One holder per child of mBarLy, in child order, built once in initView; drawMutilBar fills
     * them by index.
     */
    private ArrayList<BarChartHolder> holders = new ArrayList<>();
    /**
     * Horizontal offset from ViewUtils, used when dropping the filter popup below mainV.
     */
    private int xoff;
    private boolean isOften;
    /**
     * True when the first often-used statistics entry has statisticsOnOff "1"; handed to the popup
     * only when it is first created.
     */
    private boolean isCollect;
    private AmnInnerChartPop mPop;
    private TextView mResultTv;
    private TextView mTimeTv;
    private TextView mAmountTv;
    private View mGroupLy;
    private Button mGroupBackBtn;
    private Button mGroupChildBtn;
    /**
     * parentProjectId of the last response; the back-group button queries this id.
     */
    private String parentId;
    /**
     * Set just before a query started by group navigation; handleData clears it and records the
     * success in isGroupRequestSuccess.
     */
    private boolean isGroupChange;
    /**
     * Project id last picked by group navigation; the popup is told to select it the next time it
     * opens.
     */
    private String ambStr;
    private GetFeeListDialog mFeeDialog;
    private ArrayList<IncomeChartRes.ProjectData> childIds = new ArrayList<>(); //当前阿米巴小组的阿米巴数据
    private boolean isGroupRequestSuccess;//阿米巴列表是否请求成功

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView and initData because the request callbacks started there branch on
        // isOften.
        isOften = getIntent().getBooleanExtra(IS_OFTEN, false);
        setContentView(R.layout.activity_amb_inner_colum);
        initView();
        initData();
    }

    /**
     * Launch without the extra, so isOften stays false and the default request is used.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, AmbInnerChartColumActivity.class);
    }

    //是否是常用统计，如果是常用统计，走接口请求
    public static Intent getLaunchIntent(Context context, boolean isOften) {
        Intent intent = new Intent(context, AmbInnerChartColumActivity.class);
        intent.putExtra(IS_OFTEN, isOften);
        return intent;
    }

    private void initView() {
        mainV = findViewById(R.id.main);
        mHelper = BackHeaderHelper.init(this).setTitle("阿米巴虚拟内部交易柱状图");
        mTimeTv = (TextView) findViewById(R.id.query_result);
        mAmountTv = (TextView) findViewById(R.id.total_amount);
        mResultTv = (TextView) findViewById(R.id.query_content);

        mGroupLy = findViewById(R.id.group_main);
        mGroupBackBtn = (Button) findViewById(R.id.back_group);
        mGroupBackBtn.setOnClickListener(this);

        //显示小组内阿米巴
        mGroupChildBtn = (Button) findViewById(R.id.btn_show_group_child);
        mGroupChildBtn.setOnClickListener(this);

        barChart = (BarChart) findViewById(R.id.chart_by_column);
        mGv = (NestedGridView) findViewById(R.id.chart_list_legend);
        mGv.setOnItemClickListener(this);
        barChart.setOnChartValueSelectedListener(this);
        barChart.getDescription().setEnabled(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);
        // The main chart hides its x labels and legend; class types are told apart through the
        // legend grid and the marker view instead.
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        Legend legend = barChart.getLegend();
        legend.setEnabled(false);
        barChart.getAxisRight().setEnabled(false);
        barChart.setFitBars(true);
        // Amounts are drawn from zero upward, so the left axis is pinned at 0.
        barChart.getAxisLeft().setAxisMinimum(0f);
        xAxis.setDrawLabels(false);
        barChart.getAxisLeft().setValueFormatter(new CustomValueFormatter());
        barChart.setNoDataText("");

        ColumnMarkView mv = new ColumnMarkView(this);
        barChart.setMarker(mv);
        mv.setChartView(barChart);

        mBarLy = (LinearLayout) findViewById(R.id.bar);
        // Each child of the bar layout must hold the views BarChartHolder looks up: bar_chart,
        // name, look_detail and the three year legend views.
        for (int i = 0; i < mBarLy.getChildCount(); i++) {
            BarChartHolder holder = new BarChartHolder(mBarLy.getChildAt(i));
            holders.add(holder);
        }
        timeLayout = (LinearLayout) findViewById(R.id.according_time_main);
    }

    private void initData() {
        // Computed once; used as the popup x offset every time the filter is opened.
        xoff = ViewUtils.calWidthAndHeight(this);

        // requestSource defaults to DEPART when the user's authtype passes CommonUtils.hasAuthtype
        // with "06", otherwise to APPLY; handleData turns these codes into labels.
        if (CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "06")) {
            mChartReq.requestSource = "DEPART";
        } else {
            mChartReq.requestSource = "APPLY";
        }
        // Fixed defaults sent with every query unless mChartReq is later replaced wholesale.
        mChartReq.grade = "0";
        mChartReq.classTypeDetails.add("QUxM");
        // One progress dialog covers both startup requests; queryData's callback or the error
        // paths in getProjectName dismiss it.
        showProgress(R.string.waiting);
        getClassTypes();
        getProjectName();
    }

    private void getProjectName() {
        GetProjectNameReq req = new GetProjectNameReq();
        req.cellphone = App.getInstance().mSession.userId;

        // The project list chooses the project to query; an empty list closes the screen through
        // showNullProjectNameDialog.
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetProjectNameRes res = (GetProjectNameRes) response;
                if (res.isSuccess()) {
                    if (res.projects.size() > 0) {
                        mProjectRes = res;
                        getOftenData();
                        // When isOften is set, the query is left to getOftenData, which first
                        // loads the saved request.
                        if (!isOften) {
                            GetProjectNameRes.Project project = res.projects.get(0);
                            mChartReq.projectId = res.projects.get(0).projectId;
                            queryData();
                        }
                        //防止阿米巴接口先返回
                        if (mTypeRes != null) {
                            mHelper.setRightButton("筛选", AmbInnerChartColumActivity.this);
                        }
                    } else {
                        // With no project there is nothing to chart, so the progress is dismissed
                        // and the blocking dialog is shown.
                        dismissProgress();
                        showNullProjectNameDialog("提示", "暂无阿米巴项目，请先创建");
                    }
                } else {
                    dismissProgress();
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    /**
     * Loads the saved often-used statistics for this module. The first entry sets isCollect and,
     * when isOften, replaces mChartReq with its stored JSON and re-queries. With no entry the
     * request falls back to the first project and class types are fetched again; it queries only
     * when isOften, since getProjectName already queried otherwise.
     */
    private void getOftenData() {
        if (isOften) {
            showProgress(R.string.waiting);
        }
        QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
        req.machine = "android";
        req.module = "getProjectInternalTransactionData-1";

        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                if (isOften) {
                    dismissProgress();
                }
                QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) response;
                if (res.isSuccess()) {
                    if (res.list.size() > 0) {
                        QueryOftenStatisticsRes.List list = res.list.get(0);
                        isCollect = list.statisticsOnOff.equals("1");
                        if (isOften) {
                            // The whole request is replaced, so defaults from initData such as
                            // requestSource and grade come only from the saved JSON from here on.
                            mChartReq = App.getInstance().gson.fromJson(list.information, AmbInnerChartReq.class);
                            showProgress(R.string.waiting);
                            getClassTypes();
                            queryData();
                        }
                    } else {
                        GetProjectNameRes.Project project = mProjectRes.projects.get(0);
                        mChartReq.projectId = mProjectRes.projects.get(0).projectId;
                        getClassTypes();
                        if (isOften) {
                            showProgress(R.string.waiting);
                            queryData();
                        }
                    }
                } else {
                    App.showToast(res.getErrMsg());
                    // This particular error message makes CommonUtils.doLogin run after the toast.
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    //显示没有阿米巴项目名称
    private void showNullProjectNameDialog(String title, String loginMsg) {
        // Either the dialog's cancel callback or the back key finishes the activity; onKey returns
        // false so the dialog still handles the key itself.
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
                return false;
            }
        });
        dialog.show();
    }

    /**
     * May run more than once; each success overwrites mTypeRes, but a popup already created keeps
     * the result it was built with.
     */
    private void getClassTypes() {
        AmbInnerClassTypeReq req = new AmbInnerClassTypeReq();

        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetClassTypeRes res = (GetClassTypeRes) response;
                if (res.isSuccess()) {
                    mTypeRes = res;
                    if (mProjectRes != null && mProjectRes.projects.size() > 0) {
                        mHelper.setRightButton("筛选", AmbInnerChartColumActivity.this);
                    }
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    private void queryData() {
        // statisticsType is forced before every send, including requests that came from the popup
        // or the saved JSON.
        mChartReq.statisticsType = "pie";
        NetworkTool.getInstance().generalServe60s(mChartReq, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // Progress is dismissed on both outcomes; only success replaces mRes and triggers
                // a redraw.
                dismissProgress();
                IncomeChartRes res = (IncomeChartRes) response;
                if (res.isSuccess()) {
                    mRes = res;
                    handleData();
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    private void handleData() {
        // Only a query started by the back-group button or the child dialog sets isGroupChange, so
        // only those flag the popup for reselection.
        if (isGroupChange) {//说明是以请求分组的方式进行请求
            isGroupChange = false;
            isGroupRequestSuccess = true;//分组请求成功
        }

        // The group layout hides only when at the top level with no children. Example:
        // parentProjectId "-1" (or empty) with no childProjects hides it; any other parent id
        // shows the back button.
        boolean isVisibTopAmb = true;//是否处于顶级阿米巴
        boolean isVisibChildAmb = false;  //是否含有子阿米巴

        //parentProjectId (String, optional): 父级阿米巴项目Id ,
        if (!TextUtils.isEmpty(mRes.mData.parentProjectId) && !TextUtils.equals(mRes.mData.parentProjectId, "-1")) {
            isVisibTopAmb = false;
        }
        parentId = mRes.mData.parentProjectId;
        mGroupBackBtn.setVisibility(isVisibTopAmb ? View.GONE : View.VISIBLE);


        //childProjects (Array[this], optional): 子级阿米巴项目 ,
        if (mRes.mData.childProjects != null && mRes.mData.childProjects.size() != 0) {
            isVisibChildAmb = true;
        }
        childIds = mRes.mData.childProjects;
        mGroupChildBtn.setVisibility(isVisibChildAmb ? View.VISIBLE : View.GONE);

        mGroupLy.setVisibility((isVisibTopAmb && !isVisibChildAmb) ? View.GONE : View.VISIBLE);


        hideColors.clear();
        barChart.highlightValue(null);
        mTimeTv.setText(mRes.mData.startDate + "至" + mRes.mData.endDate);
        // Codes map to display labels; an unmatched code leaves null, which the concatenation
        // below prints as "null".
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
        // drawAdapter clears hideColors and rebuilds the legend before drawMainBar reads
        // hideColors, so each new response shows every bar.
        drawAdapter(mRes);
        drawMainBar(mRes);
        // Without amountType the whole multi-year section is hidden.
        if (mRes.mData.amountType != null) {
            mBarLy.setVisibility(View.VISIBLE);
            drawMutilBar();
        } else {
            mBarLy.setVisibility(View.GONE);
        }
        showTimeData();
    }

    /**
     * Sums each class type's pointList into a float per legend item and adds these into a double
     * grand total. Example: types with points 1.5 and 2, and with 3, give items "3.5" and "3.0"
     * and a total of 6.5 passed through FormatUtils.saveTwoDecimalPlaces.
     */
    private void drawAdapter(IncomeChartRes res) {
        hideColors.clear();
        ArrayList<ChartByPreColumnActivity.HolderAdapter> list = new ArrayList<>();
        double sumMoeny = 0;
        for (IncomeChartRes.IncomeInfoData info : res.mData.list) {
            ChartByPreColumnActivity.HolderAdapter adapter = new ChartByPreColumnActivity.HolderAdapter();
            adapter.setClassType(info.classType);
            adapter.setCheck(false);
            float totalMoney = 0;
            for (IncomeChartRes.IncomeSubData subData : info.pointList) {
                totalMoney += subData.amount;
            }
            sumMoeny += totalMoney;
            adapter.setMoney("" + totalMoney);
            list.add(adapter);
        }
        mAmountTv.setText("总计: " + FormatUtils.saveTwoDecimalPlaces(Double.valueOf(sumMoeny)) + "元");

        // A new adapter per response, with every item unchecked, matching the cleared hideColors.
        mAdapter = new ChartByPreColumnLegendAdapter(this, list);
        mGv.setAdapter(mAdapter);
    }


    private void drawMainBar(IncomeChartRes res) {
        barChart.highlightValues(null);

        ArrayList<BarEntry> entries = new ArrayList<>();
        boolean isContain;
        ArrayList<IncomeChartRes.IncomeInfoData> valuesData = new ArrayList<>();
        // Hidden indexes are skipped, then the remaining bars get consecutive x positions 0..n-1,
        // so hiding a bar closes the gap. Each entry carries its IncomeInfoData for
        // onValueSelected.
        for (int i = 0; i < res.mData.list.size(); i++) {
            isContain = false;
            for (int color : hideColors) {
                if (i == color) {
                    isContain = true;
                }
            }
            if (!isContain) {
                valuesData.add(res.mData.list.get(i));
            }
        }
        for (int i = 0; i < valuesData.size(); i++) {
            IncomeChartRes.IncomeInfoData info = valuesData.get(i);
            double totalMoney = 0;
            for (IncomeChartRes.IncomeSubData subData : info.pointList) {
                totalMoney += subData.amount;
            }
            entries.add(new BarEntry(i, (float) totalMoney, info));
        }
        BarDataSet dataSet = new BarDataSet(entries, "Data Set");
        ArrayList<Integer> mColors = new ArrayList<>();
        // Builds ChartUtils.COLORS repeated in whole copies until it covers every class type.
        // Example: if COLORS held 10 colors and there were 23 types, count is 3, maxLongColor is
        // 3, giving 30 colors.
        if (res.mData.list.size() > ChartUtils.COLORS.length) {
            int count = res.mData.list.size() % ChartUtils.COLORS.length;
            int countMax = res.mData.list.size();
            int maxLongColor = count == 0 ? countMax / ChartUtils.COLORS.length :
                    (countMax / ChartUtils.COLORS.length + 1);
            for (int i = 0; i < maxLongColor; i++) {
                for (int j = 0; j < ChartUtils.COLORS.length; j++) {
                    mColors.add(ChartUtils.COLORS[j]);
                }
            }

        } else {
            for (int j = 0; j < ChartUtils.COLORS.length; j++) {
                mColors.add(ChartUtils.COLORS[j]);
            }
        }
        // Removes the color at each hidden index, so the remaining bars keep the color of their
        // original position.
        ArrayList<Integer> now = new ArrayList<>();
        for (int i = 0; i < mColors.size(); i++) {
            boolean isHaveColor = false;
            for (int color : hideColors) {
                if (i == color) {
                    isHaveColor = true;
                }
            }
            if (!isHaveColor) {
                now.add(mColors.get(i));
            }
        }
        dataSet.setColors(now);
        dataSet.setDrawValues(false);
        BarData data = new BarData(dataSet);
        barChart.setData(data);

        // BarData.setDrawValues applies to all of its sets, so values end up drawn despite the
        // set-level false above.
        barChart.getBarData().setDrawValues(true);
        barChart.getBarData().setValueFormatter(new CustomValueFormatter());
        // fitScreen resets any earlier zoom first so zoom does not pile up. Up to 30 bars stay
        // unzoomed; beyond that the x scale is ceil(n/30)+1. Example: 45 bars gives 2+1 = 3, 60
        // bars also 3.
        if (entries.size() < 31) {
            barChart.fitScreen();
            barChart.zoom(1, 1, 0, 0);
        } else {
            barChart.fitScreen();
            int maxNumber = entries.size() % 30 == 0 ? (entries.size() / 30) : (entries.size() / 30 + 1);
            barChart.zoom(maxNumber + 1, 1, 0, 0);
        }
        barChart.invalidate();
        barChart.animateY(800);
    }

    //虚拟内部交易额
    private void drawMutilBar() {
        int barCount = 0;
        for (int i = 0; i < mRes.mData.amountType.thisYear.size(); i++) {
            if (i == 10) {
                break;
            }
            barCount++;
            BarCharHolderData data = new BarCharHolderData();
            data.name = mRes.mData.amountType.oneLastYear.get(i).classType;
            data.id = mRes.mData.amountType.oneLastYear.get(i).classTypeId;
            data.oneLastName = mRes.mData.amountType.oneLastYearListName;
            data.twoLastName = mRes.mData.amountType.twoLastYearListName;
            data.thisYearName = mRes.mData.amountType.thisYearListName;
            data.thisYear = mRes.mData.amountType.thisYear.get(i).pointList;
            data.oneLastYear = mRes.mData.amountType.oneLastYear.get(i).pointList;
            data.twoLastYear = mRes.mData.amountType.twoLastYear.get(i).pointList;
            BarChartHolder holder = holders.get(i);
            holder.mainView.setVisibility(View.VISIBLE);
            holder.showBarChart(data);
        }
        if (barCount == 10) {
            return;
        }
        for (int i = barCount; i < holders.size(); i++) {
            holders.get(i).mainView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one row per date index of the first class type. For each index it adds that point of
     * every class type, so each type needs at least as many points as the first. Example: points
     * [1,2] and [3,4] give rows 4 and 6.
     */
    private void showTimeData() {
        // Clears rows from the previous response so repeated calls do not stack them.
        timeLayout.removeAllViews();
        if (mRes.mData.list.size() == 0) {
            return;
        }
        if (mRes.mData.list.get(0).pointList.size() == 0) {
            return;
        }
        int size = mRes.mData.list.get(0).pointList.size();
        final ArrayList<TimeData> returnData = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            TimeData data = new TimeData();
            float moneySum = 0;
            for (IncomeChartRes.IncomeInfoData info : mRes.mData.list) {
                FundStatic.AmountTypes subOne = new FundStatic.AmountTypes();
                subOne.name = info.classType;
                subOne.id = info.classTypeId;
                IncomeChartRes.IncomeSubData sub = info.pointList.get(i);
                subOne.money = sub.amount;
                moneySum += sub.amount;
                data.dates.amountTypes.add(subOne);
            }
            // The date label comes from the first class type, on the assumption that every type
            // lists its dates in the same order.
            data.name = mRes.mData.list.get(0).pointList.get(i).date;
            data.dates.date = data.name;
            data.money = FormatUtils.saveTwoDecimalPlaces(moneySum);
            returnData.add(data);
        }
        for (final TimeData data : returnData) {
            View timeView = View.inflate(AmbInnerChartColumActivity.this, R.layout.item_fund_statistics, null);
            TextView mTime = (TextView) timeView.findViewById(R.id.tv_month);
            TextView mMoney = (TextView) timeView.findViewById(R.id.tv_fund_statistics);
            mTime.setText(data.name);
            mMoney.setText(data.money + "元");
            CommonUtils.setTextMarquee(mMoney);
            timeLayout.addView(timeView);
            //前往详细信息
            timeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail for that date's per-type breakdown together with the
                    // current request.
                    startActivity(AmbInnerSubDetailActivity.getLaunchIntent(AmbInnerChartColumActivity.this, data.dates, mChartReq));
                }
            });

        }
    }

    /**
     * Row model: name is the date label, money is the formatted sum, dates holds the per-type
     * breakdown for the detail screen.
     */
    class TimeData {
        String name;
        String money;
        FundStatic.Dates dates = new FundStatic.Dates();
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Copies the filter fields into a fresh request rather than passing mChartReq, then opens
        // the list for the tapped bar's class type. Fields not copied, such as grade and
        // granularity, stay at the new request's defaults.
        AmbInnerListActivity.NeedData data = new AmbInnerListActivity.NeedData();
        IncomeChartRes.IncomeInfoData value = (IncomeChartRes.IncomeInfoData) ((BarEntry) e).getData();
        data.classTypeName = value.classType;
        data.classTypeId = value.classTypeId;
        AmbInnerChartReq req = new AmbInnerChartReq();
        req.classType = mChartReq.classType;
        req.requestSource = mChartReq.requestSource;
        req.procStatus = mChartReq.procStatus;
        req.projectId = mChartReq.projectId;
        req.includeSub = mChartReq.includeSub;
        req.startDate = mChartReq.startDate;
        req.endDate = mChartReq.endDate;
        req.projectId = mChartReq.projectId;
        req.counterparty = mChartReq.counterparty;
        data.mTempReq = req;
        startActivity(AmbInnerListActivity.getLaunchIntent(this, data));
    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A checked legend item means its bar is hidden; the legend totals and overall sum stay as
        // they were, only the main chart is redrawn.
        ChartByPreColumnActivity.HolderAdapter adapter = mAdapter.getItem(position);
        adapter.setCheck(!adapter.isCheck());
        mAdapter.notifyDataSetChanged();
        if (adapter.isCheck()) {
            hideColors.add(position);
        } else {
            // The cast makes this remove(Object), deleting the value position; remove(int) would
            // instead remove by list index.
            hideColors.remove((Object) position);
        }
        drawMainBar(mRes);
    }


    /**
     * 条形图的每一个holder的信息
     */
    class BarCharHolderData {
        String name;
        String id;
        /**
         * The three series are cut to their common length in showBarChart before drawing.
         */
        ArrayList<IncomeChartRes.IncomeSubData> thisYear = new ArrayList<>();
        ArrayList<IncomeChartRes.IncomeSubData> oneLastYear = new ArrayList<>();
        ArrayList<IncomeChartRes.IncomeSubData> twoLastYear = new ArrayList<>();
        String oneLastName;        //一年前名字
        String twoLastName;         //两年前名字
        String thisYearName;       //本年名称
    }

    /**
     * One small year-comparison chart. hides holds the hidden series indexes: 0 this year, 1 one
     * year ago, 2 two years ago, matching the MarkViewHolder locations.
     */
    class BarChartHolder {
        TextView mNameTv;
        BarChart barChart;
        BarCharHolderData data;
        ArrayList<MarkViewHolder> marks = new ArrayList<>();
        ArrayList<Integer> hides = new ArrayList<>(); //将要隐藏的数据
        View mainView;

        /**
         * Zoom gestures are off and x labels are rotated so month labels fit under narrow bars.
         */
        BarChartHolder(View view) {
            mainView = view;
            barChart = (BarChart) view.findViewById(R.id.bar_chart);
            barChart.setDrawBarShadow(false);
            barChart.setDrawGridBackground(false);
            Legend l = barChart.getLegend();
            l.setEnabled(false);
            barChart.getDescription().setEnabled(false);
            barChart.getAxisRight().setEnabled(false);
            barChart.setDoubleTapToZoomEnabled(false);
            barChart.setPinchZoom(false);

            XAxis xAxis = barChart.getXAxis();
            xAxis.setDrawGridLines(false);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setCenterAxisLabels(true);

            YAxis leftAxis = barChart.getAxisLeft();
            leftAxis.setValueFormatter(new CustomValueFormatter());
            xAxis.setCenterAxisLabels(true);
            xAxis.setLabelRotationAngle(-80f);      //设置X轴的文字的翻转角度
            barChart.setNoDataText("没有数据，请重试");

            leftAxis.setDrawGridLines(false);
            leftAxis.setAxisMinimum(0);

            mNameTv = (TextView) view.findViewById(R.id.name);
            CommonUtils.setTextMarquee(mNameTv);

            // Sets granularity to YEAR on the shared mChartReq, passes that same object in
            // NeedData, starts the list and then restores the old granularity. The time label is
            // the part of endDate before the first "-" plus "年".
            view.findViewById(R.id.look_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AmbInnerListActivity.NeedData data = new AmbInnerListActivity.NeedData();
                    data.classTypeName = BarChartHolder.this.data.name;
                    data.classTypeId = BarChartHolder.this.data.id;
                    String granularity = mChartReq.granularity;
                    mChartReq.granularity = "YEAR";
                    data.time = mChartReq.endDate.split("-")[0] + "年";
                    data.mTempReq = mChartReq;
                    startActivity(AmbInnerListActivity.getLaunchIntent(AmbInnerChartColumActivity.this, data));
                    mChartReq.granularity = granularity;
                }
            });
        }

        /**
         * Resets the marks and hides, and starts with series 2 (two years ago) hidden. All three
         * series are cut to the shortest length. Example: sizes 12, 12 and 9 all become 9.
         */
        void showBarChart(BarCharHolderData data) {
            this.data = data;
            marks.clear();
            mNameTv.setText(data.name);
            hides.clear();
            hides.add(2);
            int minSize = Math.min(data.thisYear.size(), data.oneLastYear.size());
            minSize = Math.min(minSize, data.twoLastYear.size());
            data.thisYear = new ArrayList<>(data.thisYear.subList(0, minSize));         //如果不能完全匹配，就将数据减少至至全匹配
            data.oneLastYear = new ArrayList<>(data.oneLastYear.subList(0, minSize));
            data.twoLastYear = new ArrayList<>(data.twoLastYear.subList(0, minSize));
            // New legend holders are made on every call; each sets itself as click listener on the
            // same views, replacing the previous holder's listener.
            MarkViewHolder markViewHolder = new MarkViewHolder(mainView.findViewById(R.id.this_year), ChartUtils.COLORS[0]);
            MarkViewHolder markViewHolder1 = new MarkViewHolder(mainView.findViewById(R.id.last_year), ChartUtils.COLORS[1]);
            MarkViewHolder markViewHolder2 = new MarkViewHolder(mainView.findViewById(R.id.last_before_year), ChartUtils.COLORS[2]);
            marks.add(markViewHolder);
            marks.add(markViewHolder1);
            marks.add(markViewHolder2);
            markViewHolder.location = 0;
            markViewHolder1.location = 1;
            markViewHolder2.location = 2;


            markViewHolder.mLegendNameTv.setText(data.thisYearName);
            markViewHolder1.mLegendNameTv.setText(data.oneLastName);
            markViewHolder2.mLegendNameTv.setText(data.twoLastName);
            // Grays the two-years-ago legend and marks it checked so its state matches hides
            // containing 2.
            markViewHolder2.checkIsTrue();
            markViewHolder2.isCheck = true;
            drawBar();
        }

        /**
         * Two paths: with exactly one visible series it draws a plain single set; otherwise it
         * groups the visible sets side by side. X labels come from the this-year dates in both
         * cases.
         */
        void drawBar() {
            barChart.clear();
            final ArrayList<String> month = new ArrayList<>();
            for (int i = 0; i < data.thisYear.size(); i++) {                             //显示时间
                month.add(data.thisYear.get(i).date);

            }

            // 3 - hides.size() == 1 means exactly two series are hidden.
            if (3 - hides.size() == 1) {
                ArrayList<IncomeChartRes.IncomeSubData> chooseData = null;
                int number = 0;

                int color = 0;
                // Picks the one index missing from hides. Example: hides {2, 0} leaves 1, so
                // oneLastYear is drawn in COLORS[1].
                for (int i = 0; i < 3; i++) {
                    boolean isContain = false;
                    for (int now : hides) {
                        if (now == i) {
                            isContain = true;
                        }
                    }
                    if (!isContain) {
                        number = i;
                    }
                }
                if (number == 0) {
                    chooseData = data.thisYear;
                    color = ChartUtils.COLORS[0];
                } else if (number == 1) {
                    chooseData = data.oneLastYear;
                    color = ChartUtils.COLORS[1];
                } else if (number == 2) {
                    chooseData = data.twoLastYear;
                    color = ChartUtils.COLORS[2];
                }
                ArrayList<BarEntry> values = new ArrayList<>();
                for (int i = 0; i < chooseData.size(); i++) {
                    IncomeChartRes.IncomeSubData subData = chooseData.get(i);
                    values.add(new BarEntry(i, subData.amount));
                }
                BarDataSet dataSet = new BarDataSet(values, "");
                dataSet.setColor(color);
                BarData data = new BarData(dataSet);
                barChart.setData(data);
                // A single set has bars centered on whole x values, so the axis spans -0.5 to
                // n+0.5 and labels are not centered between bars.
                barChart.getXAxis().setAxisMinimum(-0.5f);
                barChart.getXAxis().setAxisMaximum(month.size() + 0.5f);
                barChart.getXAxis().setLabelCount(month.size());
                barChart.getXAxis().setCenterAxisLabels(false);
                barChart.getXAxis().setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getAxisLabel(float value, AxisBase axis) {
                        if (hides.size() == 3) {
                            return "";
                        }
                        if (value < 0 || value >= month.size()) {
                            return "";
                        }
                        int position = (int) value;
                        // Only whole x values get a label, so in-between ticks stay blank;
                        // everything is blank when all three series are hidden.
                        if (value - position != 0) {
                            return "";
                        }
                        return month.get(position);
                    }
                });
                barChart.getBarData().setValueFormatter(new CustomValueFormatter());
                barChart.getBarData().setDrawValues(true);
                barChart.fitScreen();
                // At most 12 bars are visible at once; the rest scroll horizontally.
                barChart.setVisibleXRangeMaximum(12);

                barChart.animateY(800);
                return;
            }

            ArrayList<BarEntry> thisYearValues = new ArrayList<>();
            ArrayList<BarEntry> oneLastYearValues = new ArrayList<>();
            ArrayList<BarEntry> twoLastYearValues = new ArrayList<>();
            ArrayList<IBarDataSet> sets = new ArrayList<>();
            barChart.getXAxis().setCenterAxisLabels(true);
            for (int i = 0; i < data.thisYear.size(); i++) {
                IncomeChartRes.IncomeSubData subData = data.thisYear.get(i);
                float val = subData.amount;
                thisYearValues.add(new BarEntry(i, val));
            }
            BarDataSet set1 = new BarDataSet(thisYearValues, "");
            set1.setColor(ChartUtils.COLORS[0]);
            sets.add(set1);

            for (int i = 0; i < data.oneLastYear.size(); i++) {
                IncomeChartRes.IncomeSubData subData = data.oneLastYear.get(i);
                float val = subData.amount;
                oneLastYearValues.add(new BarEntry(i, val));
            }
            BarDataSet set2 = new BarDataSet(oneLastYearValues, "");
            set2.setColor(ChartUtils.COLORS[1]);
            sets.add(set2);

            for (int i = 0; i < data.twoLastYear.size(); i++) {
                IncomeChartRes.IncomeSubData subData = data.twoLastYear.get(i);
                float val = subData.amount;
                twoLastYearValues.add(new BarEntry(i, val));
            }
            BarDataSet set3 = new BarDataSet(twoLastYearValues, "");
            set3.setColor(ChartUtils.COLORS[2]);
            sets.add(set3);

            // All three sets are built, but only indexes missing from hides are added; with all
            // hidden the chart gets an empty BarData.
            BarData barData = new BarData();
            for (int i = 0; i < sets.size(); i++) {
                boolean isContain = false;
                for (int now : hides) {
                    if (now == i) {
                        isContain = true;
                    }
                }
                if (!isContain) {
                    barData.addDataSet(sets.get(i));
                }
            }

            barChart.getXAxis().setAxisMinimum(0.0f);
            barChart.getXAxis().setAxisMaximum(month.size());
            barChart.getXAxis().setLabelCount(month.size());
            barChart.setData(barData);
            barChart.getBarData().setValueFormatter(new CustomValueFormatter());
            barChart.getBarData().setDrawValues(true);
            // Widths are chosen so each group fills exactly one x unit: 3 × 0.3 + 0.1 = 1.0 and 2
            // × 0.4 + 0.2 = 1.0. This matches the axis range 0..n, with groups starting at x 0.
            if (barData.getDataSetCount() == 3) {
                barChart.getBarData().setBarWidth(0.3f);
                barChart.groupBars(0, 0.1f, 0);
            } else if (barData.getDataSetCount() == 2) {
                barChart.getBarData().setBarWidth(0.4f);
                barChart.groupBars(0, 0.2f, 0);
            }
            barChart.getXAxis().setValueFormatter(new ValueFormatter() {
                @Override
                public String getAxisLabel(float value, AxisBase axis) {
                    if (hides.size() == 3) {
                        return "";
                    }
                    if (value < 0 || value >= month.size()) {
                        return "";
                    }
                    int position = (int) value;
                    if (value - position != 0) {
                        return "";
                    }
                    return month.get(position);
                }
            });
            barChart.fitScreen();
            barChart.setVisibleXRangeMaximum(12);

            barChart.animateY(800);

        }

        /**
         * One year legend item; isCheck true means the series is hidden and the legend is grayed.
         */
        class MarkViewHolder implements View.OnClickListener {
            View legendView;
            TextView mLegendNameTv;
            boolean isCheck;
            /**
             * Boxed so hides.remove(location) removes by value instead of by list index.
             */
            Integer location;
            int noCheckColor;

            MarkViewHolder(View view, int color) {
                this.noCheckColor = color;
                legendView = view.findViewById(R.id.legend_by_icon);
                mLegendNameTv = (TextView) view.findViewById(R.id.legend_by_name);
                legendView.setBackgroundColor(color);
                mLegendNameTv.setTextColor(Color.BLACK);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Updates hides before drawBar, since drawBar decides which series to draw from
                // hides alone.
                isCheck = !isCheck;
                if (isCheck) {
                    checkIsTrue();
                    hides.add(location);
                    drawBar();
                } else {
                    checkIsFales();
                    hides.remove(location);
                    drawBar();
                }
            }

            void checkIsTrue() {
                legendView.setBackgroundColor(Color.LTGRAY);
                mLegendNameTv.setTextColor(Color.LTGRAY);
            }

            void checkIsFales() {
                legendView.setBackgroundColor(noCheckColor);
                mLegendNameTv.setTextColor(Color.BLACK);
            }
        }

    }


    /**
     * The popup is built once with the lookup results available at that time. Its callback
     * replaces mChartReq with the chosen request and re-queries.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_right_button) {
            if (mPop == null) {
                mPop = new AmnInnerChartPop(this, mTypeRes, mProjectRes, 1);
                mPop.setAnimationStyle(R.style.AnimationRightFade);
                mPop.setDefault(mChartReq, true);
                mPop.setCollection(isCollect);
                mPop.setOnDismissListener(this);
                mPop.setChartClick(new AmnInnerChartPop.OnIncomeChartClick() {
                    @Override
                    public void incomeChartClick(AmbInnerChartReq req) {
                        mChartReq = req;
                        showProgress(R.string.waiting);
                        queryData();
                    }
                });
            }

            // After a successful group-navigation query, the next opening tells the popup to
            // select ambStr, only once.
            if (isGroupRequestSuccess) {
                isGroupRequestSuccess = false;
                mPop.selectContent(ambStr);
            }
            // Dims the screen while the popup shows; onDismiss restores full alpha.
            mPop.setBackgroundAlpha(0.6f);
            mPop.showAsDropDown(mainV, xoff, 0);
        } else if (v.getId() == R.id.back_group) {
            // Marks this as group navigation so handleData flags the popup reselection, then
            // queries the parent project.
            isGroupChange = true;
            ambStr = parentId;
            mChartReq.projectId = ambStr;
            showProgress(R.string.waiting);
            queryData();
        } else if (v.getId() == R.id.btn_show_group_child) {
            showProgress(R.string.waiting);
            // Builds the child-amount request from the current filters and the child projects of
            // the last response; the answer is listed in a dialog whose pick queries that child.
            GetChildAmbShareAmoutReq req = new GetChildAmbShareAmoutReq();
            req.type = "interior";
            req.counterparty = mChartReq.counterparty;
            req.endDate = mChartReq.endDate;
            req.granularity = mChartReq.granularity;
            req.procStatus = mChartReq.requestSource;
            req.incomeProgress = mChartReq.procStatus;
            if (childIds != null) {
                for (IncomeChartRes.ProjectData project : childIds) {
                    GetChildAmbAmoutReq.ChildGroupData data = new GetChildAmbAmoutReq.ChildGroupData();
                    data.projectName = project.projectName;
                    data.projectId = project.projectId;
                    req.childProjects.add(data);
                }
            }
            showProgress(R.string.waiting);
            NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
                @Override
                public void onCompleted(BaseResponse response) {
                    // An empty child list only shows a toast; the permission error message also
                    // makes CommonUtils.doLogin run.
                    dismissProgress();
                    GetChildAmbAmoutRes res = (GetChildAmbAmoutRes) response;
                    if (res.isSuccess()) {
                        if (res.mData.list != null && res.mData.list.size() > 0) {
                            ArrayList<FeeData> list = new ArrayList<>();
                            for (GetChildAmbAmoutRes.GetChildAmbAmoutSubData subData : res.mData.list) {
                                FeeData data = new FeeData();
                                data.id = subData.projectId;
                                data.name = subData.projectName;
                                data.amount = subData.amount;
                                list.add(data);
                            }
                            showGroupListDialog(list);

                        } else {
                            App.showToast("当前阿米巴项目没有子阿米巴项目");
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

    }

    /**
     * The dialog is created once and reused; the click callback and the list are reset on each
     * call. Picking an item queries that project as a group change.
     */
    private void showGroupListDialog(ArrayList<FeeData> list) {
        if (mFeeDialog == null) {
            mFeeDialog = new GetFeeListDialog(this);
        }
        mFeeDialog.setClickData(new GetFeeListDialog.OnItemClickData() {
            @Override
            public void itemClickData(FeeData data) {
                isGroupChange = true;
                ambStr = data.id;
                mChartReq.projectId = ambStr;
                showProgress(R.string.waiting);
                queryData();
            }
        });
        mFeeDialog.setList(list);
        mFeeDialog.show();
    }

    @Override
    public void onDismiss() {
        // Only mPop registers this listener, so mPop is set whenever this runs.
        mPop.setBackgroundAlpha(1f);
    }


}
