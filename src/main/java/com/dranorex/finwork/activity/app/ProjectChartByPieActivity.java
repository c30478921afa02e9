/*
 * Shows one project's expense statistics as a pie chart, with a legend grid that can hide slices
 * and up to as many year-over-year line charts as the line layout has children. Loading runs as a
 * chain of callbacks: setDefaultValues builds mDefault, queryOftenStatistics may restore a stored
 * filter through fromJson, queryCheckText checks the encryption state, getProjectName loads the
 * projects, doClassTypeDetail loads the category list, and doChartByLineData draws the result.
 * mGetProjectCountDataReq is the current query. The filter popup, the parent and child project
 * actions and the grade buttons each change it and then call doChartByLineData again. Tapping a
 * pie slice or a line chart's detail opens PayListActivity with a request copied from that query.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.weldera.widget.NestedGridView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.settings.SetEncryptionActivity;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.help.LineChartHelp;
import com.dranorex.finwork.model.net.GetBudgetOverWarnRes;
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
import com.dranorex.finwork.widget.CustomPieChart;
import com.dranorex.finwork.widget.GetProjectFeeDialog;
import com.dranorex.finwork.widget.LoginFailedDialog;
import com.dranorex.finwork.widget.ProjectFilterPopupWindowByPie;
import com.dranorex.finwork.widget.PromptDialog;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.lib.reportform.listener.PieChartOnValueSelectListener;
import com.lib.reportform.model.SliceValue;
import com.lib.reportform.util.ChartUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:  项目饼状图
 */
public class ProjectChartByPieActivity extends BaseActivity implements View.OnClickListener, OnChartValueSelectedListener {


    /**
     * Returns to the parent project. It is hidden when the last response reports parentProjectId
     * "-1".
     */
    private Button mBackAmbBtn;
    /**
     * Set when the project changes outside the popup, through back_amb or a child pick. The next
     * showPopupWindow pushes the new project into the popup and clears the flag.
     */
    private boolean isProjectChange;
    /**
     * The up and down buttons move the category grade by one, and handleAmType decides which of
     * them is visible.
     */
    private Button mBackUpAmoutTypeBtn;
    private Button mBackDownAmoutTypeBtn;
    /**
     * Mirrors whether the type_main row was visible after the last load. showPopupWindow uses it
     * once to push the grade into the popup.
     */
    private boolean isAmountType;
    /**
     * Category list fetched for AMOUNT_TYPE when the current class type is another one.
     * handleAmType reads it when isFund is false.
     */
    private GetProjectClassTypeRes mTempTypeRes;
    /**
     * Legend rows in the same order as the pie slices, rebuilt on each load by setAdapterValues.
     */
    protected List<HolderAdapter> holderList;
    private NestedGridView mGridView;
    /**
     * Intent extra key for the budget-warning project row that getLaunchIntent(Context,
     * ProjectList) passes.
     */
    private static final String COLUMDATA = "columdata";

    private List<Integer> itemList;
    private CustomPieChart customPieChart;

    private View main;
    /**
     * Created on the first showPopupWindow call and reused afterwards, so filter choices survive
     * between shows.
     */
    private ProjectFilterPopupWindowByPie popupWindow;
    /**
     * Stays true until the first popup show, which seeds the popup with the defaults and the
     * current query.
     */
    private boolean isDefault = true;
    /**
     * Horizontal offset for the popup, taken once from ViewUtils.calWidthAndHeight in initData.
     */
    private int xoff;
    private View contentView = null;

    /**
     * Category list for the current query's class type. It is replaced by each successful
     * doClassTypeDetail and by each child-project pick. checkclassTypeDetailList and handleAmType
     * read it.
     */
    private GetProjectClassTypeRes gctRes = new GetProjectClassTypeRes();

    /**
     * Projects visible to the user, refilled by getProjectName with names already decrypted when
     * encryption is on. checkProjectName and the popup read it.
     */
    private GetProjectNameRes getProjectNameRes = new GetProjectNameRes();

    private ProjectChartByPieLegendAdapter adapter;

    /**
     * 默认的请求参数
     */
    private GetProjectCountDataReq mDefault = new GetProjectCountDataReq();

    /**
     * 请求参数
     */
    private GetProjectCountDataReq mGetProjectCountDataReq = new GetProjectCountDataReq();

    /**
     * Result of queryCheckText. When true, project names from the server are decrypted with the
     * stored key before they are shown.
     */
    private boolean encryptionState;

    /**
     * Optional project row from the budget-warning screen. When present, it sets the default
     * project, the date range and the payment status in setDefaultValues.
     */
    private GetBudgetOverWarnRes.ProjectList columData;
    private TextView queryDateView;
    private LinearLayout lineLayout;
    /**
     * One helper per child of lineLayout, matched by index to the line series of a response.
     */
    private ArrayList<LineChartHelp> chartHelps = new ArrayList<>();
    private TextView mAmountTv;

    /**
     * Header helper. The filter button is disabled while requests run and re-enabled when they
     * return.
     */
    private BackHeaderHelper backHeaderHelper;

    private ScrollView mScrollView;
    private TextView queryContentView;
    private Button budgetDetailBtn;
    private Button ambChildBtn;
    /**
     * Parent project taken from the last response and used by back_amb. Both fields become null
     * when the project has neither a parent nor subprojects.
     */
    private String projectId;
    private String projectName;

    /**
     * Request code for the password settings screen. A RESULT_OK for it reloads the project list.
     */
    private static final int REQUEST_CODE_ENCRYPTION = 1002;

    private PromptDialog mPromptDialog;

    /**
     * Intent extra key. When true, the stored common-statistics filter is restored and validated
     * instead of starting from the defaults.
     */
    private static final String REQUEST_IS_COMMON_STATISTICS = "request_is_commom_statistics";
    private boolean isFromCommonStatisticsActivity;
    /**
     * Switch value from the first stored statistics entry, passed on to the popup.
     */
    private String mStatisticsOnOff;
    /**
     * Class type of the last request sent by doChartByLineData. setAdapterValues uses it to choose
     * where the legend labels come from.
     */
    private String classTypeTag;
    /**
     * Default detail id put into mDefault's list. checkclassTypeDetailList may replace it with a
     * restored single entry, and the popup receives it.
     */
    private String classTypeDetail;
    /**
     * True when the last request's classType was "GRANULARITY". drawChartPie then takes its slices
     * from the points of the first date list.
     */
    private boolean isGund;
    private boolean isFund;
    /**
     * Reported by the popup's collection button. onBackPressed uses it to return RESULT_OK to a
     * common-statistics caller.
     */
    private boolean isCollectioneState;

    /**
     * Clearing the slice selection does nothing.
     */
    @Override
    public void onNothingSelected() {

    }

    /**
     * Both callbacks are empty, so a listener of this type reacts to nothing.
     */
    private class ValueTouchListener implements PieChartOnValueSelectListener {

        @Override
        public void onValueSelected(int arcIndex, SliceValue value) {


        }

        @Override
        public void onValueDeselected() {

        }

    }

