/*
 * Shows income charts for a selected project and lets the user move between parent and child
 * projects. onCreate reads the often flag, builds the main bar chart and one BarChartHolder per
 * child of the bar layout, then starts three lookups: customers, income types and project names.
 * The project-name reply starts getOftenData and, unless the often flag is set, the first chart
 * request. Every successful chart reply is stored in mRes, and handleData redraws the legend grid,
 * the main chart, up to ten year-comparison charts and the per-period rows from it. The filter
 * popup, group navigation and detail screens all read or change the one shared mChartReq.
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
import com.dranorex.finwork.model.net.AmbIncomeChartReq;
import com.dranorex.finwork.model.net.GetChildAmbAmoutReq;
import com.dranorex.finwork.model.net.GetChildAmbAmoutRes;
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
import com.github.mikephil.charting.components.Legend;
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
 * Serves as the click listener for the header filter button and both group buttons, the dismiss
 * listener for the filter popup, and the item listener for the legend grid.
 */
public class AmbIncomeClumnActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener, AdapterView.OnItemClickListener {

    private BackHeaderHelper mHelper;
    private View mainV;
    private BarChart barChart;
    private LinearLayout mBarLy;
    private NestedGridView mGv;
    /**
     * Horizontal offset from ViewUtils.calWidthAndHeight, computed in initData and passed to
     * showAsDropDown when the filter popup opens.
     */
    private int xoff;
    /**
     * Built on the first filter click and reused afterwards, so its defaults come from mChartReq
     * as it was at that moment.
     */
    private AmbIncomeChartPop mPop;
    private ChartByPreColumnLegendAdapter mAdapter;
    /**
     * Last successful chart reply; handleData, showTimeData and the legend toggle in onItemClick
     * all redraw from it.
     */
    private IncomeChartRes mRes;

    private View mGroupLy;
    private Button mGroupBackBtn;
    private Button mGroupChildBtn;
    /**
     * Parent project id from the last reply; the back button requests this id.
     */
    private String parentId;
    /**
     * Project id most recently chosen through group navigation; the next popup opening passes it
     * to selectContent.
     */
    private String ambStr;
    /**
     * Set just before a group-navigation request; handleData turns it into isGroupRequestSuccess
     * so the popup can sync its selection once.
     */
    private boolean isGroupChange;
    /**
     * Replaced by the reply's childProjects list and may become null; the child button's click
     * handler checks for that.
     */
    private ArrayList<IncomeChartRes.ProjectData> childIds = new ArrayList<>();
    private GetFeeListDialog mFeeDialog;
    private boolean isGroupRequestSuccess;

    private TextView mTimeTv;
    private TextView mAmountTv;
    private TextView mResultTv;
    private LinearLayout mTimeLayout;

    private GetClassTypeRes mTypeRes;
    private GetClassTypeRes mCustomListRes;
    private GetProjectNameRes mProjectRes;
    private LoginFailedDialog mDialog;

    /**
     * Indices into mRes.mData.list that the user hid through the legend grid; cleared on every new
     * reply so it matches the freshly unchecked legend.
     */
    private ArrayList<Integer> hideColors = new ArrayList<>();
    /**
     * True when the stored statisticsOnOff value is "1"; handed to the popup as its collection
     * state.
     */
    private boolean isCollect;
    /**
     * Request shared by every chart load; the popup, the back and child navigation, and
     * getOftenData replace or mutate it.
     */
    private AmbIncomeChartReq mChartReq;

    private static final String IS_OFTEN = "is_often";
    private boolean isOften;

    /**
     * Holds one class type's point lists for this year and the two years before it, together with
     * the legend names and the type's name and id.
     */
    class BarCharHolderData {
        ArrayList<IncomeChartRes.IncomeSubData> thisYear = new ArrayList<>();
        ArrayList<IncomeChartRes.IncomeSubData> oneLastYear = new ArrayList<>();
        ArrayList<IncomeChartRes.IncomeSubData> twoLastYear = new ArrayList<>();

        String name;
        String oneLastName;
        String twoLastName;
        String thisYearName;

        String id;
    }

    /**
     * Wraps one child view of mBarLy as a three-series year-comparison chart; hides holds the
     * indices of hidden series, where 0 is this year, 1 last year and 2 the year before.
     */
    class BarChartHolder {
        View mainView;
        BarChart barChart;
        TextView mNameTv;

        BarCharHolderData data;
        ArrayList<MarkViewHolder> marks = new ArrayList<>();
        ArrayList<Integer> hides = new ArrayList<>();

        /**
         * One clickable legend entry for one series; isCheck true means the series is hidden and
         * the entry is greyed.
         */
        class MarkViewHolder {
            boolean isCheck;
            TextView mLegendNameTv;
            Integer location;
            View legendView;
            int noCheckColor;

