/*
 * Shows a contract report as a bar chart with a clickable legend and a table of rows below it, for
 * a date type picked from a row of check views or for a custom start and end date. A report either
 * arrives through the launch intent or is fetched by queryData, and the result is held in mRes.
 * initBarData then rebuilds the legend, calls drawBarData for the chart and showList for the
 * table. Legend clicks hide or show one series by its position and redraw only the chart. Table
 * row clicks open the contract list screen with a request whose date window is worked out from the
 * row and the current filter.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.ContractReportReq;
import com.dranorex.finwork.model.net.ContractReportRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.CheckTextView;
import com.dranorex.finwork.widget.CustomMarkView;
import com.dranorex.finwork.widget.FilterDateValueListener;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.lib.reportform.util.ChartUtils;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.StickyNestedScrollView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 合同情况报表
 */
public class ContractStateReportActivity extends BaseActivity implements OnItemClickListener, AdapterView.OnItemClickListener {

    /**
     * Intent extra keys written by getLaunchIntent and read back in onCreate, so the two must stay
     * in step.
     */
    private static final String DATETYPE = "datetype", TYPE = "type", TEMP_DATA_RES = "temp_data_res", START_TIME = "start_time", END_TIME = "end_time";

    /**
     * Holds the tag of the checked date view and is sent as the request's date type; "5" is the
     * custom range that shows the start and end date fields.
     */
    private String dateType = "3";

    private BackHeaderHelper mHelper;
    private LinearLayout mChooseTimeLy;
    private CheckTextView mLastTv;

    private View mCustomV;
    private TextView mStartTimeTv, mEndTimeTv;

    private View mHeadV;
    //柱状图
    private TextView mBarUnitTv;
    private BarChart mBarChart;
    private CustomMarkView mBarMV;
    private GridView mBarLegendGv;
    private ChartByPieLegendAdapter mBarAdapter;
    /**
     * Positions in barList, which match legend positions, of the series the user has hidden;
     * drawBarData skips these, and they are reset whenever new data is loaded.
     */
    private ArrayList<Integer> barHideColors = new ArrayList<>();
    //下面的列表数据
    private StickyNestedScrollView mSv;
    private SwipeRecyclerView mRv;
    private GroupAdapter mAdapter;

    /**
     * The report being shown, either from the intent or from the last successful query;
     * drawBarData, showList and the row click all read it.
     */
    private ContractReportRes mRes;