    /**
     * The extras are read before initView and initData because setDefaultValues reads columData
     * and the loading chain branches on isFromCommonStatisticsActivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_by_pie_amb);
        // 这个属性能够使整个布局往上顶
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        main = findViewById(R.id.main);
        isFromCommonStatisticsActivity = getIntent().getBooleanExtra(REQUEST_IS_COMMON_STATISTICS, false);
        columData = (GetBudgetOverWarnRes.ProjectList) getIntent().getSerializableExtra(COLUMDATA);
        initView();
        initData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The page name passed here pairs with the onPageEnd call in onPause.
        MobclickAgent.onPageStart("项目支出资金饼状图");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("项目支出资金饼状图");
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        holderList = new ArrayList<>();
        xoff = ViewUtils.calWidthAndHeight(this);
        itemList = new ArrayList<>();
        // Must run before any request, because getProjectName and doClassTypeDetail read mDefault.
        setDefaultValues();
        showProgress2("正在加载数据请稍等");
        // Starts the loading chain. Each step starts the next one from its own callback.
        queryOftenStatistics();
    }

    /**
     * 初始化控件
     */
    private void initView() {

        // The filter button starts disabled. getProjectName enables it once projects exist to
        // filter on.
        backHeaderHelper = BackHeaderHelper.init(this);
        backHeaderHelper.setTitle("项目支出资金饼状图");
        backHeaderHelper.setRightButtonEnable("筛选");

        customPieChart = (CustomPieChart) findViewById(R.id.pie_chart);

        // Slice taps go to onValueSelected on this activity.
        customPieChart.getChart().setOnChartValueSelectedListener(this);

        mBackAmbBtn = (Button) findViewById(R.id.back_amb);

        mBackUpAmoutTypeBtn = (Button) findViewById(R.id.back_up_type);
        mBackDownAmoutTypeBtn = (Button) findViewById(R.id.back_down_type);
        mBackAmbBtn.setOnClickListener(this);
        mBackUpAmoutTypeBtn.setOnClickListener(this);
        mBackDownAmoutTypeBtn.setOnClickListener(this);
        mGridView = (NestedGridView) findViewById(R.id.chart_list_legend);
        // A transparent selector, so tapping a legend row shows no highlight.
        mGridView.setSelector(new ColorDrawable(0));
        queryContentView = (TextView) findViewById(R.id.query_result);
        mAmountTv = (TextView) findViewById(R.id.total_amount);
        queryDateView = (TextView) findViewById(R.id.query_content);
        budgetDetailBtn = (Button) findViewById(R.id.btn_show_budget_detail);
        ambChildBtn = (Button) findViewById(R.id.btn_show_amb_child);
        budgetDetailBtn.setOnClickListener(this);
        ambChildBtn.setOnClickListener(this);
        lineLayout = (LinearLayout) findViewById(R.id.line);
        // Wraps each child view of lineLayout in a chart helper. A detail tap opens the list of
        // payments for the tapped class type over the current query's dates, at YEAR granularity.
        for (int i = 0; i < lineLayout.getChildCount(); i++) {
            LineChartHelp couponsChartHelp = new LineChartHelp(lineLayout.getChildAt(i));
            couponsChartHelp.setOnClickDetail(new LineChartHelp.OnClickDetail() {
                @Override
                public void onClickDetail(String classType) {
                    FundStatic.AmountTypes item = new FundStatic.AmountTypes();
                    item.name = classType;
                    GetOperatingStatisticsReq request = new GetOperatingStatisticsReq();
                    request.classType = mGetProjectCountDataReq.classType;
                    request.requestSource = mGetProjectCountDataReq.requestSource;
                    request.transProgress = mGetProjectCountDataReq.procStatus;
                    request.granularity = "YEAR";

                    String date = mGetProjectCountDataReq.endDate;
                    // The label is the part of endDate before its first "-" with 年 appended.
                    // endDate is expected in yyyy-MM-dd form.
                    String[] split = date.split("-");
                    date = split[0] + "年";

                    request.projectId = mGetProjectCountDataReq.projectId;
                    request.includeSub = mGetProjectCountDataReq.includeSub;
                    request.startDate = mGetProjectCountDataReq.startDate;
                    request.endDate = mGetProjectCountDataReq.endDate;
                    request.includeSub = mGetProjectCountDataReq.includeSub;
                    request.type = "cost";
                    request.projectId = mGetProjectCountDataReq.projectId;
                    startActivity(PayListActivity.getLaunchIntent(ProjectChartByPieActivity.this, item, request, date));
                }
            });
            chartHelps.add(couponsChartHelp);
        }
        mScrollView = (ScrollView) findViewById(R.id.filter_scrollView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header's filter button. Its listener is attached after each load completes.
            case R.id.header_right_button:

                showPopupWindow();
                break;

            case R.id.btn_show_budget_detail:
                getProjectBudget();
                break;

            case R.id.btn_show_amb_child:
                getProjectFee();
                break;
            // Switches the query to the parent project recorded from the last response and resets
            // the detail list to the single "QUxM" entry. AMOUNT_TYPE queries go to grade "0".
            // Other class types get a null grade, which hides the type row after the reload.
            case R.id.back_amb:
                isProjectChange = true;
                showProgress2(R.string.waiting);
                mGetProjectCountDataReq.projectId = projectId;
                mGetProjectCountDataReq.projectName = projectName;
                mGetProjectCountDataReq.classTypeDetailList.clear();
                mGetProjectCountDataReq.classTypeDetailList.add("QUxM");
                if ("AMOUNT_TYPE".equalsIgnoreCase(mGetProjectCountDataReq.classType)) {
                    mGetProjectCountDataReq.grade = "0";
                } else {
                    mGetProjectCountDataReq.grade = null;
                }

                doChartByLineData(mGetProjectCountDataReq);
                break;
            // The grade is parsed as an integer and moved by one. The row holding these buttons is
            // hidden when the grade is empty, and handleAmType hides up at grades 0 and 1 and down
            // at grade 5.
            case R.id.back_up_type:
            case R.id.back_down_type:
                mGetProjectCountDataReq.classTypeDetailList.clear();

                if (v.getId() == R.id.back_up_type) {
                    mGetProjectCountDataReq.grade = (Integer.parseInt(mGetProjectCountDataReq.grade) - 1) + "";
                } else {
                    mGetProjectCountDataReq.grade = (Integer.parseInt(mGetProjectCountDataReq.grade) + 1) + "";

                }
                mGetProjectCountDataReq.classTypeDetailList.add("QUxM");

                showProgress2(R.string.waiting);
                doChartByLineData(mGetProjectCountDataReq);

                break;


            default:
                break;
        }
    }

