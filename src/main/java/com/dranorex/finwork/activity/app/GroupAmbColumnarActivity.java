/*
 * Android screen that charts a company's department spending as bar charts, with a per-class
 * legend, multi-year comparison charts and a per-period list. onCreate reads the statistics flag,
 * initView binds the views and builds one BarChartHolder per row of the multi-year layout, and
 * initData sends the class-type, saved-statistics and (when the flag is off) project-count
 * requests. Every response comes back through handleResponse, which dispatches on its type. A
 * project-count response redraws the legend grid, main chart, comparison charts and period list.
 * countDataReq is the shared query state: the filter popup, the group back and child actions and
 * the saved statistics replace or edit it, and every drill-down click copies its fields into the
 * request for the next screen.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.dranorex.finwork.model.net.GetChildGroupAmoutReq;
import com.dranorex.finwork.model.net.GetChildGroupAmoutRes;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.GetOperatingStatisticsReq;
import com.dranorex.finwork.model.net.GetProjectCountDataReq;
import com.dranorex.finwork.model.net.GetProjectCountDataRes;
import com.dranorex.finwork.model.net.QueryOftenStatisticsReq;
import com.dranorex.finwork.model.net.QueryOftenStatisticsRes;
import com.dranorex.finwork.model.po.FundStatic;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.FeeData;
import com.dranorex.finwork.widget.GetFeeListDialog;
import com.dranorex.finwork.widget.GroupAmbPop;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.lib.reportform.util.ChartUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the header and group buttons, the item listener for
 * the legend grid and the dismiss listener for the filter popup.
 */
