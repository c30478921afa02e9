/*
 * Drives the income pie chart screen by chaining server calls. Startup first loads the amount-type
 * filter list, then the customer-name list. It then either runs the income query with default
 * values or, when opened from the common statistics screen, loads the saved filter and applies it.
 * Every query goes through doQueryIncomeData, which reads the shared mIncomeStatisticsReq and
 * redraws the chart, legend and type bar. The filter popup writes its choices back into that same
 * request and reruns the query.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.GetIncomeStatisticsReq;
import com.dranorex.finwork.model.net.GetIncomeStatisticsRes;
import com.dranorex.finwork.model.net.GetOperatingStatisticsReq;
import com.dranorex.finwork.model.net.GetStatisticsChartDataReq;
import com.dranorex.finwork.model.net.GetStatisticsChartDataRes;
import com.dranorex.finwork.model.net.QueryOftenStatisticsReq;
import com.dranorex.finwork.model.net.QueryOftenStatisticsRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.FilterPopupWindowByPie;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 收入资金饼状图
 */

public class ChartByIncomePieActivity extends ChartByPieActivity {
    /**
     * Chooses which list the next filter response fills: true for the first (AMOUNT_TYPE)
     * response, false for the CUSTOMER_NAME one that follows.
     */
    private boolean isIncomeType = true; // 收入类型