    /**
     * Taken from the intent, default 0, and sent as a string in both the report request and the
     * list request.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_state);

        // With no extras at all, type is 0 and dateType keeps its default "3".
        type = getIntent().getIntExtra(TYPE, 0);
        String dt_temp = getIntent().getStringExtra(DATETYPE);
        if (dt_temp != null) {
            dateType = dt_temp;
        }

        // When a report is passed in, initData draws it directly and makes no request.
        Serializable res = getIntent().getSerializableExtra(TEMP_DATA_RES);
        if (res != null) {
            mRes = (ContractReportRes) res;
        }

        initView();

        initData();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("合同情况报表");
        //选择时间
        mChooseTimeLy = findViewById(R.id.choose_time);

        // Checks the child whose tag equals the current dateType and makes every CheckTextView act
        // as one choice in a single-choice group.
        for (int i = 0; i < mChooseTimeLy.getChildCount(); i++) {

            View childV = mChooseTimeLy.getChildAt(i);
            if (childV instanceof CheckTextView) {
                if (TextUtils.equals(childV.getTag().toString(), dateType)) {
                    mLastTv = (CheckTextView) childV;
                    mLastTv.setChecked(true);
                }
                childV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the view that is already checked does nothing, so the same data
                        // is not fetched again.
                        if (mLastTv == v) {
                            return;
                        }
                        // The old view is unchecked and the new one becomes mLastTv before
                        // dateType is read from its tag.
                        mLastTv.setChecked(false);
                        CheckTextView chk = (CheckTextView) v;
                        chk.setChecked(true);
                        mLastTv = chk;

                        dateType = chk.getTag().toString();

                        if (TextUtils.equals("5", dateType)) {
                            mCustomV.setVisibility(View.VISIBLE);

                            // A custom range with either field empty cannot be queried, so the old
                            // results are cleared to avoid showing data for a different filter.
                            if (TextUtils.isEmpty(mStartTimeTv.getText()) || TextUtils.isEmpty(mEndTimeTv.getText())) {
                                App.showToast("必须有起始时间和结束时间才能查找数据");
                                cleanData();
                                return;
                            }

                        } else {
                            mCustomV.setVisibility(View.GONE);
                        }

                        // Reached for every preset type, and for the custom type only when both
                        // date fields have text.
                        queryData();

                    }
                });
            }
        }


        // These views are looked up after the click listeners are attached, which works because
        // the listeners only read them when a click happens.
        mCustomV = findViewById(R.id.custom_main);
        mStartTimeTv = findViewById(R.id.start_time);
        mEndTimeTv = findViewById(R.id.end_time);

        new FilterDateValueListener(mStartTimeTv, "起始时间", new FilterDateValueListener.OnDateListen() {
            @Override
            public void selectData(String text, View view) {
                // The end field is adjusted and a query runs only when the other field is already
                // set; otherwise only the start text changes.
                boolean canQuery = !TextUtils.isEmpty(mEndTimeTv.getText());
                if (canQuery) {
                    //调整结束时间
                    String endText = DateUtils.getTodayLastMonth(text, mEndTimeTv.getText().toString(), "2099-12-31", 11);
                    mEndTimeTv.setText(endText);
                }

                if (view instanceof TextView) {
                    ((TextView) view).setText(text);
                }

                if (canQuery) {
                    queryData();
                }
            }
        });
        // Mirrors the start listener: the start is adjusted using a lower bound and -11, then the
        // query runs if both fields are set.
        new FilterDateValueListener(mEndTimeTv, "结束时间", new FilterDateValueListener.OnDateListen() {
            @Override
            public void selectData(String text, View view) {
                boolean canQuery = !TextUtils.isEmpty(mStartTimeTv.getText());
                if (canQuery) {
                    //调整起始时间
                    String startText = DateUtils.getTodayLastMonth(text, mStartTimeTv.getText().toString(), "2000-01-01", -11);
                    mStartTimeTv.setText(startText);
                }

                if (view instanceof TextView) {
                    ((TextView) view).setText(text);
                }

                if (canQuery) {
                    queryData();
                }
            }
        });

        //得到头部
        mHeadV = View.inflate(this, R.layout.head_contract_state, null);
        //加载图表
        initBarView();

        mSv = findViewById(R.id.scroll_view);
        mRv = findViewById(R.id.recycler_view);
        // Nested scrolling is off so the outer sticky scroll view, not the list, takes the scroll.
        mRv.setNestedScrollingEnabled(false);
        //设置布局样式
        mRv.setLayoutManager(new LinearLayoutManager(this));
        //添加分割线
        mRv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        //添加头部
        ViewGroup.LayoutParams headLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DensityUtils.dp2px(this, 300));
        // The header holding the chart is fixed at 300 dp, converted to pixels.
        mHeadV.setLayoutParams(headLp);
        mRv.addHeaderView(mHeadV);
        // List clicks go to onItemClick(View, int); legend grid clicks go to the AdapterView
        // overload.
        mRv.setOnItemClickListener(this);
    }

    //加载柱状图
    private void initBarView() {
        mBarUnitTv = mHeadV.findViewById(R.id.bar_unit);
        mBarChart = mHeadV.findViewById(R.id.bar_chart);
        // The built-in legend is off because the legend GridView below the chart takes its place.
        mBarChart.getLegend().setEnabled(false);//不显示图列
        mBarChart.getDescription().setEnabled(false);//不显示描述
        //Y轴右边不显示
        mBarChart.getAxisRight().setEnabled(false);
        mBarChart.setDoubleTapToZoomEnabled(false);
        mBarChart.setPinchZoom(false);
        //X轴
        XAxis xAxis = mBarChart.getXAxis();
        //不显示X轴的Grid线
        xAxis.setDrawGridLines(false);
        //x轴显示在下方
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //标签居中
        xAxis.setCenterAxisLabels(true);
        // 横坐标Label旋转角度,正数向右方倾斜，负数向左方倾斜
        xAxis.setLabelRotationAngle(-80f);
        //X轴从0开始
        xAxis.setAxisMinimum(0);
        //Y轴左边
        YAxis yAxisLeft = mBarChart.getAxisLeft();
        // The left axis uses the same value formatter that drawBarData later gives the bar values.
        yAxisLeft.setValueFormatter(new OfficeValueFormatter());

        xAxis.setCenterAxisLabels(true);
        mBarChart.setNoDataText("");

        mBarChart.setScaleEnabled(false);

        //图表中间的横线不显示
        yAxisLeft.setDrawGridLines(false);
        //值从0开始
        yAxisLeft.setAxisMinimum(0);

        // The marker shown on a tapped bar prints values with grouping and no decimals and adds
        // the unit "份".
        mBarMV = new CustomMarkView(this);
        mBarMV.setUnitStr("份");
        mBarMV.setFormateDe(new DecimalFormat("#,##0"));
        mBarMV.setChartView(mBarChart);
        mBarChart.setMarker(mBarMV);


        mBarLegendGv = mHeadV.findViewById(R.id.bar_chart_list_legend);
        // Each tap on a legend cell toggles that series and redraws the chart.
        mBarLegendGv.setOnItemClickListener(this);


    }

    //清除当前的数据
    private void cleanData() {
        // Resets the chart, hidden series, legend and table to empty; used when a custom range
        // cannot be queried or a request fails.
        if (mBarUnitTv.getVisibility() == View.VISIBLE) {
            mBarUnitTv.setVisibility(View.GONE);
        }
        mBarChart.clear();
        // Clearing hidden positions here stops a stale hide list from applying to the next data
        // set.
        barHideColors.clear();
        mBarAdapter = new ChartByPieLegendAdapter(this, new ArrayList<ChartByPieActivity.HolderAdapter>());
        mBarLegendGv.setAdapter(mBarAdapter);

        mAdapter = new GroupAdapter(new ArrayList<GroupData>());
        mRv.setAdapter(mAdapter);
    }

    /**
     * Either draws the report handed in by the intent or, when none was passed, fetches one.
     */
    private void initData() {
        if (mRes != null) {
            //显示日期
            if (TextUtils.equals(dateType, "5")) {
                mCustomV.setVisibility(View.VISIBLE);
                // For a custom range the dates come from the intent as well, so later row clicks
                // and queries use the same window.
                mStartTimeTv.setText(getIntent().getStringExtra(START_TIME));
                mEndTimeTv.setText(getIntent().getStringExtra(END_TIME));
            }
            //初始化数据
            initBarData();
        } else {
            queryData();
        }
    }


