/*
 * Shows project virtual income as a main bar chart with one bar per income class type, a legend
 * grid that can hide bars, a list of totals per period, and up to ten small charts that compare
 * this year with the two years before it for each class type. On start it fetches the income type
 * list and the user's project list in parallel. Once projects arrive it loads the saved query and,
 * depending on the IS_OFTEN extra, either replays that query or charts the first project. Every
 * chart request goes through getChartData, whose success stores the response in mRes and calls
 * handleData to rebuild all views. The single request object mChartReq is shared by the filter
 * popup, the parent and child navigation buttons and the drill-down screens, which read it, change
 * it or replace it before refetching.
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
import com.dranorex.finwork.model.net.AmbIncomeShareReq;
import com.dranorex.finwork.model.net.GetChildAmbAmoutReq;
import com.dranorex.finwork.model.net.GetChildAmbAmoutRes;
import com.dranorex.finwork.model.net.GetChildAmbShareAmoutReq;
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
import com.dranorex.finwork.widget.FeeData;
import com.dranorex.finwork.widget.GetFeeListDialog;
import com.dranorex.finwork.widget.LoginFailedDialog;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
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

/**
 * 阿米巴收入柱状统计图
 */
public class AmbIncomeShareClumnActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener, AdapterView.OnItemClickListener {

    /**
     * The one query object behind every chart request. initData sets its defaults. It is replaced
     * whole by the saved query's JSON or by the filter popup's result, and its projectId is
     * changed in place when moving to a parent or child project.
     */
    private AmbIncomeShareReq mChartReq = new AmbIncomeShareReq();

    private View mainV;
    private BarChart barChart;
    private NestedGridView mGv;

    private BackHeaderHelper mHelper;
    private AmbIncometSharePop mPop;
    private GetClassTypeRes mTypeRes;
    private GetProjectNameRes mProjectRes;
    private LoginFailedDialog mDialog;
    private GetFeeListDialog mFeeDialog;

    private ChartByPreColumnLegendAdapter mAdapter;

    /**
     * Indices into mRes.mData.list of the class types hidden through the legend. drawMainBar skips
     * both the bars and the colors at these indices. The list is cleared each time a new response
     * is handled.
     */
    private ArrayList<Integer> hideColors = new ArrayList<>();

    private IncomeChartRes mRes;
    private TextView mTimeTv, mAmountTv, mResultTv;

    private LinearLayout mTimeLayout;
    private View mGroupLy;
    private Button mGroupBackBtn, mGroupChildBtn;

    // 柱状图展示区域
    private LinearLayout mBarLy;
    /**
     * Holds one entry per child view of mBarLy, built once in initView. drawMutilBar fills up to
     * ten of them, so the layout needs enough children for the class types returned.
     */
    private ArrayList<BarChartHolder> holders = new ArrayList<>();

    /**
     * isGroupChange marks that the pending request came from parent or child navigation. When that
     * request succeeds, handleData turns it into isGroupRequestSuccess, which makes the next
     * opening of the filter popup select ambStr.
     */
    private boolean isGroupChange, isGroupRequestSuccess;
    /**
     * Horizontal offset used by showAsDropDown when the filter popup opens; computed in initData.
     */
    private int xoff;
    /**
     * Read from the IS_OFTEN extra. When true, the saved query from getOftenData replaces
     * mChartReq instead of the first project being charted.
     */
    private boolean isOften;
    private static final String IS_OFTEN = "is_often";
    // 当前选中的阿米巴项目ID与其上级项目ID
    private String ambStr;
    /**
     * parentId and childIds are copied from the latest response so the group buttons know where to
     * navigate.
     */
    private String parentId;
    private ArrayList<IncomeChartRes.ProjectData> childIds = new ArrayList<>();

    /**
     * True when the saved query's statisticsOnOff equals "1". It is passed to the popup only when
     * the popup is first created.
     */
    private boolean isCollect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before the views are built because getAmbProjectNames and getOftenData branch on
        // it.
        isOften = getIntent().getBooleanExtra(IS_OFTEN, false);