public class GroupAmbColumnarActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
    /**
     * Intent extra key; when true, the query is built from the saved frequently-used statistics
     * instead of getDefault.
     */
    private static final String IS_STATISTICS = "is_statistics";
    private BackHeaderHelper mHelp;
    private TextView mTimeTv;
    private TextView mStateTv;
    private TextView mAmountTv;
    private boolean isStatis;
    /**
     * Current query; replaced wholesale by getDefault, the saved-statistics JSON or the popup, and
     * edited in place by the group back and child actions.
     */
    private GetProjectCountDataReq countDataReq = new GetProjectCountDataReq();
    private BarChart barChart;
    private NestedGridView mGv;
    private ProjectChartByPreColumnLegendAdapter adapter;
    private LinearLayout mLineLayout;
    private LinearLayout mTimeLayout;
    private View mainV;
    private GroupAmbPop pop;
    /**
     * Horizontal offset for the popup's drop-down, computed once in initData.
     */
    private int xoff;
    private TextView mTagTitleTv;
    /**
     * True when the saved statistics switch is "1"; only handed to the popup when the popup is
     * first built.
     */
    private boolean isOpen;
    /**
     * One holder per child row of mLineLayout; showMultiBar fills them by index, using at most 10.
     */
    private ArrayList<BarChartHolder> holders = new ArrayList<BarChartHolder>();
    /**
     * Legend-grid positions the user has checked; showMainBar leaves those classes and their
     * colors out. It is cleared on each successful project-count response because positions refer
     * to the previous class list.
     */
    private ArrayList<Integer> hideColors = new ArrayList<Integer>();
    /**
     * Last successful response, kept so legend toggles can redraw the main chart without a new
     * request.
     */
    private GetProjectCountDataRes mTempRes;
    private View mGroupLy;
    private Button mGroupBackBtn;
    private Button mGroupChildBtn;
    private String groupStr;
    /**
     * Set from isGroupChange after a successful group request; showPop consumes it once to
     * preselect groupStr in the popup.
     */
    private boolean isGroupRequestSuccess;
    /**
     * Marks that the pending request came from the back button or the child-group dialog.
     */
    private boolean isGroupChange;
    /**
     * Parent group id from the last response; the back button reuses it as the only class type
     * detail.
     */
    private String parentId;
    private ArrayList<GetProjectCountDataRes.GroupData> childIds = new ArrayList<>();
    private GetFeeListDialog mFeeDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initData because initData branches on it.
        isStatis = getIntent().getBooleanExtra(IS_STATISTICS, false);
        setContentView(R.layout.activity_group_amb_columar);
        initView();
        initData();
    }

    private void initView() {
        // The filter button gets this activity as its click listener only later, in
        // handleResponse, once data has arrived.
        mHelp = BackHeaderHelper.init(this);
        mHelp.setTitle("部门支出资金柱状图");
        mHelp.setRightButtonEnable("筛选");
        mStateTv = findViewById(R.id.state);
        mAmountTv = findViewById(R.id.total_amount);
        mTimeTv = findViewById(R.id.time);
        mGroupLy = findViewById(R.id.group_main);
        mGroupBackBtn = findViewById(R.id.back_group);
        mGroupBackBtn.setOnClickListener(this);
        mGroupChildBtn = findViewById(R.id.btn_show_group_child);
        mGroupChildBtn.setOnClickListener(this);
        barChart = findViewById(R.id.chart_by_column);
        mGv = findViewById(R.id.chart_list_legend);
        mLineLayout = findViewById(R.id.line);
        mTimeLayout = findViewById(R.id.according_time_main);
        mainV = findViewById(R.id.main);
        mTagTitleTv = findViewById(R.id.tag_title);
        // Tapping a main-chart bar opens the pay list for that bar's class with the current
        // filters.
        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The casts hold because showMainBar creates every entry with its DateList as the
                // entry data.
                BarEntry barEntry = (BarEntry) e;
                GetProjectCountDataRes.DateList dateList = (GetProjectCountDataRes.DateList) barEntry.getData();
                FundStatic.AmountTypes fundStatisDetail = new FundStatic.AmountTypes();
                fundStatisDetail.name = dateList.classType;
                GetOperatingStatisticsReq req = new GetOperatingStatisticsReq();
                req.classType = countDataReq.classType;
                req.requestSource = countDataReq.requestSource;
                req.transProgress = countDataReq.procStatus;
                req.projectId = countDataReq.projectId;
                req.startDate = countDataReq.startDate;
                req.endDate = countDataReq.endDate;
                // The type is fixed to "cost", as in every other drill-down here, because this
                // screen shows spending.
                req.type = "cost";
                req.salaryOption = countDataReq.salaryOption;
                startActivity(PayListActivity.getLaunchIntent(GroupAmbColumnarActivity.this, fundStatisDetail, req, null));
            }

            @Override
            public void onNothingSelected() {

            }
        });
        // The number of child rows in the layout bounds how many multi-year charts can be shown.
        for (int i = 0; i < mLineLayout.getChildCount(); i++) {
            holders.add(new BarChartHolder(mLineLayout.getChildAt(i)));
        }
        mGv.setOnItemClickListener(this);
    }

    /**
     * Configures the main chart once: no description, legend, grid background or right axis, and a
     * left axis starting at zero.
     */
    private void initBarChart() {
        barChart.getDescription().setEnabled(false);
        barChart.setDrawBarShadow(false);
        //是否在绘制柱状图背后的背景
        barChart.setDrawGridBackground(false);
        XAxis xAxis = barChart.getXAxis();
        //设置X轴于下方
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //是否绘制X轴上的网格线（背景里面的竖线）
        xAxis.setDrawGridLines(false);

        //是否保留最上面的指示图标
        barChart.getLegend().setEnabled(false);
        barChart.getAxisRight().setEnabled(false);
        barChart.setFitBars(true);
        YAxis axisLeft = barChart.getAxisLeft();
        axisLeft.setAxisMinimum(0);

        // X labels are off because entries are plain indices; the legend grid identifies each bar.
        xAxis.setDrawLabels(false);
        barChart.getAxisLeft().setValueFormatter(new CustomValueFormatter());
        // Empty no-data text keeps the chart area blank until the first response.
        barChart.setNoDataText("");
    }

    private void initData() {
        initBarChart();
        // Popup offset used by showPop.
        xoff = ViewUtils.calWidthAndHeight(this);
        // The first response of any type dismisses this progress dialog in handleResponse.
        showProgress2("正在查询数据请稍等");
        // Loads the group list for the popup; an empty list or a failure closes the screen.
        ServerApi.queryClassTypeDetail(mHttpClient, null, "GROUP", new BaseServerListener(this));
        QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
        req.machine = "android";
        req.module = "getProjectCountData-5";
        // When isStatis is set, this response supplies the query; otherwise it only sets isOpen.
        ServerApi.queryOftenStatistics(mHttpClient, req, new BaseServerListener(this));

        // Without the flag, the default query is sent at once instead of waiting for the saved
        // statistics.
        if (!isStatis) {
            countDataReq = getDefault();
            getPieData();
        }
    }

    /**
     * Builds the default query: group class, passed (paid) status, the current year from first to
     * last day as yyyy-MM-dd, monthly granularity and grade "1". A user whose auth types include
     * "06" sees the whole department; others see only their own applications.
     */
    private GetProjectCountDataReq getDefault() {
        GetProjectCountDataReq countData = new GetProjectCountDataReq();
        countData.classType = "GROUP";
        countData.procStatus = "PASSED";
        if (CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "06")) {
            countData.requestSource = "DEPART";
        } else {
            countData.requestSource = "APPLY";// APPLY,我申请的
        }
        countData.startDate = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");
        countData.endDate = DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd");
        countData.granularity = "MONTH";
        countData.grade = "1";
        // One fixed class type detail entry is added so the default query is not empty.
        countData.classTypeDetailList.add("QUxM");
        countData.statisticsType = "pie";
        return countData;
    }

    /**
     * Sends countDataReq; the result comes back to handleResponse as a GetProjectCountDataRes.
     */
    private void getPieData() {
        ServerApi.queryProjectStatistics(mHttpClient, countDataReq, new BaseServerListener(this));
    }

    /**
     * Builds the header from requestSource and procStatus; unknown values add nothing. For example
     * "DEPART" with "ALL" gives "本企业,全部状态". Both fields must be non-null, since a switch on a null
     * String throws NullPointerException.
     */
    private void showHeadData() {
        StringBuffer sb = new StringBuffer();
        switch (countDataReq.requestSource) {
            case "APPLY":// APPLY,我申请的
                sb.append("我申请的,");
                break;
            case "APPROVAL":// APPROVAL, 我审批的
                sb.append("我审批的,");
                break;
            case "DEPART":
                sb.append("本企业,");
                break;
            default:
                break;
        }
        switch (countDataReq.procStatus) {
            case "PASSED":
                sb.append("已付款");
                break;
            case "NOTPASSED":
                sb.append("拒付款");
                break;
            case "UNFINISHED":
                sb.append("待付款");
                break;
            case "ALL":
                sb.append("全部状态");
                break;
            default:
                break;
        }
        mStateTv.setText(sb);
        mTimeTv.setText(countDataReq.startDate + "至" + countDataReq.endDate);
        mTagTitleTv.setText("每个标签" + countDataReq.startDate + "至" + countDataReq.endDate + "总金额");
    }

    /**
     * Group list from the class-type response; the popup receives it only when first created.
     */
    private ArrayList<GetClassTypeRes.DataList> mGorupLists;

    @Override
    protected void handleResponse(BaseResponse response) {
        // Dismissed for every response type, which also covers the several requests started
        // together in initData.
        dismissProgress();
        if (response instanceof GetClassTypeRes) {
            GetClassTypeRes res = (GetClassTypeRes) response;
            if (res.isSuccess()) {
                // An empty group list leaves nothing to filter by, so the screen closes.
                if (res.dataList.size() == 0) {
                    App.showToast("无部门数据");
                    finish();
                } else {
                    mHelp.setRightButton("筛选", this);
                    mGorupLists = res.dataList;
                }
            } else {
                App.showToast(res.getErrMsg());
                finish();
            }
        } else if (response instanceof GetProjectCountDataRes) {
            // The filter button is reattached on success and failure alike, so the user can change
            // filters after an error.
            mHelp.setRightButton("筛选", this);
            GetProjectCountDataRes res = (GetProjectCountDataRes) response;
            if (res.isSuccess()) {
                // A group change that succeeds becomes a pending preselection for the popup.
                if (isGroupChange) {
                    isGroupChange = false;
                    isGroupRequestSuccess = true;
                }
                // True when there is no parent group, that is the id is empty or "-1"; the back
                // button is then hidden.
                boolean parentGroupId = TextUtils.isEmpty(res.parentGroupId) || TextUtils.equals(res.parentGroupId, "-1");
                parentId = res.parentGroupId;
                mGroupBackBtn.setVisibility(parentGroupId ? View.GONE : View.VISIBLE);
                // True when there are no child groups; the child button is then hidden.
                boolean ischildGroup = res.childGroupList == null || res.childGroupList.size() == 0;
                childIds = res.childGroupList;
                mGroupChildBtn.setVisibility(ischildGroup ? View.GONE : View.VISIBLE);
                // The whole group bar is hidden only when neither back nor child navigation is
                // possible.
                mGroupLy.setVisibility(parentGroupId && ischildGroup ? View.GONE : View.VISIBLE);
                hideColors.clear();
                showHeadData();
                mTempRes = res;
                setAdapterValues(res);
                showMainBar(res);
                showMultiBar(res);
                showTimeData(res);
            } else {
                // A failed group change clears the flag without setting isGroupRequestSuccess, so
                // the popup keeps its earlier selection.
                if (isGroupChange) {
                    isGroupChange = false;
                }
                App.showToast(res.getErrMsg());
            }
        } else if (response instanceof QueryOftenStatisticsRes) {
            QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) response;
            if (res.isSuccess()) {
                if (isStatis) {
                    if (res.list.size() > 0) {
                        QueryOftenStatisticsRes.List mList = res.list.get(0);
                        isOpen = mList.statisticsOnOff.equals("1");
                        // Gson builds the query, then the "classTypeDetails" array from the same
                        // JSON is appended to classTypeDetailList. A JSONException is only logged,
                        // so the request still goes out with whatever entries were added before
                        // the error.
                        countDataReq = App.getInstance().gson.fromJson(mList.information, GetProjectCountDataReq.class);
                        try {
                            JSONObject obj = new JSONObject(mList.information);
                            JSONArray array = obj.getJSONArray("classTypeDetails");
                            for (int i = 0; i < array.length(); i++) {
                                countDataReq.classTypeDetailList.add(array.getString(i));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        getPieData();
                    } else {//无常用分析数据的默认值
                        countDataReq = getDefault();
                        getPieData();
                    }
                } else {
                    // Without the flag the query has already been sent, so only the switch state
                    // is taken.
                    if (res.list.size() > 0) {
                        isOpen = res.list.get(0).statisticsOnOff.equals("1");
                    }
                }
            } else {
                App.showToast(res.getErrMsg());
            }
        }

    }

    /**
     * Makes one legend item per class, holding the sum of its point amounts, and the grand total.
     * For example classes with amounts [100, 50] and [25] give items "150.0" and "25.0", and a
     * total of 175 formatted to two decimals.
     */
    private void setAdapterValues(GetProjectCountDataRes res) {
        // This local list of legend items shadows the holders field of chart holders.
        ArrayList<ProjectChartByPreColumnActivity.HolderAdapter> holders = new ArrayList<>();
        double amount = 0;
        for (GetProjectCountDataRes.DateList date : res.dateList) {
            ProjectChartByPreColumnActivity.HolderAdapter holderAdapter = new ProjectChartByPreColumnActivity.HolderAdapter();
            holderAdapter.setClassType(date.classType);
            // Every item starts unchecked, matching the hideColors list cleared just before.
            holderAdapter.setCheck(false);
            double temAmount = 0;
            for (GetProjectCountDataRes.DateList.PointList pointList : date.pointList) {
                temAmount += pointList.money;
            }
            amount += temAmount;
            holderAdapter.setMoney(temAmount + "");
            holders.add(holderAdapter);
        }
        mAmountTv.setText("总计: " + FormatUtils.saveTwoDecimalPlaces(Double.valueOf(amount)) + "元");
        adapter = new ProjectChartByPreColumnLegendAdapter(this, holders);
        mGv.setAdapter(adapter);
    }

    private void showMainBar(GetProjectCountDataRes res) {
        // Clears any highlight, since the old highlight index may not exist in the new data.
        barChart.highlightValue(null);
        ArrayList<BarEntry> yAxisValues = new ArrayList<>();
        ArrayList<GetProjectCountDataRes.DateList> list = new ArrayList<>();
        // Skips hidden positions, then renumbers the rest so bars stay contiguous. With four
        // classes and position 1 hidden, classes 0, 2 and 3 get x values 0, 1 and 2.
        for (int i = 0; i < res.dateList.size(); i++) {
            boolean hides = false;
            for (Integer integer : hideColors) {
                if (integer == i) {
                    hides = true;
                    break;
                }

            }
            if (!hides) {
                list.add(res.dateList.get(i));
            }
        }
        for (int i = 0; i < list.size(); i++) {
            GetProjectCountDataRes.DateList date = list.get(i);
            double temAmount = 0;
            for (GetProjectCountDataRes.DateList.PointList pointList : date.pointList) {
                temAmount += pointList.money;
            }
            yAxisValues.add(new BarEntry(i, (float) temAmount, date));
        }
        BarDataSet set1;
        set1 = new BarDataSet(yAxisValues, "Data Set");
        ArrayList<Integer> yValues = new ArrayList<>();
        // Repeats COLORS enough times to cover every class: with L colors and 23 classes the count
        // is 23 / L rounded up, so each class index has a color.
        if (res.dateList.size() > ChartUtils.COLORS.length) {
            int chuse = res.dateList.size() % ChartUtils.COLORS.length;
            int counts = res.dateList.size();
            int count;
            if (chuse == 0) {
                count = counts / ChartUtils.COLORS.length;
            } else {
                count = counts / ChartUtils.COLORS.length + 1;
            }
            for (int i = 0; i < count; i++) {
                for (int j = 0; j < ChartUtils.COLORS.length; j++) {
                    yValues.add(ChartUtils.COLORS[j]);
                }
            }
        } else {
            for (int i = 0; i < ChartUtils.COLORS.length; i++) {
                yValues.add(ChartUtils.COLORS[i]);
            }
        }
        // Drops the colors at hidden positions, the same positions removed from the bars, so each
        // remaining class keeps its own color. With position 1 hidden, class 2 at x 1 still gets
        // color 2.
        ArrayList<Integer> temColors = new ArrayList<>();
        for (int i = 0; i < yValues.size(); i++) {
            boolean isValues = false;
            for (Integer integer : hideColors) {
                if (i == integer.intValue()) {
                    isValues = true;
                    break;
                }
            }
            if (!isValues) {
                temColors.add(yValues.get(i));
            }
        }
        set1.setColors(temColors);
        // The later setDrawValues(true) on the BarData applies to its data sets, so values are
        // drawn, formatted by CustomValueFormatter.
        set1.setDrawValues(false);
        BarData data = new BarData(set1);
        barChart.setData(data);
        barChart.getBarData().setValueFormatter(new CustomValueFormatter());
        barChart.getBarData().setDrawValues(true);
        // fitScreen first resets the zoom, because zoom scales relative to the current state. Up
        // to 30 bars fit unzoomed; beyond that the x zoom is 30-bar pages rounded up plus one, so
        // 45 bars give a = 2 and zoom 3.
        if (yAxisValues.size() < 31) {
            barChart.fitScreen();
            barChart.zoom(1f, 1f, 0, 0);
        } else {
            barChart.fitScreen();
            int a;
            if (yAxisValues.size() % 30 == 0) {
                a = yAxisValues.size() / 30;
            } else {
                a = yAxisValues.size() / 30 + 1;
            }
            barChart.zoom(a + 1, 1f, 0, 0);
        }
        barChart.invalidate();
        barChart.animateY(800);
    }

    //多重柱状图
    private void showMultiBar(GetProjectCountDataRes res) {
        // Fills at most 10 comparison charts, one per class in thisYearDatas. Index i is also read
        // from the one- and two-year-back lists and from holders, so those need at least as many
        // entries.
        int size = 0;
        for (int i = 0; i < res.lineArrayListDatas.thisYearDatas.size(); i++) {
            if (i == 10) {
                break;
            }
            size++;
            BarCharHolderData data = new BarCharHolderData();
            data.name = res.lineArrayListDatas.oneLastYearDatas.get(i).classType;
            data.oneLastName = res.lineArrayListDatas.oneLastYearListName;
            data.twoLastName = res.lineArrayListDatas.twoLastYearListName;
            data.thisYearName = res.lineArrayListDatas.thisYearListName;
            data.thisYear = res.lineArrayListDatas.thisYearDatas.get(i).pointList;
            data.oneLastYear = res.lineArrayListDatas.oneLastYearDatas.get(i).pointList;
            data.twoLastYear = res.lineArrayListDatas.twoLastYearDatas.get(i).pointList;
            BarChartHolder holder = holders.get(i);
            holder.mainView.setVisibility(View.VISIBLE);
            holder.showBarChart(data);
        }
        if (size == 10) {//最多显示10个
            return;
        }
        // Holders from size on are hidden so rows left from an earlier response with more classes
        // do not remain.
        for (int i = size; i < holders.size(); i++) {
            holders.get(i).mainView.setVisibility(View.GONE);
        }
    }

    //按时间查看统计
    protected void showTimeData(GetProjectCountDataRes res) {
        // Rows are removed first so an empty response leaves an empty list, not stale rows.
        mTimeLayout.removeAllViews();
        if (res.dateList.size() == 0) {
            return;
        }
        if (res.dateList.get(0).pointList.size() == 0) {
            return;
        }
        // The period count comes from the first class; every class is read at the same indices, so
        // each needs at least that many points.
        int timeSize = res.dateList.get(0).pointList.size();
        ArrayList<TimeData> temData = new ArrayList<>();
        // For each period, amounts are summed across classes and kept per class for the detail
        // screen. Classes A [10, 20] and B [5, 0] give totals 15 and 20, labeled with A's dates.
        for (int j = 0; j < timeSize; j++) {
            TimeData data = new TimeData();
            double d = 0;
            for (GetProjectCountDataRes.DateList list : res.dateList) {
                FundStatic.AmountTypes amountTypes = new FundStatic.AmountTypes();
                amountTypes.name = list.classType;
                GetProjectCountDataRes.DateList.PointList pointList = list.pointList.get(j);
                amountTypes.money = pointList.money;
                d += pointList.money;
                data.dates.amountTypes.add(amountTypes);
            }
            data.name = res.dateList.get(0).pointList.get(j).date;
            data.dates.date = data.name;
            data.money = FormatUtils.saveTwoDecimalPlaces(d);
            temData.add(data);
        }
        // data is final so each row's listener opens the detail for its own period.
        for (final TimeData data : temData) {
            View item = View.inflate(this, R.layout.item_fund_statistics, null);
            TextView name_tv = item.findViewById(R.id.tv_month);
            TextView money_tv = item.findViewById(R.id.tv_fund_statistics);
            name_tv.setText(data.name);
            money_tv.setText(data.money + "元");
            CommonUtils.setTextMarquee(money_tv);
            mTimeLayout.addView(item);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GetOperatingStatisticsReq req = new GetOperatingStatisticsReq();
                    req.classType = countDataReq.classType;
                    req.requestSource = countDataReq.requestSource;
                    req.transProgress = countDataReq.procStatus;
                    req.projectId = countDataReq.projectId;
                    req.includeSub = countDataReq.includeSub;
                    req.startDate = countDataReq.startDate;
                    req.endDate = countDataReq.endDate;
                    // Granularity is fixed to monthly here rather than copied from the query.
                    req.granularity = "MONTH";
                    req.type = "cost";
                    req.salaryOption = countDataReq.salaryOption;
                    startActivity(FundStatisticsDetailActivity.getLaunchIntent(GroupAmbColumnarActivity.this, data.dates, req));
                }
            });
        }
    }

    /**
     * One period row: its date label, formatted total, and the per-class amounts passed to the
     * detail screen.
     */
    class TimeData {
        String name;
        String money;
        FundStatic.Dates dates = new FundStatic.Dates();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header's filter button opens the popup.
            case R.id.header_right_button:
                showPop();
                break;
            // Goes up one level: the parent id becomes the only class type detail and the query is
            // resent. isGroupChange lets a successful reply preselect that group in the popup.
            case R.id.back_group:
                isGroupChange = true;
                groupStr = parentId;
                countDataReq.classTypeDetailList.clear();
                countDataReq.classTypeDetailList.add(parentId);
                showProgress2(R.string.waiting);
                getPieData();
                break;
            case R.id.btn_show_group_child:
                // Builds the child-group amount request from the current filters and the child
                // groups of the last response.
                GetChildGroupAmoutReq req = new GetChildGroupAmoutReq();
                req.type = "cost";
                req.endDate = countDataReq.endDate;
                req.granularity = countDataReq.granularity;
                req.procStatus = countDataReq.procStatus;
                req.requestSource = countDataReq.requestSource;
                if (childIds != null) {
                    for (GetProjectCountDataRes.GroupData groupData : childIds) {
                        GetChildGroupAmoutReq.ChildGroupData childGroupData = new GetChildGroupAmoutReq.ChildGroupData();
                        childGroupData.childGroupName = groupData.childGroupName;
                        childGroupData.childGroupId = groupData.childGroupId;
                        req.childGroups.add(childGroupData);
                    }
                }
                showProgress2(R.string.waiting);
                // This request uses its own listener, so its reply does not pass through
                // handleResponse.
                ServerApi.general(mHttpClient, req, new ServerListener() {
                    @Override
                    public void onCompleted(BaseResponse resp) {
                        dismissProgress();
                        GetChildGroupAmoutRes res = (GetChildGroupAmoutRes) resp;
                        if (res.isSuccess()) {
                            if (res.mData.list != null && res.mData.list.size() > 0) {
                                ArrayList<FeeData> beans = new ArrayList<>();
                                for (GetChildGroupAmoutRes.GetChildGroupAmoutSubData date : res.mData.list) {
                                    FeeData data = new FeeData();
                                    data.id = date.childGroupId;
                                    data.name = date.childGroupName;
                                    data.amount = date.amount;
                                    beans.add(data);
                                }
                                showGroupListDialog(beans);
                            } else {
                                App.showToast("当前阿米巴项目没有子阿米巴项目");
                            }
                        } else {
                            // This exact permission error message sends the user to login instead
                            // of showing a toast.
                            if ("该用户无此权限".equals(res.getErrMsg())) {
                                CommonUtils.doLogin();
                                return;
                            }
                            App.showToast(res.getErrMsg());
                        }
                    }
                });
                break;
        }
    }

    /**
     * Reuses one dialog but sets its listener on every call. Choosing a child drills into it the
     * same way the back button goes up: it becomes the only class type detail and the query is
     * resent.
     */
    public void showGroupListDialog(ArrayList<FeeData> data) {
        if (mFeeDialog == null) {
            mFeeDialog = new GetFeeListDialog(this);
        }
        mFeeDialog.setClickData(new GetFeeListDialog.OnItemClickData() {
            @Override
            public void itemClickData(FeeData data) {
                isGroupChange = true;
                groupStr = data.id;
                countDataReq.classTypeDetailList.clear();
                countDataReq.classTypeDetailList.add(data.id);
                showProgress2(R.string.waiting);
                getPieData();
            }
        });
        mFeeDialog.setList(data);
        mFeeDialog.show();
    }

    private void showPop() {
        // The popup is built only once, with the group list, query and switch state of that
        // moment; later openings reuse it.
        if (pop == null) {
            pop = new GroupAmbPop(this, mGorupLists);
            pop.setAnimationStyle(R.style.AnimationRightFade);
            pop.setOnDismissListener(this);
            pop.setType(1);
            pop.initDefalutData(countDataReq);
            pop.setCollection(isOpen);
            // Confirming the popup replaces the whole query with the popup's request and sends it.
            pop.setCallBackRequest(new GroupAmbPop.OnCallBackRequest() {
                @Override
                public void sureData(GetProjectCountDataReq req) {
                    showProgress2("正在查询数据请稍等");
                    countDataReq = req;
                    countDataReq.statisticsType = "pie";
                    mHelp.setRightButtonEnable("筛选");
                    getPieData();
                }
            });
        }
        // After a successful group navigation, the popup's selection is moved to that group once.
        if (isGroupRequestSuccess) {
            isGroupRequestSuccess = false;
            pop.selectContents(groupStr);
        }
        // Dims the background; onDismiss restores full alpha.
        pop.setBackgroundAlpha(0.6f);
        pop.showAsDropDown(mainV, xoff, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A checked item means its class is hidden from the main chart. Only the main chart is
        // redrawn, from mTempRes; the comparison charts and period list stay as they are.
        ProjectChartByPreColumnActivity.HolderAdapter holder = adapter.getItem(position);
        holder.setCheck(!holder.isCheck());
        adapter.notifyDataSetChanged();
        if (holder.isCheck()) {
            hideColors.add(position);
        } else {
            // The Integer cast makes remove drop the value rather than the element at that index.
            hideColors.remove((Integer) position);
        }
        showMainBar(mTempRes);
    }

    @Override
    public void onDismiss() {
        pop.setBackgroundAlpha(1f);
    }

    /**
     * One class's points for the current year and the two years before, with the name shown for
     * each year.
     */
    class BarCharHolderData {
        String name;
        String oneLastName;
        String twoLastName;
        String thisYearName;
        ArrayList<GetProjectCountDataRes.DateList.PointList> thisYear = new ArrayList<>();
        ArrayList<GetProjectCountDataRes.DateList.PointList> oneLastYear = new ArrayList<>();
        ArrayList<GetProjectCountDataRes.DateList.PointList> twoLastYear = new ArrayList<>();
    }

    /**
     * Drives one comparison chart row. hides holds data set indices to leave out: 0 for this year,
     * 1 for last year and 2 for the year before.
     */
    class BarChartHolder {
        View mainView;
        BarChart barChart;
        TextView mNameTv;
        ArrayList<MarkViewHolder> marks = new ArrayList<>();
        ArrayList<Integer> hides = new ArrayList<>();
        BarCharHolderData data;

        BarChartHolder(View mainView) {
            this.mainView = mainView;
            barChart = mainView.findViewById(R.id.bar_chart);
            barChart.setDrawBarShadow(false);
            //是否绘制柱子背后的背景
            barChart.setDrawGridBackground(false);
            //是否保留图例
            barChart.getLegend().setEnabled(false);
            barChart.getDescription().setEnabled(false);
            barChart.getAxisRight().setEnabled(false);
            //禁止双击和两指缩放
            barChart.setDoubleTapToZoomEnabled(false);
            barChart.setPinchZoom(false);


            XAxis xAxis = barChart.getXAxis();
            //绘制X轴表格
            xAxis.setDrawGridLines(false);
            //X轴显示在图表下方
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setCenterAxisLabels(true);
            xAxis.setLabelRotationAngle(-80);
            YAxis axisLeft = barChart.getAxisLeft();
            axisLeft.setValueFormatter(new CustomValueFormatter());
            xAxis.setCenterAxisLabels(true);
            barChart.setNoDataText("没有数据，请重试");
            axisLeft.setDrawGridLines(false);
            axisLeft.setAxisMinimum(0);
            mNameTv = mainView.findViewById(R.id.name);
            CommonUtils.setTextMarquee(mNameTv);
            // The detail link passes the year taken from endDate (the text before the first '-',
            // followed by 年). It relies on data having been set by showBarChart.
            mainView.findViewById(R.id.look_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FundStatic.AmountTypes fundStatisDetail = new FundStatic.AmountTypes();
                    fundStatisDetail.name = data.name;
                    GetOperatingStatisticsReq req = new GetOperatingStatisticsReq();
                    req.classType = countDataReq.classType;
                    req.requestSource = countDataReq.requestSource;
                    req.transProgress = countDataReq.procStatus;
                    req.granularity = countDataReq.granularity;
                    String dd = countDataReq.endDate.split("-")[0] + "年";
                    req.projectId = countDataReq.projectId;
                    req.includeSub = countDataReq.includeSub;
                    req.type = "cost";
                    req.salaryOption = countDataReq.salaryOption;
                    GroupAmbColumnarActivity.this.startActivity(PayListActivity.getLaunchIntent(GroupAmbColumnarActivity.this, fundStatisDetail, req, dd));
                }
            });
        }

        /**
         * Trims the three year lists to their shared length, so every index exists in each, and
         * replaces them with copies. The year before last starts hidden, with its legend greyed
         * and checked, so the chart first shows two grouped years.
         */
        void showBarChart(BarCharHolderData data) {
            this.data = data;
            marks.clear();
            mNameTv.setText(data.name);
            hides.clear();
            hides.add(2);
            int size = Math.min(data.thisYear.size(), data.oneLastYear.size());
            size = Math.min(size, data.twoLastYear.size());
            data.thisYear = new ArrayList(data.thisYear.subList(0, size));
            data.oneLastYear = new ArrayList(data.oneLastYear.subList(0, size));
            data.twoLastYear = new ArrayList(data.twoLastYear.subList(0, size));
            // Legend holders are rebuilt on every call, each attaching a fresh click listener to
            // the same legend views.
            MarkViewHolder markViewHolder1 = new MarkViewHolder(mainView.findViewById(R.id.this_year), ChartUtils.COLORS[0]);
            MarkViewHolder markViewHolder2 = new MarkViewHolder(mainView.findViewById(R.id.last_year), ChartUtils.COLORS[1]);
            MarkViewHolder markViewHolder3 = new MarkViewHolder(mainView.findViewById(R.id.last_before_year), ChartUtils.COLORS[2]);
            marks.add(markViewHolder1);
            marks.add(markViewHolder2);
            marks.add(markViewHolder3);
            markViewHolder1.location = 0;
            markViewHolder2.location = 1;
            markViewHolder3.location = 2;
            markViewHolder1.mLegendNameTv.setText(data.thisYearName);
            markViewHolder2.mLegendNameTv.setText(data.oneLastName);
            markViewHolder3.mLegendNameTv.setText(data.twoLastName);
            markViewHolder3.checkIsTrue();
            markViewHolder3.isCheck = true;
            drawBar();
        }

        /**
         * Rebuilds the chart from data and hides. Month labels come from this year's dates,
         * falling back to the index when a date is null.
         */
        void drawBar() {
            barChart.clear();
            ArrayList<BarEntry> thisYearList = new ArrayList<>();
            ArrayList<BarEntry> oneLastYearList = new ArrayList<>();
            ArrayList<BarEntry> twoLastYearList = new ArrayList<>();
            ArrayList<BarDataSet> barDataSets = new ArrayList<>();
            ArrayList<GetProjectCountDataRes.DateList.PointList> dataLists = null;
            ArrayList<String> months = new ArrayList<>();

            for (int i = 0; i < data.thisYear.size(); i++) {
                GetProjectCountDataRes.DateList.PointList pointList = data.thisYear.get(i);
                String date;
                if (pointList.date == null) {
                    date = i + "";
                } else {
                    date = pointList.date;
                }
                months.add(date);
            }
            // Exactly one year visible: a single ungrouped set is drawn. The loop leaves which at
            // the one index missing from hides. The axis runs from -0.5 to n + 0.5 with labels
            // under each bar.
            if (3 - hides.size() == 1) {
                int which = 0;
                int color = 0;
                for (int i = 0; i < 3; i++) {
                    boolean showOne = false;
                    for (Integer hide : hides) {
                        if (hide == i) {
                            showOne = true;
                            break;
                        }
                    }
                    if (!showOne) {
                        which = i;
                    }
                }
                if (which == 0) {
                    dataLists = data.thisYear;
                    color = ChartUtils.COLORS[0];
                } else if (which == 1) {
                    dataLists = data.oneLastYear;
                    color = ChartUtils.COLORS[1];
                } else if (which == 2) {
                    dataLists = data.twoLastYear;
                    color = ChartUtils.COLORS[2];
                }
                ArrayList<BarEntry> manyLists = new ArrayList<>();

                for (int i = 0; i < dataLists.size(); i++) {
                    GetProjectCountDataRes.DateList.PointList pointList = dataLists.get(i);
                    manyLists.add(new BarEntry(i, (float) pointList.money));
                }
                BarDataSet set = new BarDataSet(manyLists, "");
                set.setColor(color);
                BarData barData = new BarData(set);
                barChart.setData(barData);
                barChart.getXAxis().setAxisMinimum(-0.5f);
                barChart.getXAxis().setAxisMaximum(months.size() + 0.5f);
                barChart.getXAxis().setLabelCount(months.size());
                barChart.getXAxis().setCenterAxisLabels(false);
                barChart.getXAxis().setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getAxisLabel(float value, AxisBase axis) {
                        if (hides.size() == 3) {
                            return "";
                        }
                        if (value < 0 || value >= months.size()) {
                            return "";
                        }


                        return months.get((int) value);
                    }
                });
                barChart.getBarData().setValueFormatter(new CustomValueFormatter());
                barChart.getBarData().setDrawValues(true);
                barChart.invalidate();
                barChart.animateY(800);
                return;
            }
            // Grouped bars span [i, i + 1), so labels are centred in each group.
            barChart.getXAxis().setCenterAxisLabels(true);
            for (int i = 0; i < data.thisYear.size(); i++) {
                GetProjectCountDataRes.DateList.PointList pointList = data.thisYear.get(i);
                thisYearList.add(new BarEntry(i, (float) pointList.money));
            }
            BarDataSet set1 = new BarDataSet(thisYearList, "");
            set1.setColor(ChartUtils.COLORS[0]);
            barDataSets.add(set1);
            for (int i = 0; i < data.oneLastYear.size(); i++) {
                GetProjectCountDataRes.DateList.PointList pointList = data.oneLastYear.get(i);
                oneLastYearList.add(new BarEntry(i, (float) pointList.money));
            }
            BarDataSet set2 = new BarDataSet(oneLastYearList, "");
            set2.setColor(ChartUtils.COLORS[1]);
            barDataSets.add(set2);
            for (int i = 0; i < data.twoLastYear.size(); i++) {
                GetProjectCountDataRes.DateList.PointList pointList = data.twoLastYear.get(i);
                twoLastYearList.add(new BarEntry(i, (float) pointList.money));
            }
            BarDataSet set3 = new BarDataSet(twoLastYearList, "");
            set3.setColor(ChartUtils.COLORS[2]);
            barDataSets.add(set3);
            // Only sets not in hides are added; with all three hidden the chart is empty and the
            // label formatter returns "".
            BarData barData = new BarData();
            for (int i = 0; i < barDataSets.size(); i++) {
                boolean ishides = false;
                for (Integer integer : hides) {
                    if (i == integer) {
                        ishides = true;
                        break;
                    }
                }
                if (!ishides) {
                    barData.addDataSet(barDataSets.get(i));
                }
            }
            barChart.getXAxis().setAxisMinimum(0);
            barChart.getXAxis().setAxisMaximum(months.size());
            barChart.getXAxis().setLabelCount(months.size());
            barChart.setData(barData);
            barChart.getBarData().setValueFormatter(new CustomValueFormatter());
            barChart.getBarData().setDrawValues(true);

            // Bar width times set count plus the group gap equals 1: 3 × 0.3 + 0.1 and 2 × 0.4 +
            // 0.2. Each group therefore fills one x unit, matching the axis from 0 to the month
            // count.
            if (barData.getDataSetCount() == 3) {
                barChart.getBarData().setBarWidth(0.3f);
                barChart.groupBars(0, 0.1f, 0.0f);
            } else if (barData.getDataSetCount() == 2) {
                barChart.getBarData().setBarWidth(0.4f);
                barChart.groupBars(0, 0.2f, 0.0f);
            }
            barChart.getXAxis().setValueFormatter(new ValueFormatter() {
                @Override
                public String getAxisLabel(float value, AxisBase axis) {
                    if (hides.size() == 3) {
                        return "";
                    }
                    if (value < 0 || value >= months.size()) {
                        return "";
                    }
                    return months.get((int) value);
                }
            });

            barChart.invalidate();
            barChart.animateY(800);
        }

        /**
         * One legend toggle for a year: isCheck true means that year is hidden. location is the
         * data set index added to or removed from hides.
         */
        class MarkViewHolder {
            View legendView;
            TextView mLegendNameTv;
            boolean isCheck;
            int noCheckColor;
            Integer location;

            MarkViewHolder(View mainView, int color) {
                noCheckColor = color;
                legendView = mainView.findViewById(R.id.legend_by_icon);
                mLegendNameTv = mainView.findViewById(R.id.legend_by_name);
                legendView.setBackgroundColor(noCheckColor);
                mLegendNameTv.setTextColor(Color.BLACK);

                mainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the state, updates hides and redraws. Because location is an
                        // Integer, remove drops it by value.
                        isCheck ^= true;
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
                });
            }

            /**
             * Greys the legend to show the year is hidden.
             */
            void checkIsTrue() {
                legendView.setBackgroundColor(Color.LTGRAY);
                mLegendNameTv.setTextColor(Color.LTGRAY);
            }

            /**
             * Restores the year's own color and black text.
             */
            void checkIsFales() {
                legendView.setBackgroundColor(noCheckColor);
                mLegendNameTv.setTextColor(Color.BLACK);
            }
        }
    }


    /**
     * Without the extra, isStatis is false and the default query is used.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, GroupAmbColumnarActivity.class);
    }

    /**
     * Passing true loads the query from the saved frequently-used statistics.
     */
    public static Intent getLaunchIntent(Context context, boolean isStatistics) {
        Intent intent = new Intent(context, GroupAmbColumnarActivity.class);
        intent.putExtra(IS_STATISTICS, isStatistics);
        return intent;
    }
}