    //分Date查询
    private void queryData() {
        // The progress dialog is dismissed in the callback whether or not the request succeeds.
        showProgress2(R.string.waiting);

        ContractReportReq request = new ContractReportReq();
        request.dateType = dateType;
        request.type = type + "";
        // Both date fields are always sent as they are, so for preset types they may be empty
        // strings.
        request.startDate = mStartTimeTv.getText().toString();
        request.endDate = mEndTimeTv.getText().toString();
        // The port type is always "2" here and is sent the same way in the list request built on
        // row click.
        request.portType = "2";

        ServerApi.general(mHttpClient, request, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                // The response is cast without a check, so the request must produce a
                // ContractReportRes.
                ContractReportRes res = (ContractReportRes) response;
                if (res.isSuccess()) {
                    mRes = res;
                    // Returns the scroll view to the top before the new data is drawn.
                    if (mSv.getScaleY() > 0) {
                        mSv.scrollTo(0, 0);
                    }
                    initBarData();
                } else {
                    // On failure the screen is emptied first; one specific error message sends the
                    // user to log in instead of showing a toast.
                    cleanData();
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }

    //初始化数据
    private void initBarData() {
        // An empty or null barList gives empty legend and table adapters and a cleared chart, and
        // leaves the unit label hidden.
        if (mRes.mData.barList != null && mRes.mData.barList.size() > 0) {
            if (mBarUnitTv.getVisibility() == View.GONE) {
                mBarUnitTv.setVisibility(View.VISIBLE);
            }
            //加载legend
            ArrayList<ChartByPieActivity.HolderAdapter> legendList = new ArrayList<>();
            // One legend entry per series, in barList order, so legend position i always refers to
            // barList.get(i).
            for (ContractReportRes.ClassTypeData cd : mRes.mData.barList) {
                ChartByPieActivity.HolderAdapter temp = new ChartByPieActivity.HolderAdapter();
                temp.setClassType(cd.classType);
                legendList.add(temp);
            }
            mBarAdapter = new ChartByPieLegendAdapter(this, legendList);
            // The hide list is cleared just after this, so a new data set starts with every series
            // shown.
            mBarLegendGv.setAdapter(mBarAdapter);


            //先清除掉原来的要隐藏的
            barHideColors.clear();
            //加载柱状
            drawBarData();

            //加载下方的列表
            showList();
        } else {
            if (mBarUnitTv.getVisibility() == View.VISIBLE) {
                mBarUnitTv.setVisibility(View.GONE);
            }
            // Unlike cleanData, this branch leaves barHideColors as it is.
            mBarAdapter = new ChartByPieLegendAdapter(this, new ArrayList<ChartByPieActivity.HolderAdapter>());
            mBarLegendGv.setAdapter(mBarAdapter);
            mBarChart.clear();
            mAdapter = new GroupAdapter(new ArrayList<GroupData>());
            mRv.setAdapter(mAdapter);
        }
    }

    private void drawBarData() {
        // Clears any highlighted bar so the marker does not point at an entry from the old data.
        mBarChart.highlightValue(null);

        //拿数据
        //柱状数据
        BarData barData = new BarData();

        ArrayList<CustomMarkView.CustomMarkData> markDataList = new ArrayList<>();
        // index follows the position in barList and goes up for hidden series too, so each series
        // keeps its color and legend slot when others are hidden.
        int index = 0;
        boolean isHide;
        for (ContractReportRes.ClassTypeData cd : mRes.mData.barList) {
            isHide = false;
            // Linear scan of the hidden positions; the list holds at most one entry per legend
            // cell.
            for (int i : barHideColors) {
                if (index == i) {
                    isHide = true;
                    break;
                }
            }

            if (isHide) {
                index++;
                continue;
            }
            // Bars in each series are placed at x = 0, 1, 2 in point order, and those x values
            // index the labels in xs.
            ArrayList<BarEntry> barValues = new ArrayList<BarEntry>();
            int _index = 0;
            CustomMarkView.CustomMarkData mt = new CustomMarkView.CustomMarkData();
            // A series with no points still adds an empty data set and a marker entry, so it keeps
            // its place in the grouping.
            if (cd.pointList != null && cd.pointList.size() > 0) {
                for (ContractReportRes.PointData pd : cd.pointList) {
                    barValues.add(new BarEntry(_index, pd.amount));
                    mt.values.add(pd.amount);
                    _index++;
                }
            }


            BarDataSet barDataSet = new BarDataSet(barValues, "");
            //颜色
            int drawColor = getDrawColor(index);
            // The same color goes into the marker data, so the marker and bars agree for each
            // series.
            barDataSet.setColor(drawColor);
            barData.addDataSet(barDataSet);

            mt.name = cd.classType;
            mt.color = drawColor;
            markDataList.add(mt);

            index++;
        }
        //X轴标签数据
        final ArrayList<String> xs = new ArrayList<>();
        // X labels always come from the first series, even when it is hidden. barList is non-empty
        // here because of the check in initBarData, and a null pointList on it gives no labels.
        if (mRes.mData.barList.get(0).pointList != null) {
            for (ContractReportRes.PointData pd : mRes.mData.barList.get(0).pointList) {
                xs.add(pd.date);
            }
        }

        XAxis xAxis = mBarChart.getXAxis();
        // Turns an x value into a point label by truncating it: with grouped bars, labels are
        // centered at 0.5, 1.5, and these give xs indices 0 and 1; values outside 0..size-1 get no
        // label.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // With every series hidden there are no data sets, so every label is blank.
                if (barData.getDataSetCount() == 0) {
                    return "";
                }
                if (value < 0 || value >= xs.size()) {
                    return "";
                } else {
                    return xs.get((int) value);
                }
            }
        });

