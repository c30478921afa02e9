/*
 * Shows spending statistics as a pie chart with a tappable legend, plus one three-year line chart
 * per category. A filter popup and up/down buttons that step through type grades change what is
 * shown. Start-up runs a chain of network callbacks: initData sets the defaults and asks for saved
 * queries, dealWithResponse may load one of them, doClassTypeDetail fetches the category types,
 * and doChartByLineData fetches and draws the statistics. mGetCountDataReq is the live query that
 * every step reads and edits, while mDefault holds the defaults and is copied into it through
 * setQueryDate. Several methods compare getClass() so that, when ChartByIncomePieActivity runs
 * this code, it works on mIncomeStatisticsReq instead.
 */
package com.dranorex.finwork.activity.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.weldera.widget.NestedGridView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.help.LineChartHelp;
import com.dranorex.finwork.model.net.GetClassTypeReq;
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
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerJsonUtils;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.Base64;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.CustomPieChart;
import com.dranorex.finwork.widget.FilterPopupWindowByPie;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.lib.reportform.model.PieChartData;
import com.lib.reportform.util.ChartUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChartByPieActivity extends BaseActivity implements View.OnClickListener,
        OnChartValueSelectedListener {
    /**
     * Intent extra key read in onCreate. When true, the screen starts from the first saved query,
     * and on back it reports RESULT_OK if the popup changed the collection state.
     */
    protected static final String REQUEST_IS_COMMON_STATISTICS = "request_is_commom_statistics";

    protected View main;
    protected FilterPopupWindowByPie popupWindow;
    protected View contentView = null;
    /**
     * Stays true until the popup is shown for the first time; that first showing seeds the popup
     * with mDefault and the live query.
     */
    protected boolean isDefault = true;
    protected BackHeaderHelper mHeaderHelper;

    /**
     * Horizontal offset for showAsDropDown, computed once in initData by ViewUtils.
     */
    protected int xoff;

    protected ScrollView mScrollView;// 查询条件 和 曲线的主界面

    /**
     * Filled by setDefaultValues and copied into mGetCountDataReq with setQueryDate before it
     * drives a query; doClassTypeDetail may overwrite its grade with "0".
     */
    protected GetOperatingStatisticsReq mDefault = new GetOperatingStatisticsReq();// 默认查询条件
    /**
     * The live query: dates, status and class type come from the popup or a saved query, while the
     * grade and detail list are also edited by the up/down buttons.
     */
    protected GetOperatingStatisticsReq mGetCountDataReq = new GetOperatingStatisticsReq();// 曲线图查询对象
    /**
     * Type list for the current class type from doClassTypeDetail; checkclassTypeDetailList
     * validates detail ids against it, and handleAmType uses it when the class type is
     * AMOUNT_TYPE.
     */
    protected GetClassTypeRes gctRes = null;//请求结果

    /**
     * AMOUNT_TYPE list fetched alongside gctRes when the class type is something else;
     * handleAmType uses it in that case.
     */
    private GetClassTypeRes mTempTypeRes;// 类型详情的条件查询

    // 属于借款还是支出,(申请类型)
    protected String classTypeDetail;
    /**
     * Set when a grade button is pressed so that the next popup showing updates its grade; cleared
     * after that sync or when the grade row is hidden.
     */
    protected boolean isGrade;

    protected PieChartData data;
    protected List<HolderAdapter> holderList;
    protected ChartByPieLegendAdapter adapter;
    protected List<Integer> itemList;
    /**
     * True when the last query's class type was GRANULARITY; drawChartPie then makes one slice per
     * point of the first series instead of one per series.
     */
    protected boolean isGund;

    protected CustomPieChart customPieChart;// 饼状图
    protected NestedGridView mGridView;// 图例

    /**
     * 类型向上的操作
     */
    protected Button mBackUpAmoutTypeBtn;
    protected Button mBackDownAmoutTypeBtn;
    protected LinearLayout mTypeMainV;

    protected TextView queryResView;// 查询结果
    protected TextView queryTimeView;// 查询的起止时间，按周，月，年--来展示

    /**
     * statisticsOnOff of the first saved query, handed to the popup on its first showing.
     */
    protected String mStatisticsOnOff;
    protected boolean isFromCommonStatisticsActivity;

    /**
     * Handed to the popup only when it is created; later changes to this list do not reach an
     * existing popup.
     */
    protected ArrayList<GetStatisticsChartDataRes.GetStatisticsChartDataList> mIncomeTypes = new ArrayList<>();// 收入类型

    protected ArrayList<GetStatisticsChartDataRes.GetStatisticsChartDataList> mClientNames = new ArrayList<>();// 客户名称

    protected LinearLayout mLineLayout;
    /**
     * One helper per child of mLineLayout, in layout order; showLine fills the first ones and
     * hides the rest, so the child count limits how many categories get a line chart.
     */
    private ArrayList<LineChartHelp> chartHelps = new ArrayList<>();

    /**
     * Last value reported by the popup's collection callback; read in onBackPressed.
     */
    protected boolean isCollectioneState;
    protected int type; // 收入报表 satart =1;支出报表start= 2;
    protected GetIncomeStatisticsReq mIncomeStatisticsReq = new GetIncomeStatisticsReq();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_by_pie);
        main = findViewById(R.id.main);
        // Read before initData starts the network chain, because dealWithResponse and
        // doClassTypeDetail branch on it.
        isFromCommonStatisticsActivity = getIntent().getBooleanExtra(REQUEST_IS_COMMON_STATISTICS, false);

        // Views and line-chart helpers must exist before initData, since its callbacks draw into
        // them.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with statisticsPauseContent in onPause so that the analytics library can time the
        // page.
        statisticsResumeContent();
    }

    protected void statisticsResumeContent() {
        MobclickAgent.onPageStart("");
        MobclickAgent.onResume(this);  // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        statisticsPauseContent();
    }

    protected void statisticsPauseContent() {
        MobclickAgent.onPageEnd("");
        MobclickAgent.onPause(this);  // 统计时长
    }

    protected void initData() {
        holderList = new ArrayList<>();
        itemList = new ArrayList<>();
        xoff = ViewUtils.calWidthAndHeight(this);
        gctRes = new GetClassTypeRes();
        // Defaults are built before the saved query is requested, because dealWithResponse falls
        // back to them.
        setDefaultValues();
        // Starts the callback chain. The progress shown there is dismissed by doChartByLineData,
        // or by doClassTypeDetail when the type request fails.
        queryOftenStatistics();
    }

    protected void initView() {
        mHeaderHelper = BackHeaderHelper.init(this);
        mHeaderHelper.setTitle("支出资金饼状图");
        mHeaderHelper.setRightButtonEnable("");

        customPieChart = (CustomPieChart) findViewById(R.id.pie_chart);
        // Slice taps are handled in onValueSelected.
        customPieChart.getChart().setOnChartValueSelectedListener(this);

        mTypeMainV = (LinearLayout) findViewById(R.id.type_main);
        mBackUpAmoutTypeBtn = (Button) findViewById(R.id.back_up_type);
        mBackDownAmoutTypeBtn = (Button) findViewById(R.id.back_down_type);
        mBackUpAmoutTypeBtn.setOnClickListener(this);
        mBackDownAmoutTypeBtn.setOnClickListener(this);

        mGridView = (NestedGridView) findViewById(R.id.chart_list_legend);
        // A transparent selector keeps legend taps from drawing the default highlight.
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        queryResView = (TextView) findViewById(R.id.query_content);
        queryTimeView = (TextView) findViewById(R.id.query_result);

        GradientDrawable myGrad = (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.shape_square);
        myGrad.setStroke(1, ContextCompat.getColor(this, R.color.text_gray));

        mScrollView = (ScrollView) findViewById(R.id.filter_scrollView);
        mLineLayout = (LinearLayout) findViewById(R.id.line);
        // Each child view becomes a LineChartHelp whose detail tap opens the pay list for that
        // category.
        for (int i = 0; i < mLineLayout.getChildCount(); i++) {
            View mainView = mLineLayout.getChildAt(i);
            LineChartHelp chart = new LineChartHelp(mainView);
            chart.setOnClickDetail(new LineChartHelp.OnClickDetail() {
                @Override
                public void onClickDetail(String classType) {
                    if (ChartByPieActivity.this.getClass() == ChartByIncomePieActivity.class) {
                        if (!mIncomeStatisticsReq.classType.contains("AMOUNT_TYPE")) {
                            return;
                        }
                        String endTime = mIncomeStatisticsReq.endDate.split("-")[0];
                    } else {
                        // Only AMOUNT_TYPE queries open the detail list; other class types ignore
                        // the tap.
                        if (!mGetCountDataReq.classType.contains("AMOUNT_TYPE")) {
                            return;
                        }
                        // Granularity is switched to YEAR only while the intent is built from the
                        // live request, then restored so the screen's own query keeps its setting.
                        // endTime is the yyyy part of endDate.
                        String granularity = mGetCountDataReq.granularity;
                        mGetCountDataReq.granularity = "YEAR";
                        String endTime = mGetCountDataReq.endDate.split("-")[0] + "";

                        FundStatic.AmountTypes amountTypes = new FundStatic.AmountTypes();
                        amountTypes.name = classType;
                        startActivity(PayListActivity.getLaunchIntent(ChartByPieActivity.this,
                                amountTypes, mGetCountDataReq, endTime));
                        mGetCountDataReq.granularity = granularity;
                    }
                }
            });
            chartHelps.add(chart);
        }
    }

    /**
     * Up and down share one path that differs only in the sign of the grade step.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_down_type:
            case R.id.back_up_type:
                // Makes the next popup showing pick up the new grade.
                isGrade = true;
                if (getClass() == ChartByPieActivity.class) {
                    // Changing the grade drops any selected detail types and leaves the single
                    // empty entry that the defaults also use.
                    mGetCountDataReq.classTypeDetailList.clear();
                    mGetCountDataReq.classTypeDetailList.add("");
                } else {
                    mIncomeStatisticsReq.classTypeDetails.clear();
                    mIncomeStatisticsReq.classTypeDetails.add("");
                }
                if (v.getId() == R.id.back_up_type) {
                    if (getClass() == ChartByPieActivity.class) {
                        // Grade is kept as a decimal string, e.g. "2" becomes "1" on up and "3" on
                        // down; parseInt throws if the grade is null or not a number.
                        mGetCountDataReq.grade = (Integer.parseInt(mGetCountDataReq.grade) - 1) + "";
                    } else {
                        mIncomeStatisticsReq.grade = (Integer.parseInt(mIncomeStatisticsReq.grade) - 1) + "";
                    }
                } else {
                    if (getClass() == ChartByPieActivity.class) {
                        mGetCountDataReq.grade = (Integer.parseInt(mGetCountDataReq.grade) + 1) + "";
                    } else {
                        mIncomeStatisticsReq.grade = (Integer.parseInt(mIncomeStatisticsReq.grade) + 1) + "";
                    }
                }
                // The base class refetches with the live request; other classes go through the
                // doQueryIncomeData hook.
                if (getClass() == ChartByPieActivity.class) {
                    doChartByLineData(mGetCountDataReq);
                } else {
                    doQueryIncomeData();
                }
                break;
            // The header button only reaches here after doClassTypeDetail has registered this
            // activity via setRightButton.
            case R.id.header_right_button:
                showPopupWindow();
                break;
        }
    }

    /**
     * Hook that onClick calls for classes other than ChartByPieActivity; it has no body in this
     * class.
     */
    protected void doQueryIncomeData() {

    }

    /**
     * The popup is built once and reused, so mIncomeTypes and mClientNames are added to it only at
     * creation.
     */
    protected void showPopupWindow() {
        // 设置layout在PopupWindow中显示的位置
        if (popupWindow == null || contentView == null) {
            contentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.popup_goods_details_by_pie, null);
            popupWindow = new FilterPopupWindowByPie(ChartByPieActivity.this, contentView);
            popupWindow.setType(type);
            popupWindow.mIncomeTypes.addAll(mIncomeTypes);
            popupWindow.mClientNames.addAll(mClientNames);
        }

        popupWindow.setAnimationStyle(R.style.AnimationRightFade);
        popupWindow.setBackgroundAlpha(this, 0.6f);
        popupWindow.showAsDropDown(main, xoff, 0);
        // Only the first showing passes the defaults and current query; later showings keep
        // whatever the popup holds.
        if (isDefault) {
            isDefault = false;
            popupWindow.setDefaultDate(mDefault, classTypeDetail);
            popupWindow.setValues(mGetCountDataReq, classTypeDetail, gctRes, mStatisticsOnOff,
                    isFromCommonStatisticsActivity);
        }
        if (isGrade) {
            isGrade = false;// 查询完后，或者筛选的条件为默认值则为真
            popupWindow.setAmTypeUpGrade(mGetCountDataReq.grade);
        }

        // The callback is replaced on every showing. Its confirm path copies the chosen request
        // into the live query and then fetches with it.
        popupWindow.setCallback(new FilterPopupWindowByPie.Callback() {

            @Override
            public void onSureButtonClick(GetOperatingStatisticsReq req) {
                // Scrolls back to the top so the redrawn chart is in view.
                if (mScrollView.getScrollY() > 0) {
                    mScrollView.scrollTo(0, 0);
                }

                // Must come before doChartByLineData, because the query result text and the grade
                // handling in its callback read mGetCountDataReq, not req.
                setQueryDate(req);
                doChartByLineData(req);
            }

            @Override
            public void onCollectioneButtonClick(boolean isChange) {
                // Remembered for onBackPressed, which returns RESULT_OK when this is true.
                isCollectioneState = isChange;
            }
        });
    }

    // 设置默认选择的筛选条件值
    private void setDefaultValues() {
        // Both branches set the same defaults except requestSource: users with authtype "06" get
        // DEPART and the rest get APPROVAL. The defaults cover the whole current year by MONTH,
        // count only PASSED items, and use AMOUNT_TYPE at grade "1" with one empty detail entry.
        String authtype = App.getInstance().mSession.userPO.authtype;
        mDefault.cellphone = App.getInstance().mSession.userId;
        // Clearing first keeps the list at one entry when setLineDateRes calls this again.
        mDefault.classTypeDetailList.clear();
        if (CommonUtils.hasAuthtype(authtype, "06")) {
            mDefault.granularity = "MONTH";
            mDefault.startDate = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");
            mDefault.endDate = DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd");
            mDefault.requestSource = "DEPART";
            mDefault.procStatus = "PASSED";
            mDefault.classType = "AMOUNT_TYPE";
            mDefault.grade = "1";
            classTypeTag = mDefault.classType;
            classTypeDetail = "";
            mDefault.classTypeDetailList.add(classTypeDetail);

        } else {
            mDefault.granularity = "MONTH";
            mDefault.startDate = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");
            mDefault.endDate = DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd");
            mDefault.requestSource = "APPROVAL";
            mDefault.procStatus = "PASSED";
            mDefault.classType = "AMOUNT_TYPE";
            mDefault.grade = "1";
            classTypeTag = mDefault.classType;
            classTypeDetail = "";
            mDefault.classTypeDetailList.add(classTypeDetail);
        }
    }

    // 筛选的时候，类型在这里获取，在饼状图哪里使用时候获取不到
    private void doClassTypeDetail(final String classType) {
        // For any other class type, the AMOUNT_TYPE list is also fetched into mTempTypeRes for the
        // grade buttons. The two requests complete independently of each other.
        if (!classType.equals("AMOUNT_TYPE")) {
            queryClassTypeDetail("AMOUNT_TYPE");
        }
        GetClassTypeReq reqBean = new GetClassTypeReq();
        reqBean.cellphone = App.getInstance().mSession.userId;
        reqBean.classType = classType;
        NetworkTool.getInstance().generalServe60s(reqBean, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse r) {
                GetClassTypeRes res = (GetClassTypeRes) r;

                if (res.isSuccess()){
                    // The filter button is wired only once a type list exists, because the popup
                    // is seeded with gctRes.
                    mHeaderHelper.setRightButton("", ChartByPieActivity.this);

                    gctRes = res;
                    if (isFromCommonStatisticsActivity) {
                        // A saved query is checked against the new gctRes before use.
                        setLineDateRes();
                    } else {
                        // Without a saved query, the defaults are sent at grade "0", which makes
                        // handleAmType hide the grade row. mDefault itself is changed, so the
                        // popup later gets these values too.
                        mDefault.grade = "0";
                        mDefault.classTypeDetailList.clear();
                        mDefault.classTypeDetailList.add("");
                        setQueryDate(mDefault);
                        doChartByLineData(mGetCountDataReq);
                    }
                } else {
                    App.showToast(res.getErrMsg());
                    // Dismisses the progress from queryOftenStatistics; on success,
                    // doChartByLineData dismisses it instead.
                    dismissProgress();
                }
            }
        });
    }

    private void queryClassTypeDetail(String classType) {
        GetClassTypeReq reqBean = new GetClassTypeReq();
        reqBean.cellphone = App.getInstance().mSession.userId;
        reqBean.classType = classType;
        NetworkTool.getInstance().generalServe60s(reqBean, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse r) {
                // Only a successful reply is stored, so a failure leaves the earlier value, which
                // may be null.
                if (r.isSuccess()) {
                    mTempTypeRes = (GetClassTypeRes) r;
                }
            }
        });
    }

    protected void doChartByLineData(final GetOperatingStatisticsReq req) {
        showProgress2("");
        // Recorded before sending so that setAdapterValues in the callback lays out the legend for
        // this request's class type.
        classTypeTag = req.classType;
        req.statisticsType = "";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse r) {
                dismissProgress();
                final GetOperatingStatisticsRes res = (GetOperatingStatisticsRes) r;
                if (res.isSuccess()) {
                    isGund = "GRANULARITY".equals(req.classType);
                    // Hidden slices and the item list are reset, because a new legend with nothing
                    // hidden is built next.
                    customPieChart.clearHideColor();
                    itemList.clear();
                    // Pie, legend and line charts are drawn from the same response, so legend
                    // positions match slice indexes.
                    showChartByLine(res);
                    setAdapterValues(res);
                    showLine(res);

                    // Visibility follows the live request's grade, not req's: a null or empty
                    // grade hides the grade row.
                    if (TextUtils.isEmpty(mGetCountDataReq.grade)) {
                        mTypeMainV.setVisibility(View.GONE);
                        isGrade = false;
                    } else {
                        mTypeMainV.setVisibility(View.VISIBLE);
                        // AMOUNT_TYPE queries use gctRes; other class types use mTempTypeRes, the
                        // separately fetched AMOUNT_TYPE list.
                        if (mGetCountDataReq.classType.equals("AMOUNT_TYPE")) {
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

    // 处理类型
    protected void handleAmType(GetClassTypeRes gctRes) {
        String grade = "";
        if (getClass() == ChartByPieActivity.class) {
            grade = mGetCountDataReq.grade;
        } else {
            grade = mIncomeStatisticsReq.grade;
        }
        boolean isHas = false;
        switch (grade) {
            case "0":
                mTypeMainV.setVisibility(View.GONE);
                break;
            case "1":
                mBackUpAmoutTypeBtn.setVisibility(View.GONE);
                isHas = false;
                for (GetClassTypeRes.DataList e : gctRes.dataList) {
                    if (e.grade.equals("2")) {
                        isHas = true;
                        break;
                    }
                }
                mBackDownAmoutTypeBtn.setVisibility(isHas ? View.VISIBLE : View.GONE);
                break;
            case "2":
                mBackUpAmoutTypeBtn.setVisibility(View.VISIBLE);
                isHas = false;
                for (GetClassTypeRes.DataList e : gctRes.dataList) {
                    if (e.grade.equals("3")) {
                        isHas = true;
                        break;
                    }
                }
                mBackDownAmoutTypeBtn.setVisibility(isHas ? View.VISIBLE : View.GONE);
                break;
            case "3":
                mBackUpAmoutTypeBtn.setVisibility(View.VISIBLE);
                isHas = false;
                for (GetClassTypeRes.DataList e : gctRes.dataList) {
                    if (e.grade.equals("4")) {
                        isHas = true;
                        break;
                    }
                }
                mBackDownAmoutTypeBtn.setVisibility(isHas ? View.VISIBLE : View.GONE);
                break;
            case "4":
                mBackUpAmoutTypeBtn.setVisibility(View.VISIBLE);
                isHas = false;
                for (GetClassTypeRes.DataList e : gctRes.dataList) {
                    if (e.grade.equals("5")) {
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
    }

    /**
     * Whether any line charts show depends on the last-year list alone. The this-year and
     * two-years-ago lists are read at the same indexes, and chartHelps is read by the same index.
     */
    protected void showLine(GetOperatingStatisticsRes res) {
        boolean isHasData = res.lineArrayListDatas.oneLastYearDatas.size() > 0;
        if (!isHasData) {
            mLineLayout.setVisibility(View.GONE);
            return;
        } else {
            mLineLayout.setVisibility(View.VISIBLE);
        }

        int i = 0;
        for (i = 0; i < res.lineArrayListDatas.oneLastYearDatas.size(); i++) {
            LineChartHelp.LineData lineData = new LineChartHelp.LineData();
            lineData.name = res.lineArrayListDatas.oneLastYearDatas.get(i).classType;// 分类名称

            GetOperatingStatisticsRes.DateList thisYearDate = res.lineArrayListDatas.thisYearDatas.get(i);
            GetOperatingStatisticsRes.DateList oneLastYearDate = res.lineArrayListDatas.oneLastYearDatas.get(i);
            GetOperatingStatisticsRes.DateList twoLastYearDate = res.lineArrayListDatas.twoLastYearDatas.get(i);

            // 三年中最长的点数，短的补0
            int length = 0;
            if (thisYearDate.pointList.size() > oneLastYearDate.pointList.size()) {
                length = thisYearDate.pointList.size() > twoLastYearDate.pointList.size() ?
                        thisYearDate.pointList.size() : twoLastYearDate.pointList.size();
            } else {
                length = oneLastYearDate.pointList.size() > twoLastYearDate.pointList.size() ?
                        oneLastYearDate.pointList.size() : twoLastYearDate.pointList.size();
            }
            ArrayList<String> xNames = new ArrayList<>();
            for (int j = 0; j < length; j++) {
                if (thisYearDate.pointList.size() <= j) {
                    GetOperatingStatisticsRes.DateList.PointList mPoint = new GetOperatingStatisticsRes.DateList.PointList();
                    mPoint.money = 0.00;
                    thisYearDate.pointList.add(mPoint);
                }
                if (oneLastYearDate.pointList.size() <= j) {
                    GetOperatingStatisticsRes.DateList.PointList mPoint = new GetOperatingStatisticsRes.DateList.PointList();
                    mPoint.money = 0.00;
                    oneLastYearDate.pointList.add(mPoint);
                }
                if (twoLastYearDate.pointList.size() <= j) {
                    GetOperatingStatisticsRes.DateList.PointList mPoint = new GetOperatingStatisticsRes.DateList.PointList();
                    mPoint.money = 0.00;
                    twoLastYearDate.pointList.add(mPoint);
                }

                // X labels are 1-based positions, "1" to "12" when length is 12.
                int touPos = j + 1;
                xNames.add(touPos + "");
            }
            lineData.xNames = xNames;

            // Series order this year, last year, two years ago fixes their color indexes at 0, 1
            // and 2.
            String name1 = res.lineArrayListDatas.thisYearListName;
            LineChartHelp.LineSubData lineSubData1 = getSubChartValueData(thisYearDate, 0, name1);
            lineData.subDatas.add(lineSubData1);

            String name2 = res.lineArrayListDatas.oneLastYearListName;
            LineChartHelp.LineSubData lineSubData2 = getSubChartValueData(oneLastYearDate, 1, name2);
            lineData.subDatas.add(lineSubData2);

            String name3 = res.lineArrayListDatas.twoLastYearListName;
            LineChartHelp.LineSubData lineSubData3 = getSubChartValueData(twoLastYearDate, 2, name3);
            lineData.subDatas.add(lineSubData3);

            LineChartHelp chart = chartHelps.get(i);
            chart.mainV.setVisibility(View.VISIBLE);
            chart.restoreData(lineData);

        }
        // After the loop, i equals the number of categories drawn; the remaining helpers are
        // hidden so charts from an earlier query disappear.
        for (int j = i; j < chartHelps.size(); j++) {
            LineChartHelp chart = chartHelps.get(j);
            chart.mainV.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one line series: each point's money becomes a float value in list order, and position
     * picks the color from ChartUtils.COLORS.
     */
    private LineChartHelp.LineSubData getSubChartValueData(GetOperatingStatisticsRes.DateList dateList, int position, String name1) {
        LineChartHelp.LineSubData lineSubData = new LineChartHelp.LineSubData();
        for (int i = 0; i < dateList.pointList.size(); i++) {
            GetOperatingStatisticsRes.DateList.PointList pointList = dateList.pointList.get(i);
            lineSubData.values.add((float) pointList.money);
        }

        lineSubData.color = ChartUtils.COLORS[position];
        lineSubData.name = name1;
        return lineSubData;
    }

    protected void showChartByLine(GetOperatingStatisticsRes res) {
        drawChartPie(res);
        // The label reflects mGetCountDataReq, so callers must update it before this runs.
        queryResult(mGetCountDataReq.requestSource, mGetCountDataReq.procStatus);
    }

    /**
     * Class type of the last request sent by doChartByLineData, or of the defaults;
     * setAdapterValues chooses the legend layout from it.
     */
    protected String classTypeTag;

    private void drawChartPie(GetOperatingStatisticsRes res) {
        // In GRANULARITY mode, each point of the first series becomes a slice labelled by its
        // date; an empty response gives no slices. ob keeps the source object so that
        // onValueSelected can read it back.
        if (isGund) {//合计时
            ArrayList<CustomPieChart.PieDataOb> values = new ArrayList<>();
            float totalY = 0;
            for (GetOperatingStatisticsRes.DateList.PointList pointList : res.dateList.isEmpty()
                    ? new ArrayList<GetOperatingStatisticsRes.DateList.PointList>() : res.dateList.get(0).pointList) {
                CustomPieChart.PieDataOb mPieDate = new CustomPieChart.PieDataOb();
                mPieDate.value = (float) pointList.money;
                totalY += mPieDate.value;
                mPieDate.xName = pointList.date;
                mPieDate.ob = pointList;
                values.add(mPieDate);
            }
            // Slices under 0.01% of the total are set to 0. For example, values 10000 and 0.5 give
            // 0.5 / 10000.5 ≈ 0.00005, so the second is zeroed. When the total is 0, 0/0 is NaN
            // and the comparison is false, so nothing changes.
            for (CustomPieChart.PieDataOb e : values) {// 这儿是真正隐藏的部分
                if (e.value / totalY < 0.0001) {
                    e.value = 0;
                }
            }

            customPieChart.setPieDatas(values);

        } else {
            // Otherwise each series becomes one slice: its points' money summed and labelled with
            // its classType.
            ArrayList<CustomPieChart.PieDataOb> values = new ArrayList<>();
            float totalY = 0;
            for (GetOperatingStatisticsRes.DateList dateList : res.dateList) {
                CustomPieChart.PieDataOb mPieDate = new CustomPieChart.PieDataOb();
                for (GetOperatingStatisticsRes.DateList.PointList pointList : dateList.pointList) {
                    mPieDate.value += (float) pointList.money;
                }
                totalY += mPieDate.value;
                mPieDate.xName = dateList.classType;
                mPieDate.ob = dateList;
                values.add(mPieDate);
            }

            for (CustomPieChart.PieDataOb e : values) {// 这儿是真正隐藏的部分
                if (e.value / totalY < 0.0001) {
                    e.value = 0;
                }
            }
            customPieChart.setPieDatas(values);
        }

    }

    private void queryResult(String requestSource, String procStatus) {
        // Type 1 takes the dates and status from mIncomeStatisticsReq and skips the request-source
        // text.
        if (type == 1) {
            queryTimeView.setText(mIncomeStatisticsReq.startDate + "" + mIncomeStatisticsReq.endDate);
            if ("ALL".equals(mIncomeStatisticsReq.procStatus)) {
                queryResView.setText("");
            } else if ("PASSED".equals(mIncomeStatisticsReq.procStatus)) {
                queryResView.setText("");
            } else if ("NOTPASSED".equals(mIncomeStatisticsReq.procStatus)) {
                queryResView.setText("");
            }
            return;
        }
        String tempRequestSourceCN = null;
        if ("APPLY".equals(requestSource)) {
            tempRequestSourceCN = "";
        } else if ("APPROVAL".equals(requestSource)) {
            tempRequestSourceCN = "";
        } else if ("DEPART".equals(requestSource)) {
            tempRequestSourceCN = "";
        }
        String tempProcStatusCN = null;
        if ("ALL".equals(procStatus)) {
            tempProcStatusCN = "";
        } else if ("PASSED".equals(procStatus)) {
            tempProcStatusCN = "";
        } else if ("NOTPASSED".equals(procStatus)) {
            tempProcStatusCN = "";
        } else if ("UNFINISHED".equals(procStatus)) {
            tempProcStatusCN = "";
        }
        // The time label is the start and end date joined together; a source or status outside the
        // listed values leaves its text null.
        queryTimeView.setText(mGetCountDataReq.startDate + "" + mGetCountDataReq.endDate);
        queryResView.setText(tempRequestSourceCN + "" + tempProcStatusCN);
    }

    protected void setAdapterValues(final GetOperatingStatisticsRes res) {
        holderList.clear();
        // Legend entries follow the same two layouts as drawChartPie, so item position equals
        // slice index.
        if ("GRANULARITY".equals(classTypeTag)) {
            for (GetOperatingStatisticsRes.DateList.PointList pointList : res.dateList.isEmpty()
                    ? new ArrayList<GetOperatingStatisticsRes.DateList.PointList>() : res.dateList.get(0).pointList) {
                HolderAdapter mAdapter = new HolderAdapter();
                mAdapter.setClassType(pointList.date);
                mAdapter.setCheck(false);
                holderList.add(mAdapter);
            }
        } else {
            for (GetOperatingStatisticsRes.DateList dateList : res.dateList) {
                HolderAdapter mAdapter = new HolderAdapter();
                mAdapter.setClassType(dateList.classType);
                mAdapter.setCheck(false);
                holderList.add(mAdapter);
            }
        }
        // Each new legend starts with an empty hide list, matching clearHideColor in
        // doChartByLineData.
        final ArrayList<Integer> hideColors = new ArrayList<>();
        adapter = new ChartByPieLegendAdapter(this, holderList);
        mGridView.setAdapter(adapter);
        // tempRes holds this response's series, so legend taps redraw without a new request.
        final GetOperatingStatisticsRes tempRes = new GetIncomeStatisticsRes();
        tempRes.dateList.addAll(res.dateList);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HolderAdapter mAdapter = holderList.get(position);
                mAdapter.setCheck(!mAdapter.isCheck());
                if (mAdapter.isCheck()) {
                    hideColors.add(position);
                } else {
                    // The cast makes remove drop the value rather than the element at that index;
                    // for example, position 2 removes the entry 2 wherever it sits.
                    hideColors.remove((Integer) position);
                }
                customPieChart.setHideColors(hideColors);

                // drawChartPie reads isGund at tap time, so the redraw uses whatever mode the
                // latest query set.
                drawChartPie(tempRes);
                adapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onValueSelected(Entry e, Highlight h) {
        BaseRequest req;
        // Only AMOUNT_TYPE queries open the pay list; income screens pass their own request.
        if (getClass() == ChartByIncomePieActivity.class) {
            if (!mIncomeStatisticsReq.classType.contains("AMOUNT_TYPE")) {
                return;
            }
            req = mIncomeStatisticsReq;
        } else {
            if (!mGetCountDataReq.classType.contains("AMOUNT_TYPE")) {
                return;
            }
            req = mGetCountDataReq;
        }

        FundStatic.AmountTypes amountTypes = new FundStatic.AmountTypes();
        // A category name is set only when the slice carries a series; in GRANULARITY mode slices
        // carry points and the name stays unset.
        if (e.getData() instanceof GetOperatingStatisticsRes.DateList) {
            amountTypes.name = ((GetOperatingStatisticsRes.DateList) e.getData()).classType;
        }
        startActivity(PayListActivity.getLaunchIntent(ChartByPieActivity.this, amountTypes, req,
                null));
    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * One legend entry: its label and whether its slice is hidden, toggled by legend taps.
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
     * Plain name and amount pair; as a non-static inner class, each instance holds a reference to
     * the activity.
     */
    public class PieDate {
        public String name;
        public double money;

        public PieDate(String name, double money) {
            this.name = name;
            this.money = money;
        }
    }


    protected void queryOftenStatistics() {
        // The progress shown here stays up through dealWithResponse and doClassTypeDetail until a
        // chart request ends.
        showProgress2("");
        QueryOftenStatisticsReq req = getQueryOftenStatisticsReq();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse r) {
                QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) r;
                dealWithResponse(res);
            }
        });
    }

    protected void dealWithResponse(QueryOftenStatisticsRes res) {
        if (res.isSuccess()) {
            // Only the first saved entry is used.
            if (res.list.size() > 0) {
                mStatisticsOnOff = res.list.get(0).statisticsOnOff;
                if (isFromCommonStatisticsActivity) {
                    fromJson(res.list.get(0).information);
                }
            }
        } else {
            // A failure only shows a toast; the chain still goes on to doClassTypeDetail, so a
            // chart is still requested.
            App.showToast(res.getErrMsg());
        }
        if (isFromCommonStatisticsActivity) {
            // Without a stored entry that parsed, fromJson set no classType and the defaults are
            // queried instead.
            if (mGetCountDataReq.classType == null) setQueryDate(mDefault);
            // The type list is fetched for whichever class type the live query now holds.
            doClassTypeDetail(mGetCountDataReq.classType);
        } else {
            // The default class type is AMOUNT_TYPE.
            doClassTypeDetail(mDefault.classType);
        }
    }

    protected QueryOftenStatisticsReq getQueryOftenStatisticsReq() {
        QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
        // The module key selects this chart's saved queries; the method is protected so another
        // screen can ask for its own.
        req.module = "getCountData-1";
        req.machine = "android";
        return req;
    }

    /**
     * Writes the saved query straight into the live request. If the JSON does not parse, nothing
     * is assigned; if a later step throws, the fields set before it remain. A missing grade
     * becomes null, which later hides the grade row.
     */
    protected void fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            mGetCountDataReq.cellphone = App.getInstance().mSession.userId;
            // Cleared so that the saved detail ids replace, not extend, the current ones.
            mGetCountDataReq.classTypeDetailList.clear();
            ServerJsonUtils.fromValueList(object, "classTypeDetails", mGetCountDataReq.classTypeDetailList, String.class);
            mGetCountDataReq.classTypeDetailListName = ServerJsonUtils.getString(object, "classTypeDetailListName");
            mGetCountDataReq.classType = ServerJsonUtils.getString(object, "classType");
            mGetCountDataReq.granularity = ServerJsonUtils.getString(object, "granularity");
            mGetCountDataReq.requestSource = ServerJsonUtils.getString(object, "requestSource");
            mGetCountDataReq.procStatus = ServerJsonUtils.getString(object, "procStatus");
            mGetCountDataReq.startDate = ServerJsonUtils.getString(object, "startDate");
            mGetCountDataReq.endDate = ServerJsonUtils.getString(object, "endDate");
            mGetCountDataReq.grade = ServerJsonUtils.getString(object, "grade", null);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The saved query is sent only when all its detail entries are accepted. Otherwise the
     * defaults are rebuilt and sent, here at grade "1" and not the "0" that doClassTypeDetail
     * uses.
     */
    private void setLineDateRes() {
        if (checkclassTypeDetailList(mGetCountDataReq.classTypeDetailList)) {
            doChartByLineData(mGetCountDataReq);
        } else {
            setDefaultValues();
            setQueryDate(mDefault);
            doChartByLineData(mGetCountDataReq);
        }
    }

    /**
     * Copies field by field into the live request. The detail list is copied element by element
     * into the request's own list, so later clearing of req's list does not affect it.
     * statisticsType is not copied; doChartByLineData clears it before sending.
     */
    private void setQueryDate(GetOperatingStatisticsReq req) {
        this.mGetCountDataReq.cellphone = req.cellphone;
        this.mGetCountDataReq.classType = req.classType;
        this.mGetCountDataReq.grade = req.grade;
        this.mGetCountDataReq.granularity = req.granularity;
        this.mGetCountDataReq.requestSource = req.requestSource;
        this.mGetCountDataReq.procStatus = req.procStatus;
        this.mGetCountDataReq.startDate = req.startDate;
        this.mGetCountDataReq.endDate = req.endDate;
        this.mGetCountDataReq.classTypeDetailListName = req.classTypeDetailListName;
        this.mGetCountDataReq.classTypeDetailList.clear();
        this.mGetCountDataReq.classTypeDetailList.addAll(req.classTypeDetailList);
    }

    private boolean checkclassTypeDetailList(List<String> list) {
        // A single entry equal to either of two fixed encoded markers is accepted and kept in
        // classTypeDetail. A single entry equal to the Base64 encoding of empty bytes is accepted
        // without that.
        if (list.size() == 1) {
            if ("QUxM".equals(list.get(0)) || "VE9QMTA=".equals(list.get(0))) {// 合计
                classTypeDetail = list.get(0);
                return true;
            } else if (Base64.encode("".getBytes()).equals(list.get(0))) {

                return true;
            }
        }
        // Otherwise every entry must match an id in gctRes.dataList: ["12", "99"] with ids 12 and
        // 13 returns false, and an empty list returns true.
        for (String s : list) {
            boolean isHas = false;
            for (GetClassTypeRes.DataList e : gctRes.dataList) {
                if (s.equals(e.id)) {
                    isHas = true;
                    break;
                }
            }
            if (!isHas) {
                return false;
            }
        }
        return true;
    }


    @Override
    public void onBackPressed() {
        // RESULT_OK is set only when opened from common statistics and the popup reported a
        // change; otherwise the result is left as it is.
        if (isFromCommonStatisticsActivity && isCollectioneState) {
            setResult(Activity.RESULT_OK);
            finish();
        }
        super.onBackPressed();
    }

    /**
     * No extra is added, so onCreate reads the flag as false.
     */
    public static Intent getLaunchIntent(Context context) {
        Intent i = new Intent(context, ChartByPieActivity.class);
        return i;
    }

    /**
     * Passes the flag that makes the screen load the first saved query and report collection
     * changes on back.
     */
    public static Intent getLaunchIntent(Context context, boolean isFromCommonStatistics) {
        Intent i = new Intent(context, ChartByPieActivity.class);
        i.putExtra(REQUEST_IS_COMMON_STATISTICS, isFromCommonStatistics);
        return i;
    }
}
