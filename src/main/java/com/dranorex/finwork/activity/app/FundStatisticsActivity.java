/*
 * Shows a list of payment totals, one per time point, for a statistics query, and lets the user
 * refine the query in a filter popup. Startup is a chain of callbacks. queryOftenStatistics
 * fetches the saved entry, and dealWithResponse may load a stored filter through fromJson.
 * doClassTypeDetail then loads class details into gctRes and enables the filter button, and
 * doChartByLineData sends the query. generateDefaultData pivots the response into FundStatic rows,
 * which showChartByLine hands to FundStatisticsAdapter and sums up in two header texts.
 * mGetCountDataReq is the shared current query; mDefault, stored JSON and popup results overwrite
 * it through setQueryDate or fromJson.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.GetIncomeStatisticsReq;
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
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.FilterPopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FundStatisticsActivity extends BaseActivity implements OnPtrRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener {

    protected BackHeaderHelper backHeaderHelper;
    /**
     * Intent extra key written by getLaunchIntent(Context, boolean) and read in onCreate into
     * isFromCommonStatisticsActivity.
     */
    protected static final String REQUEST_IS_COMMON_STATISTICS = "request_is_commom_statistics";
    protected PtrPageListView mListView;
    /**
     * Default class detail id handed to the popup; setDefaultValues sets it, and
     * checkclassTypeDetailList replaces it when a stored single-entry list matches one of the two
     * preset ids.
     */
    protected String classTypeDetail;
    protected View main;
    protected GetClassTypeRes gctRes;
    /**
     * The request most recently passed to doChartByLineData, kept so a tapped row can open the
     * detail screen with the same filter.
     */
    protected BaseRequest mTempReq;
    protected int xoff;
    protected View contentView = null;
    protected FundStatic fundStatic;
    protected FundStatisticsAdapter mAdapter;
    protected TextView queryResView, queryTimeView;
    protected FilterPopupWindow popupWindow;
    /**
     * Set by the popup's collection callback; onBackPressed reports RESULT_OK only when this is
     * true on a saved-statistics launch.
     */
    protected boolean isCollectioneState;
    /**
     * statisticsOnOff of the first saved entry, passed on to the popup's setValues.
     */
    protected String mStatisticsOnOff;
    /**
     * Points per class series, taken from the first series of each response; it bounds the outer
     * loop of generateDefaultData.
     */
    protected int numberOfPoints = 12;
    /**
     * Holds the series and date range of the last successful response, rebuilt as a new object on
     * each success.
     */
    protected GetOperatingStatisticsRes mRes;
    /**
     * Stays true until the popup is first shown for a non-income type, so defaults are pushed into
     * the popup only once.
     */
    protected boolean isDefault = true;
    /**
     * Default query built by setDefaultValues and copied into mGetCountDataReq when no usable
     * stored filter exists.
     */
    protected GetOperatingStatisticsReq mDefault = new GetOperatingStatisticsReq();
    /**
     * Current query, filled by fromJson or setQueryDate and read by onRefresh, showChartByLine and
     * queryResult; initData replaces this instance before any request is sent.
     */
    protected GetOperatingStatisticsReq mGetCountDataReq = new GetOperatingStatisticsReq();
    /**
     * Branches test for 1 to switch to income behaviour: empty text, popup lists, refresh target
     * and summary text.
     */
    protected int type;// 1 表示收入
    protected ArrayList<GetStatisticsChartDataRes.GetStatisticsChartDataList> mIncomeTypes = new ArrayList<>();
    protected ArrayList<GetStatisticsChartDataRes.GetStatisticsChartDataList> mClientNames = new ArrayList<>();
    protected GetIncomeStatisticsReq mIncomeStatisticsReq = new GetIncomeStatisticsReq();
    protected boolean isIncomeType = true;
    protected boolean isFromCommonStatisticsActivity;

    /**
     * Pairs a class type string with a checked flag through plain getters and setters.
     */
    public class HolderAdapter {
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_statistics);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The height given to the base class adds the standard header dimension, a 40dp strip
        // converted to pixels, and the px_1 dimension.
        setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height) + (int) DensityUtils.dp2px(this,40) +
                getResources().getDimensionPixelSize(R.dimen.px_1));
        main = findViewById(R.id.main);
        // Read before initView and initData, because dealWithResponse, doClassTypeDetail and
        // onBackPressed all branch on it.
        isFromCommonStatisticsActivity = getIntent().getBooleanExtra(REQUEST_IS_COMMON_STATISTICS,false);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page start and end are paired in onResume and onPause under the same page
        // name.
        statisticsResumeContent("资金支付明细");
    }

    @Override
    protected void onPause() {
        super.onPause();
        statisticsPauseContent("资金支付明细");
    }

    protected void statisticsResumeContent(String content) {
        MobclickAgent.onPageStart(content);
        MobclickAgent.onResume(this);
    }

    protected void statisticsPauseContent(String content) {
        MobclickAgent.onPageEnd(content);
        MobclickAgent.onPause(this);
    }

    protected void initView() {
        backHeaderHelper = BackHeaderHelper.init(this);
        backHeaderHelper.setTitle("支出资金明细");
        backHeaderHelper.setRightButtonEnable("筛选");
        main = findViewById(R.id.main);
        mListView = (PtrPageListView) findViewById(R.id.listView);
        queryResView = (TextView) findViewById(R.id.query_content);
        queryTimeView = (TextView) findViewById(R.id.query_result);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnItemClickListener(this);
        if (type == 1){
            ViewUtils.setEmptyView(mListView,new EmptyView(this,"没有收入资金记录"));
        }else {
            ViewUtils.setEmptyView(mListView,new EmptyView(this,"没有资金支付记录"));
        }
    }

    /**
     * Resets the model objects and starts the startup chain. The loading view shown here is
     * dismissed in doChartByLineData's callback, or in dealWithResponse when the saved-entry
     * lookup fails.
     */
    protected void initData() {
        fundStatic = new FundStatic();
        mGetCountDataReq = new GetOperatingStatisticsReq();
        gctRes = new GetClassTypeRes();
        xoff = ViewUtils.calWidthAndHeight(this);//xoff为弹出窗口的x偏移量
        setDefaultValues();
        showLoad();
        queryOftenStatistics();
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh resends the current query, or the income query when type is 1. For the
        // payment query, doChartByLineData's callback ends the refreshing state through
        // onRefreshComplete.
        if (type == 1) {
            doQueryIncomeData();
            return;
        }
        doChartByLineData(mGetCountDataReq);
    }

    protected void showPopupWindow() {
        // The popup and its layout are inflated once and then reused, so selections persist
        // between openings. The income lists are assigned by reference, so later changes to them
        // show up in the popup.
        if (popupWindow == null || contentView == null) {//Creating the PopupWindow
            LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
            contentView = layoutInflater.inflate(R.layout.popup_goods_details, null);
            popupWindow = new FilterPopupWindow(FundStatisticsActivity.this, contentView, "getCountData-3");
            if (type == 1) {
                popupWindow.setType(type);
                popupWindow.mIncomeTypes = mIncomeTypes;
                popupWindow.mClientNames = mClientNames;
            }
        }

        popupWindow.setAnimationStyle(R.style.AnimationRightFade);//展示动画
        popupWindow.setBackgroundAlpha(this, 0.6f);
        popupWindow.showAsDropDown(main, xoff, 0);
        // 设置默认值
        if (type != 1 && isDefault) {
            isDefault = false;
            popupWindow.setDefaultDate(mDefault,classTypeDetail);
            popupWindow.setValues(mGetCountDataReq, classTypeDetail, gctRes, mStatisticsOnOff,isFromCommonStatisticsActivity);
        }
        // A new callback is set on every display and replaces the previous one.
        popupWindow.setCallback(new FilterPopupWindow.Callback() {
            @Override
            public void onSureButtonClick(GetOperatingStatisticsReq req, GetClassTypeRes GetClassTypeRes) {
                // For income, the popup's filter fields are copied into mIncomeStatisticsReq. Old
                // details are cleared only when the popup returns some details or the class type
                // is GRANULARITY; otherwise the returned empty list is appended and the old
                // details stay.
                if (type == 1) {
                    showProgress(R.string.waiting);
                    mIncomeStatisticsReq.startDate = req.startDate;
                    mIncomeStatisticsReq.endDate = req.endDate;
                    mIncomeStatisticsReq.granularity = req.granularity;
                    mIncomeStatisticsReq.classType = req.classType;
                    mIncomeStatisticsReq.procStatus = req.procStatus;
                    if (req.classTypeDetailList.size() > 0 || mIncomeStatisticsReq.classType.equals("GRANULARITY")) {
                        mIncomeStatisticsReq.classTypeDetails.clear();
                    }
                    mIncomeStatisticsReq.classTypeDetails.addAll(req.classTypeDetailList);
                    doQueryIncomeData();
                    return;
                }
                // The chosen filter is copied into mGetCountDataReq before sending, so a later
                // refresh and queryResult use it.
                setQueryDate(req);
                showProgress(R.string.waiting);
                doChartByLineData(req);
            }

            @Override
            public void onCollectioneButtonClick(boolean collectionCode) {
                isCollectioneState = collectionCode;
            }
        });

    }


    /**
     * Both branches build the same query: current year, monthly, PASSED, AMOUNT_TYPE, grade 1, one
     * preset detail. The only difference is requestSource, which is DEPART when
     * CommonUtils.hasAuthtype accepts code 06 and APPROVAL otherwise.
     */
    private void setDefaultValues() {
        String authtype = App.getInstance().mSession.userPO.authtype;
        mDefault.cellphone = App.getInstance().mSession.userId;
        // Clearing comes first because this runs again from doClassTypeDetail and setLineDateRes,
        // and the preset detail must not pile up.
        mDefault.classTypeDetailList.clear();
        if (CommonUtils.hasAuthtype(authtype, "06")) {
            mDefault.granularity = "MONTH";
            mDefault.startDate = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");
            mDefault.endDate = DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd");
            mDefault.requestSource = "DEPART";
            mDefault.procStatus = "PASSED";
            classTypeDetail = "QUxM";
            mDefault.classType = "AMOUNT_TYPE";
            mDefault.grade = "1";
            mDefault.classTypeDetailList.add(classTypeDetail);
            return;
        }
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

    /**
     * 查询分类明细，成功后显示筛选按钮并设定默认值
     */
    private void doClassTypeDetail(String classType) {
        showProgress(R.string.waiting);
        // The classType argument is mDefault's, or the stored one on saved launches.
        ServerApi.queryClassTypeDetail(mHttpClient, App.getInstance().mSession.userId, classType, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                GetClassTypeRes res = (GetClassTypeRes) response;
                if (res.isSuccess()) {
                    backHeaderHelper.setRightButton("筛选", FundStatisticsActivity.this);
                    FundStatisticsActivity.this.gctRes = res;
                    // For saved-statistics launches, the stored filter read by fromJson (or the
                    // defaults without one) is checked only now, against the class details just
                    // loaded, and sent in place of the default query below.
                    if(isFromCommonStatisticsActivity){
                        setLineDateRes();
                        return;
                    }
                    // Non-saved launches use the defaults but lower grade to 0 and reset the
                    // details to the single preset before they become the current query.
                    setDefaultValues();
                    mDefault.classTypeDetailList.clear();
                    mDefault.grade = "0";
                    mDefault.classTypeDetailList.add("QUxM");
                    setQueryDate(mDefault);
                    doChartByLineData(mGetCountDataReq);
                } else {
                    // A no-permission message sends the user to login instead of showing a toast.
                    // The same check is repeated in every response handler here.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                        return;
                    }
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    protected void doQueryIncomeData() {
    }


    private void doChartByLineData(final GetOperatingStatisticsReq req) {
        // Recorded before sending, so it reflects the latest call even if that call fails.
        mTempReq = req;
        ServerApi.queryStatistics(mHttpClient,req , new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // Loading, progress and pull-to-refresh indicators are all ended before the result
                // is checked, whatever the outcome.
                dismissLoad();
                dismissProgress();
                mListView.onRefreshComplete();
                GetOperatingStatisticsRes res = (GetOperatingStatisticsRes) response;
                if (res.isSuccess()) {
                    mRes = new GetOperatingStatisticsRes();
                    mRes.dateList.addAll(res.dateList);
                    mRes.startDate = res.startDate;
                    mRes.endDate = res.endDate;
                    if (res.dateList.size() > 0) {
                        // Every series is read up to the first series' point count, because
                        // generateDefaultData calls pointList.get(i) on each series up to this
                        // bound.
                        numberOfPoints = res.dateList.get(0).pointList.size();
                        generateDefaultData(res);
                    }else {
                        // With no series, an adapter with a null list shows the empty view, since
                        // its getCount returns 0.
                        numberOfPoints = 0;
                        mListView.setAdapter(new FundStatisticsAdapter(FundStatisticsActivity.this, null));
                    }
                } else {
                    dismissLoad();
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                        return;
                    }
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    /**
     * 按时间点汇总各分类的金额
     */
    protected void generateDefaultData(GetOperatingStatisticsRes res) {
        // Clearing first makes a new query replace the rows instead of appending to them.
        fundStatic.dates.clear();
        // Turns series-major data into one row per time point. Row i takes point i of every class
        // series and its money as an amount entry. The row's date comes from the last series read,
        // and totalMoney is the sum. E.g. two series with 100 and 50 at point 0 give a row with
        // totalMoney 150.
        for (int i = 0; i < numberOfPoints; ++i) {
            FundStatic.Dates dates = new FundStatic.Dates();
            for (int j = 0; j < res.dateList.size(); j++) {
                FundStatic.AmountTypes amountTypes = new FundStatic.AmountTypes();
                amountTypes.money = res.dateList.get(j).pointList.get(i).money;
                amountTypes.name = res.dateList.get(j).classType;
                dates.amountTypes.add(amountTypes);
                dates.date = res.dateList.get(j).pointList.get(i).date;
                dates.totalMoney += amountTypes.money;
            }
            fundStatic.dates.add(dates);
        }
        showChartByLine();
    }


    private void showChartByLine() {
        dismissLoad();
        dismissProgress();
        // A new adapter is built for every result, and mAdapter is kept for onItemClick.
        FundStatisticsAdapter adapter = new FundStatisticsAdapter(FundStatisticsActivity.this, fundStatic.dates);
        this.mAdapter = adapter;
        mListView.setAdapter(adapter);
       // The summary is read from mGetCountDataReq, not from the request just sent.
       queryResult(mGetCountDataReq.requestSource,mGetCountDataReq.procStatus);
    }

    /**
     * Builds the two header texts. For income only the arrival status is mapped. For payments,
     * requestSource gives the first part and procStatus the second, joined with a Chinese comma,
     * and ALL keeps the "all" text. E.g. APPROVAL with UNFINISHED gives 我审批的、待付款. An unmatched
     * code leaves its part null, which concatenation prints as "null".
     */
    private void queryResult(String requestSource,String procStatus) {
        if (type == 1){ // 根据请存状态显示出筛选结果
            queryTimeView.setText(mIncomeStatisticsReq.startDate + "至" + mIncomeStatisticsReq.endDate);
            if ("ALL".equals(mIncomeStatisticsReq.procStatus)){
                queryResView.setText("全部");
            }else if ("PASSED".equals(mIncomeStatisticsReq.procStatus)){
                queryResView.setText("已到账");
            }else if ("NOTPASSED".equals(mIncomeStatisticsReq.procStatus)){
                queryResView.setText("未到账");
            }
            return;
        }
        String firstResult = null;
        String secondResult = "全部";
        if ("APPLY".equals(requestSource)){
            firstResult = "我申请的";
        }else if ("APPROVAL".equals(requestSource)){
            firstResult = "我审批的";
        }else if ("DEPART".equals(requestSource)){
            firstResult = "本企业";
        }
        if (!"ALL".equals(procStatus)){
            secondResult = null;
            if ("PASSED".equals(procStatus)){
                secondResult = "已付款";
            } else if ("NOTPASSED".equals(procStatus)){
                secondResult = "拒付款";
            }else if ("UNFINISHED".equals(procStatus)){
                secondResult = "待付款";
            }

        }
        queryTimeView.setText(mGetCountDataReq.startDate + "至" + mGetCountDataReq.endDate);
        queryResView.setText(firstResult + "、" + secondResult);
    }


    @Override
    public void onClick(View v) {
        // Only the header's right button is handled. doClassTypeDetail registers it only after
        // class details load.
        switch (v.getId()){
            case R.id.header_right_button:
                showPopupWindow();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Positions follow fundStatic.dates order, because mAdapter wraps that list.
        FundStatic.Dates dates = mAdapter.getItem(position);
        startActivity(FundStatisticsDetailActivity.getLaunchIntent(FundStatisticsActivity.this,dates,mTempReq));
    }

    /***********************************判断 从哪个页面进来 不同的内容***********************************************/
    protected void queryOftenStatistics() {
        // The module key getCountData-3 is the same one given to the popup.
        QueryOftenStatisticsReq request = getQueryOftenStatisticsReq(); // 模块
        ServerApi.queryOftenStatistics(mHttpClient, request, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dealWithResponse((QueryOftenStatisticsRes) response);
            }
        });
    }

    /**
     * 处理常用统计的查询结果，然后查询分类明细
     */
    protected void dealWithResponse(QueryOftenStatisticsRes res){
        // Only the first saved entry is used, and App.mRequestNum is reset on success. Even after
        // a failure the method goes on to request class details.
        if (res.isSuccess()) {
            App.mRequestNum = 0;
            if (res.list.size() > 0) {
                this.mStatisticsOnOff = res.list.get(0).statisticsOnOff;
                if(isFromCommonStatisticsActivity){
                    fromJson(res.list.get(0).information);
                }
            }
        }
        else {
            dismissLoad();
            if ("该用户无此权限".equals(res.getErrMsg())) {
                CommonUtils.doLogin();
                return;
            }
            App.showToast(res.getErrMsg());
        }
        // mGetCountDataReq.classType comes from fromJson only when a stored entry existed and
        // parsed successfully. Without one the defaults are queried instead.
        if(isFromCommonStatisticsActivity){
            // Copying mDefault here means doClassTypeDetail never receives a null class type.
            if (mGetCountDataReq.classType == null) setQueryDate(mDefault);
            doClassTypeDetail(mGetCountDataReq.classType);
        }else {
            doClassTypeDetail(mDefault.classType);
        }
    }

    protected QueryOftenStatisticsReq getQueryOftenStatisticsReq(){
        // Identifies this screen's saved statistics by module key and machine name.
        QueryOftenStatisticsReq request = new QueryOftenStatisticsReq();
        request.module = "getCountData-3";
        request.machine = "android";
        return request;
    }

    /**
     * Fills the current query from a stored JSON filter. An unparsable string changes nothing,
     * because the JSONObject is built before any field is set. A failure part way through leaves
     * the earlier fields set. Exceptions are only printed. Only grade uses the overload with a
     * null fallback.
     */
    protected void fromJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            mGetCountDataReq.cellphone = App.getInstance().mSession.userId;
            mGetCountDataReq.classTypeDetailList.clear();
            ServerJsonUtils.fromValueList(obj, "classTypeDetails", mGetCountDataReq.classTypeDetailList, String.class);
            mGetCountDataReq.classTypeDetailListName = ServerJsonUtils.getString(obj, "classTypeDetailListName");
            mGetCountDataReq.classType = ServerJsonUtils.getString(obj, "classType");
            mGetCountDataReq.granularity = ServerJsonUtils.getString(obj, "granularity");
            mGetCountDataReq.requestSource = ServerJsonUtils.getString(obj, "requestSource");
            mGetCountDataReq.procStatus = ServerJsonUtils.getString(obj, "procStatus");
            mGetCountDataReq.startDate = ServerJsonUtils.getString(obj, "startDate");
            mGetCountDataReq.endDate = ServerJsonUtils.getString(obj, "endDate");
            mGetCountDataReq.grade = ServerJsonUtils.getString(obj, "grade",null);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the stored filter when all its detail ids are still known. Otherwise it falls back to
     * the defaults with grade 1, unlike the non-saved path, which uses grade 0.
     */
    private void setLineDateRes(){
        if(checkclassTypeDetailList(mGetCountDataReq.classTypeDetailList)){
            doChartByLineData(mGetCountDataReq);
        }else {
            setDefaultValues();
            setQueryDate(mDefault);
            doChartByLineData(mGetCountDataReq);
        }
    }

    private void setQueryDate(GetOperatingStatisticsReq req){
        // Fields are copied into the existing object, so mGetCountDataReq stays the same instance.
        // mTempReq may point to that instance and then changes with it.
        mGetCountDataReq.cellphone = req.cellphone;
        mGetCountDataReq.classType = req.classType;
        mGetCountDataReq.grade = req.grade;
        mGetCountDataReq.granularity = req.granularity;
        mGetCountDataReq.requestSource = req.requestSource;
        mGetCountDataReq.procStatus = req.procStatus;
        mGetCountDataReq.startDate = req.startDate;
        mGetCountDataReq.endDate = req.endDate;
        mGetCountDataReq.classTypeDetailListName = req.classTypeDetailListName;
        // The detail list is copied element by element, so later changes to req's list do not
        // reach the current query.
        mGetCountDataReq.classTypeDetailList.clear();
        mGetCountDataReq.classTypeDetailList.addAll(req.classTypeDetailList);
    }

    /**
     * A single entry equal to either preset id is accepted without checking gctRes and becomes
     * classTypeDetail. Otherwise each id must match some gctRes.dataList id, and one unknown id
     * rejects the list. An empty list passes because the loop never runs.
     */
    private boolean checkclassTypeDetailList(List<String> list){
        if(list.size() == 1){
            if( "QUxM".equals(list.get(0)) || "VE9QMTA=".equals(list.get(0)))
            {
                classTypeDetail = list.get(0);
                return true;
            }
        }
        for(String id : list){
            boolean flag = false;
            for(GetClassTypeRes.DataList data :  gctRes.dataList){
                if(id.equals(data.id)){
                    flag = true;
                    break;
                }
            }
            if(flag == false){
                return false;
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // On a saved-statistics launch where the collection state was toggled on, RESULT_OK is set
        // before the screen finishes.
        if(isFromCommonStatisticsActivity && isCollectioneState){
            setResult(RESULT_OK);
            finish();
        }
        super.onBackPressed();
    }

    /*********************************************intent传类的方法************************************************/

    public static Intent getLaunchIntent(Context context){
        // Without the extra, the screen takes the non-saved default path.
        return new Intent(context,FundStatisticsActivity.class);
    }

    public static Intent getLaunchIntent(Context context,boolean isFromCommonStatisticsActivity){
        Intent intent = new Intent(context,FundStatisticsActivity.class);
        intent.putExtra(REQUEST_IS_COMMON_STATISTICS,isFromCommonStatisticsActivity);
        return intent;
    }
}