    /**
     * The page name given to onPageStart here is the same one given to onPageEnd on pause, so the
     * two calls pair up.
     */
    @Override
    protected void statisticsResumeContent() {
        MobclickAgent.onPageStart("收入资金饼状图");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void statisticsPauseContent() {
        MobclickAgent.onPageEnd("收入资金饼状图");
        MobclickAgent.onPause(this);

    }

    @Override
    protected void initView() {
        super.initView();
        mHeaderHelper.setTitle("收入资金饼状图");
        type = 1;
    }

    @Override
    protected void initData() {
        // Defaults for the first query are monthly granularity, grouping by AMOUNT_TYPE and all
        // processing states. On the startup path, grade "6" is replaced by "0" in
        // requireStatisticsChartInfo, or the whole request is replaced by the saved one in
        // fromJson, before any income query runs.
        holderList = new ArrayList<>();
        itemList = new ArrayList<>();
        xoff = ViewUtils.calWidthAndHeight(this);
        gctRes = new GetClassTypeRes();
        mIncomeStatisticsReq.grade = "6";
        mIncomeStatisticsReq.granularity = "MONTH";
        mIncomeStatisticsReq.classType = "AMOUNT_TYPE";
        mIncomeStatisticsReq.procStatus = "ALL";
        showProgress2("正在加载数据请稍等");
        mHeaderHelper.setRightButtonEnable("筛选");
        // Starts the chain: this response triggers the CUSTOMER_NAME request, and that response
        // triggers the first data query.
        requireStatisticsChartInfo("AMOUNT_TYPE");
    }

    @Override
    protected void doQueryIncomeData() {
        // Progress and the right button are set before the request. The callback dismisses
        // progress and re-attaches this activity as the button's click listener whether or not the
        // call succeeded.
        showProgress2("正在加载数据请稍等");
        mHeaderHelper.setRightButtonEnable("筛选");
        ServerApi.requireIncomeStatisticsData(mHttpClient, mIncomeStatisticsReq, new ServerListener() {
            @Override
            public void onCompleted(final BaseResponse response) {
                final GetIncomeStatisticsRes res = (GetIncomeStatisticsRes) response;
                dismissProgress();
                mHeaderHelper.setRightButton("筛选", ChartByIncomePieActivity.this);
                if (res.isSuccess()) {

                    // isGund is true only for the GRANULARITY class type. classTypeTag records
                    // which class type the drawn data belongs to.
                    isGund = "GRANULARITY".equals(mIncomeStatisticsReq.classType);
                    itemList.clear();
                    classTypeTag = mIncomeStatisticsReq.classType;

                    // Hidden colours are cleared before redrawing. The same response then feeds
                    // showChartByLine, the adapter and showLine.
                    customPieChart.clearHideColor();

                    showChartByLine(res);

                    setAdapterValues(res);
                    showLine(res);

                    // An empty grade hides the type bar and clears isGrade. Otherwise each
                    // mIncomeTypes entry is copied field by field (end, grade, id, remark, sort)
                    // into a GetClassTypeRes for handleAmType.
                    if (TextUtils.isEmpty(mIncomeStatisticsReq.grade)) {
                        mTypeMainV.setVisibility(View.GONE);
                        isGrade = false;
                    } else {
                        mTypeMainV.setVisibility(View.VISIBLE);
                        GetClassTypeRes tempRes = new GetClassTypeRes();
                        for (GetStatisticsChartDataRes.GetStatisticsChartDataList tempList : mIncomeTypes) {
                            GetClassTypeRes.DataList entity = new GetClassTypeRes.DataList();
                            entity.end = tempList.end;
                            entity.grade = tempList.grade;
                            entity.id = tempList.id;
                            entity.remark = tempList.remark;
                            entity.sort = tempList.sort;
                            tempRes.dataList.add(entity);
                        }
                        handleAmType(tempRes);
                    }

                } else {
                    // On failure only a toast is shown, and the chart keeps its previous data.
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    /**
     * Fetches one filter list for classType and chains the next step from its callback, so the
     * order is AMOUNT_TYPE, then CUSTOMER_NAME, then a data query. Both lists are appended to, not
     * replaced.
     */
    void requireStatisticsChartInfo(final String classType) {
        GetStatisticsChartDataReq req = new GetStatisticsChartDataReq();
        req.classType = classType;
        ServerApi.requireIncomeStatisticsFilterData(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetStatisticsChartDataRes res = (GetStatisticsChartDataRes) response;
                if (response.isSuccess()) {
                    if (isIncomeType) {
                        mIncomeTypes.addAll(res.list);
                        // The flag is flipped in the same callback that issues the second request,
                        // so that request's response lands in mClientNames.
                        requireStatisticsChartInfo("CUSTOMER_NAME");
                        isIncomeType = false;
                    } else {
                        mClientNames.addAll(res.list);
                        // Outside the common-statistics path, the first query uses grade "0" and a
                        // single detail entry "QUxM", with any earlier detail entries removed.
                        if (!isFromCommonStatisticsActivity) {
                            mIncomeStatisticsReq.grade = "0";
                            mIncomeStatisticsReq.classTypeDetails.clear();
                            mIncomeStatisticsReq.classTypeDetails.add("QUxM");
                            doQueryIncomeData();
                        } else {
                            queryOftenStatistics();
                        }
                    }
                } else {
                    // Any failure stops the chain: no later request is made and progress is
                    // dismissed.
                    App.showToast(res.getErrMsg());
                    dismissProgress();
                }
            }
        });
    }

    /**
     * Loads the saved filters identified by getQueryOftenStatisticsReq and hands the response to
     * dealWithResponse.
     */
    @Override
    protected void queryOftenStatistics() {
        QueryOftenStatisticsReq queryOftenStatisticsReq = getQueryOftenStatisticsReq();
        ServerApi.queryOftenStatistics(mHttpClient, queryOftenStatisticsReq, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dealWithResponse((QueryOftenStatisticsRes) response);
            }
        });
    }

    /**
     * Only the first saved entry is used. mStatisticsOnOff is taken in every case, but the saved
     * filter is applied only when the screen was opened from the common statistics screen. A
     * successful but empty list falls back to the default view.
     */
    @Override
    protected void dealWithResponse(QueryOftenStatisticsRes queryOftenStatisticsRes) {
        if (queryOftenStatisticsRes.isSuccess()) {
            if (queryOftenStatisticsRes.list.size() > 0) {
                mStatisticsOnOff = queryOftenStatisticsRes.list.get(0).statisticsOnOff;
                if (isFromCommonStatisticsActivity) {
                    classTypeDetail = queryOftenStatisticsRes.list.get(0).explain;
                    fromJson(queryOftenStatisticsRes.list.get(0).information);
                }
            } else {
                // Same default request as the non-common path in requireStatisticsChartInfo.
                mIncomeStatisticsReq.grade = "0";
                mIncomeStatisticsReq.classTypeDetails.clear();
                mIncomeStatisticsReq.classTypeDetails.add("QUxM");
                doQueryIncomeData();
            }
        } else {
            // The filter button is re-attached here because no data query will run to do it.
            mHeaderHelper.setRightButton("筛选", this);
            App.showToast(queryOftenStatisticsRes.getErrMsg());
            dismissProgress();
        }
    }

    @Override
    protected void fromJson(String jsonStr) {
        // The saved JSON replaces mIncomeStatisticsReq as a whole. Its fields are also mirrored
        // into mGetCountDataReq, which showPopupWindow uses to preset the filter popup.
        GetIncomeStatisticsReq incomeStatisticsReq = App.getInstance().gson.fromJson(jsonStr, GetIncomeStatisticsReq.class);
        mIncomeStatisticsReq = incomeStatisticsReq;
        mGetCountDataReq.granularity = incomeStatisticsReq.granularity;
        mGetCountDataReq.classType = incomeStatisticsReq.classType;
        // The list is appended to, so entries already in mGetCountDataReq stay ahead of the saved
        // ones.
        mGetCountDataReq.classTypeDetailList.addAll(incomeStatisticsReq.classTypeDetails);
        mGetCountDataReq.endDate = incomeStatisticsReq.endDate;
        mGetCountDataReq.startDate = incomeStatisticsReq.startDate;
        mGetCountDataReq.procStatus = incomeStatisticsReq.procStatus;
        mGetCountDataReq.grade = incomeStatisticsReq.grade;
        doQueryIncomeData();
    }

    @Override
    protected QueryOftenStatisticsReq getQueryOftenStatisticsReq() {
        QueryOftenStatisticsReq queryOftenStatisticsReq = new QueryOftenStatisticsReq();
        // The module key and platform identify which saved filter set is queried for this chart.
        queryOftenStatisticsReq.module = "getIncomeCountData-1";
        queryOftenStatisticsReq.machine = "android";
        return queryOftenStatisticsReq;
    }

    @Override
    protected void showPopupWindow() {
        // The popup is built once and then reused. setDefaultDate and setValues run only at
        // creation, so later changes to mGetCountDataReq do not reach an existing popup through
        // this method.
        if (popupWindow == null || contentView == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(R.layout.popup_goods_details_by_pie, null);
            popupWindow = new FilterPopupWindowByIncomePie(ChartByIncomePieActivity.this, contentView);
            FilterPopupWindowByIncomePie tempPopupWindow = (FilterPopupWindowByIncomePie) popupWindow;
            tempPopupWindow.mClientNames = mClientNames;
            tempPopupWindow.mIncomeTypes = mIncomeTypes;
            tempPopupWindow.setDefaultDate(null, null, isFromCommonStatisticsActivity);
            tempPopupWindow.setValues(mGetCountDataReq, classTypeDetail, null, mStatisticsOnOff,
                    isFromCommonStatisticsActivity);
        }
        ((FilterPopupWindowByIncomePie) popupWindow).mClientNames = mClientNames;
        ((FilterPopupWindowByIncomePie) popupWindow).mIncomeTypes = mIncomeTypes;

        // The two lists were handed over again just above on every show, so the popup holds the
        // activity's current references. xoff is the horizontal offset against main.
        popupWindow.setAnimationStyle(R.style.AnimationRightFade);
        popupWindow.setBackgroundAlpha(ChartByIncomePieActivity.this, 0.6f);
        popupWindow.showAsDropDown(main, xoff, 0);

        // isGrade is one-shot: it is cleared before the grade is pushed, so the popup's grade is
        // raised only on the first show after isGrade was set.
        if (isGrade) {
            isGrade = false;
            ((FilterPopupWindowByIncomePie) popupWindow).setAmTypeUpGrade(mIncomeStatisticsReq.grade);
        }

        // A new callback is set on every show.
        popupWindow.setCallback(new FilterPopupWindowByPie.Callback() {
            @Override
            public void onSureButtonClick(GetOperatingStatisticsReq req) {
                showProgress(R.string.waiting);
                mIncomeStatisticsReq.startDate = req.startDate;
                mIncomeStatisticsReq.endDate = req.endDate;
                mIncomeStatisticsReq.granularity = req.granularity;
                mIncomeStatisticsReq.classType = req.classType;
                mIncomeStatisticsReq.procStatus = req.procStatus;
                // Old details are dropped only when the popup sent some, or when the class type is
                // GRANULARITY. Otherwise the empty list is appended and the previous details stay.
                // Example: details ["QUxM"], class type AMOUNT_TYPE, popup list empty: the request
                // still carries ["QUxM"].
                if (req.classTypeDetailList.size() > 0 || mIncomeStatisticsReq.classType.equals("GRANULARITY"))
                    mIncomeStatisticsReq.classTypeDetails.clear();
                mIncomeStatisticsReq.classTypeDetails.addAll(req.classTypeDetailList);
                mIncomeStatisticsReq.grade = req.grade;
                doQueryIncomeData();
                // Returns to the top so the redrawn chart is in view.
                if (mScrollView.getScrollY() > 0) mScrollView.scrollTo(0, 0);
            }

            // Ignored on this screen.
            @Override
            public void onCollectioneButtonClick(boolean isChange) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Puts no extra; only the two-argument form below sets the request_is_commom_statistics flag.
     */
    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, ChartByIncomePieActivity.class);
        return intent;
    }

    public static Intent getLaunchIntent(Context context, boolean isFromCommonStatisticsActivity) {
        Intent intent = new Intent(context, ChartByIncomePieActivity.class);
        intent.putExtra("request_is_commom_statistics", isFromCommonStatisticsActivity);
        return intent;
    }
}