            MarkViewHolder(View view, int color) {
                noCheckColor = color;
                legendView = view.findViewById(R.id.legend_by_icon);
                mLegendNameTv = view.findViewById(R.id.legend_by_name);
                legendView.setBackgroundColor(color);
                mLegendNameTv.setTextColor(Color.BLACK);
                // The click toggles isCheck, then adds or removes this entry's location in hides
                // and redraws, so the legend state and the chart stay in step.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isCheck = !isCheck;
                        if (isCheck) {
                            checkIsTrue();

                            hides.add(location);
                            drawBar();
                        } else {
                            checkIsFales();

                            // location is an Integer, so this is remove(Object) and deletes the
                            // value, not the element at that position.
                            hides.remove(location);
                            drawBar();
                        }
                    }
                });
            }

            /**
             * Greys both the swatch and the name to show that the series is hidden.
             */
            void checkIsTrue() {
                legendView.setBackgroundColor(Color.LTGRAY);
                mLegendNameTv.setTextColor(Color.LTGRAY);
            }

            /**
             * Restores the series colour and black text when the series is shown again.
             */
            void checkIsFales() {
                legendView.setBackgroundColor(noCheckColor);
                mLegendNameTv.setTextColor(Color.BLACK);
            }
        }

        /**
         * Configures the chart once per holder: no legend, description, right axis, double-tap
         * zoom or pinch zoom, and dates along the bottom.
         */
        BarChartHolder(View view) {
            mainView = view;
            barChart = view.findViewById(R.id.bar_chart);

            barChart.setDrawBarShadow(false);
            barChart.setDrawGridBackground(false);

            Legend l = barChart.getLegend();
            l.setEnabled(false);
            Description description = barChart.getDescription();
            description.setEnabled(false);

            YAxis rightAxis = barChart.getAxisRight();
            rightAxis.setEnabled(false);
            barChart.setDoubleTapToZoomEnabled(false);
            barChart.setPinchZoom(false);

            XAxis xAxis = barChart.getXAxis();
            xAxis.setDrawGridLines(false);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setCenterAxisLabels(true);

            YAxis leftAxis = barChart.getAxisLeft();
            leftAxis.setValueFormatter(new CustomValueFormatter());
            xAxis.setCenterAxisLabels(true);
            // Steep label rotation keeps long date labels from overlapping under narrow bars.
            xAxis.setLabelRotationAngle(-80);
            barChart.setNoDataText("没有数据，请重试");
            leftAxis.setDrawGridLines(false);
            // A zero minimum keeps bars anchored at the axis even when all visible amounts are
            // large.
            leftAxis.setAxisMinimum(0f);

            mNameTv = view.findViewById(R.id.name);
            CommonUtils.setTextMarquee(mNameTv);

            // Opens the detail list for this holder's class type at year granularity; the label is
            // the part of endDate before the first hyphen followed by 年. granularity is put back
            // after startActivity, so later requests from this screen keep the user's choice. type
            // stays "income".
            view.findViewById(R.id.look_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FundStatic.AmountTypes a = new FundStatic.AmountTypes();
                    a.name = data.name;
                    a.id = data.id;
                    mChartReq.type = "income";
                    String des = mChartReq.granularity;
                    mChartReq.granularity = "YEAR";
                    String time = mChartReq.endDate.split("-")[0] + "年";
                    startActivity(AmbIncomeChartListActivity.getLaunchIntent(AmbIncomeClumnActivity.this, a, mChartReq, time));
                    mChartReq.granularity = des;
                }
            });
        }

        /**
         * Resets the legend state so the year-before series starts hidden, trims all three lists
         * to a common length and draws the chart. For example, sizes 12, 12 and 10 are all cut to
         * 10, so each x index has a value in every series.
         */
        void showBarChart(BarCharHolderData d) {
            data = d;

            marks.clear();

            mNameTv.setText(d.name);
            hides.clear();
            hides.add(2);

            int size = Math.min(
                    Math.min(d.thisYear.size(), d.oneLastYear.size()),
                    d.twoLastYear.size()
            );
            // Copying each subList into a new ArrayList leaves the reply's own pointList objects
            // in mRes untouched.
            d.thisYear = new ArrayList<>(d.thisYear.subList(0, size));
            d.oneLastYear = new ArrayList<>(d.oneLastYear.subList(0, size));
            d.twoLastYear = new ArrayList<>(d.twoLastYear.subList(0, size));

            // New legend holders are made on every call; setOnClickListener replaces the previous
            // listener on each legend view, so only these holders react to clicks.
            MarkViewHolder thisYear = new MarkViewHolder(mainView.findViewById(R.id.this_year), ChartUtils.COLORS[0]);
            MarkViewHolder lastYear = new MarkViewHolder(mainView.findViewById(R.id.last_year), ChartUtils.COLORS[1]);
            MarkViewHolder beforeYear = new MarkViewHolder(mainView.findViewById(R.id.last_before_year), ChartUtils.COLORS[2]);
            marks.add(thisYear);
            marks.add(lastYear);
            marks.add(beforeYear);

            thisYear.location = 0;
            lastYear.location = 1;
            beforeYear.location = 2;

            thisYear.mLegendNameTv.setText(d.thisYearName);
            lastYear.mLegendNameTv.setText(d.oneLastName);
            beforeYear.mLegendNameTv.setText(d.twoLastName);
            // The flag and the grey look are both set, so the first click on this entry shows the
            // series.
            beforeYear.checkIsTrue();
            beforeYear.isCheck = true;
            drawBar();
        }

        /**
         * Takes x labels from this year's dates and draws in one of two ways: a single plain bar
         * set when exactly one series is visible, or grouped bars otherwise.
         */
        void drawBar() {
            barChart.clear();
            ArrayList<String> xVals = new ArrayList<>();
            for (int i = 0; i < data.thisYear.size(); i++) {
                xVals.add(data.thisYear.get(i).date);
            }
            // True when two of the three locations are hidden; a location enters hides only when
            // its entry turns checked, so there are no duplicates.
            if (3 - hides.size() == 1) {
                int index = 0;
                // Picks the one location in 0..2 that is absent from hides; that decides which
                // list and colour are drawn.
                for (int i = 0; i < 3; i++) {
                    boolean isContains = false;
                    for (Integer j : hides) {
                        if (j == i) {
                            isContains = true;
                        }
                    }
                    if (!isContains) {
                        index = i;
                    }
                }

                ArrayList<BarEntry> res = new ArrayList<>();
                ArrayList<IncomeChartRes.IncomeSubData> l = null;
                int color = 0;
                if (index == 0) {
                    l = data.thisYear;
                    color = ChartUtils.COLORS[0];
                } else if (index == 1) {
                    l = data.oneLastYear;
                    color = ChartUtils.COLORS[1];
                } else if (index == 2) {
                    l = data.twoLastYear;
                    color = ChartUtils.COLORS[2];
                }

                // l is set here, because the index found above is always 0, 1 or 2.
                for (int i = 0; i < l.size(); i++) {
                    IncomeChartRes.IncomeSubData s = l.get(i);
                    res.add(new BarEntry(i, s.amount));
                }

                BarDataSet barDataSet = new BarDataSet(res, "");
                barDataSet.setColor(color);
                BarData data = new BarData(barDataSet);
                barChart.setData(data);

                // Half-unit padding on both sides centres each bar on its whole-number x instead
                // of cutting the first and last bars in half.
                barChart.getXAxis().setAxisMinimum(-0.5f);
                barChart.getXAxis().setAxisMaximum(xVals.size() + 0.5f);
                barChart.getXAxis().setLabelCount(xVals.size());
                barChart.getXAxis().setCenterAxisLabels(false);
                barChart.getXAxis().setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getAxisLabel(float value, AxisBase axis) {
                        if (hides.size() == 3) {
                            return "";
                        }
                        // Only whole-number positions inside the data range get a date, so
                        // fractional tick positions stay blank.
                        if (value >= 0 && value < xVals.size()) {
                            if (value - (int) value == 0) {
                                return xVals.get((int) value);
                            }
                        }
                        return "";
                    }
                });

                barChart.getBarData().setValueFormatter(new CustomValueFormatter());
                barChart.getBarData().setDrawValues(true);
                barChart.fitScreen();
                // At most 12 bars are visible at once; the rest are reached by scrolling.
                barChart.setVisibleXRangeMaximum(12);
                barChart.animateY(800);

                return;
            }

            // Grouped path: builds all three sets in a fixed order so each keeps the colour of its
            // legend position, then adds only the ones that are not hidden.
            ArrayList<BarEntry> res1 = new ArrayList<>();
            ArrayList<BarEntry> res2 = new ArrayList<>();
            ArrayList<BarEntry> res3 = new ArrayList<>();

            ArrayList<BarDataSet> barDataSets = new ArrayList<>();

            barChart.getXAxis().setCenterAxisLabels(true);
            //画第一年
            for (int i = 0; i < this.data.thisYear.size(); i++) {
                IncomeChartRes.IncomeSubData s = this.data.thisYear.get(i);
                res1.add(new BarEntry(i, s.amount));
            }
            BarDataSet barDataSet = new BarDataSet(res1, "");
            barDataSet.setColor(ChartUtils.COLORS[0]);
            barDataSets.add(barDataSet);

            //画第二年
            for (int i = 0; i < this.data.oneLastYear.size(); i++) {
                IncomeChartRes.IncomeSubData s = this.data.oneLastYear.get(i);
                res2.add(new BarEntry(i, s.amount));
            }
            BarDataSet barDataSet1 = new BarDataSet(res2, "");
            barDataSet1.setColor(ChartUtils.COLORS[1]);
            barDataSets.add(barDataSet1);

            //画第三年
            for (int i = 0; i < this.data.twoLastYear.size(); i++) {
                IncomeChartRes.IncomeSubData s = this.data.twoLastYear.get(i);
                res3.add(new BarEntry(i, s.amount));
            }
            BarDataSet barDataSet2 = new BarDataSet(res3, "");
            barDataSet2.setColor(ChartUtils.COLORS[2]);
            barDataSets.add(barDataSet2);

            //动态显示
            BarData barData = new BarData();
            for (int i = 0; i < barDataSets.size(); i++) {
                boolean isContains = false;
                for (Integer j : hides) {
                    if (j == i) {
                        isContains = true;
                    }
                }
                if (!isContains) {
                    barData.addDataSet(barDataSets.get(i));
                }
            }

            // groupBars starts at x 0 and each group spans one unit, so the axis runs from 0 to
            // the number of dates.
            barChart.getXAxis().setAxisMinimum(0);
            barChart.getXAxis().setAxisMaximum(xVals.size());
            barChart.getXAxis().setLabelCount(xVals.size());

            barChart.setData(barData);
            barChart.getBarData().setValueFormatter(new CustomValueFormatter());
            barChart.getBarData().setDrawValues(true);
            // Widths are chosen so that each group fills exactly one unit: with three sets it is 3
            // × 0.3 + 0.1 = 1.0, and with two sets 2 × 0.4 + 0.2 = 1.0. When all sets are hidden
            // the data is empty and neither branch runs.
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
                    // When all three series are hidden, the labels are blanked as well so no dates
                    // float over an empty chart.
                    if (hides.size() == 3) {
                        return "";
                    }
                    if (value >= 0 && value < xVals.size()) {
                        if (value - (int) value == 0) {
                            return xVals.get((int) value);
                        }
                    }
                    return "";
                }
            });
            barChart.fitScreen();
            barChart.setVisibleXRangeMaximum(12);
            barChart.animateY(800);
        }
    }

    /**
     * One holder per child view of mBarLy, filled in order by drawMutilBar.
     */
    private ArrayList<BarChartHolder> holders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initData runs, because the project-name callback and getOftenData branch on
        // it.
        isOften = getIntent().getBooleanExtra(IS_OFTEN, false);
        setContentView(R.layout.activity_amb_income_clumn_chart);

        initView();
        initData();
    }

    /**
     * Finds the views, configures the main chart, creates the year-comparison holders and wires
     * the bar-selection listener.
     */
    private void initView() {


        mainV = findViewById(R.id.main);

        mHelper = BackHeaderHelper.init(this)
                .setTitle("项目收入资金柱状图");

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

        Description description = barChart.getDescription();
        description.setEnabled(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        Legend legend = barChart.getLegend();
        legend.setEnabled(false);
        barChart.getAxisRight().setEnabled(false);
        barChart.setFitBars(true);
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setAxisMinimum(0f);

        // X labels are off on the main chart; the legend grid below tells the class types apart by
        // colour.
        xAxis.setDrawLabels(false);
        barChart.getAxisLeft().setValueFormatter(new CustomValueFormatter());
        barChart.setNoDataText("");

        ColumnMarkView mv = new ColumnMarkView(AmbIncomeClumnActivity.this);
        barChart.setMarker(mv);
        mv.setChartView(barChart);

        mBarLy = findViewById(R.id.bar);

        // Each child of the bar layout must have the chart, name, legend and detail views that
        // BarChartHolder looks up.
        for (int i = 0; i < mBarLy.getChildCount(); i++) {
            holders.add(new BarChartHolder(mBarLy.getChildAt(i)));
        }

        mTimeLayout = findViewById(R.id.according_time_main);

        // drawMainBar attaches each bar's IncomeInfoData as entry data; tapping a bar opens the
        // detail list for that class type with an empty time label.
        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                IncomeChartRes.IncomeInfoData data = (IncomeChartRes.IncomeInfoData) ((BarEntry) e).getData();
                FundStatic.AmountTypes a = new FundStatic.AmountTypes();
                a.name = data.classType;
                a.id = data.classTypeId;
                mChartReq.type = "income";
                startActivity(AmbIncomeChartListActivity.getLaunchIntent(AmbIncomeClumnActivity.this, a, mChartReq
                        , ""));
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    /**
     * Chooses DEPART as the request source when the user's auth types include "06" and APPLY
     * otherwise, and requests all class-type details. It then fires the three lookups; whichever
     * of the three callbacks finds the other two replies present adds the filter button.
     */
    private void initData() {
        xoff = ViewUtils.calWidthAndHeight(this);

        mChartReq = new AmbIncomeChartReq();
        if (CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "06")) {
            mChartReq.requestSource = "DEPART";
        } else {
            mChartReq.requestSource = "APPLY";
        }
        mChartReq.classTypeDetails.add("ALL");
        getIncomeCustomList();
        getIncomeTypeList();

        showProgress2(R.string.waiting);
        getAmbProjectNames();
    }

    /**
     * Reads the stored often-used statistics for this module. A stored entry sets isCollect and,
     * only in often mode, replaces mChartReq and loads from it. When nothing is stored, the first
     * project is loaded whether or not often mode is on.
     */
    private void getOftenData() {
        if (isOften) {
            showProgress2(R.string.waiting);
        }
        QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
        req.machine = "android";
        req.module = "receIncomeCountDataAmoeba-2";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse r) {
                if (isOften) {
                    dismissProgress();
                }
                QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) r;
                if (res.isSuccess()) {
                    if (res.list.size() > 0) {
                        QueryOftenStatisticsRes.List data = res.list.get(0);
                        isCollect = data.statisticsOnOff.equals("1");
                        if (isOften) {
                            // The stored JSON replaces the whole request, so request source and
                            // class-type details come from it rather than from initData.
                            mChartReq = App.getInstance().gson.fromJson(data.information, AmbIncomeChartReq.class);
                            showProgress2(R.string.waiting);
                            getChartData(mChartReq);
                        }
                    } else {
                        showProgress2(R.string.waiting);
                        // mProjectRes is set here, because getOftenData is called only after a
                        // project list with at least one entry has arrived.
                        mChartReq.projectId = mProjectRes.projects.get(0).projectId;
                        getChartData(mChartReq);
                    }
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
     * Sets statisticsType to "pie" on the given object itself, so the shared request keeps that
     * value. It stores a successful reply and redraws; on the permission-denied message it also
     * sends the user to login.
     */
    private void getChartData(AmbIncomeChartReq req) {
        req.statisticsType = "pie";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse r) {
                IncomeChartRes res = (IncomeChartRes) r;
                dismissProgress();
                if (res.isSuccess()) {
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
     * Builds one legend item per class type: the money shown is the sum of its points, and the
     * header total is the sum over all types. For example, points 10.5 and 4.5 give the item text
     * "15.0" from float concatenation, and that amount is added to the total.
     */
    private void drawAdapter(IncomeChartRes res) {
        hideColors.clear();

        ArrayList<ChartByPreColumnActivity.HolderAdapter> list = new ArrayList<>();
        double total = 0;
        for (IncomeChartRes.IncomeInfoData s : res.mData.list) {
            ChartByPreColumnActivity.HolderAdapter h = new ChartByPreColumnActivity.HolderAdapter();
            h.setClassType(s.classType);
            h.setCheck(false);
            float m = 0;
            IncomeChartRes.IncomeInfoData d = s;
            for (int i = 0; i < d.pointList.size(); i++) {
                IncomeChartRes.IncomeSubData subData = d.pointList.get(i);
                m += subData.amount;
            }
            total += m;
            h.setMoney(m + "");
            list.add(h);
        }
        mAmountTv.setText("总计: " + FormatUtils.saveTwoDecimalPlaces(total) + "元");
        mAdapter = new ChartByPreColumnLegendAdapter(this, list);
        mGv.setAdapter(mAdapter);
    }

    /**
     * Draws one bar per class type that is not hidden. Each bar's height is the sum of its points,
     * and the IncomeInfoData is attached for the selection listener.
     */
    private void drawMainBar(IncomeChartRes res) {
        // Clears any highlight so a marker from the previous data is not left showing.
        barChart.highlightValues(null);
        ArrayList<BarEntry> values = new ArrayList<>();

        ArrayList<IncomeChartRes.IncomeInfoData> needAdd = new ArrayList<>();

        for (int i = 0; i < res.mData.list.size(); i++) {
            boolean isContains = false;
            for (Integer j : hideColors) {
                if (j == i) {
                    isContains = true;
                }
            }
            if (!isContains) {
                needAdd.add(res.mData.list.get(i));
            }
        }

        for (int i = 0; i < needAdd.size(); i++) {
            IncomeChartRes.IncomeInfoData d1 = needAdd.get(i);
            double amount = 0;
            for (IncomeChartRes.IncomeSubData d2 : d1.pointList) {
                amount += d2.amount;
            }
            // x is the position in needAdd, not in the full list, so hiding a type leaves no gap.
            values.add(new BarEntry(i, (float) amount, d1));
        }

        BarDataSet barDataSet = new BarDataSet(values, "Data Set");
        ArrayList<Integer> color = new ArrayList<>();

        // Repeats the palette until it covers every type. If COLORS held 5 colours and there were
        // 12 types: a = 2, b = 3, giving 15 colours.
        if (res.mData.list.size() > ChartUtils.COLORS.length) {
            int a = res.mData.list.size() % ChartUtils.COLORS.length;
            int b = a == 0 ? res.mData.list.size() / ChartUtils.COLORS.length : res.mData.list.size() / ChartUtils.COLORS.length + 1;
            for (int i = 0; i < b; i++) {
                for (int j = 0; j < ChartUtils.COLORS.length; j++) {
                    color.add(ChartUtils.COLORS[j]);
                }
            }
        } else {
            for (int i = 0; i < ChartUtils.COLORS.length; i++) {
                color.add(ChartUtils.COLORS[i]);
            }
        }

        // Drops the colours at hidden indices so each remaining bar keeps the colour of its legend
        // item; hiding index 1 leaves bars coloured with palette entries 0, 2 and 3.
        ArrayList<Integer> finalColor = new ArrayList<>();
        for (int i = 0; i < color.size(); i++) {
            boolean contain = false;
            for (Integer j : hideColors) {
                if (i == j) {
                    contain = true;
                    break;
                }
            }
            if (!contain) {
                finalColor.add(color.get(i));
            }
        }

        barDataSet.setColors(finalColor);
        barDataSet.setDrawValues(false);
        BarData barData = new BarData(barDataSet);
        barChart.setData(barData);
        barChart.getBarData().setDrawValues(true);
        barChart.getBarData().setValueFormatter(new CustomValueFormatter());
        // Up to 30 bars fit the screen. Beyond that the x zoom is ceil(n / 30) + 1; for example,
        // 45 bars give 2 + 1 = 3.
        if (values.size() < 31) {
            barChart.fitScreen();
            barChart.zoom(1f, 1f, 0f, 0f);
        } else {
            barChart.fitScreen();
            int lastCount = values.size() % 30 == 0 ? values.size() / 30 : values.size() / 30 + 1;
            barChart.zoom(lastCount + 1, 1f, 0f, 0f);
        }
        barChart.invalidate();
        barChart.animateY(800);
    }

    /**
     * Applies a new reply: it settles the group-navigation flags and shows the back button when a
     * parent exists. It shows the child button when children exist and hides the whole group bar
     * when neither does, then redraws every part of the screen.
     */
    private void handleData() {
        if (isGroupChange) {
            isGroupChange = false;
            isGroupRequestSuccess = true;
        }

        boolean isTop;

        // An empty parent id or "-1" marks a top-level project.
        if (TextUtils.isEmpty(mRes.mData.parentProjectId) || TextUtils.equals(mRes.mData.parentProjectId, "-1")) {
            isTop = true;
        } else {
            isTop = false;
        }
        parentId = mRes.mData.parentProjectId;
        mGroupBackBtn.setVisibility(isTop ? View.GONE : View.VISIBLE);

        boolean isChildNull;

        if (mRes.mData.childProjects == null || mRes.mData.childProjects.size() == 0) {
            isChildNull = true;
        } else {
            isChildNull = false;
        }
        childIds = mRes.mData.childProjects;
        mGroupChildBtn.setVisibility(isChildNull ? View.GONE : View.VISIBLE);

        mGroupLy.setVisibility((isTop && isChildNull) ? View.GONE : View.VISIBLE);

        hideColors.clear();
        barChart.highlightValue(null);
        mTimeTv.setText(mRes.mData.startDate + "至" + mRes.mData.endDate);
        // A requestSource or procStatus outside the listed values leaves the text null, and
        // concatenation prints it as null.
        String source = null;
        if ("APPLY".equals(mChartReq.requestSource)) {
            source = "我申请的";
        } else if ("APPROVAL".equals(mChartReq.requestSource)) {
            source = "我审批的";
        } else if ("DEPART".equals(mChartReq.requestSource)) {
            source = "本企业";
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
        mResultTv.setText(source + "、" + status);
        drawAdapter(mRes);
        drawMainBar(mRes);

        // The year-comparison section is shown only when the reply carries amountType.
        if (mRes.mData.amountType != null) {
            mBarLy.setVisibility(View.VISIBLE);
            drawMutilBar();
        } else {
            mBarLy.setVisibility(View.GONE);
        }

        showTimeData();
    }

    /**
     * Fills at most ten holders, one per class type. The i-th entries of the three year lists are
     * taken as the same type, with name and id read from the last-year list. Any holders left over
     * are hidden.
     */
    private void drawMutilBar() {
        int n = 0;
        for (int i = 0; i < mRes.mData.amountType.thisYear.size(); i++) {
            if (i == 10) {
                break;
            }
            n++;
            BarCharHolderData data = new BarCharHolderData();

            data.name = mRes.mData.amountType.oneLastYear.get(i).classType;
            data.id = mRes.mData.amountType.oneLastYear.get(i).classTypeId;

            data.oneLastName = mRes.mData.amountType.oneLastYearListName;
            data.twoLastName = mRes.mData.amountType.twoLastYearListName;
            data.thisYearName = mRes.mData.amountType.thisYearListName;

            data.thisYear = mRes.mData.amountType.thisYear.get(i).pointList;
            data.oneLastYear = mRes.mData.amountType.oneLastYear.get(i).pointList;
            data.twoLastYear = mRes.mData.amountType.twoLastYear.get(i).pointList;

            BarChartHolder barChartHolder = holders.get(i);

            barChartHolder.mainView.setVisibility(View.VISIBLE);
            barChartHolder.showBarChart(data);
        }

        // Nothing to hide when every holder was used.
        if (n >= holders.size()) {
            return;
        }

        for (int i = n; i < holders.size(); i++) {
            BarChartHolder barChartHolder = holders.get(i);
            barChartHolder.mainView.setVisibility(View.GONE);
        }
    }

    /**
     * One row of the per-period list: the date label, the formatted total and the per-type amounts
     * handed to the sub-list screen.
     */
    class TimeData {
        FundStatic.Dates dates = new FundStatic.Dates();
        String name;
        String money;
    }

    /**
     * Builds one row per period index of the first type's point list, summing every type's amount
     * at that index. For example, types with points [3, 4] and [1, 2] give rows of 4 and 6. Each
     * type must have at least as many points as the first.
     */
    private void showTimeData() {
        mTimeLayout.removeAllViews();
        if (mRes.mData.list.size() == 0) {
            return;
        }
        if (mRes.mData.list.get(0).pointList.size() == 0) {
            return;
        }
        int size = mRes.mData.list.get(0).pointList.size();
        ArrayList<TimeData> date = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            TimeData timeData = new TimeData();
            float money = 0;
            for (IncomeChartRes.IncomeInfoData s : mRes.mData.list) {
                FundStatic.AmountTypes a = new FundStatic.AmountTypes();
                a.name = s.classType;
                a.id = s.classTypeId;
                IncomeChartRes.IncomeSubData subData = s.pointList.get(i);
                a.money = subData.amount;
                money += subData.amount;
                timeData.dates.amountTypes.add(a);
            }
            timeData.name = mRes.mData.list.get(0).pointList.get(i).date;
            timeData.dates.date = timeData.name;
            timeData.money = FormatUtils.saveTwoDecimalPlaces((money));
            date.add(timeData);
        }

        // item is final so each row's click opens the sub-list with that row's own dates and
        // amounts.
        for (final TimeData item : date) {
            View timeView = View.inflate(this, R.layout.item_fund_statistics, null);
            TextView timeTv = timeView.findViewById(R.id.tv_month);
            TextView moneyTv = timeView.findViewById(R.id.tv_fund_statistics);

            timeTv.setText(item.name);
            moneyTv.setText(item.money + "元");
            CommonUtils.setTextMarquee(moneyTv);

            mTimeLayout.addView(timeView);

            timeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(AmbIncomeSubListActivity.getLaunchIntent(AmbIncomeClumnActivity.this, item.dates, mChartReq));
                }
            });
        }
    }

    //获取收入的分类列表
    private void getIncomeTypeList() {
        // Stores the income class types; the filter button is added only if the customer and
        // project replies have already arrived.
        GetClassTypeReq req = new GetClassTypeReq();

        req.classType = "INCOME_AMOUNT_TYPE_LIST";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse r) {
                GetClassTypeRes res = (GetClassTypeRes) r;
                if (res.isSuccess()) {
                    mTypeRes = res;
                    if (mCustomListRes != null && mProjectRes != null) {
                        mHelper.setRightButton("筛选", AmbIncomeClumnActivity.this);
                    }
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    //获取客户的列表
    private void getIncomeCustomList() {
        // Stores the customer list under the same rule: the button appears once all three lookups
        // have succeeded.
        GetClassTypeReq req = new GetClassTypeReq();

        req.classType = "CUSTOMER";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse r) {
                GetClassTypeRes res = (GetClassTypeRes) r;
                if (res.isSuccess()) {
                    mCustomListRes = res;
                    if (mTypeRes != null && mProjectRes != null) {
                        mHelper.setRightButton("筛选", AmbIncomeClumnActivity.this);
                    }
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    /**
     * Loads the user's projects, keyed by the session user id. An empty list shows a dialog that
     * closes the screen. Otherwise getOftenData always runs to read isCollect, and outside often
     * mode the first project's chart is requested directly.
     */
    private void getAmbProjectNames() {
        GetProjectNameReq req = new GetProjectNameReq();

        req.cellphone = App.getInstance().mSession.userId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse r) {
                GetProjectNameRes res = (GetProjectNameRes) r;
                if (res.isSuccess()) {
                    mProjectRes = res;
                    if (res.projects.size() == 0) {
                        dismissProgress();
                        showNullProjectNameDialog("提示", "暂无阿米巴项目，请先创建");
                    } else {
                        getOftenData();
                        if (!isOften) {
                            mChartReq.projectId = res.projects.get(0).projectId;
                            getChartData(mChartReq);
                        }
                        if (mCustomListRes != null && mTypeRes != null) {
                            mHelper.setRightButton("筛选", AmbIncomeClumnActivity.this);
                        }
                    }
                } else {
                    dismissProgress();
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    /**
     * Handles three buttons: the header filter button, the back-to-parent button and the
     * show-children button.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.header_right_button) {
            // The popup is created once with the current request as its default; after that its
            // apply callback replaces mChartReq and reloads.
            if (mPop == null) {
                mPop = new AmbIncomeChartPop(AmbIncomeClumnActivity.this, mTypeRes, mCustomListRes, mProjectRes, 1);
                mPop.setAnimationStyle(R.style.AnimationRightFade);
                mPop.setOnDismissListener(this);

                //需要设置当前页面的默认
                mPop.setDefault(mChartReq, true);

                mPop.setCollection(isCollect);

                mPop.setChartClick(new AmbIncomeChartPop.OnIncomeChartClick() {
                    @Override
                    public void incomeChartClick(AmbIncomeChartReq req) {
                        showProgress2(R.string.waiting);
                        mChartReq = req;
                        getChartData(req);
                    }
                });
            }

            // After a successful group navigation, the popup's project selection is synced once to
            // the id the user navigated to.
            if (isGroupRequestSuccess) {
                isGroupRequestSuccess = false;
                mPop.selectContent(ambStr);
            }

            mPop.setBackgroundAlpha(0.6f);
            mPop.showAsDropDown(mainV, xoff, 0);
        } else if (view.getId() == R.id.back_group) {
            isGroupChange = true;
            ambStr = parentId;
            mChartReq.projectId = ambStr;

            showProgress2(R.string.waiting);
            getChartData(mChartReq);
        } else if (view.getId() == R.id.btn_show_group_child) {
            showProgress2(R.string.waiting);
            GetChildAmbAmoutReq req = new GetChildAmbAmoutReq();

            req.type = "income";
            req.endDate = mChartReq.endDate;
            req.granularity = mChartReq.granularity;
            req.procStatus = mChartReq.requestSource;
            req.incomeProgress = mChartReq.procStatus;

            if (childIds != null) {
                for (IncomeChartRes.ProjectData data : childIds) {
                    GetChildAmbAmoutReq.ChildGroupData childGroupData = new GetChildAmbAmoutReq.ChildGroupData();

                    childGroupData.projectName = data.projectName;
                    childGroupData.projectId = data.projectId;

                    req.childProjects.add(childGroupData);
                }
            }

            showProgress2(R.string.waiting);
            NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
                @Override
                public void onCompleted(BaseResponse r) {
                    dismissProgress();
                    GetChildAmbAmoutRes res = (GetChildAmbAmoutRes) r;
                    if (res.isSuccess()) {
                        // A reply with no children shows a toast instead of opening the list
                        // dialog.
                        if (res.mData.list != null && res.mData.list.size() > 0) {
                            ArrayList<FeeData> list = new ArrayList<>();
                            for (GetChildAmbAmoutRes.GetChildAmbAmoutSubData s : res.mData.list) {
                                FeeData data = new FeeData();
                                data.id = s.projectId;
                                data.name = s.projectName;
                                data.amount = s.amount;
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
     * Reuses one dialog but installs a new item listener each time. Picking a child marks the
     * change as group navigation and loads that project's chart.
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

                showProgress2(R.string.waiting);
                getChartData(mChartReq);
            }
        });
        mFeeDialog.setList(list);
        mFeeDialog.show();
    }

    /**
     * Restores the window alpha that was dimmed to 0.6 when the popup opened.
     */
    @Override
    public void onDismiss() {
        mPop.setBackgroundAlpha(1f);
    }

    /**
     * Shown when the user has no projects; touching outside does not close it, and both cancel and
     * the back key finish the activity.
     */
    private void showNullProjectNameDialog(String title, String loginMsg) {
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
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
                // Returning false lets the dialog's default key handling run after finish.
                return false;
            }
        });
        mDialog.show();
    }

    /**
     * Toggles a legend item; checked means hidden. Only the main chart is redrawn, so the total
     * and the per-period rows still include hidden types.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ChartByPreColumnActivity.HolderAdapter adapter = mAdapter.getItem(i);
        adapter.setCheck(!adapter.isCheck());
        mAdapter.notifyDataSetChanged();
        if (adapter.isCheck()) {
            hideColors.add(i);
        } else {
            // The cast makes this remove(Object), deleting the value i instead of the element at
            // position i.
            hideColors.remove((Integer) i);
        }
        drawMainBar(mRes);
    }

    /**
     * Opens the screen outside often mode, so the first project is loaded.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, AmbIncomeClumnActivity.class);
    }

    /**
     * With isOften true, the stored often-used request is loaded instead of the first project.
     */
    public static Intent getLaunchIntent(Context context, boolean isOften) {
        Intent intent = new Intent(context, AmbIncomeClumnActivity.class);
        intent.putExtra(IS_OFTEN, isOften);
        return intent;
    }
}
