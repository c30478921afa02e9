/*
 * Shows a contract report screen with a line chart, a bar chart and a pie chart, all fed by one
 * server response for the chosen date range. onCreate reads the report scope from the intent and
 * builds the views. queryData then sends the date filter; on success it stores the response in
 * mRes and redraws each chart through its init...Data and draw...Data pair, and on failure
 * cleanData empties everything. Each chart has a GridView legend, and tapped legend positions are
 * kept in a per-chart hide list that the draw methods skip. The three detail views open other
 * report screens with the current response and filter.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.dranorex.finwork.widget.CheckTextView;
import com.dranorex.finwork.widget.CustomMarkView;
import com.dranorex.finwork.widget.CustomPieChart;
import com.dranorex.finwork.widget.FilterDateValueListener;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.lib.reportform.util.ChartUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 类描述：合同报表
 */

public class ContractReportActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Intent extra key shared by getLaunchIntent, which writes it, and onCreate, which reads it
     * back.
     */
    private static final String TYPE = "type";
    private int type;// 0我相关合同，1全体合同
    private ScrollView mSv;
    private BackHeaderHelper mHelper;

    private LinearLayout mChooseTimeLy;
    private CheckTextView mLastTv;
    private View mCustomV;
    private TextView mStartTimeTv, mEndTimeTv;
    /**
     * Current date filter sent as req.dateType. It is replaced by the tag of whichever
     * CheckTextView in the time strip is tapped, and the value "5" means the custom start/end
     * range.
     */
    private String dateType = "3";

    // 折线图
    private TextView mLineUnitTv, mLineDetailTv;
    private LineChart mLineChart;
    private CustomMarkView mLineMV;
    private GridView mLineLegendGv;
    private ChartByPieLegendAdapter mLineAdapter;

    // 柱状图
    private TextView mBarUnitTv, mBarDetailTv;
    private BarChart mBarChart;
    private CustomMarkView mBarMV;
    private GridView mBarLegendGv;
    private ChartByPieLegendAdapter mBarAdapter;

    // 饼状图
    private TextView mPieDetailTv;
    private CustomPieChart mPieChart;
    private GridView mPieLegendGv;
    private ChartByPieLegendAdapter mPieAdapter;

    private ContractReportRes mRes;

    /**
     * Positions, in lineList order, of line series the user has hidden through the legend. They
     * are indexes into the server list, not into the drawn data sets, and they are cleared
     * whenever a new response rebuilds the legend.
     */
    private ArrayList<Integer> lineHideColors = new ArrayList<>();
    private ArrayList<Integer> barHideColors = new ArrayList<>();
    private ArrayList<Integer> pieHideColors = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is absent. The value is later sent to the server as a
        // string and passed on to the detail screens.
        type = getIntent().getIntExtra(TYPE, 0);

        setContentView(R.layout.activity_contract_report);

        initView();
        initData();
    }

    private void initView() {
        // Type 0 selects the title for contracts related to the user; any other value selects the
        // company-wide title.
        boolean duty = type == 0;
        mHelper = BackHeaderHelper.init(this).setTitle(duty ? "与我相关合同报表" : "全企业总体合同报表");

        mSv = findViewById(R.id.scrollview);
        mChooseTimeLy = findViewById(R.id.choose_time);
        // Only CheckTextView children become filter buttons. Their child index, not their order
        // among the buttons, decides the default selection.
        for (int i = 0; i < mChooseTimeLy.getChildCount(); i++) {
            View child = mChooseTimeLy.getChildAt(i);
            if (child instanceof CheckTextView) {
                // The child at index 4 starts checked, so mLastTv is never null when a click
                // arrives.
                if (i == 4) { // 默认选中项
                    mLastTv = (CheckTextView) child;
                    mLastTv.setChecked(true);
                }
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the already selected button does nothing, so no duplicate
                        // request is sent.
                        if (mLastTv == v) return;

                        mLastTv.setChecked(false);
                        CheckTextView chk = (CheckTextView) v;
                        chk.setChecked(true);
                        mLastTv = chk;

                        // The tag must be set on every CheckTextView in the layout; it becomes the
                        // dateType sent with the next query.
                        dateType = chk.getTag().toString();
                        if (TextUtils.equals("5", dateType)) { // 选择了自选时间
                            mCustomV.setVisibility(View.VISIBLE);
                            // A custom range with either date missing does not query. It clears
                            // the charts instead, so they never show data that belongs to the
                            // previous filter.
                            if (TextUtils.isEmpty(mStartTimeTv.getText()) || TextUtils.isEmpty(mEndTimeTv.getText())) {
                                App.showToast("必须有起始时间和结束时间才能查找数据");
                                cleanData();
                                return;
                            }
                        } else {
                            mCustomV.setVisibility(View.GONE);
                        }

                        queryData();
                    }
                });
            }
        }
        // These views are looked up after the click listeners are attached above. That works
        // because the listeners only run on a later click, once initView has finished.
        mCustomV = findViewById(R.id.custom_main);
        mStartTimeTv = findViewById(R.id.start_time);
        mEndTimeTv = findViewById(R.id.end_time);

        new FilterDateValueListener(mStartTimeTv, "起始时间", new FilterDateValueListener.OnDateListen() {
            @Override
            public void selectData(String time, View view) {
                // A query is only sent once both dates exist. Picking just the start date only
                // fills in the start field.
                boolean isNeedQuery = !TextUtils.isEmpty(mEndTimeTv.getText());
                if (isNeedQuery) {
                    // Before the new start is shown, the existing end date is recomputed by
                    // DateUtils.getTodayLastMonth. It receives the new start, the current end, an
                    // upper bound and an offset of 11.
                    String str = DateUtils.getTodayLastMonth(time, mEndTimeTv.getText().toString(), "2099-12-31", 11);
                    mEndTimeTv.setText(str);
                }

                if (view instanceof TextView) {
                    TextView tv = (TextView) view;
                    tv.setText(time);
                }
                if (isNeedQuery) queryData();
            }
        });

        new FilterDateValueListener(mEndTimeTv, "结束时间", new FilterDateValueListener.OnDateListen() {
            @Override
            public void selectData(String time, View view) {
                // Mirror of the start-date listener: the start date is recomputed from the new end
                // with a lower bound and an offset of -11, and the query is only sent if a start
                // date already exists.
                boolean isNeedQuery = !TextUtils.isEmpty(mStartTimeTv.getText());
                if (isNeedQuery) {
                    String str = DateUtils.getTodayLastMonth(time, mStartTimeTv.getText().toString(), "2000-01-01", -11);
                    mStartTimeTv.setText(str);
                }

                if (view instanceof TextView) {
                    TextView tv = (TextView) view;
                    tv.setText(time);
                }
                if (isNeedQuery) queryData();
            }
        });

        initLineView();
        initBarView();
        initPieView();
    }

    private void initData() {
        queryData();
    }

    private void initLineView() {
        mLineUnitTv = findViewById(R.id.line_unit);
        mLineChart = (LineChart) findViewById(R.id.line_chart);
        // The left axis is pinned at 0 and the right axis is disabled, so amounts are read on one
        // scale that starts at zero.
        mLineChart.getDescription().setEnabled(false);

        // 配置Y轴
        YAxis axisLeft = mLineChart.getAxisLeft();
        axisLeft.setValueFormatter(new OfficeValueFormatter());
        axisLeft.enableGridDashedLine(10f, 10f, 0f);
        axisLeft.setAxisMinimum(0);
        mLineChart.getAxisRight().setEnabled(false);

        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0);
        xAxis.setDrawGridLines(false);
        // Labels are rotated -80 degrees so that long date strings can sit side by side under each
        // point.
        xAxis.setLabelRotationAngle(-80);

        // The chart's own legend is turned off because the GridView legend below replaces it and
        // also lets series be hidden.
        mLineChart.getLegend().setEnabled(false);// 关闭X轴对应objName的含义标识
        mLineChart.setDoubleTapToZoomEnabled(false);
        mLineChart.setPinchZoom(false);
        mLineChart.setScaleEnabled(false);
        mLineChart.setNoDataText("");// 清空默认的图表无数据时的显示

        mLineMV = new CustomMarkView(this);
        mLineMV.setUnitStr("份");
        // Only the line marker gets setOneBegin(true). Line series are the ones whose x values
        // start at 1, while bar x values start at 0.
        mLineMV.setOneBegin(true);
        mLineMV.setFormateDe(new DecimalFormat("#,##0"));

        mLineChart.setMarker(mLineMV);
        mLineMV.setChartView(mLineChart);

        // The same activity handles item clicks for all three legends, and onItemClick tells them
        // apart by the GridView id.
        mLineLegendGv = (GridView) findViewById(R.id.chart_list_legend);
        mLineLegendGv.setOnItemClickListener(this);

        mLineDetailTv = findViewById(R.id.line_detail);
        mLineDetailTv.setOnClickListener(this);
    }

    private void initBarView() {
        mBarUnitTv = findViewById(R.id.bar_unit);
        mBarChart = findViewById(R.id.bar_chart);
        Legend legend = mBarChart.getLegend();
        legend.setEnabled(false);

        mBarChart.getDescription().setEnabled(false);
        // The bar x-axis settings made here are partly overwritten on every drawBarData call. That
        // call picks the range, label count and label centering from the number of visible series.
        mBarChart.getAxisRight().setEnabled(false);
        mBarChart.setDoubleTapToZoomEnabled(false);
        mBarChart.setPinchZoom(false);
        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setCenterAxisLabels(true);
        xAxis.setLabelRotationAngle(-80);
        xAxis.setAxisMinimum(0);

        YAxis axisLeft = mBarChart.getAxisLeft();
        axisLeft.setValueFormatter(new OfficeValueFormatter());
        xAxis.setCenterAxisLabels(true);

        mBarChart.setNoDataText("");// 数据如果为空，清空默认的图表无数据时的显示
        mBarChart.setScaleEnabled(false);

        axisLeft.setDrawGridLines(false);
        axisLeft.setAxisMinimum(0);

        // The bar marker uses the same unit text and whole-number format as the line marker, so
        // both show counts such as 1,234.
        mBarMV = new CustomMarkView(this);
        mBarMV.setUnitStr("份");
        mBarMV.setFormateDe(new DecimalFormat("#,##0"));

        mBarMV.setChartView(mBarChart);
        mBarChart.setMarker(mBarMV);

        mBarLegendGv = (GridView) findViewById(R.id.bar_chart_list_legend);
        mBarLegendGv.setOnItemClickListener(this);

        mBarDetailTv = findViewById(R.id.bar_detail);
        mBarDetailTv.setOnClickListener(this);
    }

    private void initPieView() {
        mPieChart = findViewById(R.id.pie_chart);

        mPieLegendGv = (GridView) findViewById(R.id.pie_chart_list_legend);
        mPieLegendGv.setOnItemClickListener(this);

        mPieDetailTv = findViewById(R.id.pie_detail);
        mPieDetailTv.setOnClickListener(this);
    }

    /**
     * 清空显示的图表数据
     * <p/>
     * void
     */
    private void cleanData() {
        // 清空折线图
        if (mLineDetailTv.getVisibility() == View.VISIBLE)
            mLineDetailTv.setVisibility(View.GONE);
        if (mLineUnitTv.getVisibility() == View.VISIBLE)
            mLineUnitTv.setVisibility(View.GONE);
        mLineChart.clear();
        lineHideColors.clear();
        // A fresh empty adapter is set rather than emptying the old one. This also drops any
        // checked (hidden) state left on the previous legend items.
        mLineAdapter = new ChartByPieLegendAdapter(this, new ArrayList<ChartByPieActivity.HolderAdapter>());
        mLineLegendGv.setAdapter(mLineAdapter);

        // 清空柱状图
        if (mBarDetailTv.getVisibility() == View.VISIBLE)
            mBarDetailTv.setVisibility(View.GONE);
        if (mBarUnitTv.getVisibility() == View.VISIBLE)
            mBarUnitTv.setVisibility(View.GONE);
        mBarChart.clear();
        barHideColors.clear();
        mBarAdapter = new ChartByPieLegendAdapter(this, new ArrayList<ChartByPieActivity.HolderAdapter>());
        mBarLegendGv.setAdapter(mBarAdapter);

        // 清空饼状图
        if (mPieDetailTv.getVisibility() == View.VISIBLE)
            mPieDetailTv.setVisibility(View.GONE);
        mPieChart.getChart().clear();
        // The pie chart keeps its own hidden-slice state, so that state is reset here as well as
        // pieHideColors.
        mPieChart.clearHideColor();
        pieHideColors.clear();
        mPieAdapter = new ChartByPieLegendAdapter(this, new ArrayList<ChartByPieActivity.HolderAdapter>());
        mPieLegendGv.setAdapter(mPieAdapter);
    }

    private void queryData() {
        // The progress dialog is dismissed in the response callback on both the success and the
        // failure path.
        showProgress2(R.string.waiting);
        ContractReportReq req = new ContractReportReq();
        req.dateType = dateType;
        // Type goes out as a string, and the start/end text is sent as shown, which is empty until
        // the user picks custom dates.
        req.type = "" + type;
        req.startDate = mStartTimeTv.getText().toString();
        req.endDate = mEndTimeTv.getText().toString();

        ServerApi.general(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                ContractReportRes res = (ContractReportRes) response;
                // Only a successful response replaces mRes. A failed query keeps the previous mRes
                // while the charts are cleared.
                if (res.isSuccess()) {

                    mRes = res;
                    // Jumps back to the top so the redrawn line chart is in view after a filter
                    // change.
                    if (mSv.getScrollY() > 0) mSv.scrollTo(0, 0);

                    initLineData();
                    initBarData();
                    initPieData();

                } else {
                    cleanData();
                    // One specific error text triggers CommonUtils.doLogin instead of a toast, and
                    // any other error text is shown to the user.
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }

    //region 折线图
    private void initLineData() {
        // A null or empty lineList hides the detail and unit views and clears the chart. A
        // non-empty list shows them and draws.
        if (mRes.mData.lineList != null && mRes.mData.lineList.size() > 0) {

            if (mLineDetailTv.getVisibility() == View.GONE)
                mLineDetailTv.setVisibility(View.VISIBLE);
            if (mLineUnitTv.getVisibility() == View.GONE)
                mLineUnitTv.setVisibility(View.VISIBLE);

            // 绘制图例标题
            ArrayList<ChartByPieActivity.HolderAdapter> adapters = new ArrayList<>();
            // One legend entry per series, in lineList order, so a legend position equals the
            // series index that lineHideColors stores.
            for (ContractReportRes.ClassTypeData classTypeData : mRes.mData.lineList) {
                ChartByPieActivity.HolderAdapter adapter = new ChartByPieActivity.HolderAdapter();
                adapter.setClassType(classTypeData.classType);
                adapters.add(adapter);
            }
            mLineAdapter = new ChartByPieLegendAdapter(ContractReportActivity.this, adapters);
            mLineLegendGv.setAdapter(mLineAdapter);

            // 更新图标数据
            lineHideColors.clear();
            // The hide list is cleared together with the new, unchecked legend, so every series of
            // the new response starts visible.
            drawLineData();

        } else {
            // Installs an empty legend so taps can no longer reach series from an earlier
            // response.
            mLineAdapter = new ChartByPieLegendAdapter(ContractReportActivity.this, new ArrayList<ChartByPieActivity.HolderAdapter>());
            mLineLegendGv.setAdapter(mLineAdapter);

            mLineChart.clear();
            if (mLineDetailTv.getVisibility() == View.VISIBLE)
                mLineDetailTv.setVisibility(View.GONE);
            if (mLineUnitTv.getVisibility() == View.VISIBLE)
                mLineUnitTv.setVisibility(View.GONE);
        }
    }

    /**
     * 根据筛选的数据绘制图形
     * <p/>
     * void
     */
    private void drawLineData() {
        // Clears any highlighted entry first, so the marker does not keep pointing at a point from
        // the previous data.
        mLineChart.highlightValue(null);

        LineData lineData = new LineData();

        ArrayList<CustomMarkView.CustomMarkData> xFormates = new ArrayList<>();

        // position counts every series, hidden or not. Colors and hide checks therefore stay tied
        // to the series index, and hiding one series does not recolor the rest.
        int position = 0;
        for (ContractReportRes.ClassTypeData classTypeData : mRes.mData.lineList) {

            boolean isHide = false;
            // Linear scan, because the hide list holds at most one entry per series.
            for (Integer hide : lineHideColors) {// 查找图标是否是影藏的
                if (position == hide) {
                    isHide = true;
                    break;
                }
            }

            if (!isHide) {
                ArrayList<Entry> values = new ArrayList<>();
                CustomMarkView.CustomMarkData customMarkData = new CustomMarkView.CustomMarkData();
                // A series with no points still gets an empty data set. It keeps its color and its
                // marker entry even though nothing is drawn for it.
                if (!(classTypeData.pointList == null || classTypeData.pointList.size() < 1)) {
                    // Line x values start at 1, so with three points the entries sit at x = 1, 2
                    // and 3, leaving x = 0 free as the axis start.
                    int x = 1;
                    for (ContractReportRes.PointData pointData : classTypeData.pointList) {
                        values.add(new Entry(x++, pointData.amount));
                        customMarkData.values.add(pointData.amount);
                    }
                }

                LineDataSet lineDateSet = new LineDataSet(values, "");
                lineDateSet.setColor(getDrawColor(position));// 实线的颜色
                lineDateSet.setCircleRadius(3f);
                lineDateSet.setDrawValues(true);
                lineDateSet.setValueTextSize(10f);
                lineDateSet.setDrawCircleHole(false);

                // The same palette color is used for the line, its circles and its marker entry,
                // so the marker's color swatch matches the line.
                int drawColor = getDrawColor(position);
                lineDateSet.setCircleColor(drawColor);// 设置每个有数据点的圆点的颜色
                lineDateSet.setDrawHorizontalHighlightIndicator(false);// 点击坐标时，是否显示水平高亮位置
                lineDateSet.setHighlightLineWidth(10);
                lineDateSet.setHighLightColor(Color.argb(150, 211, 211, 211));// 点击高亮指示线时显示的颜色
                lineData.addDataSet(lineDateSet);

                customMarkData.name = classTypeData.classType;
                customMarkData.color = drawColor;
                xFormates.add(customMarkData);
            }
            position++;
        }

        // X轴日期取自第一组数据
        ContractReportRes.ClassTypeData firstData = mRes.mData.lineList.get(0);
        // Axis labels come from the first series' dates, even when that series is hidden. Other
        // series are assumed to share those dates, and points past the first series' length get
        // blank labels.
        ArrayList<String> dateValue = new ArrayList<>();
        if (firstData.pointList != null) {
            for (ContractReportRes.PointData points : firstData.pointList) {
                dateValue.add(points.date);
            }
        }
        XAxis xAxis = mLineChart.getXAxis();
        // With three dates the axis runs from 0 to 4 with four labels. The formatter then maps x =
        // 1..3 to dates[0..2] and leaves 0 and 4 blank.
        xAxis.setLabelCount(dateValue.size() + 1);
        xAxis.setAxisMaximum(dateValue.size() + 1);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // When every series is hidden, lineData has no data sets and all labels are
                // blanked, even though dateValue still holds dates.
                if (lineData.getDataSetCount() == 0) return "";
                if (value >= 1 && value < (dateValue.size() + 1)) {
                    return dateValue.get(((int) value) - 1);
                }
                return "";
            }
        });
        // The marker gets the same formatter, so a tapped point shows the same date text as the
        // axis, together with the visible series' names, colors and values.
        mLineMV.setXformatter(xAxis.getValueFormatter());
        mLineMV.setxFormates(xFormates);

        // Y轴数据曲线
        YAxis leftAxis = mLineChart.getAxisLeft();
        // Small data gets a fixed scale. For example, a peak of 4 yields an axis from 0 to 5 with
        // five labels instead of a crowded auto-scaled one. A peak of 6 or more, or no visible
        // series, resets to an automatic maximum with six labels.
        if (lineData.getDataSetCount() != 0) {
            if (lineData.getYMax() < 6) {
                leftAxis.setAxisMaximum(5f);
                leftAxis.setLabelCount(5);
            } else {
                leftAxis.setLabelCount(6);
                leftAxis.resetAxisMaximum();
            }
        } else {
            leftAxis.setLabelCount(6);
            leftAxis.resetAxisMaximum();
        }
        lineData.setValueFormatter(new OfficeValueFormatter());

        // setData replaces the previous data. postInvalidate asks for a redraw so the new data,
        // axis range and labels appear.
        mLineChart.setData(lineData);
        mLineChart.postInvalidate();
    }
    //endregion

    //region 柱状图
    private void initBarData() {
        // Same flow as initLineData, applied to barList, its legend and barHideColors.
        if (mRes.mData.barList != null && mRes.mData.barList.size() > 0) {

            if (mBarDetailTv.getVisibility() == View.GONE)
                mBarDetailTv.setVisibility(View.VISIBLE);
            if (mBarUnitTv.getVisibility() == View.GONE)
                mBarUnitTv.setVisibility(View.VISIBLE);

            // 绘制图例标题
            ArrayList<ChartByPieActivity.HolderAdapter> adapters = new ArrayList<>();
            for (ContractReportRes.ClassTypeData classTypeData : mRes.mData.barList) {
                ChartByPieActivity.HolderAdapter adapter = new ChartByPieActivity.HolderAdapter();
                adapter.setClassType(classTypeData.classType);
                adapters.add(adapter);
            }
            mBarAdapter = new ChartByPieLegendAdapter(ContractReportActivity.this, adapters);
            mBarLegendGv.setAdapter(mBarAdapter);

            // 更新图标数据
            barHideColors.clear();
            // Each new response starts with all bar series visible, matching the unchecked legend
            // built just above.
            drawBarData();

        } else {
            mBarAdapter = new ChartByPieLegendAdapter(ContractReportActivity.this, new ArrayList<ChartByPieActivity.HolderAdapter>());
            mBarLegendGv.setAdapter(mBarAdapter);

            mBarChart.clear();
            if (mBarDetailTv.getVisibility() == View.VISIBLE)
                mBarDetailTv.setVisibility(View.GONE);
            if (mBarUnitTv.getVisibility() == View.VISIBLE)
                mBarUnitTv.setVisibility(View.GONE);
        }
    }

    /**
     * 绘制柱状图
     */
    private void drawBarData() {
        // Drops the current highlight so the bar marker is not left on a bar from the previous
        // draw.
        mBarChart.highlightValue(null);

        BarData barData = new BarData();
        ArrayList<CustomMarkView.CustomMarkData> xFormates = new ArrayList<>();

        // Counts all series, hidden or not, so getDrawColor and the hide check use the index from
        // barList.
        int position = 0;
        for (ContractReportRes.ClassTypeData classTypeData : mRes.mData.barList) {
            boolean isHide = false;
            for (Integer hide : barHideColors) {// 查找图标是否是影藏的
                if (position == hide) {
                    isHide = true;
                    break;
                }
            }
            if (!isHide) {
                ArrayList<BarEntry> values = new ArrayList<>();
                CustomMarkView.CustomMarkData customMarkData = new CustomMarkView.CustomMarkData();

                if (!(classTypeData.pointList == null || classTypeData.pointList.size() < 1)) {
                    // Bar x values start at 0, unlike the line chart. The bar label formatter
                    // therefore reads dateValue[x] directly.
                    int x = 0;
                    for (ContractReportRes.PointData pointData : classTypeData.pointList) {
                        values.add(new BarEntry(x++, pointData.amount));
                        customMarkData.values.add(pointData.amount);
                    }
                }

                BarDataSet BarDataSet = new BarDataSet(values, "");
                // The palette index comes from the series position, so a bar keeps its color
                // whichever other series are hidden.
                int drawColor = getDrawColor(position);
                BarDataSet.setColor(drawColor);
                barData.addDataSet(BarDataSet);

                customMarkData.name = classTypeData.classType;
                customMarkData.color = drawColor;
                xFormates.add(customMarkData);
            }
            position++;
        }

        // Labels come from the first series' dates, as in the line chart, and the same assumption
        // applies that all series share those dates.
        ContractReportRes.ClassTypeData firstData = mRes.mData.barList.get(0);
        ArrayList<String> dateValue = new ArrayList<>();
        if (firstData.pointList != null) {
            for (ContractReportRes.PointData points : firstData.pointList) {
                dateValue.add(points.date);
            }
        }

        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                if (barData.getDataSetCount() == 0) return "";
                // Only x values from 0 to size-1 map to a date. Positions outside that range, such
                // as the padded ends of a single-series axis, show no label.
                if (value >= 0 && value < dateValue.size()) {
                    return dateValue.get((int) value);
                }
                return "";
            }
        });
        mBarMV.setXformatter(xAxis.getValueFormatter());
        mBarMV.setxFormates(xFormates);

        barData.setValueFormatter(new OfficeValueFormatter());

        YAxis leftAxis = mBarChart.getAxisLeft();
        // Same y-axis rule as the line chart: a peak below 6 gives a fixed 0 to 5 axis with five
        // labels, and otherwise the maximum is automatic with six labels.
        if (barData.getDataSetCount() != 0) {
            if (barData.getYMax() < 6) {
                leftAxis.setAxisMaximum(5f);
                leftAxis.setLabelCount(5);
            } else {
                leftAxis.setLabelCount(6);
                leftAxis.resetAxisMaximum();
            }
        } else {
            leftAxis.setLabelCount(6);
            leftAxis.resetAxisMaximum();
        }
        mBarChart.setData(barData);

        // Several visible series are drawn as grouped bars. The width is 0.9 divided by the count,
        // so three series get 0.3 each, and with a 0.1 group gap and no bar gap each group fills
        // exactly one x unit starting at 0.
        if (barData.getDataSetCount() > 1) {
            // getBarData is only safe after setData above, which is why sizing happens after the
            // data is set.
            mBarChart.getBarData().setBarWidth(0.9f / (float) barData.getDataSetCount());
            float groupSpace = 0.1f;// 组之间的间距
            float barSpace = 0f;// 每个条形图之间的间距
            mBarChart.groupBars(0, groupSpace, barSpace);
        } else {
            mBarChart.getBarData().setBarWidth(0.8f);
        }

        // Grouped bars span x from 0 to the number of dates, and centered labels fall in the
        // middle of each unit-wide group.
        if (barData.getDataSetCount() > 1) {// 设置x轴刻度
            xAxis.setCenterAxisLabels(true);
            xAxis.setLabelCount(dateValue.size());
            xAxis.setAxisMinimum(0);
            xAxis.setAxisMaximum(dateValue.size());
            mBarChart.zoom(0f, 0f, 0f, 0f);
        } else {
            // A single series, or none, puts each bar centered on its integer x. The axis is
            // padded by half a unit on each side so the end bars are not cut off.
            xAxis.setCenterAxisLabels(false);
            // With fewer than three dates the axis gets an extra unit and three labels, so a short
            // range is not stretched. For example, two dates give an axis from -0.5 to 3.5.
            if (dateValue.size() < 3) {
                xAxis.setAxisMinimum(-0.5f);
                xAxis.setAxisMaximum(((float) dateValue.size()) + 1f + 0.5f);
                xAxis.setLabelCount(3);
            } else {
                xAxis.setAxisMinimum(-0.5f);
                xAxis.setAxisMaximum(((float) dateValue.size()) + 0.5f);
                xAxis.setLabelCount(dateValue.size());
            }
            mBarChart.zoom(0f, 0f, 0f, 0f);
        }
    }
    //endregion

    //region 饼状图
    private void initPieData() {
        // Same flow as the other charts, except the pie has no unit view and also resets the
        // chart's own hidden-slice state.
        if (mRes.mData.pieList != null && mRes.mData.pieList.size() > 0) {

            if (mPieDetailTv.getVisibility() == View.GONE)
                mPieDetailTv.setVisibility(View.VISIBLE);

            // 绘制图例标题
            ArrayList<ChartByPieActivity.HolderAdapter> adapters = new ArrayList<>();
            for (ContractReportRes.ClassTypeData classTypeData : mRes.mData.pieList) {
                ChartByPieActivity.HolderAdapter adapter = new ChartByPieActivity.HolderAdapter();
                adapter.setClassType(classTypeData.classType);
                adapters.add(adapter);
            }
            mPieAdapter = new ChartByPieLegendAdapter(ContractReportActivity.this, adapters);
            mPieLegendGv.setAdapter(mPieAdapter);

            // 更新图标数据
            pieHideColors.clear();
            // Reset together with pieHideColors, because slice hiding is applied inside
            // CustomPieChart through setHideColors.
            mPieChart.clearHideColor();
            drawPieData();

        } else {
            mPieAdapter = new ChartByPieLegendAdapter(ContractReportActivity.this, new ArrayList<ChartByPieActivity.HolderAdapter>());
            mPieLegendGv.setAdapter(mPieAdapter);

            mPieChart.getChart().clear();
            if (mPieDetailTv.getVisibility() == View.VISIBLE)
                mPieDetailTv.setVisibility(View.GONE);
        }
    }

    private void drawPieData() {
        if (mRes.mData.pieList != null && mRes.mData.pieList.size() > 0) {
            ArrayList<CustomPieChart.PieDataOb> data = new ArrayList<>();

            // Running total of all slices, used below to find slices too small to show.
            float nums = 0;
            for (ContractReportRes.ClassTypeData classTypeData : mRes.mData.pieList) {
                CustomPieChart.PieDataOb obData = new CustomPieChart.PieDataOb();
                obData.xName = classTypeData.classType;
                // Each slice value is the sum of all point amounts for that classType over the
                // whole range.
                for (ContractReportRes.PointData values : classTypeData.pointList) {
                    obData.value += values.amount;
                }
                nums += obData.value;
                data.add(obData);
            }
            for (CustomPieChart.PieDataOb val : data) {
                // A slice under 0.01% of the total is set to zero. For example, 1 out of 20000
                // gives 0.00005 and is zeroed. When the total is 0 the ratio is NaN, the
                // comparison is false and nothing changes.
                if (val.value / nums < 0.0001) {
                    val.value = 0;
                }
            }

            // Slices keep pieList order, which lines up with the legend positions stored in
            // pieHideColors.
            mPieChart.setPieDatas(data);
        } else {
            mPieChart.getChart().clear();
        }
    }

    private int getDrawColor(int position) {
        // Wraps the index around the palette, so with a palette of N colors series N reuses the
        // color of series 0.
        position = position % ChartUtils.COLORS.length;
        return ChartUtils.COLORS[position];
    }
    //endregion

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each detail view opens a different screen, but all receive the same scope, date filter,
        // current response and the start/end text as displayed.
        switch (v.getId()) {
            case R.id.line_detail:// 跳转到折线图详情
                intent = ContractTrendReportActivity.getLaunchIntent(this, type, dateType,
                        mRes, mStartTimeTv.getText().toString(), mEndTimeTv.getText().toString());
                startActivity(intent);
                break;
            case R.id.bar_detail:// 跳转到柱状图详情
                intent = ContractStateReportActivity.getLaunchIntent(this, type, dateType,
                        mRes, mStartTimeTv.getText().toString(), mEndTimeTv.getText().toString());
                startActivity(intent);
                break;
            case R.id.pie_detail:// 跳转到饼状图详情
                intent = ContractPercentReportActivity.getLaunchIntent(this, type, dateType,
                        mRes, mStartTimeTv.getText().toString(), mEndTimeTv.getText().toString());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Legend positions equal series indexes, so the tapped position can be stored directly in
        // that chart's hide list.
        if (parent.getId() == R.id.chart_list_legend) {
            ChartByPieActivity.HolderAdapter adapter = mLineAdapter.getItem(position);
            // A checked legend item means the series is hidden. Toggling it both redraws the
            // legend and adds or removes the index below.
            adapter.setCheck(!adapter.isCheck());
            mLineAdapter.notifyDataSetChanged();

            // The Integer cast makes remove take an object, dropping the value equal to position
            // instead of the element at that index.
            if (adapter.isCheck()) lineHideColors.add(position);
            else lineHideColors.remove((Integer) position);
            drawLineData();

        } else if (parent.getId() == R.id.bar_chart_list_legend) {
            ChartByPieActivity.HolderAdapter adapter = mBarAdapter.getItem(position);
            adapter.setCheck(!adapter.isCheck());
            mBarAdapter.notifyDataSetChanged();

            if (adapter.isCheck()) barHideColors.add(position);
            else barHideColors.remove((Integer) position);
            drawBarData();

        } else if (parent.getId() == R.id.pie_chart_list_legend) {
            ChartByPieActivity.HolderAdapter adapter = mPieAdapter.getItem(position);
            adapter.setCheck(!adapter.isCheck());
            mPieAdapter.notifyDataSetChanged();

            if (adapter.isCheck()) pieHideColors.add(position);
            else pieHideColors.remove((Integer) position);
            // Instead of rebuilding the data, the pie receives the hide list and redraws itself,
            // unlike the line and bar charts.
            mPieChart.setHideColors(pieHideColors);
            mPieChart.restoreDraw();
        }

    }

    /**
     * 跳转到本界面
     *
     * @param context
     * @param type    0我相关合同，1全体合同
     */
    public static Intent getLaunchIntent(Context context, int type) {
        // Only the report scope is passed. The date filter always starts at its defaults when this
        // screen opens.
        Intent intent = new Intent(context, ContractReportActivity.class);
        intent.putExtra(TYPE, type);
        return intent;
    }

}