        // The marker uses the same x formatter and the visible series' data, so its title and rows
        // match the bars.
        mBarMV.setXformatter(xAxis.getValueFormatter());
        mBarMV.setxFormates(markDataList);

        barData.setValueFormatter(new OfficeValueFormatter());
        YAxis yAxisLeft = mBarChart.getAxisLeft();
        // A small maximum fixes the axis at 0..5 with 5 labels, so a top value of 3 still shows a
        // 0 to 5 scale; a top value of 6 or more returns to automatic scaling with 6 labels.
        if (barData.getDataSetCount() != 0) {
            float max = barData.getYMax();
            if (max < 6) {
                yAxisLeft.setAxisMaximum(5);
                yAxisLeft.setLabelCount(5);
            } else {
                yAxisLeft.setLabelCount(6);
                yAxisLeft.resetAxisMaximum();
            }
        } else {
            yAxisLeft.setLabelCount(6);
            yAxisLeft.resetAxisMaximum();
        }


        mBarChart.setData(barData);

        //X轴
        if (barData.getDataSetCount() > 1) {
            // With n series each bar is 0.9/n wide with no gap between bars and a 0.1 gap between
            // groups, so each group is exactly 1 unit wide: 3 series give bars 0.3 wide and group
            // i spans x = i to i + 1.
            mBarChart.getBarData().setBarWidth(0.9f / barData.getDataSetCount());
            mBarChart.groupBars(0f, 0.1f, 0f);
        } else {
            mBarChart.getBarData().setBarWidth(0.8f);
        }