    /**
     * 显示popupWindow
     */
    private void showPopupWindow() {
        // Inflated once. Later calls reuse the same view, so the filter fields keep their state.
        if (popupWindow == null || contentView == null) {
            LayoutInflater lay = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            contentView = lay.inflate(R.layout.project_popup_goods_details_by_pie, null);
            popupWindow = new ProjectFilterPopupWindowByPie(this, contentView);
        }

        popupWindow.setAnimationStyle(R.style.AnimationRightFade);
        popupWindow.setBackgroundAlpha(ProjectChartByPieActivity.this, 0.6f);
        popupWindow.showAsDropDown(main, xoff, 0);

        // Runs on the first show only.
        if (isDefault) {
            isDefault = false;
            popupWindow.setDefaultDate(mDefault, classTypeDetail, getProjectNameRes);
            popupWindow.setValues(mGetProjectCountDataReq, classTypeDetail, gctRes, getProjectNameRes, mStatisticsOnOff, isFromCommonStatisticsActivity);
        }

        // A project change made outside the popup is pushed into it on the next show.
        if (isProjectChange) {
            isProjectChange = false;
            popupWindow.setProjectName(mGetProjectCountDataReq, getProjectNameRes);
        }

        // Grade changes made with the up and down buttons are pushed into the popup once.
        if (isAmountType) {
            isAmountType = false;
            popupWindow.setAmTypeUpGrade(mGetProjectCountDataReq);
        }

        // A new callback replaces the old one on every show.
        popupWindow.setCallback(new ProjectFilterPopupWindowByPie.Callback() {
            //底部按钮确定点击回调
            @Override
            public void onSureButtonClick(GetProjectCountDataReq request) {
                // Scrolls the page back to the top before the new chart loads.
                if (mScrollView.getScrollY() > 0) {
                    mScrollView.scrollTo(0, 0);
                }
                //保存填充各的值
                setQueryDate(request);
                // Data is requested with the popup's own request object. The copy made by
                // setQueryDate becomes the current query that the other actions read.
                doChartByLineData(request);
            }


            @Override
            public void onCollectioneButtonClick(boolean isChange) {
                isCollectioneState = isChange;

            }
        });
    }


    /**
     * 设置默认值
     */
    private void setDefaultValues() {
        // The two branches differ only in requestSource: DEPART when the user's authtype includes
        // "06", APPROVAL otherwise. Without columData the range is the current year and the status
        // is PASSED. With columData the project comes from the row. When no project is set here,
        // getProjectName fills in the first listed project.
        String authtype = App.getInstance().mSession.userPO.authtype;
        mDefault.cellphone = App.getInstance().mSession.userId;
        // The list is cleared because setLineDateRes can call this method again, and repeated
        // calls would otherwise add the entry twice.
        mDefault.classTypeDetailList.clear();

        boolean hasAuthtype = CommonUtils.hasAuthtype(authtype, "06");
        if (hasAuthtype) {
            mDefault.granularity = "MONTH";
            mDefault.requestSource = "DEPART";
            mDefault.classType = "AMOUNT_TYPE";
            mDefault.grade = "1";  //默认展示1级费用类目
            mDefault.includeSub = "0";
            //用于饼状图的类型来区分
            classTypeTag = "AMOUNT_TYPE";

            classTypeDetail = "VE9QMTA=";

            mDefault.classTypeDetailList.add(classTypeDetail);

            if (columData == null) {
                mDefault.procStatus = "PASSED";
                mDefault.startDate = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");
                mDefault.endDate = DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd");
            } else {

                // budgetTimePeriod "0" and "1" both give year start to today, and "2" gives month
                // start to today. Any other value takes its start date from
                // DateUtils.getDifferentWithDate and ends today.
                switch (columData.budgetTimePeriod) {
                    case "0":
                        mDefault.startDate = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");
                        mDefault.endDate = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
                        break;
                    case "1":
                        mDefault.startDate = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");
                        mDefault.endDate = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
                        break;
                    case "2":
                        mDefault.startDate = DateUtils.formatDate(DateUtils.getCurrMonthFirst(), "yyyy-MM-dd");
                        mDefault.endDate = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
                        break;
                    default:
                        mDefault.startDate = DateUtils.getDifferentWithDate(new Date(), 0, -11, 0);
                        mDefault.endDate = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
                        break;
                }

                // A value other than "0" or "1" leaves procStatus unchanged.
                switch (columData.budgetBillingWay) {
                    case "0":
                        mDefault.procStatus = "ALL";
                        break;
                    case "1":
                        mDefault.procStatus = "PASSED";
                        break;
                }

                mDefault.projectId = columData.id;
                mDefault.projectName = columData.name;
            }
        } else {
            mDefault.granularity = "MONTH";
            mDefault.requestSource = "APPROVAL";
            mDefault.classType = "AMOUNT_TYPE";
            mDefault.grade = "1";  //默认展示1级费用类目
            mDefault.includeSub = "0";
            //用于饼状图的类型来区分
            classTypeTag = "AMOUNT_TYPE";

            classTypeDetail = "VE9QMTA=";

            mDefault.classTypeDetailList.add(classTypeDetail);

            if (columData == null) {
                mDefault.procStatus = "PASSED";
                mDefault.startDate = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");
                mDefault.endDate = DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd");
            } else {

                switch (columData.budgetTimePeriod) {
                    case "0":
                        mDefault.startDate = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");
                        mDefault.endDate = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
                        break;
                    case "1":
                        mDefault.startDate = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");
                        mDefault.endDate = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
                        break;
                    case "2":
                        mDefault.startDate = DateUtils.formatDate(DateUtils.getCurrMonthFirst(), "yyyy-MM-dd");
                        mDefault.endDate = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
                        break;
                    default:
                        mDefault.startDate = DateUtils.getDifferentWithDate(new Date(), 0, -11, 0);
                        mDefault.endDate = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
                        break;
                }


                switch (columData.budgetBillingWay) {
                    case "0":
                        mDefault.procStatus = "ALL";
                        break;
                    case "1":
                        mDefault.procStatus = "PASSED";
                        break;
                }


                mDefault.projectId = columData.id;
                mDefault.projectName = columData.name;
            }
        }
    }