        setContentView(R.layout.activity_amb_income_clumn_chart);
        initView();
        initData();
    }

    private void initView() {
        mainV = findViewById(R.id.main);

        mHelper = BackHeaderHelper.init(this)
                .setTitle("阿米巴虚拟收入柱状图");

        mTimeTv = findViewById(R.id.query_result);
        mAmountTv = findViewById(R.id.total_amount);
        mResultTv = findViewById(R.id.query_content);

        mGroupLy = findViewById(R.id.group_main);
        mGroupBackBtn = findViewById(R.id.back_group);
        mGroupBackBtn.setOnClickListener(this);
        mGroupChildBtn = findViewById(R.id.btn_show_group_child);
        mGroupChildBtn.setOnClickListener(this);

        barChart = findViewById(R.id.chart_by_column);

        mGv = findViewById(R.id.chart_list_legend);
        mGv.setOnItemClickListener(this);

        // The main chart has no description, legend or right axis and no x labels, because the
        // legend grid names the bars. Its left axis starts at zero.
        barChart.getDescription().setEnabled(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        barChart.getLegend().setEnabled(false);
        barChart.getAxisRight().setEnabled(false);
        barChart.setFitBars(true);
        barChart.getAxisLeft().setAxisMinimum(0);
        xAxis.setDrawLabels(false);

        barChart.getAxisLeft().setValueFormatter(new CustomValueFormatter());

        // An empty no-data text keeps the chart blank until the first response is drawn.
        barChart.setNoDataText("");

        ColumnMarkView mv = new ColumnMarkView(this);
        barChart.setMarker(mv);
        mv.setChartView(barChart);

        mBarLy = findViewById(R.id.bar);
        // Every child of mBarLy is expected to be a comparison chart layout with the ids that
        // BarChartHolder looks up.
        for (int i = 0; i < mBarLy.getChildCount(); i++) {
            BarChartHolder holder = new BarChartHolder(mBarLy.getChildAt(i));
            holders.add(holder);
        }

        mTimeLayout = findViewById(R.id.according_time_main);

        //图表点击事件
        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                IncomeChartRes.IncomeInfoData data = (IncomeChartRes.IncomeInfoData) e.getData();
                AmbIncomeShareListActivity.NeedData mData = new AmbIncomeShareListActivity.NeedData();
                mData.classTypeName = data.classType;
                mData.classTypeId = data.classTypeId;
                mData.mTempReq = mChartReq;
                startActivity(AmbIncomeShareListActivity.getLaunchIntent(AmbIncomeShareClumnActivity.this, mData));
            }
            @Override
            public void onNothingSelected() {

            }
        });
    }

    private void initData() {
        // Computed once here and reused for every showing of the popup.
        xoff = ViewUtils.calWidthAndHeight(this);

        // Users whose authtype passes the "06" check start with requestSource DEPART and all
        // others with APPLY. handleData turns these codes into the summary text.
        if (CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "06")) {
            mChartReq.requestSource = "DEPART";
        } else {
            mChartReq.requestSource = "APPLY";
        }

        // Grade "0" and a single "ALL" class-type detail form the starting filter.
        mChartReq.grade = "0";
        mChartReq.classTypeDetails.add("ALL");

        // Both lookups run at once. Whichever callback finishes second finds the other result
        // already set and adds the filter button, so the popup is only built once both lists
        // exist.
        getIncomeTypeList();

        // This progress dialog stays up until the first chart response or a project-list failure
        // dismisses it.
        showProgress2(R.string.waiting);
        getAmbProjectNames();
    }

    private void getOftenData() {
        // Only the IS_OFTEN path shows its own progress here. Otherwise getAmbProjectNames has
        // already started getChartData under the waiting dialog.
        if (isOften) {
            showProgress(R.string.waiting);
        }
        QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
        req.machine = "android";
        req.module = "receIncomeVirtualCountDataAmoeba-2";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse result) {
                if (isOften) {
                    dismissProgress();
                }
                QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) result;
                if (res.isSuccess()) {
                    // A saved entry always sets isCollect. Only with isOften does its JSON
                    // information replace mChartReq, so the requestSource and grade set in
                    // initData remain only if that JSON carries them.
                    if (res.list.size() > 0) {
                        QueryOftenStatisticsRes.List list = res.list.get(0);
                        isCollect = list.statisticsOnOff.equals("1");
                        if (isOften) {
                            mChartReq = App.getInstance().gson.fromJson(list.information, AmbIncomeShareReq.class);
                            showProgress(R.string.waiting);
                            getChartData();
                        }
                    } else {
                        showProgress(R.string.waiting);
                        mChartReq.projectId = mProjectRes.projects.get(0).projectId;
                        getChartData();
                    }
                } else {
                    App.showToast(res.getErrMsg());
                    // This exact permission error sends the user to log in again; other errors
                    // only show a toast.
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void getChartData() {
        // statisticsType is set to "pie" on every request, including requests that come from the
        // popup or the saved query.
        mChartReq.statisticsType = "pie";
        NetworkTool.getInstance().generalServe60s(mChartReq, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse result) {
                IncomeChartRes res = (IncomeChartRes) result;
                // The progress dialog is dismissed before the result is checked, so it also closes
                // on failure.
                dismissProgress();
                if (res.isSuccess()) {
                    // mRes must be assigned before handleData, because every drawing method reads
                    // the response from the field rather than from a parameter.
                    mRes = res;
                    handleData();
                } else {
                    App.showToast(res.getErrMsg());
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the legend grid. Each class type's amount is the sum of its pointList; for example,
     * points of 120 and 30.5 give "150.5". The running double total fills the 总计 line. Every item
     * starts unchecked, which matches hideColors being cleared here.
     */
    private void drawAdapter(IncomeChartRes res) {
        hideColors.clear();

        ArrayList<ChartByPreColumnActivity.HolderAdapter> list = new ArrayList<>();

        double totalAmount = 0;
        for (IncomeChartRes.IncomeInfoData data : res.mData.list) {
            ChartByPreColumnActivity.HolderAdapter h = new ChartByPreColumnActivity.HolderAdapter();
            h.setClassType(data.classType);
            h.setCheck(false);

            float amount = 0;
            for (IncomeChartRes.IncomeSubData data1 : data.pointList) {
                amount += data1.amount;
            }
            totalAmount += amount;
            h.setMoney(amount + "");
            list.add(h);
        }

        mAmountTv.setText("总计: " + FormatUtils.saveTwoDecimalPlaces(totalAmount) + "元");

        mAdapter = new ChartByPreColumnLegendAdapter(this, list);
        mGv.setAdapter(mAdapter);
    }

    private void drawMainBar(IncomeChartRes res) {
        // Clears the highlight so the marker does not point at an entry that no longer exists
        // after the redraw.
        barChart.highlightValues(null);

        ArrayList<BarEntry> list = new ArrayList<>();

        // Copies only class types whose index is not in hideColors. Each bar's x is its position
        // in show_list, so visible bars stay next to each other with no gaps where hidden ones
        // were.
        ArrayList<IncomeChartRes.IncomeInfoData> show_list = new ArrayList<>();
        for (int i = 0; i < res.mData.list.size(); i++) {
            boolean isHide = false;
            for (Integer integer : hideColors) {
                if (integer == i) {
                    isHide = true;
                    break;
                }
            }
            if (!isHide) {
                show_list.add(res.mData.list.get(i));
            }
        }

        for (int i = 0; i < show_list.size(); i++) {
            IncomeChartRes.IncomeInfoData data = show_list.get(i);

            double amount = 0;
            for (IncomeChartRes.IncomeSubData data1 : data.pointList) {
                amount += data1.amount;
            }
            // The IncomeInfoData is attached as entry data so the selection listener in initView
            // can open its detail list.
            list.add(new BarEntry(i, (float) amount, data));
        }

        BarDataSet set = new BarDataSet(list, "Data Set");

        // Builds a color list at least as long as the class-type list by repeating COLORS
        // ceil(size / COLORS.length) times. For example, 25 types and 10 colors give 25 % 10 = 5,
        // so t = 3 and 30 colors.
        ArrayList<Integer> temp = new ArrayList<>();
        if (res.mData.list.size() > ChartUtils.COLORS.length) {
            int num = res.mData.list.size() % ChartUtils.COLORS.length;
            int size = res.mData.list.size();
            int t;
            if (num == 0) {
                t = size / ChartUtils.COLORS.length;
            } else {
                t = size / ChartUtils.COLORS.length + 1;
            }
            for (int i = 0; i < t; i++) {
                for (int j = 0; j < ChartUtils.COLORS.length; j++) {
                    temp.add(ChartUtils.COLORS[j]);
                }
            }
        } else {
            for (int i = 0; i < ChartUtils.COLORS.length; i++) {
                temp.add(ChartUtils.COLORS[i]);
            }
        }

        // Drops the colors at hidden indices so showTemp lines up with show_list. Each remaining
        // bar keeps the color of its original position, so hiding one type does not shift the
        // colors of the others.
        ArrayList<Integer> showTemp = new ArrayList<>();

        for (int i = 0; i < temp.size(); i++) {
            boolean isHide = false;
            for (Integer integer : hideColors) {
                if (i == integer) {
                    isHide = true;
                    break;
                }
            }
            if (!isHide) {
                showTemp.add(temp.get(i));
            }
        }
        set.setColors(showTemp);
        set.setDrawValues(false);

        BarData barData = new BarData(set);
        barChart.setData(barData);
        barChart.getBarData().setDrawValues(true);
        barChart.getBarData().setValueFormatter(new CustomValueFormatter());
        // Up to 30 bars are shown unzoomed. Beyond that, fitScreen resets the zoom and the x scale
        // becomes ceil(n / 30) + 1. For example, 45 bars give 45 / 30 = 1, the remainder is
        // nonzero so this becomes 2, and the zoom is 3.
        if (list.size() < 31) {
            barChart.fitScreen();
            barChart.zoom(1, 1, 0 , 0);
        } else {
            barChart.fitScreen();
            float zoom;
            if (list.size() % 30 == 0) {
                zoom = list.size() / 30;
            } else {
                zoom = list.size() / 30 + 1;
            }
            barChart.zoom(zoom + 1, 1, 0 , 0);
        }
        barChart.invalidate();

        barChart.animateY(800);
    }

    private void handleData() {
        // A successful navigation request is turned into a one-time flag that onClick uses to sync
        // the popup.
        if (isGroupChange) {
            isGroupChange = false;
            isGroupRequestSuccess = true;
        }

        boolean isNoGroup = true;
        // A parent exists only when parentProjectId is non-empty and not "-1"; the back button's
        // visibility follows that.
        if (!TextUtils.isEmpty(mRes.mData.parentProjectId) && !TextUtils.equals(mRes.mData.parentProjectId, "-1")) {
            isNoGroup = false;
        }
        parentId = mRes.mData.parentProjectId;
        mGroupBackBtn.setVisibility(isNoGroup ? View.GONE : View.VISIBLE);

        boolean isHaveChild = true;
        // The child button shows only when childProjects is non-null and non-empty. childIds keeps
        // the same reference, including null.
        if (mRes.mData.childProjects == null || mRes.mData.childProjects.size() == 0) {
            isHaveChild = false;
        }
        childIds = mRes.mData.childProjects;
        mGroupChildBtn.setVisibility(isHaveChild ? View.VISIBLE : View.GONE);

        // The whole group bar is hidden only when neither the back button nor the child button
        // applies.
        mGroupLy.setVisibility(isNoGroup && !isHaveChild ? View.GONE : View.VISIBLE);

        hideColors.clear();
        barChart.highlightValue(null);

        mTimeTv.setText(mRes.mData.startDate + "至" + mRes.mData.endDate);

        String res1 = null;
        // Maps the requestSource and procStatus codes of the current request to their labels for
        // the summary line.
        if ("APPLY".equals(mChartReq.requestSource)) {
            res1 = "我申请的";
        } else if ("APPROVAL".equals(mChartReq.requestSource)) {
            res1 = "我审批的";
        } else if ("DEPART".equals(mChartReq.requestSource)) {
            res1 = "本企业";
        }

        String res2 = null;
        if ("ALL".equals(mChartReq.procStatus)) {
            res2 = "全部";
        } else if ("PASSED".equals(mChartReq.procStatus)) {
            res2 = "已确认";
        } else if ("NOTPASSED".equals(mChartReq.procStatus)) {
            res2 = "已驳回";
        } else if ("UNFINISHED".equals(mChartReq.procStatus)) {
            res2 = "待审批";
        }

        mResultTv.setText(res1 + "、" + res2);

        // hideColors is cleared just above, so the legend, which is rebuilt all unchecked, and the
        // main bars agree that nothing is hidden.
        drawAdapter(mRes);
        drawMainBar(mRes);

        // Without amountType in the response, the three-year comparison area is hidden.
        if (mRes.mData.amountType != null) {
            mBarLy.setVisibility(View.VISIBLE);
            drawMutilBar();
        } else {
            mBarLy.setVisibility(View.GONE);
        }

        showTimeData();
    }

    private void drawMutilBar() {
        // Fills at most ten holders, one per class type in thisYear order. The same index is read
        // from oneLastYear and twoLastYear, so those lists must be at least as long as the filled
        // count. Names and ids come from oneLastYear.
        int size = 0;
        for (int i = 0; i < mRes.mData.amountType.thisYear.size(); i++) {
            if (i == 10) {
                break;
            }
            size++;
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

        // After filling ten holders the method returns early, leaving any holders past the tenth
        // unchanged. Otherwise every holder from size onward is hidden.
        if (size == 10) {
            return;
        }
        for (int i = size; i < holders.size(); i++) {
            BarChartHolder holder = holders.get(i);
            holder.mainView.setVisibility(View.GONE);
        }
    }

    /**
     * Data for one comparison chart: the class type name and id for the detail screen, the three
     * year labels for the legend, and each year's points per period.
     */
    class BarCharHolderData {
        String name;
        String id;
        String oneLastName, twoLastName, thisYearName;
        ArrayList<IncomeChartRes.IncomeSubData> thisYear = new ArrayList<>();
        ArrayList<IncomeChartRes.IncomeSubData> oneLastYear = new ArrayList<>();
        ArrayList<IncomeChartRes.IncomeSubData> twoLastYear = new ArrayList<>();
    }

    /**
     * Wraps one comparison chart view. showBarChart loads data and resets the legend, drawBar
     * redraws from data and hides, and each MarkViewHolder toggles one entry in hides before
     * redrawing.
     */
    class BarChartHolder {
        TextView mNameTv;
        View mainView;
        BarChart barChart;
        ArrayList<MarkViewHolder> marks = new ArrayList<>();

        BarCharHolderData data;
        /**
         * Series indices: 0 is this year, 1 is last year and 2 is the year before. An index
         * present in the list means that series is hidden.
         */
        ArrayList<Integer> hides = new ArrayList<>();

        BarChartHolder(View view) {
            this.mainView = view;

            barChart = view.findViewById(R.id.bar_chart);
            barChart.setDrawBarShadow(false);
            barChart.setDrawGridBackground(false);

            barChart.getLegend().setEnabled(false);

            Description description = barChart.getDescription();
            description.setEnabled(false);

            barChart.getAxisRight().setEnabled(false);
            barChart.setDoubleTapToZoomEnabled(false);
            barChart.setPinchZoom(false);

            // 设置X轴属性
            XAxis xAxis = barChart.getXAxis();
            xAxis.setDrawGridLines(false);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            // Centered labels suit the grouped layout. drawBar turns centering off for a single
            // series and back on for groups.
            xAxis.setCenterAxisLabels(true);

            YAxis yAxis = barChart.getAxisLeft();
            yAxis.setValueFormatter(new CustomValueFormatter());

            xAxis.setCenterAxisLabels(true);

            // Steep rotation leaves room for the period labels under narrow bars.
            xAxis.setLabelRotationAngle(-80f);

            barChart.setNoDataText("没有数据，请重试");

            yAxis.setDrawGridLines(false);
            yAxis.setAxisMinimum(0);

            mNameTv = view.findViewById(R.id.name);
            CommonUtils.setTextMarquee(mNameTv);

            // Temporarily switches the shared request to YEAR granularity and labels the time as
            // the text of endDate before its first '-' followed by 年. It then restores the
            // previous granularity so later chart requests keep the user's choice.
            view.findViewById(R.id.look_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AmbIncomeShareListActivity.NeedData mData = new AmbIncomeShareListActivity.NeedData();
                    mData.classTypeName = data.name;
                    mData.classTypeId = data.id;
                    String pre = mChartReq.granularity;
                    mChartReq.granularity = "YEAR";
                    mData.mTempReq = mChartReq;
                    mData.time = mChartReq.endDate.split("-")[0] + "年";
                    startActivity(AmbIncomeShareListActivity.getLaunchIntent(AmbIncomeShareClumnActivity.this, mData));
                    mChartReq.granularity = pre;
                }
            });
        }

        void showBarChart(BarCharHolderData data) {
            this.data = data;
            // 初始化marks布局

            marks.clear();

            mNameTv.setText(data.name);

            hides.clear();

            // 最后一年默认隐藏
            hides.add(2);

            // Cuts all three years to the shortest length. For example, 12, 12 and 9 points all
            // become 9, so the bars at each index line up and the month labels taken from thisYear
            // match every set.
            int minSize = Math.min(Math.min(data.thisYear.size(), data.oneLastYear.size()), data.twoLastYear.size());

            data.thisYear = new ArrayList<>(data.thisYear.subList(0, minSize));
            data.oneLastYear = new ArrayList<>(data.oneLastYear.subList(0, minSize));
            data.twoLastYear = new ArrayList<>(data.twoLastYear.subList(0, minSize));

            // New legend holders are created on every call. Their click listeners replace any set
            // on the same views by earlier calls.
            MarkViewHolder h1 = new MarkViewHolder(mainView.findViewById(R.id.this_year), ChartUtils.COLORS[0]);
            MarkViewHolder h2 = new MarkViewHolder(mainView.findViewById(R.id.last_year), ChartUtils.COLORS[1]);
            MarkViewHolder h3 = new MarkViewHolder(mainView.findViewById(R.id.last_before_year), ChartUtils.COLORS[2]);

            marks.add(h1);
            marks.add(h2);
            marks.add(h3);

            h1.location = 0;
            h2.location = 1;
            h3.location = 2;

            h1.mLegendNameTv.setText(data.thisYearName);
            h2.mLegendNameTv.setText(data.oneLastName);
            h3.mLegendNameTv.setText(data.twoLastName);

            // 最后一年默认隐藏
            h3.checkIsTrue();
            h3.isCheck = true;

            drawBar();
        }

        void drawBar() {
            barChart.clear();

            // The x labels come from thisYear's dates, which are as many as every set after
            // showBarChart trims them.
            final ArrayList<String> months = new ArrayList<>();

            for (int i = 0; i < data.thisYear.size(); i++) {
                months.add(data.thisYear.get(i).date);
            }

            // Exactly one series is visible when two are hidden. The loop then leaves index at the
            // only value from 0 to 2 that is not in hides; isShow is true when i is found in
            // hides.
            if (3 - hides.size() == 1) {
                // 只显示一组数据时
                int index = 0;
                for (int i = 0; i < 3; i++) {
                    boolean isShow = false;
                    for (Integer integer : hides) {
                        if (integer == i) {
                            isShow = true;
                            break;
                        }
                    }
                    if (!isShow) {
                        index = i;
                    }
                }

                ArrayList<IncomeChartRes.IncomeSubData> list = null;
                int color = 0;
                if (index == 0) {
                    list = data.thisYear;
                    color = ChartUtils.COLORS[0];
                } else if (index == 1) {
                    list = data.oneLastYear;
                    color = ChartUtils.COLORS[1];
                } else if (index == 2) {
                    list = data.twoLastYear;
                    color = ChartUtils.COLORS[2];
                }

                ArrayList<BarEntry> entries = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    IncomeChartRes.IncomeSubData data = list.get(i);
                    entries.add(new BarEntry(i, data.amount));
                }

                BarDataSet dataSet = new BarDataSet(entries, "");
                dataSet.setColor(color);

                BarData data = new BarData(dataSet);
                barChart.setData(data);

                // With a single series the bars sit at whole x values. The axis is padded by half
                // a unit on each side and labels are not centered, one label per period.
                barChart.getXAxis().setAxisMinimum(-0.5f);
                barChart.getXAxis().setAxisMaximum(months.size() + 0.5f);
                barChart.getXAxis().setLabelCount(months.size());
                barChart.getXAxis().setCenterAxisLabels(false);
                // Returns a date only for whole values inside 0 to size-1. Fractional or
                // out-of-range values get an empty label, as does every value when all three
                // series are hidden.
                barChart.getXAxis().setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getAxisLabel(float value, AxisBase axis) {
                        if (hides.size() == 3) {
                            return "";
                        } else {
                            if (value >= 0 && value < months.size()) {
                                if (value - (int) value == 0) {
                                    return months.get((int) value);
                                } else {
                                    return "";
                                }
                            } else {
                                return "";
                            }
                        }
                    }
                });

                barChart.getBarData().setValueFormatter(new CustomValueFormatter());
                barChart.getBarData().setDrawValues(true);
                barChart.fitScreen();
                // At most 12 periods are visible at once; more can be reached by scrolling.
                barChart.setVisibleXRangeMaximum(12);
                barChart.animateY(800);

                return;
            }

            // The grouped path is reached with zero or one series hidden. It is also reached when
            // all three are hidden, in which case BarData gets no sets.
            ArrayList<BarEntry> dataSet1 = new ArrayList<>();
            ArrayList<BarEntry> dataSet2 = new ArrayList<>();
            ArrayList<BarEntry> dataSet3 = new ArrayList<>();

            ArrayList<BarDataSet> dataSets = new ArrayList<>();

            barChart.getXAxis().setCenterAxisLabels(true);

            for (int i = 0; i < data.thisYear.size(); i++) {
                IncomeChartRes.IncomeSubData data = this.data.thisYear.get(i);
                dataSet1.add(new BarEntry(i, data.amount));
            }
            BarDataSet set1 = new BarDataSet(dataSet1, "");
            set1.setColor(ChartUtils.COLORS[0]);
            dataSets.add(set1);

            for (int i = 0; i < data.oneLastYear.size(); i++) {
                IncomeChartRes.IncomeSubData data = this.data.oneLastYear.get(i);
                dataSet2.add(new BarEntry(i, data.amount));
            }
            BarDataSet set2 = new BarDataSet(dataSet2, "");
            set2.setColor(ChartUtils.COLORS[1]);
            dataSets.add(set2);

            for (int i = 0; i < data.twoLastYear.size(); i++) {
                IncomeChartRes.IncomeSubData data = this.data.twoLastYear.get(i);
                dataSet3.add(new BarEntry(i, data.amount));
            }
            BarDataSet set3 = new BarDataSet(dataSet3, "");
            set3.setColor(ChartUtils.COLORS[2]);
            dataSets.add(set3);

            // Adds only the series not in hides, keeping their fixed order and colors.
            BarData data = new BarData();
            for (int i = 0; i < dataSets.size(); i++) {
                boolean isAdd = true;
                for (Integer j : hides) {
                    if (j == i) {
                        isAdd = false;
                        break;
                    }
                }
                if (isAdd) {
                    data.addDataSet(dataSets.get(i));
                }
            }

            // The axis runs from 0 to the number of periods because groupBars starts at 0 and each
            // group is one unit wide.
            barChart.getXAxis().setAxisMinimum(0f);
            barChart.getXAxis().setAxisMaximum(months.size());
            barChart.getXAxis().setLabelCount(months.size());

            barChart.setData(data);

            barChart.getBarData().setValueFormatter(new CustomValueFormatter());
            barChart.getBarData().setDrawValues(true);

            // The widths make each group span exactly one x unit: 3 × 0.3 + 0.1 = 1.0 and 2 × 0.4
            // + 0.2 = 1.0, with no space between bars. Group i covers i to i+1, and the centered
            // label sits in its middle.
            if (data.getDataSetCount() == 3) {
                barChart.getBarData().setBarWidth(0.3f);
                barChart.groupBars(0f, 0.1f, 0);
            } else if (data.getDataSetCount() == 2) {
                barChart.getBarData().setBarWidth(0.4f);
                barChart.groupBars(0f, 0.2f, 0);
            }

            barChart.getXAxis().setValueFormatter(new ValueFormatter() {
                @Override
                public String getAxisLabel(float value, AxisBase axis) {
                    if (hides.size() == 3) {
                        return "";
                    } else {
                        if (value >= 0 && value < months.size()) {
                            if (value - (int) value == 0) {
                                return months.get((int) value);
                            } else {
                                return "";
                            }
                        } else {
                            return "";
                        }
                    }
                }
            });

            barChart.fitScreen();
            barChart.setVisibleXRangeMaximum(12);
            barChart.animateY(800);
        }

        /**
         * Legend toggle for one series. isCheck true means the series is hidden and its swatch and
         * text are gray.
         */
        class MarkViewHolder {
            View legendView;
            TextView mLegendNameTv;

            int noCheckColor;

            /**
             * Boxed Integer so that hides.remove(location) removes this value rather than the
             * element at that position.
             */
            Integer location;

            boolean isCheck;

            MarkViewHolder(View ly, int noCheckColor) {
                this.noCheckColor = noCheckColor;
                legendView = ly.findViewById(R.id.legend_by_icon);
                mLegendNameTv = ly.findViewById(R.id.legend_by_name);

                legendView.setBackgroundColor(noCheckColor);
                mLegendNameTv.setTextColor(Color.BLACK);

                ly.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the state, updates hides to match, then redraws the whole chart.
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
                });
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
     * Lists one row per period. The period count and dates come from the first class type's
     * pointList, and every class type is read at the same index, so each pointList must be at
     * least that long.
     */
    private void showTimeData() {
        // Cleared first so that a refetch replaces the rows instead of adding to them.
        mTimeLayout.removeAllViews();

        // With no class types, or no points in the first one, the list stays empty.
        if (mRes.mData.list.size() == 0) {
            return;
        }

        if (mRes.mData.list.get(0).pointList.size() == 0) {
            return;
        }

        int size = mRes.mData.list.get(0).pointList.size();
        final ArrayList<TimeData> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            TimeData data = new TimeData();

            float totalAmount = 0;
            for (IncomeChartRes.IncomeInfoData data1 : mRes.mData.list) {
                // The per-type breakdown for this period is kept in data.dates for the detail
                // screen. The row total sums all types; for example, 100 and 50.5 give 150.5
                // before saveTwoDecimalPlaces formats it.
                FundStatic.AmountTypes types = new FundStatic.AmountTypes();
                types.name = data1.classType;
                types.id = data1.classTypeId;

                IncomeChartRes.IncomeSubData data2 = data1.pointList.get(i);
                types.money = data2.amount;
                totalAmount += data2.amount;

                data.dates.amountTypes.add(types);
            }

            data.name = mRes.mData.list.get(0).pointList.get(i).date;
            data.dates.date = data.name;

            data.money = FormatUtils.saveTwoDecimalPlaces(totalAmount);
            list.add(data);
        }

        for (TimeData data : list) {
            View view = View.inflate(this, R.layout.item_fund_statistics, null);
            TextView name = view.findViewById(R.id.tv_month);
            TextView price = view.findViewById(R.id.tv_fund_statistics);

            name.setText(data.name);
            price.setText(data.money + "元");
            CommonUtils.setTextMarquee(price);

            mTimeLayout.addView(view);

            // A tap opens the period detail with that period's breakdown and the current
            // mChartReq.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(AmbSubIncomeShareDetailActivity.getLaunchIntent(AmbIncomeShareClumnActivity.this, data.dates, mChartReq));
                }
            });
        }
    }

    /**
     * One period row: its label, its formatted total, and the breakdown handed to the detail
     * screen.
     */
    class TimeData {
        String name;
        String money;
        FundStatic.Dates dates = new FundStatic.Dates();
    }

    private void getIncomeTypeList() {
        GetClassTypeReq req = new GetClassTypeReq();
        req.classType = "INCOME_AMOUNT_TYPE_LIST";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse result) {
                GetClassTypeRes res = (GetClassTypeRes) result;
                if (res.isSuccess()) {
                    mTypeRes = res;
                    if (mProjectRes != null) {
                        mHelper.setRightButton("筛选", AmbIncomeShareClumnActivity.this);
                    }
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    private void getAmbProjectNames() {
        GetProjectNameReq req = new GetProjectNameReq();
        // The user id from the session is sent as the cellphone field.
        req.cellphone = App.getInstance().mSession.userId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse result) {
                GetProjectNameRes res = (GetProjectNameRes) result;
                if (res.isSuccess()) {
                    mProjectRes = res;
                    // With no projects there is nothing to chart, so the dialog shown here closes
                    // the activity.
                    if (res.projects.size() == 0) {
                        dismissProgress();
                        showNullProjectNameDialog("提示", "暂无阿米巴项目，请先创建");
                    } else {
                        // getOftenData always runs so that isCollect is loaded. Without isOften
                        // the first project is charted here right away.
                        getOftenData();
                        if (!isOften) {
                            mChartReq.projectId = res.projects.get(0).projectId;
                            getChartData();
                        }
                        if (mTypeRes != null) {
                            mHelper.setRightButton("筛选", AmbIncomeShareClumnActivity.this);
                        }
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
        // The popup is built on the first tap from the mTypeRes, mProjectRes, mChartReq and
        // isCollect values at that moment. Later taps reuse it and do not read those values again.
        if (v.getId() == R.id.header_right_button) {
            if (mPop == null) {
                mPop = new AmbIncometSharePop(this, mTypeRes, mProjectRes, 1);
                mPop.setAnimationStyle(R.style.AnimationRightFade);
                mPop.setOnDismissListener(this);
                mPop.setDefault(mChartReq, true);
                mPop.setCollection(isCollect);
                // Applying the filter replaces mChartReq with the popup's request and refetches.
                mPop.setChartClick(new AmbIncometSharePop.OnIncomeChartClick() {
                    @Override
                    public void incomeChartClick(AmbIncomeShareReq req) {
                        showProgress2(R.string.waiting);
                        mChartReq = req;
                        getChartData();
                    }
                });
            }
            // After a successful parent or child navigation, the popup's project selection is
            // synced to ambStr once.
            if (isGroupRequestSuccess) {
                isGroupRequestSuccess = false;
                mPop.selectContent(ambStr);
            }
            mPop.setBackgroundAlpha(0.6f);
            mPop.showAsDropDown(mainV, xoff, 0);
        } else if (v.getId() == R.id.back_group) {
            // Moves to the parent project. isGroupChange makes a successful response flag the
            // popup for syncing.
            isGroupChange = true;
            ambStr = parentId;
            mChartReq.projectId = ambStr;
            showProgress(R.string.waiting);
            getChartData();
        } else if (v.getId() == R.id.btn_show_group_child) {
            showProgress(R.string.waiting);
            // The child-amount request copies endDate and granularity. Its procStatus field
            // receives requestSource and its incomeProgress field receives procStatus.
            GetChildAmbShareAmoutReq req = new GetChildAmbShareAmoutReq();
            req.type = "income";
            req.endDate = mChartReq.endDate;
            req.granularity = mChartReq.granularity;
            req.procStatus = mChartReq.requestSource;
            req.incomeProgress = mChartReq.procStatus;
            // childIds is null when the last response had no childProjects, and the request is
            // then sent without children.
            if (childIds != null) {
                for (IncomeChartRes.ProjectData childId : childIds) {
                    GetChildAmbAmoutReq.ChildGroupData data = new GetChildAmbAmoutReq.ChildGroupData();
                    data.projectName = childId.projectName;
                    data.projectId = childId.projectId;
                    req.childProjects.add(data);
                }
            }
            showProgress(R.string.waiting);
            NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
                @Override
                public void onCompleted(BaseResponse result) {
                    dismissProgress();
                    GetChildAmbAmoutRes res = (GetChildAmbAmoutRes) result;
                    if (res.isSuccess()) {
                        // A success with an empty list only shows a toast, with no dialog.
                        if (res.mData.list != null && res.mData.list.size() > 0) {
                            ArrayList<FeeData> list = new ArrayList<>();
                            for (GetChildAmbAmoutRes.GetChildAmbAmoutSubData data : res.mData.list) {
                                FeeData feeData = new FeeData();
                                feeData.id = data.projectId;
                                feeData.name = data.projectName;
                                feeData.amount = data.amount;
                                list.add(feeData);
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
     * The dialog is created once and reused; its item listener and list are set again on every
     * call.
     */
    private void showGroupListDialog(ArrayList<FeeData> list) {
        if (mFeeDialog == null) {
            mFeeDialog = new GetFeeListDialog(this);
        }
        mFeeDialog.setClickData(new GetFeeListDialog.OnItemClickData() {
            @Override
            public void itemClickData(FeeData data) {
                // Choosing a child follows the same path as the back button, with the chosen id as
                // the new project.
                isGroupChange = true;
                ambStr = data.id;
                mChartReq.projectId = ambStr;
                showProgress(R.string.waiting);
                getChartData();
            }
        });
        mFeeDialog.setList(list);
        mFeeDialog.show();
    }

    /**
     * Only mPop registers this activity as its dismiss listener, so mPop is already set when this
     * runs.
     */
    @Override
    public void onDismiss() {
        mPop.setBackgroundAlpha(1f);
    }

    /**
     * The dialog cannot be dismissed by touching outside it. Cancel or the back key finishes the
     * activity, since there is no project to show. onKey returns false, so the key event still
     * reaches the dialog's default handling.
     */
    private void showNullProjectNameDialog(String title, String msg) {
        if (mDialog == null) {
            mDialog = new LoginFailedDialog(this);
        }
        mDialog.setTitle(title);
        mDialog.setLoginDesc(msg);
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

    /**
     * The position equals the class type's index in mData.list, because drawAdapter added items in
     * that order. A checked item is hidden. The cast to Integer makes remove drop the value, not
     * the element at that index.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChartByPreColumnActivity.HolderAdapter h = mAdapter.getItem(position);
        h.setCheck(!h.isCheck());
        mAdapter.notifyDataSetChanged();

        if (h.isCheck()) {
            hideColors.add(position);
        } else {
            hideColors.remove((Integer)position);
        }

        // Only the main bars are redrawn; the total, the period list and the comparison charts
        // stay as they are.
        drawMainBar(mRes);
    }

    /**
     * Launching without the extra leaves isOften false, so the first project is charted.
     */
    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, AmbIncomeShareClumnActivity.class);
        return intent;
    }

    /**
     * Pass true to replay the saved query instead of charting the first project.
     */
    public static Intent getLaunchIntent(Context context, boolean isOften) {
        Intent intent = new Intent(context, AmbIncomeShareClumnActivity.class);
        intent.putExtra(IS_OFTEN, isOften);
        return intent;
    }
}