        if (barData.getDataSetCount() > 1) {
            xAxis.setCenterAxisLabels(true);
            // Because each group is 1 wide and starts at 0, the axis ends at the label count and
            // the centered labels fall in the middle of each group.
            xAxis.setLabelCount(xs.size());
            xAxis.setAxisMinimum(0);
            //分组后X轴的最大值为组数
            xAxis.setAxisMaximum(xs.size());
            mBarChart.zoom(0, 0, 0, 0);   //取消掉原有的放大操作
        } else {
            // A single series keeps bars at whole x values, so labels sit under the bars and the
            // axis gets half a unit of padding on each side.
            xAxis.setCenterAxisLabels(false);
            if (xs.size() < 3) {
                xAxis.setAxisMinimum(-0.5f);
                // With fewer than 3 points the axis is widened by one more unit and shows 3
                // labels: 2 points give an axis from -0.5 to 3.5, and the extra slots have no
                // label.
                xAxis.setAxisMaximum(xs.size() + 1 + 0.5f);
                xAxis.setLabelCount(3);
            } else {
                xAxis.setAxisMinimum(-0.5f);
                xAxis.setAxisMaximum(xs.size() + 0.5f);
                // From 3 points up there is one label per point, for example 12 points give an
                // axis from -0.5 to 12.5.
                xAxis.setLabelCount(xs.size());
            }
            mBarChart.zoom(0, 0, 0, 0);
        }
    }

    private int getDrawColor(int index) {
        // Colors repeat once the palette runs out: if it held 5 colors, series 7 would get color
        // 2.
        return ChartUtils.COLORS[index % ChartUtils.COLORS.length];
    }

    private void showList() {
        // Builds the table as a sticky header row, then a totals row, then one row per point of
        // series 0.
        ArrayList<GroupData> groupList = new ArrayList<>();
        //全部
        float approvalSum = 0, performSum = 0, nodeSum = 0;

        // Rows are built from the first three series by position: 0 is approval, 1 is perform, 2
        // is node. A missing series 1 or 2 leaves its counts at 0; a present one must have at
        // least as many points as series 0, or get(i) throws.
        ContractReportRes.ClassTypeData cd = mRes.mData.barList.get(0);
        if (cd.pointList != null && cd.pointList.size() > 0) {
            for (int i = 0; i < cd.pointList.size(); i++) {
                GroupData gd = new GroupData();
                // The row label is the point's date text; onItemClick later parses it with the
                // pattern "yyyy年MM月".
                gd.name = mRes.mData.barList.get(0).pointList.get(i).date;

                gd.approvalCount = mRes.mData.barList.get(0).pointList.get(i).amount;
                approvalSum += gd.approvalCount;

                if (mRes.mData.barList.size() > 1) {
                    gd.performCount = mRes.mData.barList.get(1).pointList.get(i).amount;
                    performSum += gd.performCount;
                }

                if (mRes.mData.barList.size() > 2) {
                    gd.nodeCount = mRes.mData.barList.get(2).pointList.get(i).amount;
                    nodeSum += gd.nodeCount;
                }

                groupList.add(gd);
            }
        }

        GroupData allGd = new GroupData();
        allGd.name = "全部";

        allGd.approvalCount = approvalSum;
        allGd.performCount = performSum;
        allGd.nodeCount = nodeSum;

        // Inserting the totals at 0 and then the header at 0 leaves the order header, totals, then
        // the date rows.
        groupList.add(0, allGd);

        GroupData groupGd = new GroupData();
        groupGd.isGroup = true;
        // The header row carries no name or counts; the adapter only uses its isGroup flag.
        groupList.add(0, groupGd);

        mAdapter = new GroupAdapter(groupList);
        mRv.setAdapter(mAdapter);
    }


    //下面列表的

    @Override
    public void onItemClick(View parent, int position) {
        // Positions index mAdapter.mDatas directly, where 0 is the header, 1 the totals and the
        // date rows follow.
        GroupData gd = mAdapter.mDatas.get(position);

        // Taps on the header row are ignored.
        if (!gd.isGroup) {
            ContractStaticListActivity.ContractReqData reqData = new ContractStaticListActivity.ContractReqData();
            reqData.type = type + "";
            reqData.dateType = dateType;
            reqData.portType = "2";

            // The totals row and the row labelled "无签订时间" both use a generic title; only the
            // totals row sets isAll to "1".
            if (TextUtils.equals("全部", gd.name) ||
                    TextUtils.equals("无签订时间", gd.name)) {
                reqData.title = "合同明细";
                reqData.isAll = "0";
                if (TextUtils.equals("全部", gd.name)) {
                    //全部
                    reqData.isAll = "1";
                    // The totals row passes the custom window only for date type "5"; for preset
                    // types the date type alone is sent.
                    if (TextUtils.equals(dateType, "5")) {
                        reqData.startTime = mStartTimeTv.getText().toString();
                        reqData.endTime = mEndTimeTv.getText().toString();
                    }
                } else {
                    // The row label text is sent as the start time itself, with no end time set.
                    reqData.startTime = "无签订时间";
                }
            } else {
                reqData.isAll = "0";
                reqData.title = gd.name;
                if (TextUtils.equals(dateType, "5")) {

                    //拿起始日期和终止日期约束一下
                    Date start = DateUtils.formatStrDate(mStartTimeTv.getText().toString(), "yyyy-MM-dd");
                    // Only the month fields of the custom start, the custom end and the row's
                    // month are compared below, not the years.
                    Calendar c = Calendar.getInstance();
                    c.setTime(start);
                    int startMonth = c.get(Calendar.MONTH);
                    // A row label parsed with this pattern gives the first day of that month.
                    Date gd_date = DateUtils.formatStrDate(gd.name, "yyyy年MM月");
                    c.setTime(gd_date);

                    Date end = DateUtils.formatStrDate(mEndTimeTv.getText().toString(), "yyyy-MM-dd");
                    Calendar c_end = Calendar.getInstance();
                    c_end.setTime(end);
                    int endMonth = c_end.get(Calendar.MONTH);

                    // With exactly two series the whole custom window is passed for every month
                    // row.
                    if (mRes.mData.barList.size() == 2) {
                        reqData.startTime = mStartTimeTv.getText().toString();
                        reqData.endTime = mEndTimeTv.getText().toString();
                    } else {
                        if (startMonth == c.get(Calendar.MONTH)) {
                            reqData.startTime = mStartTimeTv.getText().toString();
                            // Rolling the day of month back from 1 wraps to the last day of that
                            // same month without changing the month, so the window runs from the
                            // custom start to that month's end.
                            c.roll(Calendar.DAY_OF_MONTH, -1);
                            reqData.endTime = DateUtils.formatDate(c.getTime(), "yyyy-MM-dd");
                        } else if (endMonth == c.get(Calendar.MONTH)) {
                            // For the month of the custom end, the window runs from the 1st of
                            // that month to the custom end.
                            reqData.startTime = DateUtils.formatDate(gd_date, "yyyy-MM-dd");
                            reqData.endTime = mEndTimeTv.getText().toString();
                        } else {
                            // A month between the two ends gets the full calendar month.
                            setUpDate(gd.name, reqData);
                        }
                    }
                } else {
                    setUpDate(gd.name, reqData);
                }
            }

            // The built request goes to the list screen through its launch intent.
            startActivity(ContractStaticListActivity.getLaunchIntent(this, reqData));
        }
    }

    /**
     * Fills in the first and last day of the month named by a "yyyy年MM月" label.
     */
    private void setUpDate(String time, ContractStaticListActivity.ContractReqData reqData) {
        Date date = DateUtils.formatStrDate(time, "yyyy年MM月");
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Setting day 1 explicitly makes the roll below always start from the month's first day.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
        reqData.startTime = DateUtils.formatDate(c.getTime(), "yyyy-MM-dd");
        // Because roll does not carry into the month field, going back one day from day 1 lands on
        // the month's last day, for example day 30 in a 30-day month.
        c.roll(Calendar.DAY_OF_MONTH, -1);
        reqData.endTime = DateUtils.formatDate(c.getTime(), "yyyy-MM-dd");
    }


    private class GroupAdapter extends RecyclerView.Adapter {
        /**
         * The layout ids double as view types, so onCreateViewHolder can inflate the view type
         * directly.
         */
        static final int
                VIEW_TYPE_NON_STICKY = R.layout.item_contract_state,
                VIEW_TYPE_STICKY = R.layout.group_contract_state;

        private ArrayList<GroupData> mDatas = new ArrayList<>();


        GroupAdapter(ArrayList<GroupData> temps) {


            // A null list leaves the empty list from the field initializer, so getItemCount
            // returns 0 instead of failing.
            if (temps != null) {
                mDatas = temps;
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            // The header layout gets a holder that binds nothing; every other type gets an
            // ItemViewHolder.
            if (viewType == R.layout.group_contract_state) {
                return new GroupViewHolder(view);
            } else {
                return new ItemViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            // Only item rows are filled in; the header layout shows its fixed content.
            if (viewHolder instanceof ItemViewHolder) {
                ((ItemViewHolder) viewHolder).initData(mDatas.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The isGroup flag alone decides which of the two layouts a row uses.
            if (mDatas.get(position).isGroup) {
                return VIEW_TYPE_STICKY;
            } else {
                return VIEW_TYPE_NON_STICKY;
            }
        }

    }

    //固定的头部
    private class GroupViewHolder extends RecyclerView.ViewHolder {

        GroupViewHolder(View itemView) {
            super(itemView);


        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView mDateTv, mAppaorvalTv, mPerformTv, mNodeTv;


        ItemViewHolder(View itemView) {
            super(itemView);
            mDateTv = itemView.findViewById(R.id.date);
            mAppaorvalTv = itemView.findViewById(R.id.approval);
            mPerformTv = itemView.findViewById(R.id.perform);
            mNodeTv = itemView.findViewById(R.id.node);
        }

        /**
         * Puts the row label and the three counts into the row, formatting each count with the
         * "#,##0" pattern.
         */
        void initData(GroupData gd) {
            mDateTv.setText(gd.name);
            mAppaorvalTv.setText(FormatUtils.numFormat(gd.approvalCount, "#,##0"));
            mPerformTv.setText(FormatUtils.numFormat(gd.performCount, "#,##0"));
            mNodeTv.setText(FormatUtils.numFormat(gd.nodeCount, "#,##0"));
        }
    }


    /**
     * One table row: either the header, marked by isGroup, or a label with the counts taken from
     * series 0, 1 and 2.
     */
    private class GroupData {
        private boolean isGroup;

        private String name;

        private float approvalCount, performCount, nodeCount;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // In the legend a checked entry means its series is hidden, so checking adds the position
        // to barHideColors and unchecking removes it.
        ChartByPieActivity.HolderAdapter temp = mBarAdapter.getItem(position);
        temp.setCheck(!temp.isCheck());
        mBarAdapter.notifyDataSetChanged();

        if (temp.isCheck()) {
            barHideColors.add(position);
        } else {
            // The cast makes remove use the element overload, so the value equal to position is
            // removed rather than the entry at that index.
            barHideColors.remove((Integer) position);
        }
        // Only the chart is redrawn; the table keeps showing every series.
        drawBarData();
    }

    /**
     * When data is passed, the screen shows it without a request; start and end times are read
     * back only when data is present and the date type is "5".
     */
    public static Intent getLaunchIntent(Context context, int type, String datetype, ContractReportRes data, String startTime, String endTime) {
        Intent intent = new Intent(context, ContractStateReportActivity.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(DATETYPE, datetype);
        intent.putExtra(TEMP_DATA_RES, data);
        intent.putExtra(START_TIME, startTime);
        intent.putExtra(END_TIME, endTime);
        return intent;
    }
}