    /**
     * Only stores the category list in mTempTypeRes and does not redraw. On failure a toast is
     * shown and mTempTypeRes keeps its old value.
     */
    private void queryData(String classType, String projectId) {
        GetProjectClassTypeReq request = new GetProjectClassTypeReq();
        request.cellphone = App.getInstance().mSession.userId;
        request.classType = classType;
        request.projectId = projectId;
        request.includeSub = mGetProjectCountDataReq.includeSub;


        NetworkTool.getInstance().generalServe60s(request, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetProjectClassTypeRes res = (GetProjectClassTypeRes) response;
                if (res.isSuccess()) {
                    mTempTypeRes = res;
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    /**
     * 获取项目金额类型
     *
     * @param projectId
     */
    private void doClassTypeDetail(final String classType, final String projectId) {

        // When the current class type is not AMOUNT_TYPE, the AMOUNT_TYPE list is fetched
        // separately for handleAmType. Both requests run at the same time, so either may return
        // first.
        if (!classType.equals("AMOUNT_TYPE")) {
            queryData("AMOUNT_TYPE", projectId);

        }

        GetProjectClassTypeReq request = new GetProjectClassTypeReq();
        request.cellphone = App.getInstance().mSession.userId;
        request.classType = classType;
        request.projectId = projectId;
        request.includeSub = mGetProjectCountDataReq.includeSub;

        NetworkTool.getInstance().generalServe60s(request, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetProjectClassTypeRes res = (GetProjectClassTypeRes) response;
                if (res.isSuccess()) {
                    gctRes = res;

                    // A common-statistics launch validates the restored query in setLineDateRes.
                    // Otherwise mDefault is reset to grade "0" with the single detail "QUxM",
                    // copied into the current query and drawn. isFund is then computed from the
                    // copied class type.
                    if (isFromCommonStatisticsActivity) {
                        isFund = mGetProjectCountDataReq.classType.equals("AMOUNT_TYPE");
                        setLineDateRes();
                    } else {
                        mDefault.classTypeDetailList.clear();
                        mDefault.classTypeDetailList.add("QUxM");
                        mDefault.grade = "0";
                        setQueryDate(mDefault);
                        isFund = mGetProjectCountDataReq.classType.equals("AMOUNT_TYPE");
                        doChartByLineData(mGetProjectCountDataReq);

                    }
                } else {
                    dismissProgress();
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }


////////////  获取账本数据   /////////////

    /**
     * 获取账本数据
     */
    private void doChartByLineData(final GetProjectCountDataReq request) {
        // Recorded before the request so that setAdapterValues sees the class type that was asked
        // for.
        classTypeTag = request.classType;
        backHeaderHelper.setRightButtonEnable("筛选");

        showProgress2("正在加载数据请稍等");
        // Marks the passed request object as a pie query. When the current query is passed, the
        // mark stays on it.
        request.statisticsType = "pie";
        NetworkTool.getInstance().generalServe60s(request, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // Re-enables the filter button whether or not the request succeeded.
                backHeaderHelper.setRightButton("筛选", ProjectChartByPieActivity.this);
                dismissProgress();
                GetProjectCountDataRes res = (GetProjectCountDataRes) response;
                if (res.isSuccess()) {
                    // Clears the slices hidden through the old legend, because the rebuilt legend
                    // starts with every row unchecked.
                    customPieChart.clearHideColor();
                    isGund = "GRANULARITY".equals(request.classType);
                    itemList.clear();
                    showAmbChildBtn(ambChildBtn, res.isThereSubproject);
                    showChartByLine(res);
                    setAdapterValues(res);
                    showLine(res);


                    // A parentProjectId of "-1" means the project has no parent, so there is
                    // nothing to go back to.
                    mBackAmbBtn.setVisibility(TextUtils.equals("-1", res.parentProjectId) ? View.GONE : View.VISIBLE);

                    // A top-level project without subprojects hides the whole project row and
                    // clears the stored parent. Otherwise the parent id and the response's
                    // projectName are kept for back_amb.
                    if (TextUtils.equals("-1", res.parentProjectId) && TextUtils.equals("0", res.isThereSubproject)) {
                        findViewById(R.id.amb_main).setVisibility(View.GONE);
                        projectId = null;
                        projectName = null;
                    } else {
                        findViewById(R.id.amb_main).setVisibility(View.VISIBLE);
                        projectId = res.parentProjectId;
                        projectName = res.projectName;
                    }


                    // A null or empty grade hides the category grade row.
                    if (TextUtils.isEmpty(mGetProjectCountDataReq.grade)) {
                        findViewById(R.id.type_main).setVisibility(View.GONE);

                    } else {
                        findViewById(R.id.type_main).setVisibility(View.VISIBLE);
                        // isFund picks the class list fetched for AMOUNT_TYPE. It is only set in
                        // doClassTypeDetail, from the class type whose list gctRes holds.
                        if (isFund) {
                            handleAmType(gctRes);
                        } else {
                            handleAmType(mTempTypeRes);
                        }


                    }

                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    /**
     * Grades "1" to "4" show the down button only when the list has an entry one grade deeper, for
     * example grade "2" with an entry whose grade is "3". Grade "0" hides the whole row, and grade
     * "5" hides down. A grade outside these cases leaves the buttons as they were. The parameter
     * hides the field of the same name.
     */
    private void handleAmType(GetProjectClassTypeRes gctRes) {
        boolean isHas = false;
        switch (mGetProjectCountDataReq.grade) {
            case "0":
                mBackUpAmoutTypeBtn.setVisibility(View.GONE);
                mBackDownAmoutTypeBtn.setVisibility(View.GONE);
                findViewById(R.id.type_main).setVisibility(View.GONE);

                break;
            case "1":
                mBackUpAmoutTypeBtn.setVisibility(View.GONE);

                for (GetProjectClassTypeRes.DataList classTypeDetailList : gctRes.dataList) {
                    if (classTypeDetailList.grade.equals("2")) {
                        isHas = true;
                        break;
                    }
                }
                mBackDownAmoutTypeBtn.setVisibility(isHas ? View.VISIBLE : View.GONE);

                break;
            case "2":
                mBackUpAmoutTypeBtn.setVisibility(View.VISIBLE);

                for (GetProjectClassTypeRes.DataList classTypeDetailList : gctRes.dataList) {
                    if (classTypeDetailList.grade.equals("3")) {
                        isHas = true;
                        break;
                    }
                }
                mBackDownAmoutTypeBtn.setVisibility(isHas ? View.VISIBLE : View.GONE);
                break;
            case "3":
                mBackUpAmoutTypeBtn.setVisibility(View.VISIBLE);
                for (GetProjectClassTypeRes.DataList classTypeDetailList : gctRes.dataList) {
                    if (classTypeDetailList.grade.equals("4")) {
                        isHas = true;
                        break;
                    }
                }
                mBackDownAmoutTypeBtn.setVisibility(isHas ? View.VISIBLE : View.GONE);
                break;
            case "4":
                mBackUpAmoutTypeBtn.setVisibility(View.VISIBLE);
                for (GetProjectClassTypeRes.DataList classTypeDetailList : gctRes.dataList) {
                    if (classTypeDetailList.grade.equals("5")) {
                        isHas = true;
                        break;
                    }
                }
                mBackDownAmoutTypeBtn.setVisibility(isHas ? View.VISIBLE : View.GONE);
                break;
            case "5":
                mBackUpAmoutTypeBtn.setVisibility(View.VISIBLE);
                mBackDownAmoutTypeBtn.setVisibility(View.GONE);
                break;


        }

        // isAmountType follows whether the row ended up visible.
        if (findViewById(R.id.type_main).getVisibility() == View.GONE) {

            isAmountType = false;
        } else {

            isAmountType = true;
        }
    }

    /**
     * For each series in oneLastYearDatas, the same index is taken from thisYearDatas and
     * twoLastYearDatas. All three point lists are padded with zero points to the longest length,
     * and the labels run 1月 to n月. For lengths 3, 12 and 12 this gives 12 labels, with nine zeros
     * added to this year's list. The padding changes the response lists themselves. There must be
     * no more series than chartHelps has entries, and unused helpers are hidden.
     */
    protected void showLine(GetProjectCountDataRes res) {
        boolean have = true;
        if (res.lineArrayListDatas.oneLastYearDatas.size()<=0){
            have=false;
        }
        if (have) {
            lineLayout.setVisibility(View.VISIBLE);
            int index = 0;
            for (index = 0; index < res.lineArrayListDatas.oneLastYearDatas.size(); index++) {
                LineChartHelp.LineData lineData = new LineChartHelp.LineData();
                int maxSize = 0;
                LineChartHelp.LineSubData dataSub;

                lineData.name = res.lineArrayListDatas.oneLastYearDatas.get(index).classType;


                GetProjectCountDataRes.DateList mPartProjectOneYearListName = res.lineArrayListDatas.thisYearDatas.get(index); //  今年数据
                GetProjectCountDataRes.DateList current = res.lineArrayListDatas.oneLastYearDatas.get(index);
                GetProjectCountDataRes.DateList pre = res.lineArrayListDatas.twoLastYearDatas.get(index);
                // Picks the longest of the three lists. The first comparison decides between this
                // year and last year, and the winner is then compared with the year before.
                if (mPartProjectOneYearListName.pointList.size() > current.pointList.size()) {
                    maxSize = (mPartProjectOneYearListName.pointList.size() > pre.pointList.size() ? mPartProjectOneYearListName.pointList : pre.pointList).size();
                } else {
                    maxSize = (current.pointList.size() > pre.pointList.size() ? current.pointList : pre.pointList).size();
                }
                ArrayList<String> xNames = new ArrayList<String>();

                // 不足的月份补 0，使三条线的点数一致
                for (int x = 0; x < maxSize; x++) {
                    GetProjectCountDataRes.DateList.PointList p;
                    if (mPartProjectOneYearListName.pointList.size() <= x) {
                        p = new GetProjectCountDataRes.DateList.PointList();
                        p.money = 0;
                        mPartProjectOneYearListName.pointList.add(p);
                    }
                    if (current.pointList.size() <= x) {
                        p = new GetProjectCountDataRes.DateList.PointList();
                        p.money = 0;
                        current.pointList.add(p);
                    }
                    if (pre.pointList.size() <= x) {
                        p = new GetProjectCountDataRes.DateList.PointList();
                        p.money = 0;
                        pre.pointList.add(p);
                    }
                    xNames.add((x + 1) + "月");
                }

                lineData.xNames = xNames;


                // 第一条线
                dataSub = getSubChartValueData(mPartProjectOneYearListName, 0, res.lineArrayListDatas.thisYearListName);
                lineData.subDatas.add(dataSub);

                //  第二条线
                dataSub = getSubChartValueData(current, 1, res.lineArrayListDatas.oneLastYearListName);
                lineData.subDatas.add(dataSub);

                // 第三条线
                dataSub = getSubChartValueData(pre, 2, res.lineArrayListDatas.twoLastYearListName);
                lineData.subDatas.add(dataSub);


                LineChartHelp couponsChartHelp = chartHelps.get(index);
                couponsChartHelp.mainV.setVisibility(View.VISIBLE);
                couponsChartHelp.restoreData(lineData);

            }

            for (int i = index; i < chartHelps.size(); i++) {
                chartHelps.get(i).mainV.setVisibility(View.GONE);
            }
        } else {
            lineLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Copies each point's money into the line as a float, in order. Index 0, 1 or 2 chooses the
     * color from ChartUtils.COLORS, and year2 becomes the line's legend name.
     */
    private LineChartHelp.LineSubData getSubChartValueData(GetProjectCountDataRes.DateList datas, int index, String year2) {
        LineChartHelp.LineSubData dataSub = new LineChartHelp.LineSubData();
        for (int i = 0; i < datas.pointList.size(); i++) {
            GetProjectCountDataRes.DateList.PointList bean = datas.pointList.get(i);
            dataSub.values.add((float) bean.money);

        }
        dataSub.color = ChartUtils.COLORS[index];
        dataSub.name = year2;
        return dataSub;
    }

    /**
     * Replaces each project name with its decrypted text in place, using the stored key. Nothing
     * changes when encryption is off.
     */
    private void decryptMode(GetProjectNameRes res) {
        if (encryptionState) {
            String password = SpApi.getSecterKey();
            for (GetProjectNameRes.Project project : res.projects) {
                String name = project.projectName;
                name = SecretUtils.decryptMode(password, name);
                project.projectName = name;
            }
        }
    }

    /**
     * On success the project list loads either when encryption is off or when the stored key
     * passes checkEncryptPsd. A missing key or a failed check shows a prompt whose 去设置 button
     * opens the password screen, and a RESULT_OK from that screen reloads the project list.
     */
    private void queryCheckText() {
        QueryCheckTextReq request = new QueryCheckTextReq();
        ServerApi.queryCheckText(mHttpClient, request, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                QueryCheckTextRes res = (QueryCheckTextRes) response;
                if (res.isSuccess()) {
                    encryptionState = CommonUtils.checkEncryptState(res.stateNew, res.state);
                    if (!encryptionState) {
                        getProjectName();
                    } else if (TextUtils.isEmpty(SpApi.getSecterKey())) {
                        showDialog("本企业已开启通讯加密功能,但未在本机检测到已保存的通讯密码,请前往我-设置-通讯密码设置中设置后查看已加密的信息.");
                    } else if (CommonUtils.checkEncryptPsd(SpApi.getSecterKey(), res.checkText, res.checkTextNew, res.state)) {
                        getProjectName();
                    } else {
                        showDialog("企业通讯密码已变更,请前往我-设置-通讯密码设置中设置新的通讯密码后查看已加密的信息.");
                    }
                } else {
                    App.showToast(res.getErrMsg());
                    dismissProgress();
                }
            }
        });
    }

    private void getProjectName() {
        // Cleared first so that a reload after setting the password does not add the projects
        // twice.
        getProjectNameRes.projects.clear();
        GetProjectNameReq request = new GetProjectNameReq();

        request.cellphone = App.getInstance().mSession.userId;
        NetworkTool.getInstance().generalServe60s(request, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetProjectNameRes res = (GetProjectNameRes) response;
                if (res.isSuccess()) {
                    backHeaderHelper.setRightButton("筛选", ProjectChartByPieActivity.this);

                    decryptMode(res);
                    if (res.projects.size() > 0) {
                        getProjectNameRes.projects.addAll(res.projects);

                        // Takes the first project only when columData supplied none.
                        if (TextUtils.isEmpty(mDefault.projectId)) {
                            mDefault.projectId = res.projects.get(0).projectId;
                            mDefault.projectName = res.projects.get(0).projectName;
                        }
                        if (isFromCommonStatisticsActivity) {
                            // Without a stored entry that parsed, fromJson set no classType and
                            // the defaults are queried instead.
                            if (mGetProjectCountDataReq.classType == null) setQueryDate(mDefault);
                            doClassTypeDetail(mGetProjectCountDataReq.classType, mGetProjectCountDataReq.projectId);
                        } else {
                            doClassTypeDetail(mDefault.classType, mDefault.projectId);

                        }

                    } else {
                        // With no projects, the dialog offers only leaving the screen. Cancel or
                        // back finishes the activity.
                        showNullProjectNameDialog("提示", "暂无阿米巴项目，请先创建");
                    }
                } else {
                    App.showToast(res.getErrMsg());
                    dismissProgress();
                }
            }
        });
    }

    /**
     * Formats the budget of the current project and shows it in a bubble under the button. A
     * permission-denied message also starts CommonUtils.doLogin.
     */
    private void getProjectBudget() {
        showProgress(R.string.waiting);
        GetProjectBudgetReq request = new GetProjectBudgetReq();
        request.id = mGetProjectCountDataReq.projectId;
        NetworkTool.getInstance().generalServe60s(request, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                GetProjectBudgetRes res = (GetProjectBudgetRes) response;
                if (res.isSuccess()) {
                    String showMessage = CommonUtils.showProjectBudget(res);
                    center(showMessage, budgetDetailBtn, getViewCenterLocation(budgetDetailBtn));

                } else {
                    App.showToast(res.getErrMsg());
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * Sends the current filter to fetch the fees of the subprojects. An empty list only shows a
     * toast. A non-empty list is decrypted, sorted by CommonUtils.doSortProjectFee and shown in a
     * dialog.
     */
    private void getProjectFee() {
        showProgress(R.string.waiting);
        GetProjectFeeReq request = new GetProjectFeeReq();
        request.projectId = mGetProjectCountDataReq.projectId;
        request.classType = mGetProjectCountDataReq.classType;
        request.granularity = mGetProjectCountDataReq.granularity;
        request.requestSource = mGetProjectCountDataReq.requestSource;
        request.procStatus = mGetProjectCountDataReq.procStatus;
        request.startDate = mGetProjectCountDataReq.startDate;
        request.endDate = mGetProjectCountDataReq.endDate;
        request.classTypeDetails.addAll(mGetProjectCountDataReq.classTypeDetailList);
        request.includeSub = mGetProjectCountDataReq.includeSub;

        NetworkTool.getInstance().generalServe60s(request, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                GetProjectFeeRes res = (GetProjectFeeRes) response;
                if (res.isSuccess()) {
                    if (res.projectFeeList.size() > 0) {
                        decryptModeChild(res);
                        showProjectListDialog(CommonUtils.doSortProjectFee(res.projectFeeList));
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

    /**
     * Same in-place decryption as decryptMode, applied to the subproject fee names.
     */
    private void decryptModeChild(GetProjectFeeRes res) {
        if (encryptionState) {
            String password = SpApi.getSecterKey();
            for (GetProjectFeeRes.ProjectFee project : res.projectFeeList) {
                String name = project.projectName;
                name = SecretUtils.decryptMode(password, name);
                project.projectName = name;
            }
        }
    }

    private void showChartByLine(GetProjectCountDataRes res) {

        drawChartPie(res);

        // The project name is passed as the first argument, so it becomes the first line of the
        // summary text.
        queryResult(mGetProjectCountDataReq.projectName, mGetProjectCountDataReq.requestSource, mGetProjectCountDataReq.procStatus);

    }

    /**
     * In GRANULARITY mode each point of the first date list becomes a slice labelled by its date.
     * Otherwise each date list becomes one slice whose value is the sum of its points' money,
     * labelled by its classType. The total is shown first, so zeroing the tiny slices afterwards
     * does not change it.
     */
    private void drawChartPie(GetProjectCountDataRes res) {
        ArrayList<CustomPieChart.PieDataOb> customPieDatas = new ArrayList<>();
        float valueNum = 0;
        CustomPieChart.PieDataOb child;
        if (isGund) {
            for (GetProjectCountDataRes.DateList.PointList listBean : res.dateList.get(0).pointList) {
                child = new CustomPieChart.PieDataOb();
                child.value = (float) listBean.money;
                child.xName = listBean.date;
                child.ob = listBean;

                customPieDatas.add(child);
                valueNum += child.value;
            }
            mAmountTv.setText("总计: " + FormatUtils.saveTwoDecimalPlaces(valueNum) + "元");

            for (CustomPieChart.PieDataOb customPieDataOb : customPieDatas) {
                // A slice below 0.01 percent of the total is drawn as zero. With a total of 20000,
                // a slice of 1.5 gives 0.000075 and is zeroed. When the total is 0, 0/0 is NaN,
                // the comparison is false, and the values stay 0.
                if (customPieDataOb.value / valueNum < 0.0001) {
                    customPieDataOb.value = 0;
                }
            }
        } else {
            for (GetProjectCountDataRes.DateList dateList : res.dateList) {
                child = new CustomPieChart.PieDataOb();
                for (GetProjectCountDataRes.DateList.PointList pointList : dateList.pointList) {
                    child.value += (float) pointList.money;
                }

                child.xName = dateList.classType;
                child.ob = dateList;
                customPieDatas.add(child);
                valueNum += child.value;
            }

            mAmountTv.setText("总计: " + FormatUtils.saveTwoDecimalPlaces(valueNum) + "元");

            for (CustomPieChart.PieDataOb customPieDataOb : customPieDatas) {
                if (customPieDataOb.value / valueNum < 0.0001) {
                    customPieDataOb.value = 0;
                }
            }
        }
        customPieChart.setPieDatas(customPieDatas);
    }

    /**
     * Maps the request source and status codes to Chinese labels. An unmapped code gives null,
     * which string concatenation prints as the text null.
     */
    private void queryResult(String classType, String requestSource, String procStatus) {

        String requestSourceText = null, procStatusText = null;
        requestSourceText = "APPLY".equals(requestSource) ? "我申请的" : "APPROVAL".equals(requestSource) ? "我审批的" : "DEPART".equals(requestSource) ? "本企业" : null;
        procStatusText = "ALL".equals(procStatus) ?
                "全部" : "PASSED".equals(procStatus) ?
                "已付款" : "NOTPASSED".equals(procStatus) ?
                "拒付款" : "UNFINISHED".equals(procStatus) ?
                "待付款" : null;
        queryContentView.setText(classType + "\n" + requestSourceText + "、" + procStatusText);
        queryDateView.setText(mGetProjectCountDataReq.startDate + "至" + mGetProjectCountDataReq.endDate);
    }

    /**
     * 设置适配器的值
     *
     * @param res
     */
    private void setAdapterValues(final GetProjectCountDataRes res) {
        holderList.clear();
        // The legend entries follow the same source and order as the pie slices, so a legend
        // position is also a slice index.
        if ("GRANULARITY".equals(classTypeTag)) {
            for (GetProjectCountDataRes.DateList.PointList listBean : res.dateList.get(0).pointList) {
                HolderAdapter item = new HolderAdapter();
                item.setClassType(listBean.date);
                item.setCheck(false);
                holderList.add(item);
            }
        } else {
            for (GetProjectCountDataRes.DateList dateList : res.dateList) {
                HolderAdapter item = new HolderAdapter();
                item.setClassType(dateList.classType);
                item.setCheck(false);
                holderList.add(item);
            }
        }


        adapter = new ProjectChartByPieLegendAdapter(this, holderList);
        mGridView.setAdapter(adapter);
        // A new list on every load, so no slice starts hidden after a reload.
        final ArrayList<Integer> hideColors = new ArrayList<>();


        // A snapshot of the date lists, so legend clicks can redraw without another request.
        final GetProjectCountDataRes tempRes = new GetProjectCountDataRes();
        tempRes.dateList.addAll(res.dateList);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HolderAdapter item = holderList.get(position);
                item.setCheck(!item.isCheck());
                if (item.isCheck()) {
                    hideColors.add(position);
                } else {
                    // The cast makes this remove the matching value. remove(int) would remove by
                    // index instead.
                    hideColors.remove((Integer) position);
                }
                customPieChart.setHideColors(hideColors);
                drawChartPie(tempRes);
                adapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * 显示用户没有项目名称对话框
     *
     * @param title
     * @param loginMsg
     */
    private void showNullProjectNameDialog(String title, String loginMsg) {
        // Touching outside is blocked, so cancel and back are the only ways out, and both finish
        // the activity.
        LoginFailedDialog dialog = new LoginFailedDialog(ProjectChartByPieActivity.this);
        dialog.setTitle(title);
        dialog.setLoginDesc(loginMsg);
        dialog.setButtonColor("#fc6663");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCallback(new LoginFailedDialog.Callback() {
            @Override
            public void onCancel() {
                ProjectChartByPieActivity.this.finish();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back closes the activity, and false still lets the dialog handle the key.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back closes the activity, and returning false still lets the dialog handle
                    // the key.
                    ProjectChartByPieActivity.this.finish();
                }
                return false;
            }
        });
        dialog.show();
    }



    /**
     * 显示设置或者修改密码的对话框
     *
     * @param content
     */
    private void showDialog(String content) {
        // One dialog is reused, and its text and callback are reset on each call. The left button
        // only dismisses the progress indicator. The right button opens the password screen for a
        // result.
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(ProjectChartByPieActivity.this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(content);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("去设置");
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
                dismissProgress();
            }

            @Override
            public void onRightButtonClick() {
                startActivityForResult(SetEncryptionActivity.getLaunchIntent(ProjectChartByPieActivity.this, "设置通讯密码", SetEncryptionActivity.ACTION_TYPE_FOR_SAVE_ENCRYPT), REQUEST_CODE_ENCRYPTION);
            }
        });
        mPromptDialog.show();
    }



    private void center(String view, View childAt, int viewCenterLocation) {
        BubblePopupWindow faNewsPopupWindow = new BubblePopupWindow(this);
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_bunnle_show_budget_view, null);
        DrawerLayout.LayoutParams layoutParams = new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popView.setLayoutParams(layoutParams);
        TextView textTitle = (TextView) popView.findViewById(R.id.tv_title);
        TextView textView = (TextView) popView.findViewById(R.id.tv_content);
        textTitle.setText("预算情况");
        textView.setText(view);

        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        int width = defaultDisplay.getWidth();
        // Integer division happens before the multiplication. A width of 1080 gives 360 × 2 = 720,
        // and a width of 1000 gives 333 × 2 = 666.
        float v = width / 3 * 2;

        faNewsPopupWindow.setParam( (int) v, ViewGroup.LayoutParams.WRAP_CONTENT);
        faNewsPopupWindow.setBubbleView(popView);
        faNewsPopupWindow.show(childAt, Gravity.BOTTOM, viewCenterLocation);
    }

    private int getViewCenterLocation(View view) {
        // The view's left edge minus one fifth of its width. Left 100 and right 400 give 100 − 60
        // = 40.
        int t = view.getLeft() - (view.getRight() - view.getLeft()) / 5;
        return t;
    }

    /**
     * Picking a child project resets the query to AMOUNT_TYPE, grade "0" and the single detail
     * "QUxM". It then fetches that project's category list. On success it stores the list in
     * gctRes, flags the project change for the popup and reloads the chart.
     */
    public void showProjectListDialog(List<GetProjectFeeRes.ProjectFee> projectFeeList) {
        final GetProjectFeeDialog dialog = new GetProjectFeeDialog(this);
        dialog.setColor(ContextCompat.getColor(this, R.color.text_black));
        dialog.setInfo(mGetProjectCountDataReq);
        dialog.setList(projectFeeList);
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
                GetProjectClassTypeReq req = new GetProjectClassTypeReq();
                req.cellphone = App.getInstance().mSession.userId;
                req.classType = mGetProjectCountDataReq.classType;
                req.projectId = mGetProjectCountDataReq.projectId;

                NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
                    @Override
                    public void onCompleted(BaseResponse response) {
                        dismissProgress();
                        GetProjectClassTypeRes res = (GetProjectClassTypeRes) response;
                        if (res.isSuccess()) {
                            isProjectChange = true;
                            gctRes = res;
                            doChartByLineData(mGetProjectCountDataReq);
                        } else {
                            App.showToast(res.getErrMsg());
                        }
                    }
                });

            }
        });
        dialog.show();
    }

    /**
     * 查询是否有常用统计项
     */
    private void queryOftenStatistics() {
        // Looks up the stored statistics for this module. Only the first entry is read, and its
        // filter is restored only for a common-statistics launch.
        QueryOftenStatisticsReq request = new QueryOftenStatisticsReq();
        request.module = "getProjectCountData-1";
        request.machine = "android";
        NetworkTool.getInstance().generalServe60s(request, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();

                QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) response;
                if (res.isSuccess()) {
                    if (res.list.size() > 0) {
                        mStatisticsOnOff = res.list.get(0).statisticsOnOff;
                        if (isFromCommonStatisticsActivity) {
                            fromJson(res.list.get(0).information);

                        }
                    }
                } else {
                    App.showToast(res.getErrMsg());
                    dismissProgress();
                }
                // Runs whether or not the lookup succeeded. Loading always continues with the
                // encryption check and then the project list.
                queryCheckText();
            }
        });
    }

    /**
     * 转化json用于显示界面
     *
     * @param type
     */
    private void fromJson(String type) {
        // Fills the current query from the stored JSON. grade defaults to null and includeSub to
        // "1". A string that is not valid JSON fails in the JSONObject constructor before any
        // field is set, so classType stays null and getProjectName falls back to the defaults.
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(type);
            mGetProjectCountDataReq.cellphone = App.getInstance().mSession.userId;
            mGetProjectCountDataReq.classTypeDetailList.clear();
            ServerJsonUtils.fromValueList(jsonObject, "classTypeDetails", mGetProjectCountDataReq.classTypeDetailList, String.class);
            mGetProjectCountDataReq.projectName = ServerJsonUtils.getString(jsonObject, "projectName");
            mGetProjectCountDataReq.projectId = ServerJsonUtils.getString(jsonObject, "projectId");
            mGetProjectCountDataReq.classTypeDetailListName = ServerJsonUtils.getString(jsonObject, "classTypeDetailListName");
            mGetProjectCountDataReq.classType = ServerJsonUtils.getString(jsonObject, "classType");
            mGetProjectCountDataReq.granularity = ServerJsonUtils.getString(jsonObject, "granularity");
            mGetProjectCountDataReq.requestSource = ServerJsonUtils.getString(jsonObject, "requestSource");
            mGetProjectCountDataReq.procStatus = ServerJsonUtils.getString(jsonObject, "procStatus");
            mGetProjectCountDataReq.startDate = ServerJsonUtils.getString(jsonObject, "startDate");
            mGetProjectCountDataReq.endDate = ServerJsonUtils.getString(jsonObject, "endDate");
            mGetProjectCountDataReq.grade = ServerJsonUtils.getString(jsonObject, "grade", null);
            mGetProjectCountDataReq.includeSub = ServerJsonUtils.getString(jsonObject, "includeSub", "1");

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to the defaults only when the restored detail list fails validation and the
     * restored project is also not among the user's projects. Otherwise the restored query is
     * drawn as it is. The fallback sets grade "1" with the default detail, unlike the grade "0"
     * reset in doClassTypeDetail.
     */
    private void setLineDateRes() {
        if (isFromCommonStatisticsActivity) {
            if (!checkclassTypeDetailList(mGetProjectCountDataReq.classTypeDetailList) &&
                    !checkProjectName(mGetProjectCountDataReq.projectId)) {
                setDefaultValues();
                setQueryDate(mDefault);
                doChartByLineData(mGetProjectCountDataReq);
            } else {
                doChartByLineData(mGetProjectCountDataReq);

            }
        }
    }

    /**
     * Copies field by field. The detail list is copied into the existing list, so the current
     * query never shares a list with its source. statisticsType is not copied.
     */
    private void setQueryDate(GetProjectCountDataReq request) {

        mGetProjectCountDataReq.cellphone = request.cellphone;
        mGetProjectCountDataReq.projectId = request.projectId;
        mGetProjectCountDataReq.projectName = request.projectName;
        mGetProjectCountDataReq.includeSub = request.includeSub;
        mGetProjectCountDataReq.classType = request.classType;
        mGetProjectCountDataReq.grade = request.grade;
        mGetProjectCountDataReq.granularity = request.granularity;
        mGetProjectCountDataReq.requestSource = request.requestSource;
        mGetProjectCountDataReq.procStatus = request.procStatus;
        mGetProjectCountDataReq.startDate = request.startDate;
        mGetProjectCountDataReq.endDate = request.endDate;
        mGetProjectCountDataReq.classTypeDetailListName = request.classTypeDetailListName;
        mGetProjectCountDataReq.classTypeDetailList.clear();
        mGetProjectCountDataReq.classTypeDetailList.addAll(request.classTypeDetailList);

    }

    /**
     * True when any listed project has the given id.
     */
    private boolean checkProjectName(String projectId) {
        for (GetProjectNameRes.Project projects : getProjectNameRes.projects) {
            if (projectId.equals(projects.projectId)) {
                return true;
            }
        }
        return false;

    }

    private boolean checkclassTypeDetailList(List<String> classTypeDetailList) {

        // A single entry of either of these two ids is accepted and becomes classTypeDetail.
        if (classTypeDetailList.size() == 1) {
            if ("QUxM".equals(classTypeDetailList.get(0)) || "VE9QMTA=".equals(classTypeDetailList.get(0))) {
                classTypeDetail = classTypeDetailList.get(0);
                return true;
            }
        }
        // Otherwise every entry must match an id in gctRes. For the list [a, b] with b missing,
        // the result is false. An empty list returns true because the loop never runs.
        for (String s : classTypeDetailList) {
            boolean isCheck = false;
            for (GetProjectClassTypeRes.DataList dataList : gctRes.dataList) {
                if (s.equals(dataList.id)) {
                    isCheck = true;
                    break;
                }
            }
            if (!isCheck) {
                return false;
            }

        }
        return true;
    }

    /**
     * The subproject button shows only when the response reports "1".
     */
    private void showAmbChildBtn(View childAt, String isThereSubproject) {
        if ("1".equals(isThereSubproject)) {
            childAt.setVisibility(View.VISIBLE);
        } else {
            childAt.setVisibility(View.GONE);
        }

    }
    /**
     * When launched from common statistics with a changed collection state, RESULT_OK tells the
     * caller before the activity closes.
     */
    @Override
    public void onBackPressed() {
        if (isFromCommonStatisticsActivity&&isCollectioneState){
            setResult(RESULT_OK);
            finish();
        }
        super.onBackPressed();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from the password screen reloads the projects, which restarts the chain
        // from getProjectName.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_ENCRYPTION) {
                getProjectName();
            }
        }
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Only AMOUNT_TYPE slices open the payment list. Their entry data is cast to a DateList,
        // the object stored by drawChartPie outside GRANULARITY mode.
        if (!mGetProjectCountDataReq.classType.equals("AMOUNT_TYPE")) {
            return;
        }
        PieEntry entry = (PieEntry) e;
        GetProjectCountDataRes.DateList o = (GetProjectCountDataRes.DateList) entry.getData();

        FundStatic.AmountTypes item = new FundStatic.AmountTypes();

        item.name = o.classType;
        GetOperatingStatisticsReq request = new GetOperatingStatisticsReq();
        //费用类别
        request.classType = mGetProjectCountDataReq.classType;
        //申请状态，APPLY : 我申请的;APPROVAL : 我审批的;DEPART : 本企业
        request.requestSource = mGetProjectCountDataReq.requestSource;
        //状态
        request.transProgress = mGetProjectCountDataReq.procStatus;
        //时间单位
        request.granularity = mGetProjectCountDataReq.granularity;
        //项目id
        request.projectId = mGetProjectCountDataReq.projectId;

        request.startDate = mGetProjectCountDataReq.startDate;
        request.endDate = mGetProjectCountDataReq.endDate;
        request.includeSub = mGetProjectCountDataReq.includeSub;
        request.type = "cost";
        startActivity(PayListActivity.getLaunchIntent(this, item, request, null));

    }


    /**
     * Legend row model holding a label and a checked flag. Checked means the matching slice is
     * hidden.
     */
    public static class HolderAdapter {
        private String classType;
        private boolean isCheck;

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
     * Without extras the screen starts from the current-year defaults and does not restore stored
     * statistics.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, ProjectChartByPieActivity.class);
    }

    public static Intent getLaunchIntent(Context context, boolean isFromCommonStatisticsActivity) {
        Intent intent = new Intent(context, ProjectChartByPieActivity.class);
        intent.putExtra(REQUEST_IS_COMMON_STATISTICS, isFromCommonStatisticsActivity);
        return intent;
    }

    /**
     * The row travels as a Serializable extra and is read back with getSerializableExtra in
     * onCreate.
     */
    public static Intent getLaunchIntent(Context context, GetBudgetOverWarnRes.ProjectList columData) {
        Intent intent = new Intent(context, ProjectChartByPieActivity.class);
        intent.putExtra(COLUMDATA, columData);
        return intent;
    }

}
