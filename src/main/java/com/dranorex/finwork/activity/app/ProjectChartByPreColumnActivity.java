/*
 * Shows a project's expense totals for a chosen period as a bar chart, with a legend grid of
 * per-category sums, a list of per-period totals, and up to ten small charts comparing this year
 * with the two years before. Startup runs five network calls in a chain, each started from the
 * previous one's completion callback: queryOftenStatistics, queryCheckText, getProjectName,
 * doClassTypeDetail and doChartByLineData. A failed response ends the chain, except in the first
 * call. mGetProjectCountDataReq is the shared current query. The detail screens, the budget and
 * child-fee lookups and the filter popup all read it, and the popup and child-project dialog
 * rewrite it before reloading through doChartByLineData. Each successful load resets the hidden
 * legend positions and redraws every view from the new response.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.weldera.widget.NestedGridView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.settings.SetEncryptionActivity;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetOperatingStatisticsReq;
import com.dranorex.finwork.model.net.GetProjectBudgetReq;
import com.dranorex.finwork.model.net.GetProjectBudgetRes;
import com.dranorex.finwork.model.net.GetProjectClassTypeReq;
import com.dranorex.finwork.model.net.GetProjectClassTypeRes;
import com.dranorex.finwork.model.net.GetProjectCountDataReq;
import com.dranorex.finwork.model.net.GetProjectCountDataRes;
import com.dranorex.finwork.model.net.GetProjectFeeReq;
import com.dranorex.finwork.model.net.GetProjectFeeRes;
import com.dranorex.finwork.model.net.GetProjectNameReq;
import com.dranorex.finwork.model.net.GetProjectNameRes;
import com.dranorex.finwork.model.net.QueryCheckTextReq;
import com.dranorex.finwork.model.net.QueryCheckTextRes;
import com.dranorex.finwork.model.net.QueryOftenStatisticsReq;
import com.dranorex.finwork.model.net.QueryOftenStatisticsRes;
import com.dranorex.finwork.model.po.FundStatic;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerJsonUtils;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.SecretUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.BubblePopupWindow;
import com.dranorex.finwork.widget.GetProjectFeeDialog;
import com.dranorex.finwork.widget.LoginFailedDialog;
import com.dranorex.finwork.widget.ProjectFilterPopupWindow;
import com.dranorex.finwork.widget.PromptDialog;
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
 * Acts as its own click listener for the filter header button and the budget and child-project
 * buttons, all dispatched in onClick.
 */
public class ProjectChartByPreColumnActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the boolean flag. getLaunchIntent(Context, boolean) writes it and
     * onCreate reads it into isFromCommonStatisticsActivity.
     */
    private static final String REQUEST_IS_COMMON_STATISTICS = "request_is_commom_statistics";
    /**
     * Request code for SetEncryptionActivity. onActivityResult restarts loading from
     * getProjectName when that screen returns RESULT_OK with it.
     */
    private static final int REQUEST_CODE_ENCRYPTION = 1002;

    protected LinearLayout timeLayout;
    private TextView mAmountTv;
    private TextView mTimeTv;
    private CheckBox mCheckBoxNum;
    /**
     * Both objects get the dateList entries and dates of every successful count-data response.
     * showChartByLine draws the main chart from mGOSRes.
     */
    private GetProjectCountDataRes mGOSRes, mGOSResByClassType;//原始数据
    private ProjectChartByPreColumnLegendAdapter adapter;
    private NestedGridView mGridView;
    private TextView queryProNameView;//显示搜索条件
    private TextView queryResView;//显示报账状态
    private TextView queryDateView;//显示搜索的日期
    protected BarChart barChart;
    private BackHeaderHelper backHeaderHelper;
    private ProjectFilterPopupWindow popupWindow;
    private View contentView = null;
    /**
     * Horizontal offset from ViewUtils.calWidthAndHeight, used to place the filter popup when it
     * drops down from main.
     */
    private int xoff;
    private View main;
    /**
     * Legend positions, meaning indexes into the response's dateList, that the user has switched
     * off. generateDefaultData skips both the bars and the colors at these indexes. The list is
     * cleared on every new response.
     */
    protected ArrayList<Integer> hideColors = new ArrayList<Integer>();
    private boolean hasLabels = false;
    /**
     * One holder per child view of top_main, in layout order. drawMultiBar fills the i-th holder
     * from the i-th comparison category.
     */
    protected ArrayList<BarChartHolder> holders = new ArrayList<BarChartHolder>();
    /**
     * Latest class-type response. It is passed to the filter popup, and checkclassTypeDetailList
     * checks saved detail ids against its dataList.
     */
    private GetProjectClassTypeRes gctRes = new GetProjectClassTypeRes();
    /**
     * The popup is seeded with defaults and the current query only on its first showing. After
     * that it keeps its own selections.
     */
    private boolean isDefault = true; //popupwindow是否是默认值
    private GetProjectNameRes getProjectNameRes = new GetProjectNameRes();
    /**
     * Default query built by setDefaultValues. getProjectName adds the first project's id and name
     * to it, and setDefaultValues never overwrites those two fields.
     */
    private GetProjectCountDataReq mDefault = new GetProjectCountDataReq();
    /**
     * Current query. fromJson, setQueryDate and the child-project dialog write it, and every
     * request and detail screen here copies its fields.
     */
    private GetProjectCountDataReq mGetProjectCountDataReq = new GetProjectCountDataReq();
    /**
     * Dates taken from the request, not the response, after each successful count-data load.
     */
    protected String startTime, endTime;
    /**
     * Legend rows, one per dateList entry, shared by reference with the grid adapter. A row's
     * isCheck being true means its bars are hidden.
     */
    private List<HolderAdapter> holderList;
    /**
     * Set after a child project is picked, so that the next popup showing replaces the project
     * name with the one in the current query.
     */
    private boolean isProject; //判断是否重置项目名称
    private boolean isFromCommonStatisticsActivity;//该页面是否由常用统计条件页面跳转
    private String classTypeDetail;
    /**
     * Cleared on every successful load.
     */
    private List<Integer> itemList;
    /**
     * On/off value from the first saved statistics entry, handed to the popup.
     */
    private String mStatisticsOnOff;
    private Button budgetDetailBtn;
    private Button ambChildBtn;
    private PromptDialog mPromptDialog;
    /**
     * Set by queryCheckText before project names are requested. decryptMode and decryptModeChild
     * decrypt names only while it is true.
     */
    private boolean encryptionState; //是否需要解密项目名称
    /**
     * Reported by the popup's collection callback. onBackPressed returns RESULT_OK when this is
     * set and the screen was opened from the common statistics list.
     */
    private boolean isCollectioneState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_by_preview_column);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        main = findViewById(R.id.main);
        // Read before initData starts the asynchronous chain, whose callbacks branch on this flag.
        isFromCommonStatisticsActivity = getIntent().getBooleanExtra(REQUEST_IS_COMMON_STATISTICS, false);
        // Views must be bound first, because initData configures barChart and the grid adapter
        // through them.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name matches the screen title, and each onPageStart here is paired with
        // onPageEnd in onPause.
        MobclickAgent.onPageStart("项目支出资金柱状图");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("项目支出资金柱状图");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        // The right button gets this activity as its click listener only later, through
        // setRightButton in the success callbacks, so no filter click can reach onClick before
        // class types have loaded.
        backHeaderHelper = BackHeaderHelper.init(this);
        backHeaderHelper.setTitle("项目支出资金柱状图");
        backHeaderHelper.setRightButtonEnable("筛选");
        timeLayout = (LinearLayout) findViewById(R.id.according_time_main);
        mTimeTv = (TextView) findViewById(R.id.time);
        mTimeTv.setVisibility(View.VISIBLE);
        main = findViewById(R.id.main);
        barChart = (BarChart) findViewById(R.id.chart_by_column);
        // Tapping a bar opens the payment list for that bar's category, but only when the current
        // query groups by AMOUNT_TYPE; for any other class type the tap is ignored.
        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                if (!TextUtils.equals(mGetProjectCountDataReq.classType, "AMOUNT_TYPE")) return;
                // generateDefaultData stores each bar's DateList as the entry's data object, which
                // is what makes these two casts hold.
                BarEntry re = (BarEntry) e;
                Object o = re.getData();
                GetProjectCountDataRes.DateList  obj = (GetProjectCountDataRes.DateList) o;
                FundStatic.AmountTypes amountTypes = new FundStatic.AmountTypes();
                amountTypes.name = obj.classType;
                GetOperatingStatisticsReq req = new GetOperatingStatisticsReq();
                req.classType = mGetProjectCountDataReq.classType;
                req.requestSource = mGetProjectCountDataReq.requestSource;
                // The query's procStatus is sent under the name transProgress, and type is fixed
                // to "cost". The other fields come from the current query as they are.
                req.transProgress = mGetProjectCountDataReq.procStatus;
                req.granularity = mGetProjectCountDataReq.granularity;
                req.projectId = mGetProjectCountDataReq.projectId;
                req.startDate = mGetProjectCountDataReq.startDate;
                req.endDate = mGetProjectCountDataReq.endDate;
                req.includeSub = mGetProjectCountDataReq.includeSub;
                req.type = "cost";
                startActivity(PayListActivity.getLaunchIntent(ProjectChartByPreColumnActivity.this, amountTypes, req, null));
            }

            @Override
            public void onNothingSelected() {

            }
        });
        mGridView = (NestedGridView) findViewById(R.id.chart_list_legend);
        mGridView.setSelector(new ColorDrawable(0)); //设置gridview去除点击item后带边框的背景色
        queryProNameView = (TextView) findViewById(R.id.query_result);
        mAmountTv = (TextView) findViewById(R.id.total_amount);
        queryResView = (TextView) findViewById(R.id.query_content);
        mCheckBoxNum = (CheckBox) findViewById(R.id.checkBox_number);
        queryDateView = (TextView) findViewById(R.id.query_date);
        mCheckBoxNum.setOnClickListener(this);
        mCheckBoxNum.setChecked(hasLabels);
        budgetDetailBtn = (Button) findViewById(R.id.btn_show_budget_detail);
        ambChildBtn = (Button) findViewById(R.id.btn_show_amb_child);
        // Makes the button row visible. ambChildBtn itself is shown or hidden later by
        // showAmbChildBtn, depending on whether the response reports subprojects.
        findViewById(R.id.layout_show_btn).setVisibility(View.VISIBLE);
        budgetDetailBtn.setOnClickListener(this);
        ambChildBtn.setOnClickListener(this);

        CommonUtils.setTextMarquee(queryProNameView);

        // Each child of top_main is one comparison group. Its index here is the index drawMultiBar
        // uses for the matching category.
        LinearLayout l = (LinearLayout) findViewById(R.id.top_main);
        for (int i = 0; i < l.getChildCount(); i++) {
            BarChartHolder holder = new BarChartHolder(l.getChildAt(i));
            holders.add(holder);
        }
    }

    private void initData() {
        xoff = ViewUtils.calWidthAndHeight(this);
        holderList = new ArrayList<>();
        // The adapter holds the same holderList instance. setAdapterValues later clears and
        // refills that list and installs a fresh adapter.
        adapter = new ProjectChartByPreColumnLegendAdapter(this, holderList);
        itemList = new ArrayList<>();
        mGOSRes = new GetProjectCountDataRes();
        // The chart is configured before any data arrives, so the first setData call already uses
        // the formatter and marker set here.
        initChart();
        mGOSResByClassType = new GetProjectCountDataRes();
        // Defaults must exist before the chain starts, because getProjectName writes the first
        // project into mDefault and doClassTypeDetail copies from it.
        setDefaultValues();
        // Starts the network chain. Nothing is drawn until doChartByLineData succeeds.
        queryOftenStatistics();
    }

    /**
     * MPAndroidChart
     */
    protected void initChart() {
        barChart.getDescription().setEnabled(false);//表的描述
        barChart.setDrawBarShadow(false);//是否绘制阴影背景
        barChart.setDrawGridBackground(false); // 是否显示表格颜色，默认false,灰色
        //自定义无数据时显示的文字
        barChart.setNoDataText("");
        //x轴
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//设置x轴的位置，top/bottom
        xAxis.setDrawGridLines(false);//不绘制 grid 线
        //图例
        Legend legend = barChart.getLegend();
        legend.setEnabled(false);//true:显示

        YAxis rightYAxis = barChart.getAxisRight();
        rightYAxis.setEnabled(false);
        barChart.setFitBars(true);
        // Bars are totals of money values and start from zero on the left axis.
        barChart.getAxisLeft().setAxisMinimum(0);//y轴最小值
        //不绘制x轴标签
        xAxis.setDrawLabels(false);
        final YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setValueFormatter(new CustomValueFormatter());//y轴数值自定义格式
        //自定义显示点击文字的类
        ColumnMarkView myMarkerView = new ColumnMarkView(this);
        barChart.setMarker(myMarkerView);
        myMarkerView.setChartView(barChart);
    }

    private void showPopupWindow() {
        // The popup is created once and then reused, so its selections survive between showings.
        // Its module string is the same one queryOftenStatistics sends.
        if (popupWindow == null || contentView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            contentView = layoutInflater.inflate(R.layout.project_popup_goods_details, null);
            popupWindow = new ProjectFilterPopupWindow(this, contentView, "getProjectCountData-2");
        }
        popupWindow.setAnimationStyle(R.style.AnimationRightFade);
        popupWindow.setBackgroundAlpha(this, 0.6f);
        popupWindow.showAsDropDown(main, xoff, 0);
        // Seeding happens only the first time. Later showings keep whatever the user last picked
        // in the popup.
        if (isDefault) {
            isDefault = false;
            popupWindow.setDefaultDate(mDefault, classTypeDetail);
            popupWindow.setValues(mGetProjectCountDataReq, classTypeDetail, gctRes, getProjectNameRes, mStatisticsOnOff, isFromCommonStatisticsActivity);
        }
        // After a child project was chosen, the popup's project selection is replaced with the
        // current query's project once.
        if (isProject) {
            isProject = false;
            popupWindow.resetProjectName(mGetProjectCountDataReq);
        }
        // The callback is installed again on every showing. Confirming copies the popup's query
        // into the current query and reloads the chart from it.
        popupWindow.setCallback(new ProjectFilterPopupWindow.Callback() {
            @Override
            public void onSureButtonClick(GetProjectCountDataReq getProjectCountDataReq, GetProjectClassTypeRes getProjectClassTypeRes) {
                setQueryDate(getProjectCountDataReq);
                doChartByLineData(getProjectCountDataReq);
            }

            @Override
            public void onCollectioneButtonClick(boolean isChange) {
                isCollectioneState = isChange;
            }
        });
    }

    /**
     * Builds a query for the current calendar year by month, with AMOUNT_TYPE, grade 1 and
     * includeSub 0. The two branches differ only in requestSource: DEPART when the user's authtype
     * contains "06" according to CommonUtils.hasAuthtype, APPROVAL otherwise.
     */
    private void setDefaultValues() {
        String authtype = App.getInstance().mSession.userPO.authtype;
        mDefault.cellphone = App.getInstance().mSession.userId;
        // Clearing first keeps exactly one detail entry even when this runs again, as
        // doClassTypeDetail and setLineDateRes both do.
        mDefault.classTypeDetailList.clear();
        if (CommonUtils.hasAuthtype(authtype, "06")) {
            mDefault.granularity = "MONTH";
            mDefault.startDate = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd"); //当前年第一天
            mDefault.endDate = DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"); //当前年最后一天
            mDefault.requestSource = "DEPART";
            mDefault.procStatus = "PASSED";
            // classTypeDetail is also handed to the popup as its default detail selection.
            classTypeDetail = "QUxM";
            mDefault.classType = "AMOUNT_TYPE";
            mDefault.grade = "1";
            mDefault.includeSub = "0";
            mDefault.classTypeDetailList.add(classTypeDetail);
        } else {
            mDefault.granularity = "MONTH";
            mDefault.startDate = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd"); //当前年第一天
            mDefault.endDate = DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd"); //当前年最后一天
            mDefault.requestSource = "APPROVAL";
            mDefault.procStatus = "PASSED";
            classTypeDetail = "QUxM";
            mDefault.classType = "AMOUNT_TYPE";
            mDefault.grade = "1";
            mDefault.includeSub = "0";
            mDefault.classTypeDetailList.add(classTypeDetail);

        }
    }

    /**
     * 设置数据
     */
    private void generateDefaultData(GetProjectCountDataRes res) {
        // Draws the main chart with one bar per visible category. A bar's height is the sum of
        // money over that category's points; for example, points 100, 50 and 25 give a bar of 175.
        ArrayList<BarEntry> values = new ArrayList<>();
        List<GetProjectCountDataRes.DateList> date = new ArrayList<>();
        // Hidden positions are dropped first, so the x index of a bar is its rank among visible
        // categories. With four categories and position 1 hidden, bars sit at x 0, 1 and 2 for
        // categories 0, 2 and 3.
        for (int t = 0; t < res.dateList.size(); t++) {
            boolean hide = false;
            for (int h : hideColors) {
                if (h == t) {
                    hide = true;
                    break;
                }
            }
            if (!hide) {
                GetProjectCountDataRes.DateList dateList = res.dateList.get(t);
                date.add(dateList);
            }
        }
        for (int i = 0; i < date.size(); i++) {
            GetProjectCountDataRes.DateList dateList = date.get(i);
            double sum = 0;
            for (GetProjectCountDataRes.DateList.PointList point : dateList.pointList) {
                sum += point.money;
            }
            // The DateList travels with the entry so that the chart's selection listener can read
            // its classType.
            BarEntry entry = new BarEntry(i, (float) sum, dateList);
            values.add(entry);
        }
        BarDataSet set1 = new BarDataSet(values, "Data Set");
        List<Integer> colors = new ArrayList<>();
        // The palette is repeated enough times to give every dateList position a color. For
        // example, with a five-color palette and twelve categories, 12 % 5 = 2, so it is repeated
        // 3 times, giving 15 colors.
        if (res.dateList.size() > ChartUtils.COLORS.length) {
            int result = res.dateList.size() % ChartUtils.COLORS.length;
            int size;
            if (result == 0) {
                size = res.dateList.size() / ChartUtils.COLORS.length;
            } else {
                size = (res.dateList.size() / ChartUtils.COLORS.length) + 1;
            }
            for (int i = 0; i < size; i++) {
                for (int c = 0; c < ChartUtils.COLORS.length; c++) {
                    colors.add(ChartUtils.COLORS[c]);
                }
            }
        } else {
            for (int c = 0; c < ChartUtils.COLORS.length; c++) {
                colors.add(ChartUtils.COLORS[c]);
            }
        }
        // Colors at hidden positions are removed in the same way as the bars, so every visible bar
        // keeps the color its legend row shows. With position 1 hidden, bars 0, 1 and 2 get colors
        // 0, 2 and 3.
        List<Integer> objects = new ArrayList<>();
        for (int c = 0; c < colors.size(); c++) {
            boolean hide = false;
            for (int h : hideColors) {
                if (c == h) {
                    hide = true;
                    break;
                }
            }
            if (!hide) {
                objects.add(colors.get(c));
            }
        }
        set1.setColors(objects); //直接排除hide的颜色，图例颜色也跟着隐藏
        set1.setDrawValues(false); //隐藏柱上的值
        BarData data = new BarData(set1);
        barChart.setData(data);
        barChart.getBarData().setValueFormatter(new CustomValueFormatter());
        // This setting on BarData applies to all its data sets, so values are drawn despite
        // set1.setDrawValues(false) above.
        barChart.getBarData().setDrawValues(true);
        //如果数据不满足两页,那么直接填满整个页面
        if (values.size() < 31) {
            barChart.fitScreen();
            barChart.zoom(1f, 1f, 0f, 0f);
        } else {
            barChart.fitScreen();
            // Above 30 bars, the x zoom is the page count, rounded up at 30 bars per page, plus
            // one. For 45 bars, 45 % 30 = 15, giving 2 pages and a zoom of 3. For 60 bars, the
            // zoom is also 3.
            int result = values.size() % 30;
            int size;
            if (result == 0) {
                size = values.size() / 30;
            } else {
                size = (values.size() / 30) + 1;
            }
            barChart.zoom(size + 1, 1f, 0f, 0f);
        }
        barChart.invalidate();
        //添加默认动画
        barChart.animateY(800);//从下往上添加动画
    }


    /**
     * @param ids 项目id
     */
    private void doClassTypeDetail(final String name, final String ids) {
        showProgress2("正在加载数据请稍等");
        GetProjectClassTypeReq req = new GetProjectClassTypeReq();
        req.cellphone = App.getInstance().mSession.userId;
        req.classType = name;
        req.projectId = ids;
        // includeSub comes from the current query, which at this point holds either fromJson's
        // value or the initial request object's value.
        req.includeSub = mGetProjectCountDataReq.includeSub;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                GetProjectClassTypeRes r = (GetProjectClassTypeRes) response;
                if (r.isSuccess()) {
                    backHeaderHelper.setRightButton("筛选", ProjectChartByPreColumnActivity.this);
                    gctRes = r;
                    if (isFromCommonStatisticsActivity) {
                        setLineDateRes();
                    } else {
                        setDefaultValues();
                        mDefault.classTypeDetailList.clear();
                        mDefault.classTypeDetailList.add("QUxM");
                        mDefault.grade = "0";
                        setQueryDate(mDefault);
                        doChartByLineData(mGetProjectCountDataReq);
                    }
                } else {
                    App.showToast(r.getErrMsg());
                }
            }
        });
    }

    /**
     * @param req 查询条件
     */
    private void doChartByLineData(final GetProjectCountDataReq req) {
        showProgress2("正在加载数据请稍等");
        req.statisticsType = "pie";
        backHeaderHelper.setRightButtonEnable("筛选");
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                backHeaderHelper.setRightButton("筛选", ProjectChartByPreColumnActivity.this);
                dismissProgress();
                GetProjectCountDataRes r = (GetProjectCountDataRes) response;
                if (r.isSuccess()) {
                    // The period text shown below comes from the request dates, while mGOSRes
                    // keeps the dates echoed by the response.
                    startTime = req.startDate;
                    endTime = req.endDate;
                    String s1 = req.startDate;
                    String s2 = req.endDate;
                    mGOSRes.dateList.clear();
                    mGOSRes.dateList.addAll(r.dateList);
                    mGOSRes.startDate = r.startDate;
                    mGOSRes.endDate = r.endDate;
                    mGOSResByClassType.dateList.clear();
                    mGOSResByClassType.dateList.addAll(r.dateList);
                    mGOSResByClassType.startDate = r.startDate;
                    mGOSResByClassType.endDate = r.endDate;
                    // A new response invalidates the old legend positions, so hidden bars reset to
                    // all visible.
                    itemList.clear();
                    hideColors.clear();
                    showAmbChildBtn(ambChildBtn, r.isThereSubproject);
                    // Order matters. showChartByLine reads mGOSRes, filled just above, and
                    // setAdapterValues replaces the legend rows and the click snapshot for this
                    // response.
                    showChartByLine(r);
                    setAdapterValues(r);
                    drawMultiBar(r);
                    showTimeData(r);
                    mTimeTv.setText(s1 + "至" + s2);
                    queryDateView.setText("每个标签" + s1 + "至" + s2 + "总金额");//设置报表日期
                } else {
                    App.showToast(r.getErrMsg());
                }
            }
        });
    }

    /**
     * 绘制多竖向
     */
    protected void drawMultiBar(GetProjectCountDataRes res) {
        int i = 0;
        for (i = 0; i < res.lineArrayListDatas.thisYearDatas.size(); i++) {
            if (i == 10) {
                break;
            }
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
        // Unused holders are hidden. With four categories and ten holders, holders 4 to 9 become
        // GONE; with ten categories, the early return skips this loop.
        if (i == holders.size()) return;
        for (; i < holders.size(); i++) {
            holders.get(i).mainView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one row per time point with the sum over all categories at that index. For example,
     * January points of 100 and 50 give a January row of 150, formatted by
     * FormatUtils.saveTwoDecimalPlaces. The number of rows and their labels come from the first
     * category, so every category needs at least that many points.
     */
    protected void showTimeData(GetProjectCountDataRes res) {
        timeLayout.removeAllViews();
        // An empty response, or one whose first category has no points, leaves the list empty
        // because the views were removed above.
        if (res.dateList.size() == 0) return;
        if (res.dateList.get(0).pointList.size() == 0) return;
        int size = res.dateList.get(0).pointList.size();
        ArrayList<TimeData> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            TimeData t = new TimeData();
            double s = 0;
            for (GetProjectCountDataRes.DateList dateList : res.dateList) {
                FundStatic.AmountTypes amountTypes = new FundStatic.AmountTypes();
                amountTypes.name = dateList.classType;
                GetProjectCountDataRes.DateList.PointList point = dateList.pointList.get(i);
                amountTypes.money = point.money;
                s += point.money;
                t.dates.amountTypes.add(amountTypes);
            }
            t.name = res.dateList.get(0).pointList.get(i).date;
            t.dates.date = t.name;
            t.money = FormatUtils.saveTwoDecimalPlaces(s);
            list.add(t);
        }
        for (TimeData data : list) {
            View layout = View.inflate(this, R.layout.item_fund_statistics, null);
            TextView mMonthTv = (TextView) layout.findViewById(R.id.tv_month);
            TextView tv_fund_statistics = (TextView) layout.findViewById(R.id.tv_fund_statistics);
            mMonthTv.setText(data.name);
            tv_fund_statistics.setText(data.money + "元");
            CommonUtils.setTextMarquee(tv_fund_statistics);
            timeLayout.addView(layout);
            // A row opens FundStatisticsDetailActivity with that period's per-category amounts in
            // data.dates, plus filters copied from the current query.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GetOperatingStatisticsReq req = new GetOperatingStatisticsReq();
                    req.classType = mGetProjectCountDataReq.classType;
                    req.requestSource = mGetProjectCountDataReq.requestSource;
                    req.transProgress = mGetProjectCountDataReq.procStatus;
                    req.granularity = mGetProjectCountDataReq.granularity;
                    req.projectId = mGetProjectCountDataReq.projectId;
                    req.includeSub = mGetProjectCountDataReq.includeSub;
                    req.type = "cost";
                    startActivity(FundStatisticsDetailActivity.getLaunchIntent(ProjectChartByPreColumnActivity.this, data.dates, req));
                }
            });
        }
    }

    /**
     * 解密
     *
     * @param r GetProjectNameRes
     */
    private void decryptMode(GetProjectNameRes r) {
        if (encryptionState) {
            String secterKey = SpApi.getSecterKey();
            for (GetProjectNameRes.Project project : r.projects) {
                project.projectName = SecretUtils.decryptMode(secterKey, project.projectName);
            }
        }
    }


    /**
     * 获取所有项目name
     */
    private void getProjectName() {
        // getProjectNameRes is the same object handed to the popup, so it is refilled in place
        // rather than replaced.
        getProjectNameRes.projects.clear();
        showProgress2("正在加载数据请稍等");
        GetProjectNameReq req = new GetProjectNameReq();
        req.cellphone = App.getInstance().mSession.userId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                GetProjectNameRes r = (GetProjectNameRes) response;
                if (r.isSuccess()) {
                    decryptMode(r);
                    if (r.projects.size() > 0) {
                        getProjectNameRes.projects.addAll(r.projects);
                        mDefault.projectName = r.projects.get(0).projectName;
                        mDefault.projectId = r.projects.get(0).projectId;
                        if (isFromCommonStatisticsActivity) {
                            // Without a stored entry that parsed, fromJson set no classType and
                            // the defaults are queried instead.
                            if (mGetProjectCountDataReq.classType == null) setQueryDate(mDefault);
                            doClassTypeDetail(mGetProjectCountDataReq.classType, mGetProjectCountDataReq.projectId);
                        } else {
                            doClassTypeDetail(mDefault.classType, mDefault.projectId);
                        }
                    } else {
                        showNullProjectNameDialog("提示", "暂无阿米巴项目，请先创建");
                    }
                } else {
                    App.showToast(r.getErrMsg());
                }
            }
        });
    }

    /**
     * 获取项目预算
     */
    private void getProjectBudget() {
        showProgress(R.string.waiting);
        GetProjectBudgetReq req = new GetProjectBudgetReq();
        req.id = mGetProjectCountDataReq.projectId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                GetProjectBudgetRes r = (GetProjectBudgetRes) response;
                if (r.isSuccess()) {
                    center(CommonUtils.showProjectBudget(r), budgetDetailBtn, getViewCenterLocation(budgetDetailBtn));
                } else {
                    App.showToast(r.getErrMsg());
                    if ("该用户无此权限".equals(r.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * 获取子项目费用
     */
    private void getProjectFee() {
        showProgress(R.string.waiting);
        GetProjectFeeReq req = new GetProjectFeeReq();
        req.projectId = mGetProjectCountDataReq.projectId;
        req.classType = mGetProjectCountDataReq.classType;
        req.granularity = mGetProjectCountDataReq.granularity;
        req.requestSource = mGetProjectCountDataReq.requestSource;
        req.procStatus = mGetProjectCountDataReq.procStatus;
        req.startDate = mGetProjectCountDataReq.startDate;
        req.endDate = mGetProjectCountDataReq.endDate;
        req.classTypeDetails.addAll(mGetProjectCountDataReq.classTypeDetailList);
        req.includeSub = mGetProjectCountDataReq.includeSub;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                GetProjectFeeRes r = (GetProjectFeeRes) response;
                if (r.isSuccess()) {
                    if (r.projectFeeList.size() > 0) {
                        decryptModeChild(r);
                        showProjectListDialog(CommonUtils.doSortProjectFee(r.projectFeeList));
                    } else {
                        App.showToast("当前阿米巴项目没有子阿米巴项目");
                    }
                } else {
                    App.showToast(r.getErrMsg());
                    if ("该用户无此权限".equals(r.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * 解密
     *
     * @param r GetProjectFeeRes
     */
    private void decryptModeChild(GetProjectFeeRes r) {
        if (encryptionState) {
            String secterKey = SpApi.getSecterKey();
            for (GetProjectFeeRes.ProjectFee projectFee : r.projectFeeList) {
                projectFee.projectName = SecretUtils.decryptMode(secterKey, projectFee.projectName);
            }
        }
    }

    /**
     * Draws from mGOSRes, which doChartByLineData fills from the same response just before calling
     * this, then updates the project and status text.
     */
    private void showChartByLine(GetProjectCountDataRes r) {
        generateDefaultData(mGOSRes);
        queryResult(mGetProjectCountDataReq.projectName, mGetProjectCountDataReq.requestSource, mGetProjectCountDataReq.procStatus);
    }

    /**
     * 获取y轴数据
     */
    private long getNumberOfY(GetProjectCountDataRes r) {
        double max = 0;
        for (GetProjectCountDataRes.DateList dateList : r.dateList) {
            for (GetProjectCountDataRes.DateList.PointList pointList : dateList.pointList) {
                if (max < pointList.money) {
                    max = pointList.money;
                }
            }
        }
        return CommonUtils.getNumRounding(max);
    }

    /**
     * Returns a sorted copy and leaves the argument untouched. The comparator's parameters are
     * declared as (o2, o1), so o1 - o2 orders values from largest to smallest; for example, [3, 1,
     * 2] becomes [3, 2, 1].
     */
    private List<Integer> compareTo(List<Integer> itemList) {
        List<Integer> list = new ArrayList<>();
        list.addAll(itemList);
        Collections.sort(list, new Comparator<Integer>() {
            @Override
            public int compare(Integer o2, Integer o1) {
                return o1 - o2;
            }
        });
        return list;
    }

    /**
     * Rebuilds the legend rows and the total. Each row's money is its points' sum turned straight
     * into a string, while the total is formatted by FormatUtils.saveTwoDecimalPlaces.
     */
    private void setAdapterValues(final GetProjectCountDataRes res) {
        holderList.clear();
        hideColors.clear();
        double sum = 0;
        for (GetProjectCountDataRes.DateList dateList : res.dateList) {
            HolderAdapter holder = new HolderAdapter();
            holder.setClassType(dateList.classType);
            holder.setCheck(false);
            double money = 0;
            for (GetProjectCountDataRes.DateList.PointList pointList : dateList.pointList) {
                money += pointList.money;
            }
            sum += money;
            holder.setMoney(money + "");
            holderList.add(holder);
        }

        mAmountTv.setText("总计: " + FormatUtils.saveTwoDecimalPlaces(Double.valueOf(sum)) + "元");
        adapter = new ProjectChartByPreColumnLegendAdapter(this, holderList);
        mGridView.setAdapter(adapter);
        // A snapshot of this response's categories, so legend clicks redraw from it rather than
        // from fields a later load replaces.
        final GetProjectCountDataRes tempRes = new GetProjectCountDataRes();
        tempRes.dateList.addAll(res.dateList);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HolderAdapter holder = holderList.get(position);
                // A checked row is a hidden category. The position is cast to Integer so that
                // remove deletes that value; remove(int) would instead delete by index and could
                // go out of range, for example removing value 3 from [3].
                holder.setCheck(!holder.isCheck());
                if (holder.isCheck()) {
                    hideColors.add(position);
                } else {
                    hideColors.remove((Integer) position);
                }
                generateDefaultData(tempRes);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 查询结果
     */
    private void queryResult(String projectName, String requestSource, String procStatus) {
        String statusStr = null;
        String reqStr = null;
        if ("APPLY".equals(requestSource)) {
            reqStr = "我申请的";
        } else if ("APPROVAL".equals(requestSource)) {
            reqStr = "我审批的";
        } else if ("DEPART".equals(requestSource)) {
            reqStr = "本企业";
        }
        if ("ALL".equals(procStatus)) {
            statusStr = "全部";
        } else if ("PASSED".equals(procStatus)) {
            statusStr = "已付款";
        } else if ("NOTPASSED".equals(procStatus)) {
            statusStr = "拒付款";
        } else if ("UNFINISHED".equals(procStatus)) {
            statusStr = "待付款";
        }
        queryProNameView.setText(projectName);
        queryResView.setText(reqStr + "、" + statusStr);
    }

    private void queryCheckText() {
        // Sets encryptionState, which decryptMode and decryptModeChild read when the names arrive.
        // With encryption on, the names are loaded only if the stored key passes the check;
        // otherwise a dialog points to the password settings.
        NetworkTool.getInstance().generalServe60s(new QueryCheckTextReq(), mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                QueryCheckTextRes res = (QueryCheckTextRes) response;
                if (res.isSuccess()) {
                    // CommonUtils.checkEncryptState decides from both state fields whether names
                    // are encrypted.
                    encryptionState = CommonUtils.checkEncryptState(res.stateNew, res.state);
                    if (!encryptionState || CommonUtils.checkEncryptPsd(SpApi.getSecterKey(), res.checkText, res.checkTextNew, res.state)) {
                        getProjectName();
                        return;
                    }
                    // The message depends on whether any key is stored at all. In either case the
                    // chain pauses until SetEncryptionActivity returns RESULT_OK.
                    if (TextUtils.isEmpty(SpApi.getSecterKey())) {
                        showDialog("本企业已开启通讯加密功能,但未在本机检测到已保存的通讯密码,请前往我-设置-通讯密码设置中设置后查看已加密的信息.");
                    } else {
                        showDialog("企业通讯密码已变更,请前往我-设置-通讯密码设置中设置新的通讯密码后查看已加密的信息.");
                    }
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }
    /**
     * 查询项目为空弹层showLoginFailed
     *
     * @param title   标题
     * @param loginDesc 显示消息
     */
    private void showNullProjectNameDialog(String title, String loginDesc) {
        LoginFailedDialog dialog = new LoginFailedDialog(this);
        dialog.setTitle(title);
        dialog.setLoginDesc(loginDesc);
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
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        finish();
                        break;
                }
                // Returning false lets the dialog's own key handling run as well after finish.
                return false;
            }
        });
        dialog.show();
    }

    /**
     * Reuses a single PromptDialog. The right button opens the communication password screen for a
     * result; the left one only dismisses progress, so loading does not continue.
     */
    private void showDialog(String msg) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(msg);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("去设置");
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
                dismissProgress();
            }

            @Override
            public void onRightButtonClick() {
                startActivityForResult(SetEncryptionActivity.getLaunchIntent(ProjectChartByPreColumnActivity.this, "设置通讯密码", SetEncryptionActivity.ACTION_TYPE_FOR_SAVE_ENCRYPT), REQUEST_CODE_ENCRYPTION);
            }
        });
        mPromptDialog.show();
    }

    /**
     * 气泡提示
     *
     * @param str      提示内容
     * @param anchor   依附控件
     * @param location 气泡位置
     */
    private void center(String str, View anchor, int location) {
        BubblePopupWindow bubble = new BubblePopupWindow(this);
        View root = LayoutInflater.from(this).inflate(R.layout.pop_bunnle_show_budget_view, null);
        root.setLayoutParams(new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.WRAP_CONTENT));
        TextView tvTitle = (TextView) root.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) root.findViewById(R.id.tv_content);
        tvTitle.setText("预算情况");
        tvContent.setText(str);
        Display d = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // The integer width is divided before the float multiplication, so the bubble is two
        // thirds of the display width rounded down to a third. A width of 1000 gives 333 * 2 =
        // 666.
        int width = (int) (d.getWidth() / 3 * 2.0f);
        int height = DrawerLayout.LayoutParams.WRAP_CONTENT;
        bubble.setParam(width, height);
        bubble.setBubbleView(root);
        bubble.show(anchor, Gravity.BOTTOM, location);
    }

    /**
     * Returns the view's left edge minus half its width. For left 100 and right 300 this gives 100
     * - 100 = 0, which center passes to the bubble as its location.
     */
    private int getViewCenterLocation(View view) {
        int left = view.getLeft();
        int right = view.getRight();
        return left - (right - left) / 2;
    }


    /**
     * Lists child projects. Picking one makes it the current project, resets the class type to
     * AMOUNT_TYPE with one detail entry and grade 0, and keeps dates and status. It then loads
     * that project's class types and redraws the chart.
     */
    public void showProjectListDialog(List<GetProjectFeeRes.ProjectFee> list) {
        GetProjectFeeDialog dialog = new GetProjectFeeDialog(this);
        dialog.setColor(ContextCompat.getColor(this, R.color.text_black));
        dialog.setInfo(mGetProjectCountDataReq);
        dialog.setList(list);
        dialog.setCallback(new GetProjectFeeDialog.Callback() {
            @Override
            public void onItemClick(String projectName, String projectId) {
                mGetProjectCountDataReq.projectName = projectName;
                mGetProjectCountDataReq.projectId = projectId;
                mGetProjectCountDataReq.classType = "AMOUNT_TYPE";
                mGetProjectCountDataReq.classTypeDetailList.clear();
                mGetProjectCountDataReq.classTypeDetailList.add("QUxM");
                mGetProjectCountDataReq.grade = "0";
                showProgress2("正在加载数据请稍等");
                backHeaderHelper.setRightButtonEnable("筛选");
                // Unlike doClassTypeDetail, this class-type request does not set includeSub.
                GetProjectClassTypeReq req = new GetProjectClassTypeReq();
                req.cellphone = App.getInstance().mSession.userId;
                req.classType = mGetProjectCountDataReq.classType;
                req.projectId = mGetProjectCountDataReq.projectId;
                NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
                    @Override
                    public void onCompleted(BaseResponse response) {
                        dismissProgress();
                        GetProjectClassTypeRes r = (GetProjectClassTypeRes) response;
                        if (r.isSuccess()) {
                            // Makes the next popup showing take the picked project's name.
                            isProject = true;
                            backHeaderHelper.setRightButton("筛选", ProjectChartByPreColumnActivity.this);
                            gctRes = r;
                            doChartByLineData(mGetProjectCountDataReq);
                        } else {
                            App.showToast(r.getErrMsg());
                        }
                    }
                });

            }
        });
        dialog.show();
    }

    /**
     * This is the first network step of startup. Its completion always continues with
     * queryCheckText, even when this call fails. Then getProjectName, doClassTypeDetail and finally
     * doChartByLineData run.
     */
    private void queryOftenStatistics() {
        showProgress2("正在加载数据请稍等");
        QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
        req.module = "getProjectCountData-2";
        req.machine = "android";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                QueryOftenStatisticsRes r = (QueryOftenStatisticsRes) response;
                if (r.isSuccess()) {
                    // Only the first saved entry is read, and its stored query is applied only
                    // when the screen was opened from the common statistics list.
                    if (r.list.size() > 0) {
                        mStatisticsOnOff = r.list.get(0).statisticsOnOff;
                        if (isFromCommonStatisticsActivity) {
                            fromJson(r.list.get(0).information);
                        }
                    }
                } else {
                    App.showToast(r.getErrMsg());
                }
                // Called outside the success branch, so a failed statistics query still lets the
                // chain go on.
                queryCheckText();
            }
        });
    }

    //将json格式转化为实体对象
    private void fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            mGetProjectCountDataReq.cellphone = App.getInstance().mSession.userId;
            mGetProjectCountDataReq.classTypeDetailList.clear();
            ServerJsonUtils.fromValueList(object, "classTypeDetails", mGetProjectCountDataReq.classTypeDetailList, String.class);
            mGetProjectCountDataReq.projectName = ServerJsonUtils.getString(object,"projectName");
            mGetProjectCountDataReq.projectId = ServerJsonUtils.getString(object,"projectId");
            mGetProjectCountDataReq.classTypeDetailListName = ServerJsonUtils.getString(object,"classTypeDetailListName");
            mGetProjectCountDataReq.classType = ServerJsonUtils.getString(object,"classType");
            mGetProjectCountDataReq.granularity = ServerJsonUtils.getString(object,"granularity");
            mGetProjectCountDataReq.requestSource = ServerJsonUtils.getString(object,"requestSource");
            mGetProjectCountDataReq.procStatus = ServerJsonUtils.getString(object,"procStatus");
            mGetProjectCountDataReq.startDate = ServerJsonUtils.getString(object,"startDate");
            mGetProjectCountDataReq.endDate = ServerJsonUtils.getString(object,"endDate");
            mGetProjectCountDataReq.grade = ServerJsonUtils.getString(object,"grade",null);
            mGetProjectCountDataReq.includeSub = ServerJsonUtils.getString(object,"includeSub","1");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the saved query when its detail ids are valid or its project is one of the user's
     * projects. Only when both checks fail are the defaults copied over it. Either way, the chart
     * is then loaded.
     */
    private void setLineDateRes() {
        if (isFromCommonStatisticsActivity) {
            // The && short-circuits, so checkProjectName runs only when the detail check fails.
            // checkclassTypeDetailList may also update classTypeDetail as a side effect.
            if (!checkclassTypeDetailList(mGetProjectCountDataReq.classTypeDetailList) && !checkProjectName(mGetProjectCountDataReq.projectId)) {
                setDefaultValues();
                setQueryDate(mDefault);
                doChartByLineData(mGetProjectCountDataReq);
            } else {
                doChartByLineData(mGetProjectCountDataReq);
            }
        }
    }

    /**
     * Copies every query field except statisticsType, which doChartByLineData sets. The detail
     * list's contents are copied, so later edits to req's list do not reach the current query.
     */
    private void setQueryDate(GetProjectCountDataReq req) {
        mGetProjectCountDataReq.cellphone = req.cellphone;
        mGetProjectCountDataReq.projectId = req.projectId;
        mGetProjectCountDataReq.projectName = req.projectName;
        mGetProjectCountDataReq.includeSub = req.includeSub;
        mGetProjectCountDataReq.classType = req.classType;
        mGetProjectCountDataReq.grade = req.grade;
        mGetProjectCountDataReq.granularity = req.granularity;
        mGetProjectCountDataReq.requestSource = req.requestSource;
        mGetProjectCountDataReq.procStatus = req.procStatus;
        mGetProjectCountDataReq.startDate = req.startDate;
        mGetProjectCountDataReq.endDate = req.endDate;
        mGetProjectCountDataReq.classTypeDetailListName = req.classTypeDetailListName;
        mGetProjectCountDataReq.classTypeDetailList.clear();
        mGetProjectCountDataReq.classTypeDetailList.addAll(req.classTypeDetailList);
    }

    /**
     * True when the id matches one of the loaded projects. projectId must not be null, since
     * equals is called on it.
     */
    private boolean checkProjectName(String projectId) {
        for (GetProjectNameRes.Project project : getProjectNameRes.projects) {
            if (projectId.equals(project.projectId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A single entry equal to one of the two fixed ids is accepted without lookup and remembered
     * in classTypeDetail. Otherwise every entry must match an id in gctRes.dataList; for example,
     * ["a", "b"] against ids {a} fails, and an empty list passes.
     */
    private boolean checkclassTypeDetailList(List<String> list) {
        if (list.size() == 1) {
            if ("QUxM".equals(list.get(0)) || "VE9QMTA=".equals(list.get(0))) {
                classTypeDetail = list.get(0);
                return true;
            }
        }
        for (String classTypeDetail : list) {
            boolean isTrue = false;
            for (GetProjectClassTypeRes.DataList dataList : gctRes.dataList) {
                if (classTypeDetail.equals(dataList.id)) {
                    isTrue = true;
                    break;
                }
            }
            if (!isTrue) return false;
        }
        return true;
    }

    /**
     * Shows the child-project button only when the response reports "1" for subprojects.
     */
    private void showAmbChildBtn(View view, String isThereSubproject) {
        if ("1".equals(isThereSubproject)) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * One row of the per-period list. dates carries the period and its per-category amounts to the
     * detail screen.
     */
    class TimeData {
        String name;//时间节点
        String money;//金额
        FundStatic.Dates dates = new FundStatic.Dates();
    }

    /**
     * Wraps one comparison group. hides holds the series indexes that are switched off: 0 is this
     * year, 1 last year and 2 the year before. Index 2 starts hidden.
     */
    class BarChartHolder {
        View mainView;
        BarChart barChart;
        TextView mNameTv;
        BarCharHolderData data;
        ArrayList<MarkViewHolder> marks = new ArrayList<>();
        ArrayList<Integer> hides;

        {
            hides = new ArrayList<>();
            hides.add(2);
        }

        BarChartHolder(View mainView) {
            this.mainView = mainView;
            barChart = (BarChart) mainView.findViewById(R.id.bar_chart);
            barChart.setDrawBarShadow(false);
            barChart.setDrawGridBackground(false);
            Legend legend = barChart.getLegend();
            legend.setEnabled(false);
            barChart.getDescription().setEnabled(false);
            YAxis rightAxis = barChart.getAxisRight();
            rightAxis.setEnabled(false);
            XAxis xAxis = barChart.getXAxis();
            xAxis.setDrawGridLines(false);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            YAxis yAxis = barChart.getAxisLeft();
            xAxis.setCenterAxisLabels(true);
            xAxis.setLabelRotationAngle(-80);
            barChart.setNoDataText("");
            barChart.setDoubleTapToZoomEnabled(false);
            barChart.setPinchZoom(false);
            yAxis.setDrawGridLines(false);
            yAxis.setAxisMinimum(0);
            yAxis.setValueFormatter(new CustomValueFormatter());
            mNameTv = (TextView) mainView.findViewById(R.id.name);
            // Opens the payment list for this group's category with yearly granularity. The label
            // is the part of endDate before its first hyphen followed by a year suffix.
            mainView.findViewById(R.id.look_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FundStatic.AmountTypes amountTypes = new FundStatic.AmountTypes();
                    amountTypes.name = data.name;
                    GetOperatingStatisticsReq req = new GetOperatingStatisticsReq();
                    req.classType = mGetProjectCountDataReq.classType;
                    req.requestSource = mGetProjectCountDataReq.requestSource;
                    req.transProgress = mGetProjectCountDataReq.procStatus;
                    req.granularity = "YEAR";
                    String  timeSpel = mGetProjectCountDataReq.endDate.split("-")[0] + "年";
                    req.projectId = mGetProjectCountDataReq.projectId;
                    req.startDate = mGetProjectCountDataReq.startDate;
                    req.endDate = mGetProjectCountDataReq.endDate;
                    req.includeSub = mGetProjectCountDataReq.includeSub;
                    req.type = "cost";
                    startActivity(PayListActivity.getLaunchIntent(ProjectChartByPreColumnActivity.this, amountTypes, req, timeSpel));
                }
            });
        }

        /**
         * Binds new data, resets the hidden series to the year before, and redraws.
         */
        void showBarChart(BarCharHolderData data) {
            this.data = data;
            mNameTv.setText(data.name);
            hides.clear();
            hides.add(2);
            CommonUtils.setTextMarquee(mNameTv);

            // All three series are cut to the shortest length so bars at the same index line up.
            // Sizes 12, 12 and 7 all become 7, and the copies leave the response's lists intact.
            int minCommon = Math.min(Math.min(data.thisYear.size(), data.oneLastYear.size()), data.twoLastYear.size());
            data.thisYear = new ArrayList<>(data.thisYear.subList(0, minCommon));
            data.oneLastYear = new ArrayList<>(data.oneLastYear.subList(0, minCommon));
            data.twoLastYear = new ArrayList<>(data.twoLastYear.subList(0, minCommon));
            MarkViewHolder thisYearHolder = new MarkViewHolder(mainView.findViewById(R.id.this_year), ChartUtils.COLORS[0]);
            MarkViewHolder lastYearHolder = new MarkViewHolder(mainView.findViewById(R.id.last_year), ChartUtils.COLORS[1]);
            MarkViewHolder lastBeforeYearHolder = new MarkViewHolder(mainView.findViewById(R.id.last_before_year), ChartUtils.COLORS[2]);
            marks.add(thisYearHolder);
            marks.add(lastYearHolder);
            marks.add(lastBeforeYearHolder);
            thisYearHolder.location = 0;
            lastYearHolder.location = 1;
            lastBeforeYearHolder.location = 2;
            thisYearHolder.mLegendNameTv.setText(data.thisYearName);
            lastYearHolder.mLegendNameTv.setText(data.oneLastName);
            lastBeforeYearHolder.mLegendNameTv.setText(data.twoLastName);
            // The year-before legend item starts grey and checked, matching hides holding 2.
            lastBeforeYearHolder.checkIsTrue();
            lastBeforeYearHolder.isCheck = true;
            drawBar();
        }

        /**
         * Redraws from data and hides. With exactly one series visible, it draws a single
         * ungrouped set centred on integer x values; otherwise it draws the visible sets side by
         * side in groups.
         */
        void drawBar() {
            barChart.clear();
            final List<String> months = new ArrayList<>();
            for (int i = 0; i < data.thisYear.size(); i++) {
                GetProjectCountDataRes.DateList.PointList thisYear = data.thisYear.get(i);
                months.add(thisYear.date);
            }
            if (3 - hides.size() == 1) {
                ArrayList<GetProjectCountDataRes.DateList.PointList> objects = null;
                int index = 0;
                // Picks the one series index not in hides. With hides {0, 2}, index becomes 1 and
                // last year's series is drawn.
                for (int i = 0; i < 3; i++) {
                    boolean isInArray = false;
                    for (int h : hides) {
                        if (i == h) {
                            isInArray = true;
                            break;
                        }
                    }
                    if (!isInArray) {
                        index = i;
                    }
                }
                int color = 0;
                if (index == 0) {
                    objects = data.thisYear;
                    color = ChartUtils.COLORS[0];
                } else if (index == 1) {
                    objects = data.oneLastYear;
                    color = ChartUtils.COLORS[1];
                } else if (index == 2) {
                    objects = data.twoLastYear;
                    color = ChartUtils.COLORS[2];
                }
                ArrayList<BarEntry> values = new ArrayList<>();
                for (int i = 0; i < objects.size(); i++) {
                    GetProjectCountDataRes.DateList.PointList val = objects.get(i);
                    BarEntry barEntry = new BarEntry(i, (float) val.money);
                    values.add(barEntry);
                }
                BarDataSet barDataSet = new BarDataSet(values, "");
                barDataSet.setColor(color);
                BarData barData = new BarData(barDataSet);
                barChart.setData(barData);
                // Half a unit of padding on each side keeps the first and last single bars fully
                // visible.
                barChart.getXAxis().setAxisMinimum(-0.5f);
                barChart.getXAxis().setAxisMaximum(objects.size() + 0.5f);
                barChart.getXAxis().setLabelCount(objects.size());
                barChart.getXAxis().setCenterAxisLabels(false);
                barChart.getXAxis().setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getAxisLabel(float value, AxisBase axis) {
                        if (hides.size() == 3) return "";
                        // Labels appear only at whole x values within the month list, so
                        // fractional axis steps get no text.
                        if (value >= 0 && value < months.size() && value - (int) value == 0) {
                            return months.get((int) value);
                        } else {
                            return "";
                        }
                    }
                });
                barChart.getBarData().setValueFormatter(new CustomValueFormatter());
                barChart.getBarData().setDrawValues(true);
                barChart.fitScreen();
                // At most twelve points are visible at once. Longer series scroll horizontally.
                barChart.setVisibleXRangeMaximum(12);
                barChart.animateY(800);
            } else {
                ArrayList<BarEntry> thisYearValues = new ArrayList<>();
                ArrayList<BarEntry> lastYearValues = new ArrayList<>();
                ArrayList<BarEntry> lastBeforeYearValues = new ArrayList<>();
                ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                barChart.getXAxis().setCenterAxisLabels(true);
                for (int i = 0; i < data.thisYear.size(); i++) {
                    GetProjectCountDataRes.DateList.PointList thisYear = data.thisYear.get(i);
                    BarEntry barEntry = new BarEntry(i, (float) thisYear.money);
                    thisYearValues.add(barEntry);
                }
                BarDataSet barDataSet = new BarDataSet(thisYearValues, "");
                barDataSet.setColor(ChartUtils.COLORS[0]);
                dataSets.add(barDataSet);

                for (int i = 0; i < data.oneLastYear.size(); i++) {
                    GetProjectCountDataRes.DateList.PointList lastYear = data.oneLastYear.get(i);
                    BarEntry barEntry = new BarEntry(i, (float) lastYear.money);
                    lastYearValues.add(barEntry);
                }
                BarDataSet barDataSet1 = new BarDataSet(lastYearValues, "");
                barDataSet1.setColor(ChartUtils.COLORS[1]);
                dataSets.add(barDataSet1);

                for (int i = 0; i < data.twoLastYear.size(); i++) {
                    GetProjectCountDataRes.DateList.PointList lastBeforeYear = data.twoLastYear.get(i);
                    BarEntry barEntry = new BarEntry(i, (float) lastBeforeYear.money);
                    lastBeforeYearValues.add(barEntry);
                }
                BarDataSet barDataSet2 = new BarDataSet(lastBeforeYearValues, "");
                barDataSet2.setColor(ChartUtils.COLORS[2]);
                dataSets.add(barDataSet2);
                // With all three series hidden, no set is added and the chart stays empty with
                // blank labels.
                BarData barData = new BarData();
                for (int i = 0; i < dataSets.size(); i++) {
                    boolean add = true;
                    for (int h : hides) {
                        if (h == i) {
                            add = false;
                            break;
                        }
                    }
                    if (add) {
                        IBarDataSet set = dataSets.get(i);
                        barData.addDataSet(set);
                    }
                }
                barChart.getXAxis().setAxisMinimum(0f);
                barChart.getXAxis().setAxisMaximum(thisYearValues.size());
                barChart.getXAxis().setLabelCount(thisYearValues.size());
                barChart.setData(barData);
                barChart.getBarData().setValueFormatter(new CustomValueFormatter());
                barChart.getBarData().setDrawValues(true);
                barChart.getXAxis().setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getAxisLabel(float value, AxisBase axis) {
                        if (hides.size() == 3) return "";
                        if (value >= 0 && value < months.size() && value - (int) value == 0) {
                            return months.get((int) value);
                        } else {
                            return "";
                        }
                    }
                });
                // Each group spans exactly one x unit, so groups starting at 0 fill the axis range
                // 0 to n. Three sets give 3 * 0.3 + 0.1 = 1.0, and two sets give 2 * 0.4 + 0.2 =
                // 1.0.
                if (barData.getDataSetCount() == 3) {
                    barChart.getBarData().setBarWidth(0.3f);
                    barChart.groupBars(0, 0.1f, 0);
                } else if (barData.getDataSetCount() == 2) {
                    barChart.getBarData().setBarWidth(0.4f);
                    barChart.groupBars(0, 0.2f, 0);
                }

                barChart.fitScreen();
                barChart.setVisibleXRangeMaximum(12);
                barChart.animateY(800);
            }
        }

        /**
         * One legend item of a comparison chart. isCheck true means the series is hidden and the
         * item is drawn grey; tapping toggles it, updates hides and redraws.
         */
        class MarkViewHolder {
            View legendView;
            TextView mLegendNameTv;
            Integer location;
            int noCheckColor;
            boolean isCheck;

            MarkViewHolder(View mainView, int noCheckColor) {
                this.noCheckColor = noCheckColor;
                legendView = mainView.findViewById(R.id.legend_by_icon);
                mLegendNameTv = (TextView) mainView.findViewById(R.id.legend_by_name);
                legendView.setBackgroundColor(noCheckColor);
                mLegendNameTv.setTextColor(Color.BLACK);
                mainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isCheck = !isCheck;
                        if (isCheck) {
                            checkIsTrue();
                            // location is the series index 0..2 used by hides and drawBar. It is
                            // an Integer, so remove() below removes by value, not by list
                            // position.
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
     * The three aligned point series of one comparison group and the labels shown in its legend.
     */
    class BarCharHolderData {
        String name;
        ArrayList<GetProjectCountDataRes.DateList.PointList> thisYear = new ArrayList<>(), oneLastYear = new ArrayList<>(), twoLastYear = new ArrayList<>();
        String thisYearName;
        String oneLastName;
        String twoLastName;
    }

    // 图例项数据
    public static class HolderAdapter {
        /**
         * Category label shown in the legend grid.
         */
        private String classType;
        /**
         * Raw sum of the category's point money, stored as an unformatted string.
         */
        private String money;
        private boolean isCheck;

        public String getClassType() {
            return classType;
        }

        public void setClassType(String classType) {
            this.classType = classType;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }
    }

    /**
     * Both callbacks are empty, so a listener of this type reacts to nothing.
     */
    private class ValueTouchListener implements ColumnChartOnValueSelectListener {
        @Override
        public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {

        }

        @Override
        public void onValueDeselected() {

        }
    }

    @Override
    public void onBackPressed() {
        if (isFromCommonStatisticsActivity && isCollectioneState) {
            setResult(RESULT_OK);
            finish();
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a password is saved, loading resumes from getProjectName. The encryptionState set
        // earlier by queryCheckText is kept.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ENCRYPTION) {
            getProjectName();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header right button only gets this listener after class types load, so the popup
            // cannot open before gctRes is filled.
            case R.id.header_right_button: // 筛选
                showPopupWindow();
                break;
            case R.id.btn_show_budget_detail:
                getProjectBudget();
                break;
            case R.id.btn_show_amb_child:
                getProjectFee();
                break;
            default:
        }
    }

    /**
     * Without the extra, the flag reads as false and the screen starts from the default query.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, ProjectChartByPreColumnActivity.class);
    }

    /**
     * Passing true makes the screen apply the first saved common-statistics query during startup.
     */
    public static Intent getLaunchIntent(Context context, boolean isFromCommonStatisticsActivity) {
        Intent intent = new Intent(context, ProjectChartByPreColumnActivity.class);
        intent.putExtra(REQUEST_IS_COMMON_STATISTICS, isFromCommonStatisticsActivity);
        return intent;
    }
}
