/*
 * Shows income funds as a column chart, reusing the inherited bar chart screen. initData sets
 * default request values, then chains two filter-data requests (income types, then customer names)
 * and loads the saved statistics setup. Opened directly, the screen queries with a default detail
 * and grade "0" once customer names arrive. Opened from common statistics, the saved JSON replaces
 * the request in fromJson, which queries at once. Each query result refreshes the date holders and
 * redraws, and the filter popup's callback copies the chosen filter into the request and queries
 * again.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.GetIncomeStatisticsReq;
import com.dranorex.finwork.model.net.GetIncomeStatisticsRes;
import com.dranorex.finwork.model.net.GetOperatingStatisticsReq;
import com.dranorex.finwork.model.net.GetOperatingStatisticsRes;
import com.dranorex.finwork.model.net.GetStatisticsChartDataReq;
import com.dranorex.finwork.model.net.GetStatisticsChartDataRes;
import com.dranorex.finwork.model.net.QueryOftenStatisticsReq;
import com.dranorex.finwork.model.net.QueryOftenStatisticsRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.FilterPopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ChartByIncomeColumnActivity extends ChartByPreColumnActivity {

    @Override
    protected void initData() {
        initChart();
        holderList = new ArrayList<>();
        adapter = new ChartByPreColumnLegendAdapter(this, holderList);
        itemList = new ArrayList<>();
        dateList = new ArrayList<>();
        preColTypes = new ArrayList<>();
        mGOSRes = new GetOperatingStatisticsRes();
        mGOSResByClassType = new GetOperatingStatisticsRes();
        gctRes = new GetClassTypeRes();
        xoff = ViewUtils.calWidthAndHeight(this);
        // Defaults are grade "6", monthly granularity, AMOUNT_TYPE classification and every
        // process status; the direct-open path later changes grade to "0" before its first query.
        type = 1;
        mIncomeStatisticsReq.grade = "6";
        mIncomeStatisticsReq.granularity = "MONTH";
        mIncomeStatisticsReq.classType = "AMOUNT_TYPE";
        mIncomeStatisticsReq.procStatus = "ALL";
        // Starts the two-step filter chain; the customer-name request is only issued after the
        // income types load successfully.
        requireStatisticsChartInfo("AMOUNT_TYPE");// 查询收入分类
        queryOftenStatistics();
    }

    @Override
    protected void statisticsPauseContent() {
        MobclickAgent.onPageEnd("收入资金柱状图");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void statisticsResumeContent() {
        MobclickAgent.onPageStart("收入资金柱状图");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void initView() {
        super.initView();
        backHeaderHelper.setTitle("收入资金柱状图");
    }

    @Override
    protected QueryOftenStatisticsReq getQueryOftenStatisticsReq() {
        QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
        // This module key selects the saved setup; the popup is built with a different key,
        // "getCountData-3".
        req.module = "getIncomeCountData-2";
        req.machine = "android";
        return req;
    }

    @Override
    protected void dealWithResponse(QueryOftenStatisticsRes response) {
        dismissProgress();
        if (response.isSuccess()) {
            // Only the first list entry is read; an empty list leaves mStatisticsOnOff and the
            // request unchanged.
            if (response.list.size() > 0) {
                mStatisticsOnOff = response.list.get(0).statisticsOnOff;
                // Only this path replaces the request from saved JSON, and fromJson itself runs
                // the query.
                if (isFromCommonStatisticsActivity) {
                    fromJson(response.list.get(0).information);
                    classTypeDetail = response.list.get(0).explain;
                }
            }
        } else {
            // The filter button is restored on failure so the user can still filter.
            backHeaderHelper.setRightButton("筛选", this);
            App.showToast(response.getErrMsg());
        }
    }

    /**
     * The same method serves both chain steps: while isIncomeType is set, results go to
     * mIncomeTypes and the customer-name request follows. Clearing the flag sends the
     * customer-name response to the other branch. A failure at either step shows a toast and ends
     * the chain.
     */
    void requireStatisticsChartInfo(String classType) {
        showProgress2("正在加载数据请稍等");
        GetStatisticsChartDataReq req = new GetStatisticsChartDataReq();
        req.classType = classType;
        ServerApi.requireIncomeStatisticsFilterData(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                GetStatisticsChartDataRes res = (GetStatisticsChartDataRes) response;
                if (response.isSuccess()) {
                    if (isIncomeType) {
                        // addAll appends, so running the chain again would duplicate entries in
                        // both lists.
                        mIncomeTypes.addAll(res.list);
                        requireStatisticsChartInfo("CUSTOMER_NAME");// 查询客户名称
                        isIncomeType = false;
                    } else {
                        mClientNames.addAll(res.list);
                        if (!isFromCommonStatisticsActivity) {
                            // This default request for a direct open adds a fixed detail value and
                            // sets grade "0" before querying.
                            mIncomeStatisticsReq.classTypeDetails.add("QUxM");
                            mIncomeStatisticsReq.grade="0";
                            doQueryIncomeData();
                        }
                    }
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    @Override
    protected void doQueryIncomeData() {
        showProgress2("正在加载数据请稍等");
        // The filter button is disabled while loading; the callback restores it whether or not the
        // query succeeds.
        backHeaderHelper.setRightButtonEnable("筛选");
        ServerApi.requireIncomeStatisticsData(mHttpClient, mIncomeStatisticsReq, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                GetIncomeStatisticsRes res = (GetIncomeStatisticsRes) response;
                backHeaderHelper.setRightButton("筛选", ChartByIncomeColumnActivity.this);
                if (res.isSuccess()) {
                    // startTime and endTime come from the request dates, while both result holders
                    // take the dates returned by the server.
                    startTime = mIncomeStatisticsReq.startDate;
                    endTime = mIncomeStatisticsReq.endDate;
                    mGOSRes.dateList.clear();
                    mGOSRes.dateList.addAll(res.dateList);
                    mGOSRes.startDate = res.startDate;
                    mGOSRes.endDate = res.endDate;
                    mGOSResByClassType.dateList.clear();
                    mGOSResByClassType.dateList.addAll(res.dateList);
                    mGOSResByClassType.startDate = res.startDate;
                    mGOSResByClassType.endDate = res.endDate;
                    // Hidden colors and items are cleared so legend state from the previous result
                    // does not carry over. The views are then rebuilt in order: line chart, legend
                    // adapter, bars, time labels.
                    hideColors.clear();
                    itemList.clear();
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

    @Override
    protected void fromJson(String jsonStr) {
        // The parsed object replaces mIncomeStatisticsReq entirely. Its fields are mirrored into
        // mGetCountDataReq, which later pre-fills the popup through setValues. The detail list is
        // appended to, so repeated calls accumulate entries.
        GetIncomeStatisticsReq req = App.getInstance().gson.fromJson(jsonStr, GetIncomeStatisticsReq.class);
        this.mIncomeStatisticsReq = req;
        mGetCountDataReq.granularity = req.granularity;
        mGetCountDataReq.classType = req.classType;
        mGetCountDataReq.classTypeDetailList.addAll(req.classTypeDetails);
        mGetCountDataReq.endDate = req.endDate;
        mGetCountDataReq.startDate = req.startDate;
        mGetCountDataReq.procStatus = req.procStatus;
        mGetCountDataReq.grade = req.grade;
        doQueryIncomeData();
    }

    @Override
    protected void showPopupWindow() {
        // The popup is built and pre-filled only once. The type and customer lists are reassigned
        // on every show, so lists that load after creation still reach it.
        if (popupWindow == null || contentView == null) {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
            // 引入窗口配置文件
            contentView = inflater.inflate(R.layout.popup_goods_details, null);
            // 创建PopupWindow对象
            ChartByIncomeFilterPOP pop = new ChartByIncomeFilterPOP(this, contentView, "getCountData-3");
            popupWindow = pop;
            pop.mIncomeTypes = mIncomeTypes;
            pop.mClientNames = mClientNames;
            pop.setDefaultDate(null, null, isFromCommonStatisticsActivity);
            pop.setValues(mGetCountDataReq, classTypeDetail, null, mStatisticsOnOff, isFromCommonStatisticsActivity);
        }
        popupWindow.mIncomeTypes = mIncomeTypes;
        popupWindow.mClientNames = mClientNames;
        popupWindow.setAnimationStyle(R.style.AnimationRightFade);
        //设置窗口背景透明度
        popupWindow.setBackgroundAlpha(this, 0.6f);
        // xoff, computed in initData, sets the horizontal offset of the drop-down relative to
        // main.
        popupWindow.showAsDropDown(main, xoff, 0);
        // The callback is replaced on every show, so only the latest one is active.
        popupWindow.setCallback(new FilterPopupWindow.Callback() {
            @Override
            public void onSureButtonClick(GetOperatingStatisticsReq req, GetClassTypeRes res) {
                mIncomeStatisticsReq.startDate = req.startDate;
                mIncomeStatisticsReq.endDate = req.endDate;
                mIncomeStatisticsReq.granularity = req.granularity;
                mIncomeStatisticsReq.classType = req.classType;
                mIncomeStatisticsReq.procStatus = req.procStatus;
                // Previous details are cleared only when the popup supplies new ones. An empty
                // selection keeps the earlier details, since the addAll below adds nothing.
                if (req.classTypeDetailList.size() > 0) {
                    mIncomeStatisticsReq.classTypeDetails.clear();
                }
                mIncomeStatisticsReq.grade = req.grade;
                mIncomeStatisticsReq.classTypeDetails.addAll(req.classTypeDetailList);
                doQueryIncomeData();
            }

            @Override
            public void onCollectioneButtonClick(boolean isChange) {
                // Only records the collection state; no query is made.
                isCollectioneState = isChange;
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////
    // 静态方法
    ///////////////////////////////////////////////////////////////////////////

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, ChartByIncomeColumnActivity.class);
    }

    /**
     * The extra carries the flag under the key "request_is_commom_statistics"; the one-argument
     * variant adds no extra.
     */
    public static Intent getLaunchIntent(Context context, boolean isFromCommonStatisticsActivity) {
        Intent intent = new Intent(context, ChartByIncomeColumnActivity.class);
        intent.putExtra("request_is_commom_statistics", isFromCommonStatisticsActivity);
        return intent;
    }

}
