/*
 * Shows fund statistics for the signed-in user as one main bar chart plus up to ten small
 * per-category charts, each comparing three years. Startup runs in a fixed chain: saved statistics
 * are loaded, the saved filter is restored when the page was opened for that purpose, class types
 * are fetched, and the statistics query runs. A successful query redraws the main chart, the
 * legend grid, the small charts and the per-period total rows from the same response. The shared
 * field mGetCountDataReq holds the active query; the filter popup rewrites it and reloads, and the
 * click handlers pass it on to detail screens.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldera.widget.NestedGridView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.GetIncomeStatisticsReq;
import com.dranorex.finwork.model.net.GetIncomeStatisticsRes;
import com.dranorex.finwork.model.net.GetOperatingStatisticsReq;
import com.dranorex.finwork.model.net.GetOperatingStatisticsRes;
import com.dranorex.finwork.model.net.GetStatisticsChartDataRes;
import com.dranorex.finwork.model.net.QueryOftenStatisticsReq;
import com.dranorex.finwork.model.net.QueryOftenStatisticsRes;
import com.dranorex.finwork.model.po.FundStatic;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.FilterPopupWindow;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.lib.reportform.listener.ColumnChartOnValueSelectListener;
import com.lib.reportform.model.SubcolumnValue;
import com.lib.reportform.util.ChartUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click handlers compare the runtime class with this class to choose between mGetCountDataReq and
 * mIncomeStatisticsReq, so a subclass is sent to detail screens with the income request.
 */
public class ChartByPreColumnActivity extends BaseActivity implements View.OnClickListener {
    protected BackHeaderHelper backHeaderHelper;
    protected ChartByPreColumnLegendAdapter adapter;

    protected View contentView = null;
    protected FilterPopupWindow popupWindow;
    /**
     * Stays true until the filter popup is first shown; only that first opening seeds the popup
     * with the defaults and the active request, so later openings keep the popup's own choices.
     */
    protected boolean isDefault = true;
    /**
     * Copied from the first saved-statistics entry and passed to the popup; it stays null when
     * nothing is saved or the query fails.
     */
    protected String mStatisticsOnOff;
    /**
     * Default query built by setDefaultValues and copied into mGetCountDataReq by setQueryDate; it
     * is never sent directly.
     */
    protected GetOperatingStatisticsReq mDefault = new GetOperatingStatisticsReq();
    /**
     * The active query. fromJson or setQueryDate fill it, doChartByLineData sends it, and
     * queryResult and the click handlers read it afterwards.
     */
    protected GetOperatingStatisticsReq mGetCountDataReq = new GetOperatingStatisticsReq();
    protected FundStatic fundStatic = new FundStatic();
    protected BarChart barChart;

    protected boolean isIncomeType = true;
    protected ArrayList<GetStatisticsChartDataRes.GetStatisticsChartDataList> mIncomeTypes = new ArrayList<>();
    protected ArrayList<GetStatisticsChartDataRes.GetStatisticsChartDataList> mClientNames = new ArrayList<>();

    protected GetIncomeStatisticsReq mIncomeStatisticsReq = new GetIncomeStatisticsReq();
    /**
     * Legend-grid positions the user has unchecked, which are indexes into the response's
     * dateList; generateDefaultData drops these categories and their colors from the main chart.
     */
    protected ArrayList<Integer> hideColors = new ArrayList<>();

    protected String classTypeDetail; //当前选中的classTypeDetail

    protected int type; //区分不同页面

    protected List<HolderAdapter> holderList;
    /**
     * Positions to strip from mGOSResByClassType in getOperatingStatistics; each successful query
     * clears it.
     */
    protected List<Integer> itemList;
    protected List<String> dateList;
    protected List<String> preColTypes;

    protected NestedGridView mGridView;
    protected LinearLayout timeLayout;

    protected View main;
    /**
     * Horizontal offset for showAsDropDown, computed once in initData from
     * ViewUtils.calWidthAndHeight.
     */
    protected int xoff; //popupWindow的xoff

    protected CheckBox mCheckBoxNum;

    /**
     * Both receive a copy of the last successful response's dateList and dates, so later redraws
     * do not depend on the response object.
     */
    protected GetOperatingStatisticsRes mGOSRes, mGOSResByClassType;

    protected TextView queryDateView, queryResView, queryTimeView;

    protected GetClassTypeRes gctRes;

    protected String startTime, endTime;

    /**
     * Read from the launch intent. When true, the saved filter is restored and checked instead of
     * starting from the defaults.
     */
    protected boolean isFromCommonStatisticsActivity;

    protected static final String REQUEST_IS_COMMON_STATISTICS = "request_is_commom_statistics";

    /**
     * Last value reported by the popup's collection callback; together with
     * isFromCommonStatisticsActivity it decides whether going back reports RESULT_OK.
     */
    protected boolean isCollectioneState; //是否有收藏状态

    /**
     * initView must run before initData, because initChart configures barChart, which initView
     * looks up. main must be found before the popup anchors to it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chart_by_preview_column);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        main = findViewById(R.id.main);
        isFromCommonStatisticsActivity = getIntent().getBooleanExtra(REQUEST_IS_COMMON_STATISTICS, false);

        initView();
        initData();
    }

    protected void onResume() {
        super.onResume();
        statisticsResumeContent();
    }

    protected void onPause() {
        super.onPause();
        statisticsPauseContent();
    }

    /**
     * Page start and page end use the same page name, so the analytics library can pair resume and
     * pause. Both are protected so a subclass can report under its own name.
     */
    protected void statisticsResumeContent() {
        MobclickAgent.onPageStart("支出资金柱状图");
        MobclickAgent.onResume(this);
    }

    protected void statisticsPauseContent() {
        MobclickAgent.onPageEnd("支出资金柱状图");
        MobclickAgent.onPause(this);
    }

