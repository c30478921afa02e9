/*
 * Drives the income version of the fund statistics screen, reusing the parent activity's list,
 * chart and popup fields. initData sets defaults on mIncomeStatisticsReq and starts two
 * independent requests. One is a chained fetch of filter options: amount types first, then
 * customer names. The other loads the saved query. On a normal launch the chain's second response
 * preselects amount types and runs doQueryIncomeData. When opened from common statistics, fromJson
 * loads the saved request and runs the query instead. The filter popup writes its choices back
 * into mIncomeStatisticsReq and queries again, and App.mRequestNum is a retry counter shared with
 * other code.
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
import com.dranorex.finwork.model.po.FundStatic;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.FilterPopupWindow;

public class IncomeFundStatisticsActivity extends FundStatisticsActivity {
    @Override
    protected void initView() {
        // Assigned before super.initView() so the value is already 1 while the parent initializes.
        type = 1;
        super.initView();
        backHeaderHelper.setTitle("收入资金明细");
    }

    @Override
    protected void statisticsResumeContent(String classType) {
        super.statisticsResumeContent("收入资金明细");
    }

    @Override
    protected void statisticsPauseContent(String classType) {
        super.statisticsPauseContent("收入资金明细");
    }

    @Override
    protected void initData() {
        fundStatic = new FundStatic();
        mGetCountDataReq = new GetOperatingStatisticsReq();
        gctRes = new GetClassTypeRes();
        // xoff is the horizontal offset later given to showAsDropDown when the filter popup opens.
        xoff = ViewUtils.calWidthAndHeight(this);
        // Grade "6" marks the default state checked in the filter-options callback, which replaces
        // it with "0" after preselecting amount types.
        mIncomeStatisticsReq.grade = "6";
        mIncomeStatisticsReq.granularity = "MONTH";
        mIncomeStatisticsReq.classType = "AMOUNT_TYPE";
        mIncomeStatisticsReq.procStatus = "ALL";
        // The progress indicator is dismissed in the callbacks of the requests started here,
        // whether they succeed or fail.
        showProgress(R.string.waiting);
        requireStatisticsChartInfo("AMOUNT_TYPE");
        queryOftenStatistics();
    }

    /**
     * Called first with "AMOUNT_TYPE" while isIncomeType is set, filling mIncomeTypes, and then
     * with "CUSTOMER_NAME", filling mClientNames; the flag decides which list each response goes
     * into.
     */
    void requireStatisticsChartInfo(String type) {
        GetStatisticsChartDataReq getStatisticsChartDateReq = new GetStatisticsChartDataReq();
        getStatisticsChartDateReq.classType = type;

        ServerApi.requireIncomeStatisticsFilterData(mHttpClient, getStatisticsChartDateReq, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetStatisticsChartDataRes res = (GetStatisticsChartDataRes) response;
                if (res.isSuccess()) {
                    if (isIncomeType) {
                        mIncomeTypes.addAll(res.list);
                        // The flag is cleared right after the second request is issued, so that
                        // request's response lands in the customer-name branch.
                        requireStatisticsChartInfo("CUSTOMER_NAME");
                        isIncomeType = false;
                    } else {
                        mClientNames.addAll(res.list);
                        // A launch from common statistics gets its query from fromJson, so no
                        // default query is issued here.
                        if (!isFromCommonStatisticsActivity) {
                            String grard = mIncomeStatisticsReq.grade;
                            // With grade "6", each amount type whose end is "1" is added; for
                            // types with end "1", "0", "1", only the first and third ids are
                            // added.
                            for (GetStatisticsChartDataRes.GetStatisticsChartDataList getStatisticsChartDataList : mIncomeTypes) {
                                if ("6".equals(grard)) {
                                    if ("1".equals(getStatisticsChartDataList.end)) {
                                        mIncomeStatisticsReq.classTypeDetails.add(getStatisticsChartDataList.id);
                                    }
                                }
                            }
                            // Grade changes only after the loop, so a later pass through this
                            // branch adds no ids.
                            mIncomeStatisticsReq.grade = "0";
                            doQueryIncomeData(); // 默认调用
                        }
                    }
                } else {
                    // A failure on either options request ends the chain, so no data query
                    // follows; the permission message sends the user to login instead of showing a
                    // toast.
                    dismissProgress();
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }

    @Override
    protected void doQueryIncomeData() {
        // mTempReq refers to the same object, so later edits to mIncomeStatisticsReq also show
        // through it.
        mTempReq = mIncomeStatisticsReq;
        ServerApi.requireIncomeStatisticsData(mHttpClient, mIncomeStatisticsReq, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetIncomeStatisticsRes res = (GetIncomeStatisticsRes) response;
                // The filter button is attached on both success and failure, so filters can still
                // be changed after an error.
                backHeaderHelper.setRightButton("筛选", IncomeFundStatisticsActivity.this);
                if (res.isSuccess()) {
                    dismissProgress();
                    mListView.onRefreshComplete();
                    // The income dates and date range are copied into a fresh
                    // GetOperatingStatisticsRes held in mRes.
                    mRes = new GetOperatingStatisticsRes();
                    mRes.dateList.addAll(res.dateList);
                    mRes.startDate = res.startDate;
                    mRes.endDate = res.endDate;
                    if (res.dateList.size() > 0) {
                        // numberOfPoints comes from the first date entry's point list; an empty
                        // dateList sets it to 0 and shows an adapter with null data instead of a
                        // chart.
                        numberOfPoints = res.dateList.get(0).pointList.size();
                        generateDefaultData(res);
                    } else {
                        numberOfPoints = 0;
                        mListView.setAdapter(new FundStatisticsAdapter(IncomeFundStatisticsActivity.this, null));
                    }
                    // Success resets the shared retry counter, so a later failure starts counting
                    // from zero again.
                    App.mRequestNum = 0;
                } else {
                    dismissProgress();
                    mListView.onRefreshComplete();
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }

    @Override
    protected void dealWithResponse(QueryOftenStatisticsRes res) {
        if (res.isSuccess()) {
            App.mRequestNum = 0;
            // An empty list leaves mStatisticsOnOff and classTypeDetail unchanged.
            if (res.list.size() > 0) {
                mStatisticsOnOff = res.list.get(0).statisticsOnOff;
                if (isFromCommonStatisticsActivity) {
                    // For common-statistics launches, the stored JSON becomes the request and
                    // fromJson runs the data query itself.
                    fromJson(res.list.get(0).information);
                    classTypeDetail = res.list.get(0).explain;
                }
            }
        } else {
            // Retries while the counter is below 3, with counts 0, 1 and 2, so there are three
            // retries before giving up at 3.
            if (App.mRequestNum < 3) {
                App.mRequestNum++;
                if ("该用户无此权限".equals(res.getErrMsg())) {
                    // The permission error also triggers login, but the retry still goes ahead.
                    CommonUtils.doLogin();
                }
                queryOftenStatistics();
            } else {
                // After retries run out, the filter button is still attached so the user can
                // change filters, and the counter is reset for the next attempt.
                dismissLoad();
                backHeaderHelper.setRightButton("筛选", this);
                App.showToast(res.getErrMsg());
                App.mRequestNum = 0;
            }
        }
    }

    @Override
    protected void fromJson(String information) {
        // The parsed request replaces mIncomeStatisticsReq. Its fields are mirrored into
        // mGetCountDataReq, which showPopupWindow hands to setValues as the popup's starting
        // state. Detail ids are appended to any already in that list, not swapped in.
        GetIncomeStatisticsReq getIncomeStatisticsReq = App.getInstance().gson.fromJson(information, GetIncomeStatisticsReq.class);
        mIncomeStatisticsReq = getIncomeStatisticsReq;
        mGetCountDataReq.granularity = getIncomeStatisticsReq.granularity;
        mGetCountDataReq.classType = getIncomeStatisticsReq.classType;
        mGetCountDataReq.classTypeDetailList.addAll(getIncomeStatisticsReq.classTypeDetails);
        mGetCountDataReq.endDate = getIncomeStatisticsReq.endDate;
        mGetCountDataReq.startDate = getIncomeStatisticsReq.startDate;
        mGetCountDataReq.procStatus = getIncomeStatisticsReq.procStatus;
        mGetCountDataReq.grade = getIncomeStatisticsReq.grade;
        doQueryIncomeData();
    }

    @Override
    protected QueryOftenStatisticsReq getQueryOftenStatisticsReq() {
        QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
        // The module key identifies which saved query belongs to this screen.
        req.module = "getIncomeCountData-3";
        req.machine = "android";
        return req;
    }


    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, IncomeFundStatisticsActivity.class);
    }

    /**
     * The flag is stored under the extra key request_is_commom_statistics, spelled as shown.
     */
    public static Intent getLaunchIntent(Context context, boolean bool) {
        Intent intent = new Intent(context, IncomeFundStatisticsActivity.class);
        intent.putExtra("request_is_commom_statistics", bool);
        return intent;
    }

    @Override
    protected void showPopupWindow() {
        // The popup is built once and reused; setDefaultDate and setValues run only on that first
        // build, so later openings keep the popup's own state.
        if (popupWindow == null || contentView == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(R.layout.popup_goods_details, null);
            popupWindow = new IncomeFundStatistcsFilterPOP(this, contentView, "getCountData-3");
            popupWindow.mIncomeTypes = mIncomeTypes;
            popupWindow.mClientNames = mClientNames;
            ((IncomeFundStatistcsFilterPOP) popupWindow).setDefaultDate(null, null, isFromCommonStatisticsActivity);
            popupWindow.setValues(mGetCountDataReq, classTypeDetail, null, mStatisticsOnOff, isFromCommonStatisticsActivity);
        }
        // Both option lists are assigned again on every opening, so the popup holds the activity's
        // current list references.
        popupWindow.mIncomeTypes = mIncomeTypes;
        popupWindow.mClientNames = mClientNames;
        popupWindow.setAnimationStyle(R.style.AnimationRightFade);
        popupWindow.setBackgroundAlpha(this, 0.6f);
        popupWindow.showAsDropDown(main, xoff, 0);
        // A new callback is attached on each opening, replacing the previous one.
        popupWindow.setCallback(new FilterPopupWindow.Callback() {

            @Override
            public void onSureButtonClick(GetOperatingStatisticsReq reqData, GetClassTypeRes gctRes) {
                showProgress(R.string.waiting);
                mIncomeStatisticsReq.startDate = reqData.startDate;
                mIncomeStatisticsReq.endDate = reqData.endDate;
                mIncomeStatisticsReq.granularity = reqData.granularity;
                mIncomeStatisticsReq.classType = reqData.classType;
                mIncomeStatisticsReq.procStatus = reqData.procStatus;
                // Old detail ids are cleared only when the popup supplies some. With [a,b] stored,
                // an empty selection keeps [a,b], while a selection of [c] leaves [c].
                if (reqData.classTypeDetailList.size() > 0) {
                    mIncomeStatisticsReq.classTypeDetails.clear();
                }
                mIncomeStatisticsReq.grade = reqData.grade;
                mIncomeStatisticsReq.classTypeDetails.addAll(reqData.classTypeDetailList);
                doQueryIncomeData();
            }

            @Override
            public void onCollectioneButtonClick(boolean isCollectioneState) {
                // Only records the state; no request is made here.
                IncomeFundStatisticsActivity.this.isCollectioneState = isCollectioneState;
            }
        });
    }

}