    /**
     * Sets up the header, the main chart and its tap handler, the legend grid and the text views.
     * It also wraps each child of top_main in a BarChartHolder.
     */
    protected void initView() {
        backHeaderHelper = BackHeaderHelper.init(this);
        backHeaderHelper.setTitle("支出资金柱状图");
        backHeaderHelper.setRightButtonEnable("筛选");

        barChart = (BarChart) findViewById(R.id.chart_by_column);
        // The entry's data is the DateList that generateDefaultData attached, so a tapped bar
        // opens the pay list filtered to that category's class type.
        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                BarEntry barEntry = (BarEntry) e;
                GetOperatingStatisticsRes.DateList dateList = (GetOperatingStatisticsRes.DateList) barEntry.getData();
                BaseRequest baseRequest = ChartByPreColumnActivity.this.getClass() == ChartByPreColumnActivity.class ? mGetCountDataReq : mIncomeStatisticsReq;
                FundStatic.AmountTypes amountTypes = new FundStatic.AmountTypes();
                amountTypes.name = dateList.classType;
                startActivity(PayListActivity.getLaunchIntent(ChartByPreColumnActivity.this, amountTypes, baseRequest, null));
            }

            @Override
            public void onNothingSelected() {

            }
        });

        timeLayout = (LinearLayout) findViewById(R.id.according_time_main);

        mGridView = (NestedGridView) findViewById(R.id.chart_list_legend);
        // A transparent selector, so grid items show no highlight when pressed.
        mGridView.setSelector(new ColorDrawable(0));

        queryResView = (TextView) findViewById(R.id.query_content);
        mCheckBoxNum = (CheckBox) findViewById(R.id.checkBox_number);
        queryDateView = (TextView) findViewById(R.id.query_date);
        queryTimeView = (TextView) findViewById(R.id.query_result);

        // This activity is the checkbox's click listener, but onClick only handles the header
        // button.
        mCheckBoxNum.setOnClickListener(this);

        CommonUtils.setTextMarquee(queryTimeView);

        // Holders keep the child order, and drawMultiBar fills them by index, so the i-th child
        // shows the i-th category.
        LinearLayout topMain = (LinearLayout) findViewById(R.id.top_main);
        for (int i = 0; i < topMain.getChildCount(); i++) {
            holders.add(new BarChartHolder(topMain.getChildAt(i)));
        }
    }

    /**
     * One small chart comparing a single category across three years. hides holds the series
     * indexes (0 this year, 1 last year, 2 the year before) that are hidden.
     */
    class BarChartHolder {
        BarChart barChart;
        TextView mNameTv;
        View mainView;
        /**
         * Set by showBarChart; the look-detail click reads its name.
         */
        BarCharHolderData data;
        ArrayList<MarkViewHolder> marks = new ArrayList<>();
        ArrayList<Integer> hides = new ArrayList<>();


        BarChartHolder(View view) {
            mainView = view;
            barChart = (BarChart) view.findViewById(R.id.bar_chart);
            barChart.setDrawBarShadow(false);
            barChart.setDrawGridBackground(false);
            barChart.getLegend().setEnabled(false);
            barChart.getDescription().setEnabled(false);
            barChart.getAxisRight().setEnabled(false);
            barChart.setDoubleTapToZoomEnabled(false);
            barChart.setPinchZoom(false);

            XAxis xAxis = barChart.getXAxis();
            xAxis.setDrawGridLines(false);
            xAxis.setPosition(XAxisPosition.BOTTOM);
            xAxis.setLabelRotationAngle(-80);

            YAxis yRightAxis = barChart.getAxisLeft();
            yRightAxis.setValueFormatter(new CustomValueFormatter());

            xAxis.setCenterAxisLabels(false);
            barChart.setNoDataText("没有数据，请重试");
            yRightAxis.setDrawGridLines(false);
            yRightAxis.setAxisMinimum(0f);

            mNameTv = (TextView) view.findViewById(R.id.name);
            CommonUtils.setTextMarquee(mNameTv);
            // For the base class, the request's granularity is set to YEAR only for the launch,
            // with a year label from the text before the first '-' of endDate (yyyy-MM-dd) plus 年.
            // The granularity is put back afterwards so later queries keep the user's choice.
            view.findViewById(R.id.look_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FundStatic.AmountTypes amountTypes = new FundStatic.AmountTypes();
                    amountTypes.name = data.name;
                    String time = null;
                    if (ChartByPreColumnActivity.this.getClass() == ChartByPreColumnActivity.class) {
                        String granularity = mGetCountDataReq.granularity;
                        mGetCountDataReq.granularity = "YEAR";
                        BaseRequest baseRequest =  mGetCountDataReq;
                        time = mGetCountDataReq.endDate.split("-")[0] + "年";
                        startActivity(PayListActivity.getLaunchIntent(ChartByPreColumnActivity.this, amountTypes, baseRequest, time));
                        mGetCountDataReq.granularity = granularity;
                    } else {
                        BaseRequest baseRequest =  mIncomeStatisticsReq;
                        time = mIncomeStatisticsReq.endDate.split("-")[0];
                    }
                }
            });
        }

        /**
         * Stores the data, trims the three series to a common length so index i means the same
         * period in each, and resets the legends. The oldest series starts hidden: hides is [2]
         * and its legend is greyed and checked.
         */
        void showBarChart(BarCharHolderData data) {
            this.data = data;
            marks.clear();

            String name = data.name;
            mNameTv.setText(name);
            hides.clear();
            hides.add(2);
            // For example, lengths 12, 12 and 9 give minSize 9, and every series is cut to its
            // first nine points. Copying into new lists keeps the response's own lists intact.
            int minSize = Math.min(data.thisYear.size(), data.oneLastYear.size());
            minSize = Math.min(minSize, data.twoLastYear.size());

            data.thisYear = new ArrayList<>(data.thisYear.subList(0, minSize));
            data.oneLastYear = new ArrayList<>(data.oneLastYear.subList(0, minSize));
            data.twoLastYear = new ArrayList<>(data.twoLastYear.subList(0, minSize));

            MarkViewHolder mThisYearView = new MarkViewHolder(mainView.findViewById(R.id.this_year), ChartUtils.COLORS[0]);
            MarkViewHolder mLastYearView = new MarkViewHolder(mainView.findViewById(R.id.last_year), ChartUtils.COLORS[1]);
            MarkViewHolder mLastBYearView = new MarkViewHolder(mainView.findViewById(R.id.last_before_year), ChartUtils.COLORS[2]);
            marks.add(mThisYearView);
            marks.add(mLastYearView);
            marks.add(mLastBYearView);
            mThisYearView.location = 0;
            mLastYearView.location = 1;
            mLastBYearView.location = 2;
            mThisYearView.mLegendNameTv.setText(data.thisYearName);
            mLastYearView.mLegendNameTv.setText(data.oneLastName);
            mLastBYearView.mLegendNameTv.setText(data.twoLastName);
            // Greys the oldest year's legend and marks it checked, matching the 2 placed in hides
            // above, so its first tap shows the series again.
            mLastBYearView.checkIsTrue();
            mLastBYearView.isCheck = true;

            drawBar();
        }


        /**
         * Draws the visible series. Labels come from thisYear's dates, with the point index used
         * when a date is null; one visible series gets plain bars and two or three get grouped
         * bars.
         */
        void drawBar() {
            barChart.clear();

            final ArrayList<String> months = new ArrayList<>();
            int index = 0;
            for (GetOperatingStatisticsRes.DateList.PointList pointList : data.thisYear) {
                if (pointList.date == null) {
                    months.add(index + "");
                } else {
                    months.add(pointList.date);
                }
                index++;
            }
            // Returns a blank label when all three series are hidden, or for positions that are
            // negative, past the last month or fractional. The fractional check matters because
            // grouped layouts can ask for labels between whole positions.
            barChart.getXAxis().setValueFormatter(new ValueFormatter() {
                @Override
                public String getAxisLabel(float value, AxisBase axis) {
                    if (hides.size() == 3) return "";
                    if ((value < 0) || (value >= months.size()) || (value - (int) value != 0)) {
                        return "";
                    }
                    return months.get((int) value);
                }
            });

            // Exactly one series is visible. colorIndex becomes the index missing from hides; for
            // example, hides [0, 2] leaves 1, which selects oneLastYear and the second color.
            if ((3 - hides.size()) == 1) {//只剩一个
                ArrayList<GetOperatingStatisticsRes.DateList.PointList> pointLists = null;
                int colorIndex = 0;
                int color = 0;
                for (int i = 0; i < 3; i++) {
                    boolean isContain = false;
                    for (int j : hides) {
                        if (i == j) {
                            isContain = true;
                            break;
                        }
                    }
                    if (!isContain) {
                        colorIndex = i;
                    }
                }
                if (colorIndex == 0) {
                    pointLists = this.data.thisYear;
                    color = ChartUtils.COLORS[0];
                } else if (colorIndex == 1) {
                    pointLists = this.data.oneLastYear;
                    color = ChartUtils.COLORS[1];

                } else if (colorIndex == 2) {
                    pointLists = this.data.twoLastYear;
                    color = ChartUtils.COLORS[2];
                }
                ArrayList<BarEntry> barEntries = new ArrayList<>();
                for (int i = 0; i < pointLists.size(); i++) {
                    GetOperatingStatisticsRes.DateList.PointList pointList = pointLists.get(i);
                    barEntries.add(new BarEntry(i, (float) pointList.money));
                }
                BarDataSet barDataSet = new BarDataSet(barEntries, "");
                barDataSet.setColor(color);

                BarData barData = new BarData(barDataSet);

                // Padding half a unit on each side centers each bar on its whole-number position,
                // so label i sits under bar i.
                barChart.getXAxis().setAxisMinimum(-0.5f);
                barChart.getXAxis().setAxisMaximum(months.size() + 0.5f);
                barChart.getXAxis().setLabelCount(months.size());
                barChart.getXAxis().setCenterAxisLabels(false);
                barChart.setData(barData);
                barChart.getBarData().setValueFormatter(new CustomValueFormatter());
                barChart.getBarData().setDrawValues(true);
                barChart.fitScreen();
                // Shows at most twelve positions at once, and the rest scroll. The early return
                // skips the grouped layout below.
                barChart.setVisibleXRangeMaximum(12);
                barChart.animateY(800);
                return;
            }
            // Two or three series are visible; the grouped path also runs when all three are
            // hidden, which adds no data sets. Entries for every series are built, and the hidden
            // ones are left out when BarData is assembled.
            ArrayList<BarEntry> thisYearEntries = new ArrayList<>();
            ArrayList<BarEntry> oneLastYearEntries = new ArrayList<>();
            ArrayList<BarEntry> twoLastYearEntries = new ArrayList<>();
            ArrayList<BarDataSet> barDataSets = new ArrayList<>();
            for (int i = 0; i < data.thisYear.size(); i++) {
                GetOperatingStatisticsRes.DateList.PointList pointList = data.thisYear.get(i);
                thisYearEntries.add(new BarEntry(i, (float) pointList.money));
            }
            BarDataSet thisYearBarDataSet = new BarDataSet(thisYearEntries, "");
            thisYearBarDataSet.setColor(ChartUtils.COLORS[0]);
            barDataSets.add(thisYearBarDataSet);

            for (int i = 0; i < data.oneLastYear.size(); i++) {
                GetOperatingStatisticsRes.DateList.PointList pointList = data.oneLastYear.get(i);
                oneLastYearEntries.add(new BarEntry(i, (float) pointList.money));
            }
            BarDataSet oneLastYearBarDataSet = new BarDataSet(oneLastYearEntries, "");
            oneLastYearBarDataSet.setColor(ChartUtils.COLORS[1]);
            barDataSets.add(oneLastYearBarDataSet);

            for (int i = 0; i < data.twoLastYear.size(); i++) {
                GetOperatingStatisticsRes.DateList.PointList pointList = data.twoLastYear.get(i);
                twoLastYearEntries.add(new BarEntry(i, (float) pointList.money));
            }
            BarDataSet twoLastYearBarDataSet = new BarDataSet(twoLastYearEntries, "");
            twoLastYearBarDataSet.setColor(ChartUtils.COLORS[2]);
            barDataSets.add(twoLastYearBarDataSet);

            BarData barData = new BarData();

            for (int i = 0; i < barDataSets.size(); i++) {
                boolean isContain = false;
                for (int j : hides) {
                    if (i == j) {
                        isContain = true;
                        break;
                    }
                }
                if (!isContain) {
                    barData.addDataSet(barDataSets.get(i));
                }
            }

            barChart.setData(barData);
            barChart.getBarData().setValueFormatter(new CustomValueFormatter());
            barChart.getBarData().setDrawValues(true);
            // Widths are chosen so each group fills one x unit: 3×0.3 plus 0.1 space, or 2×0.4
            // plus 0.2 space, equals 1. This is why the axis runs from 0 to months.size() with
            // centered labels.
            if (barData.getDataSetCount() == 3) {
                barChart.getBarData().setBarWidth(0.3f);
                barChart.groupBars(0f, 0.1f, 0f);
            } else if (barData.getDataSetCount() == 2) {
                barChart.getBarData().setBarWidth(0.4f);
                barChart.groupBars(0f, 0.2f, 0f);
            }
            barChart.getXAxis().setAxisMinimum(0f);
            barChart.getXAxis().setAxisMaximum(months.size());
            barChart.getXAxis().setLabelCount(months.size());
            barChart.getXAxis().setCenterAxisLabels(true);
            barChart.fitScreen();
            barChart.setVisibleXRangeMaximum(12);
            barChart.animateY(800);
        }

        /**
         * One legend item for a year series. isCheck true means the series is hidden and drawn
         * grey; noCheckColor is the series color shown while it is visible.
         */
        class MarkViewHolder {
            View legendView;
            TextView mLegendNameTv;
            int noCheckColor;
            Integer location;
            boolean isCheck;

            MarkViewHolder(View view, int noCheckColor) {
                this.noCheckColor = noCheckColor;
                legendView = view.findViewById(R.id.legend_by_icon);
                mLegendNameTv = (TextView) view.findViewById(R.id.legend_by_name);
                legendView.setBackgroundColor(noCheckColor);
                mLegendNameTv.setTextColor(Color.BLACK);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping flips the state, updates hides and redraws right away.
                        isCheck = !isCheck;
                        if (isCheck) {
                            checkIsTrue();
                            hides.add(location);
                            drawBar();
                        } else {
                            checkIsFales();
                            // location is an Integer, so remove(Object) takes out the value, for
                            // example 2, and not the element at position 2.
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
     * Input for one small chart: the category name, the three legend captions and the three point
     * lists, which showBarChart trims to equal length.
     */
    class BarCharHolderData {
        String name;
        String thisYearName;
        String oneLastName;
        String twoLastName;
        ArrayList<GetOperatingStatisticsRes.DateList.PointList> thisYear = new ArrayList<>();
        ArrayList<GetOperatingStatisticsRes.DateList.PointList> oneLastYear = new ArrayList<>();
        ArrayList<GetOperatingStatisticsRes.DateList.PointList> twoLastYear = new ArrayList<>();
    }

    protected ArrayList<BarChartHolder> holders = new ArrayList<>();

    /**
     * Creates the lists and empty response holders first, because later callbacks clear and fill
     * them in place. The defaults must be ready before the saved-statistics query, whose response
     * may fall back to mDefault.
     */
    protected void initData() {
        holderList = new ArrayList<>();
        adapter = new ChartByPreColumnLegendAdapter(ChartByPreColumnActivity.this, holderList);
        itemList = new ArrayList<>();
        dateList = new ArrayList<>();
        preColTypes = new ArrayList<>();
        mGOSRes = new GetOperatingStatisticsRes();
        mGOSResByClassType = new GetOperatingStatisticsRes();
        gctRes = new GetClassTypeRes();

        xoff = ViewUtils.calWidthAndHeight(this);

        initChart();

        setDefaultValues();

        showProgress2("正在加载数据请稍等");
        queryOftenStatistics();
    }

    //初始柱状图
    protected void initChart() {
        barChart.getDescription().setEnabled(false);

        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        barChart.getLegend().setEnabled(false);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);
        barChart.setFitBars(true);

        barChart.getAxisLeft().setAxisMinimum(0f);
        barChart.getAxisLeft().setValueFormatter(new CustomValueFormatter());

        barChart.setNoDataText("");
        xAxis.setDrawLabels(false);

        ColumnMarkView mv = new ColumnMarkView(this);
        barChart.setMarker(mv);
        mv.setChartView(barChart);
    }

    /**
     * The popup is inflated once and reused. The callback is set again on every opening:
     * confirming copies the chosen request into mGetCountDataReq and reloads the charts.
     */
    protected void showPopupWindow() {
        if (null == popupWindow || null == contentView) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(R.layout.popup_goods_details, null);
            // The module key matches the one in getQueryOftenStatisticsReq, so the popup and the
            // saved-statistics query refer to the same module.
            popupWindow = new FilterPopupWindow(this, contentView, "getCountData-2");
        }

        popupWindow.setAnimationStyle(R.style.AnimationRightFade);
        popupWindow.setBackgroundAlpha(ChartByPreColumnActivity.this, 0.6f);
        popupWindow.showAsDropDown(main, xoff, 0);

        if(isDefault){
            isDefault = false;
            popupWindow.setDefaultDate(mDefault, classTypeDetail);
            popupWindow.setValues(mGetCountDataReq, classTypeDetail, gctRes, mStatisticsOnOff, isFromCommonStatisticsActivity);
        }

        popupWindow.setCallback(new FilterPopupWindow.Callback() {
            @Override
            public void onSureButtonClick(GetOperatingStatisticsReq gosReq, GetClassTypeRes res) {
                setQueryDate(gosReq);
                doChartByLineData(gosReq);
            }

            @Override
            public void onCollectioneButtonClick(boolean isChange) {
                isCollectioneState = isChange;
            }
        });
    }

    /**
     * Builds a monthly query over the current calendar year for PASSED records, with the fixed
     * class-type detail also stored in classTypeDetail. The two branches differ only in
     * requestSource: DEPART when the user's auth types include "06", otherwise APPROVAL.
     */
    private void setDefaultValues() {
        String authType = App.getInstance().mSession.userPO.authtype;
        mDefault.cellphone = App.getInstance().mSession.userId;
        mDefault.classTypeDetailList.clear();
        if (CommonUtils.hasAuthtype(authType, "06")) {
            mDefault.granularity = "MONTH";
            mDefault.startDate = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");
            mDefault.endDate = DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd");
            mDefault.requestSource = "DEPART"; //DEPART 本企业资金  APPROVAL 我审核的
            mDefault.procStatus = "PASSED";
            classTypeDetail = "QUxM";
            mDefault.classType = "AMOUNT_TYPE";
            mDefault.grade = "1";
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
            mDefault.classTypeDetailList.add(classTypeDetail);
        }
    }

    /**
     * Builds one bar per category that is not hidden. Each bar's height is the sum of its points'
     * money, and the DateList is kept as the entry's data for the tap handler.
     */
    private void generateDefaultData(GetOperatingStatisticsRes getOperatingStatisticsRes) {
        barChart.highlightValues(null);
        ArrayList<BarEntry> entries = new ArrayList<>();
        ArrayList<GetOperatingStatisticsRes.DateList> dateLists = new ArrayList<>();
        for (int i = 0; i < getOperatingStatisticsRes.dateList.size(); i++) {
            boolean isContain = false;
            for (int hide : hideColors) {
                if (i == hide) {
                    isContain = true;
                    break;
                }
            }
            if (!isContain) {
                dateLists.add(getOperatingStatisticsRes.dateList.get(i));
            }
        }

        for (int i = 0; i < dateLists.size(); i++) {
            GetOperatingStatisticsRes.DateList dateList = dateLists.get(i);
            double money = 0;
            for (GetOperatingStatisticsRes.DateList.PointList pointList : dateList.pointList) {
                money = money + pointList.money;
            }
            // x is the position among visible categories, not the original index, so hiding
            // category 1 of 5 puts categories 0, 2, 3 and 4 at x 0 to 3.
            entries.add(new BarEntry(i, (float) money, dateList));
        }
        BarDataSet barDataSet = new BarDataSet(entries, "Data Set");
        final ArrayList<Integer> colors = new ArrayList<>();

        // The palette is repeated ceil(size / palette length) times so every original index has a
        // color. For example, 10 categories with a palette of 4 give num 3 and 12 colors.
        if (getOperatingStatisticsRes.dateList.size() > ChartUtils.COLORS.length) {
            int num;
            if (getOperatingStatisticsRes.dateList.size() % ChartUtils.COLORS.length == 0) {
                num = getOperatingStatisticsRes.dateList.size() / ChartUtils.COLORS.length;
            } else {
                num = (getOperatingStatisticsRes.dateList.size() / ChartUtils.COLORS.length) + 1;
            }
            for (int i = 0; i < num; i++) {
                for (int j = 0; j < ChartUtils.COLORS.length; j++) {
                    colors.add(ChartUtils.COLORS[j]);
                }
            }

        } else {
            for (int i = 0; i < ChartUtils.COLORS.length; i++) {
                colors.add(ChartUtils.COLORS[i]);
            }
        }
        // Colors at hidden indexes are dropped, so each visible bar keeps the color it had with
        // nothing hidden; with index 1 hidden the bars get colors 0, 2, 3 and 4.
        ArrayList<Integer> filtrationColors = new ArrayList<>();
        for (int j = 0; j < colors.size(); j++) {
            boolean isContain = false;
            for (int i : hideColors) {
                if (j == i) {
                    isContain = true;
                    break;
                }
            }
            if (!isContain) {
                filtrationColors.add(colors.get(j));
            }
        }
        barDataSet.setColors(filtrationColors);
        barDataSet.setDrawValues(false);

        final BarData barData = new BarData(barDataSet);
        barChart.setData(barData);
        barChart.getBarData().setDrawValues(true);
        barChart.getBarData().setValueFormatter(new CustomValueFormatter());
        // Up to 30 bars fit with no zoom. Beyond that, the x zoom is ceil(n / 30) + 1; for
        // example, 45 bars give num 2 and a zoom of 3.
        if (entries.size() < 31) {
            barChart.fitScreen();
            barChart.zoom(1f, 1f, 0, 0f);
        } else {
            barChart.fitScreen();
            int num;
            if (entries.size() % 30 == 0) {
                num = entries.size() / 30;
            } else {
                num = (entries.size() / 30) + 1;
            }
            barChart.zoom(num + 1, 1f, 0, 0f);
        }
        barChart.invalidate();
        barChart.animateY(800);
    }

    /**
     * Loads class types for the given class type; the filter button is wired only after this
     * succeeds. On the default path the defaults are rebuilt with grade forced to "0" and a single
     * detail entry, copied into the active request, and queried. Otherwise the restored filter is
     * checked first.
     */
    private void doClassTypeDetail(final String classTypeDetail) {
        showProgress2("正在加载数据请稍等");
        ServerApi.queryClassTypeDetail(mHttpClient, App.getInstance().mSession.userId, classTypeDetail,
                new ServerListener() {
                    @Override
                    public void onCompleted(BaseResponse response) {
                        dismissProgress();
                        GetClassTypeRes res = (GetClassTypeRes) response;
                        if (res.isSuccess()) {
                            backHeaderHelper.setRightButton("筛选", ChartByPreColumnActivity.this);
                            gctRes = res;
                            if (!isFromCommonStatisticsActivity) {
                                setDefaultValues();
                                mDefault.classTypeDetailList.clear();
                                mDefault.classTypeDetailList.add("QUxM");
                                mDefault.grade = "0";

                                setQueryDate(mDefault);
                                doChartByLineData(mGetCountDataReq);
                            } else {
                                // The saved filter read by fromJson is checked only now, against
                                // the class types just loaded.
                                setLineDateRes();
                            }
                        } else {
                            App.showToast(res.getErrMsg());
                        }
                    }
                }
        );
    }

    /**
     * Every query is sent with statisticsType "pie". On success the response is mirrored into both
     * copies, itemList and hideColors are cleared, and all four views are redrawn. On failure only
     * a toast is shown and the previous charts stay.
     */
    private void doChartByLineData(final GetOperatingStatisticsReq getOperatingStatisticsReq) {
        showProgress2("正在加载数据请稍等");
        getOperatingStatisticsReq.statisticsType = "pie";
        ServerApi.queryStatistics(mHttpClient, getOperatingStatisticsReq, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                GetOperatingStatisticsRes res = (GetOperatingStatisticsRes) response;
                if (res.isSuccess()) {
                    // The dates are recorded only after success, so startTime and endTime always
                    // describe what is on screen.
                    startTime = getOperatingStatisticsReq.startDate;
                    endTime = getOperatingStatisticsReq.endDate;

                    mGOSRes.dateList.clear();
                    mGOSRes.dateList.addAll(res.dateList);
                    mGOSRes.startDate = res.startDate;
                    mGOSRes.endDate = res.endDate;

                    mGOSResByClassType.dateList.clear();
                    mGOSResByClassType.dateList.addAll(res.dateList);
                    mGOSResByClassType.startDate = res.startDate;
                    mGOSResByClassType.endDate = res.endDate;

                    itemList.clear();
                    hideColors.clear();

                    showChartByLine(res);
                    setAdapterValues(res);
                    drawMultiBar(res);
                    showTimeData(res);
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }


    /**
     * Fills the small charts by index for at most ten categories; holders past the last filled one
     * are hidden. The name comes from oneLastYearDatas, so all three year lists are read at the
     * same index.
     */
    protected void drawMultiBar(GetOperatingStatisticsRes res) {
        int count = 0;
        for (int i = 0; i < res.lineArrayListDatas.thisYearDatas.size(); i++) {
            if (i == 10) break;
            count++;
            BarCharHolderData holderData = new BarCharHolderData();
            holderData.name = res.lineArrayListDatas.oneLastYearDatas.get(i).classType;
            holderData.oneLastName = res.lineArrayListDatas.oneLastYearListName;
            holderData.twoLastName = res.lineArrayListDatas.twoLastYearListName;
            holderData.thisYearName = res.lineArrayListDatas.thisYearListName;

            holderData.thisYear = res.lineArrayListDatas.thisYearDatas.get(i).pointList;
            holderData.oneLastYear = res.lineArrayListDatas.oneLastYearDatas.get(i).pointList;
            holderData.twoLastYear = res.lineArrayListDatas.twoLastYearDatas.get(i).pointList;

            BarChartHolder holder = holders.get(i);
            holder.mainView.setVisibility(View.VISIBLE);
            holder.showBarChart(holderData);
        }
        if (count >= holders.size()) return;
        for (int i = count; i < holders.size(); i++) {
            holders.get(i).mainView.setVisibility(View.GONE);
        }

    }

    /**
     * One row of period totals: the label, the formatted total and the per-category amounts handed
     * to the detail screen.
     */
    class TimeData {
        String name;
        String money;
        FundStatic.Dates dates = new FundStatic.Dates();
    }

    /**
     * Clears the rows, then builds one row per period. The column count comes from the first
     * category, and every category is read at the same index. For example, two categories with
     * three months give three rows, with row i's total equal to category 0 at i plus category 1 at
     * i.
     */
    protected void showTimeData(GetOperatingStatisticsRes res) {
        timeLayout.removeAllViews();
        if (res.dateList.size() == 0) {
            return;
        }
        if (res.dateList.get(0).pointList.size() == 0) {
            return;
        }

        int columnSize = res.dateList.get(0).pointList.size();

        ArrayList<TimeData> timeDatas = new ArrayList<>();
        for (int i = 0; i < columnSize; i++) {
            TimeData timeData = new TimeData();
            double money = 0;
            for (GetOperatingStatisticsRes.DateList dateList : res.dateList) {
                FundStatic.AmountTypes amountTypes = new FundStatic.AmountTypes();
                amountTypes.name = dateList.classType;
                GetOperatingStatisticsRes.DateList.PointList pointList = dateList.pointList.get(i);
                amountTypes.money = pointList.money;
                money += pointList.money;
                timeData.dates.amountTypes.add(amountTypes);
            }
            // The row label and the detail date both come from the first category's point at this
            // index.
            timeData.name = res.dateList.get(0).pointList.get(i).date;
            timeData.dates.date = timeData.name;
            timeData.money = FormatUtils.saveTwoDecimalPlaces(money);
            timeDatas.add(timeData);
        }
        for (final TimeData data : timeDatas) {
            View view = View.inflate(this, R.layout.item_fund_statistics, null);
            TextView mMonthTv = (TextView) view.findViewById(R.id.tv_month);
            TextView mFs = (TextView) view.findViewById(R.id.tv_fund_statistics);
            mMonthTv.setText(data.name);
            mFs.setText(data.money + "元");
            CommonUtils.setTextMarquee(mFs);
            timeLayout.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseRequest baseRequest = ChartByPreColumnActivity.this.getClass() == ChartByPreColumnActivity.class ? mGetCountDataReq : mIncomeStatisticsReq;
                    startActivity(FundStatisticsDetailActivity.getLaunchIntent(ChartByPreColumnActivity.this,
                            data.dates, baseRequest));
                }
            });
        }
    }

    /**
     * Redraws the main chart, then refreshes the summary texts from the active request.
     */
    protected void showChartByLine(GetOperatingStatisticsRes res) {
        generateDefaultData(res);
        queryResult(mGetCountDataReq.requestSource, mGetCountDataReq.procStatus);
    }

    /**
     * Returns a copy sorted in descending order, for example [1, 3] becomes [3, 1]. Removing
     * positions from the end first keeps the earlier positions valid.
     */
    private List<Integer> compareTo(List<Integer> filterList) {
        List<Integer> itemNum = new ArrayList<>();
        itemNum.addAll(filterList);
        Collections.sort(itemNum, new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                return rhs - lhs;
            }
        });
        return itemNum;
    }

    /**
     * Rebuilds the legend grid from the response with every item checked off. res2 holds this
     * response's dateList, so later clicks redraw the main chart from it. A click toggles an item
     * and adds or removes its position in hideColors.
     */
    protected void setAdapterValues(final GetOperatingStatisticsRes res) {
        holderList.clear();
        hideColors.clear();
        for (GetOperatingStatisticsRes.DateList dateList : res.dateList) {
            HolderAdapter holderAdapter = new HolderAdapter();
            holderAdapter.setClassType(dateList.classType);
            holderAdapter.setCheck(false);
            double money = 0;
            for (GetOperatingStatisticsRes.DateList.PointList pointList : dateList.pointList) {
                money = money + pointList.money;
            }
            holderAdapter.setMoney(money + "");
            holderList.add(holderAdapter);
        }
        adapter = new ChartByPreColumnLegendAdapter(ChartByPreColumnActivity.this, holderList);
        mGridView.setAdapter(adapter);
        final GetOperatingStatisticsRes res2 = new GetIncomeStatisticsRes();
        res2.dateList.addAll(res.dateList);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HolderAdapter holderAdapter = holderList.get(position);
                holderAdapter.setCheck(!holderAdapter.isCheck());
                if (holderAdapter.isCheck()) {
                    hideColors.add(position);
                } else {
                    // The cast makes remove(Object) run, so the value position is removed and not
                    // the element at that index.
                    hideColors.remove((Integer) position);
                }
                generateDefaultData(res2);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Resets mGOSResByClassType to the full copy and removes the itemList positions in descending
     * order. The main chart is then redrawn from mGOSRes.
     */
    private void getOperatingStatistics() {
        mGOSResByClassType.dateList.clear();
        mGOSResByClassType.dateList.addAll(mGOSRes.dateList);
        mGOSResByClassType.startDate = mGOSRes.startDate;
        mGOSResByClassType.endDate = mGOSRes.endDate;
        List<Integer> itemNum = compareTo(itemList);
        for (Integer integer : itemNum) {
            int index = integer;
            // index is an int, so remove(int) removes by position.
            mGOSResByClassType.dateList.remove(index);
        }
        showChartByLine(mGOSRes);
    }

    /**
     * When type is 1 the texts come from the income request. Otherwise the passed source and
     * status codes are mapped to labels, and the date range comes from the active request.
     */
    private void queryResult(String requestSource, String procStatus) {
        if (type == 1) { //首页收入资金
            queryTimeView.setText(mIncomeStatisticsReq.startDate + "至" + mIncomeStatisticsReq.endDate);
            if ("ALL".equals(mIncomeStatisticsReq.procStatus)) {
                queryResView.setText("全部");
            } else if ("PASSED".equals(mIncomeStatisticsReq.procStatus)) {
                queryResView.setText("已到账");
            } else if ("NOTPASSED".equals(mIncomeStatisticsReq.procStatus)) {
                queryResView.setText("未到账");
            }

            queryDateView.setText("每个标签" + mIncomeStatisticsReq.startDate + "至" + mIncomeStatisticsReq.endDate +
                    "总金额");

        } else {
            String d = null;
            String p = null;
            if ("APPLY".equals(requestSource)) {
                d = "我申请的";
            } else if ("APPROVAL".equals(requestSource)) {
                d = "我审批的";
            } else if ("DEPART".equals(requestSource)) {
                d = "本企业";
            }

            if ("ALL".equals(procStatus)) {
                p = "全部";
            } else if ("PASSED".equals(procStatus)) {
                p = "已付款";
            } else if ("NOTPASSED".equals(procStatus)) {
                p = "拒付款";
            } else if ("UNFINISHED".equals(procStatus)) {
                p = "待付款";
            }
            queryTimeView.setText(mGetCountDataReq.startDate + "至" + mGetCountDataReq.endDate);
            queryResView.setText(d + "、" + p);
            queryDateView.setText("每个标签" + mGetCountDataReq.startDate + "至" + mGetCountDataReq.endDate +
                     "总金额");
        }

    }

    protected void doQueryIncomeData() {

    }

    /**
     * The header's right button gets this listener only after class types load, so the filter
     * popup cannot open before gctRes is filled.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_right_button:
                showPopupWindow();
                break;
        }
    }

    /**
     * The progress shown here is dismissed in dealWithResponse, which also continues the startup
     * chain.
     */
    protected void queryOftenStatistics() {
        showProgress2("正在加载数据请稍等");
        QueryOftenStatisticsReq queryOftenStatisticsReq = getQueryOftenStatisticsReq();
        ServerApi.queryOftenStatistics(mHttpClient, queryOftenStatisticsReq, new ServerListener() {
            public void onCompleted(BaseResponse response) {
                QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) response;
                dealWithResponse(res);
            }
        });
    }

    /**
     * Only the first saved entry is used. Even when the query fails, the chain goes on to load
     * class types, so the page still loads with defaults.
     */
    protected void dealWithResponse(QueryOftenStatisticsRes res) {
        dismissProgress();
        if (res.isSuccess()) {
            if (res.list.size() > 0) {
                mStatisticsOnOff = res.list.get(0).statisticsOnOff;
                if (isFromCommonStatisticsActivity) fromJson(res.list.get(0).information);
            }
        } else {
            App.showToast(res.getErrMsg());
        }
        if (isFromCommonStatisticsActivity) {
            // Without a stored entry that parsed, fromJson set no classType and the defaults are
            // queried instead.
            if (mGetCountDataReq.classType == null) setQueryDate(mDefault);
            doClassTypeDetail(mGetCountDataReq.classType);
        } else {
            doClassTypeDetail(mDefault.classType);
        }
    }

    /**
     * Identifies this screen's saved statistics by module key and platform; the module key matches
     * the filter popup's.
     */
    protected QueryOftenStatisticsReq getQueryOftenStatisticsReq() {
        QueryOftenStatisticsReq queryOftenStatisticsReq = new QueryOftenStatisticsReq();
        queryOftenStatisticsReq.module = "getCountData-2";
        queryOftenStatisticsReq.machine = "android";
        return queryOftenStatisticsReq;
    }

    /**
     * Restores the active request from the saved JSON. If the text cannot be parsed into a
     * JSONObject, nothing is assigned; failures are logged and swallowed, so the caller checks
     * classType afterwards.
     */
    protected void fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            mGetCountDataReq.cellphone = App.getInstance().mSession.userId;
            mGetCountDataReq.classTypeDetailList.clear();
            ServerJsonUtils.fromValueList(object,"classTypeDetails", mGetCountDataReq.classTypeDetailList, String.class);
            mGetCountDataReq.classTypeDetailListName = ServerJsonUtils.getString(object, "classTypeDetailListName");
            mGetCountDataReq.classType = ServerJsonUtils.getString(object, "classType");
            mGetCountDataReq.granularity = ServerJsonUtils.getString(object, "granularity");
            mGetCountDataReq.requestSource = ServerJsonUtils.getString(object, "requestSource");
            mGetCountDataReq.procStatus = ServerJsonUtils.getString(object, "procStatus");
            mGetCountDataReq.startDate = ServerJsonUtils.getString(object, "startDate");

            mGetCountDataReq.endDate = ServerJsonUtils.getString(object, "endDate");
            mGetCountDataReq.grade = ServerJsonUtils.getString(object,"grade", null);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The restored detail list is used as it is when it is still valid. Otherwise the defaults,
     * including grade "1", replace it before querying.
     */
    private void setLineDateRes() {
        if (checkclassTypeDetailList(mGetCountDataReq.classTypeDetailList)){
            doChartByLineData(mGetCountDataReq);
        } else {
            setDefaultValues();
            setQueryDate(mDefault);
            doChartByLineData(mGetCountDataReq);
        }
    }

    /**
     * Copies every filter field. The detail list is copied element by element, so later changes to
     * req1's list leave the active request unchanged.
     */
    private void setQueryDate(GetOperatingStatisticsReq req1) {

        mGetCountDataReq.cellphone = req1.cellphone;
        mGetCountDataReq.classType = req1.classType;
        mGetCountDataReq.grade = req1.grade;

        mGetCountDataReq.granularity = req1.granularity;
        mGetCountDataReq.requestSource = req1.requestSource;
        mGetCountDataReq.procStatus =req1.procStatus;
        mGetCountDataReq.startDate = req1.startDate;
        mGetCountDataReq.endDate = req1.endDate;
        mGetCountDataReq.classTypeDetailListName = req1.classTypeDetailListName;
        mGetCountDataReq.classTypeDetailList.clear();
        mGetCountDataReq.classTypeDetailList.addAll(req1.classTypeDetailList);
    }


    /**
     * A single entry equal to one of the two fixed values is accepted as it is and stored in
     * classTypeDetail. Otherwise every id must appear in gctRes.dataList; an empty list passes,
     * and one unknown id rejects the whole list.
     */
    private boolean checkclassTypeDetailList(List<String> classTypeDetailList) {
        if (classTypeDetailList.size() == 1 && ("QUxM".equals(classTypeDetailList.get(0)) || "VE9QMTA=".equals(classTypeDetailList.get(0)))) {
            classTypeDetail = classTypeDetailList.get(0);
            return true;
        }
        for (String classTypeDetail : classTypeDetailList){
            boolean hasExist = false;
            for (GetClassTypeRes.DataList dataList : gctRes.dataList){
                if (classTypeDetail.equals(dataList.id)){
                    hasExist = true;
                    break;
                }
            }
            if (!hasExist) return false;
        }
        return true;
    }

    /**
     * When opened from common statistics and the collection state changed, the caller gets
     * RESULT_OK before the back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (isFromCommonStatisticsActivity && isCollectioneState){
            setResult(RESULT_OK);
            finish();
        }
        super.onBackPressed();
    }

    private class ValueTouchListener implements ColumnChartOnValueSelectListener {

        @Override
        public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
        }

        @Override
        public void onValueDeselected() {
        }

    }

    /**
     * One legend row: the class type, the summed money as text and whether it is checked, where
     * checked means the category is hidden from the main chart.
     */
    public static class HolderAdapter {
        private String classType;
        private String money;
        private boolean isCheck;

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getClassType() {
            return classType;
        }

        public void setClassType(String classType) {
            this.classType = classType;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }
    }

    /**
     * Without the extra, isFromCommonStatisticsActivity reads false and the page starts from the
     * defaults.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, ChartByPreColumnActivity.class);
    }

    /**
     * Passing true makes the page restore and check the saved filter before querying.
     */
    public static Intent getLaunchIntent(Context context, boolean isFromActivity) {
        Intent intent = new Intent(context, ChartByPreColumnActivity.class);
        intent.putExtra(REQUEST_IS_COMMON_STATISTICS, isFromActivity);
        return intent;
    }

}
