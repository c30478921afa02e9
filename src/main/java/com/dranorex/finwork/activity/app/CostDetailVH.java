/*
 * Shows a year-to-date expense statistics list with a filter popup, as a view holder that a cost
 * report activity hosts. The constructor inflates the layout and then fires three independent
 * requests: the amount-type list, a saved-statistics flag, and the chart data for a default
 * filter. Chart responses are reshaped from per-type series into per-date rows for the list and
 * its total. The filter popup needs the type list, so it stays unavailable until that response
 * arrives. Confirming the popup replaces the current request and reloads the list.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.CommonVH;
import com.dranorex.finwork.model.net.GetClassTypeReq;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.GetOperatingStatisticsReq;
import com.dranorex.finwork.model.net.GetOperatingStatisticsRes;
import com.dranorex.finwork.model.net.QueryOftenStatisticsReq;
import com.dranorex.finwork.model.net.QueryOftenStatisticsRes;
import com.dranorex.finwork.model.po.FundStatic;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.FilterPopupWindow;

import java.util.ArrayList;

public class CostDetailVH extends CommonVH implements PopupWindow.OnDismissListener, OnPtrRefreshListener,
        AdapterView.OnItemClickListener {
    private CostReportActivity mAc;
    private View mMainV;
    private PtrPageListView mLv;
    private FundStatisticsAdapter mAdapter;
    private TextView mTimeTv;
    private TextView mResultTv;
    private TextView mAmountTv;
    /**
     * Null until the amount-type request succeeds, and the filter button does nothing while it is
     * null.
     */
    private GetClassTypeRes mTypeRes;
    private FilterPopupWindow mPop;
    /**
     * The filter currently applied. Each refresh sends it, the summary labels read it, and detail
     * screens receive it.
     */
    private GetOperatingStatisticsReq mChartReq;
    /**
     * Horizontal offset for showing the popup, computed once from the activity in initData.
     */
    private int xoff;
    /**
     * Stays false unless the saved-statistics response has at least one entry whose flag equals
     * "1".
     */
    private boolean isCollect;

    /**
     * Views are set up before initData because initData starts a list refresh that needs the
     * listener registered in initView.
     */
    public CostDetailVH(CostReportActivity ac) {
        super();
        mAc = ac;
        initView();
        initData();
    }

    private void initView() {
        mMainV = View.inflate(mAc, R.layout.item_cost_detail, null);
        mTimeTv = (TextView) mMainV.findViewById(R.id.query_result);
        mResultTv = (TextView) mMainV.findViewById(R.id.query_content);
        mAmountTv = (TextView) mMainV.findViewById(R.id.total_amount);

        mLv = (PtrPageListView) mMainV.findViewById(R.id.listView);
        mLv.setOnPtrRefreshListener(this);
        mLv.setOnItemClickListener(this);

        ViewUtils.setEmptyView(mLv, new EmptyView(mAc, "没有支出资金记录"));
    }

    private void initData() {
        xoff = ViewUtils.calWidthAndHeight(mAc);

        getIncomeTypeList();
        getOftenData();

        // onRefresh sends mChartReq, so the request is built before the list starts refreshing.
        mChartReq = getDefaultReq();
        mLv.refreshing();
    }

    /**
     * Builds a new request on each call, so the popup's default and the active filter do not share
     * one object. Users with auth type "06" default to the enterprise-wide source and all others
     * to their own applications. The date range spans the current calendar year.
     */
    private GetOperatingStatisticsReq getDefaultReq() {
        GetOperatingStatisticsReq req = new GetOperatingStatisticsReq();
        req.grade = "0";
        if (CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "06"))
            req.requestSource = "DEPART";
        else
            req.requestSource = "APPLY";
        req.granularity = "MONTH";
        req.procStatus = "PASSED";
        req.classType = "AMOUNT_TYPE";
        req.classTypeDetailList.add("QUxM");
        req.startDate = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");
        req.endDate = DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd");
        return req;
    }

    private void getIncomeTypeList() {
        GetClassTypeReq req = new GetClassTypeReq();
        req.cellphone = App.getInstance().mSession.userId;
        req.classType = "AMOUNT_TYPE";
        // The reply only stores the type list or shows an error, so it may arrive before or after
        // the chart data without affecting it.
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetClassTypeRes res = (GetClassTypeRes) response;
                if (res.isSuccess()) {
                    mTypeRes = res;
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    private void getOftenData() {
        QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
        req.machine = "android";
        req.module = "getCountData-3";
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) response;
                if (res.isSuccess()) {
                    if(res.list.size() > 0){
                        QueryOftenStatisticsRes.List list = res.list.get(0);
                        // Only the first entry's flag is read, and an empty list leaves isCollect
                        // false.
                        isCollect = list.statisticsOnOff.equals("1");
                    }
                } else {
                    App.showToast(res.getErrMsg());
                    // The error text is compared literally, and only that exact message sends the
                    // user to login.
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void getChartData(GetOperatingStatisticsReq req) {
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // The refresh indicator is stopped before the success check, so it also ends when
                // the request fails.
                mLv.onRefreshComplete();

                GetOperatingStatisticsRes res = (GetOperatingStatisticsRes) response;
                if (res.isSuccess()) {
                    handleData(res);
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
     * Writes the date range, a label pair from the request's source and status, the list rows and
     * the grand total.
     */
    private void handleData(GetOperatingStatisticsRes res) {
        mTimeTv.setText(res.startDate + "至" + res.endDate);
        String tempString = null;
        String tempString1 = null;
        // These labels come from mChartReq, the filter that was sent, not from fields of the
        // response.
        if ("APPLY".equals(mChartReq.requestSource))
            tempString = "我申请的";
        else if ("APPROVAL".equals(mChartReq.requestSource))
            tempString = "我审批的";
        else if ("DEPART".equals(mChartReq.requestSource))
            tempString = "本企业";
        if ("ALL".equals(mChartReq.procStatus))
            tempString1 = "全部";
        else if ("PASSED".equals(mChartReq.procStatus))
            tempString1 = "已确认";
        else if ("NOTPASSED".equals(mChartReq.procStatus))
            tempString1 = "已驳回";
        else if ("UNFINISHED".equals(mChartReq.procStatus))
            tempString1 = "待审批";
        mResultTv.setText(tempString + "、" + tempString1);
        // With no types returned, the list is cleared through an empty adapter and the total text
        // shows zero.
        if (res.dateList.size() == 0) {
            mAmountTv.setText("总计: " + FormatUtils.saveTwoDecimalPlaces(0f) + "元");
            mAdapter = new FundStatisticsAdapter(mAc, new ArrayList<FundStatic.Dates>());
            mLv.setAdapter(mAdapter);
        } else {
            // Each dateList entry is one type's series, and each point in it is one date. The loop
            // transposes them into one row per date holding every type's amount. The row count
            // comes from the first series, and every other series is indexed by the same position.
            // Example: type A with points [10, 20] and type B with points [5, 0] give rows
            // totalling 15 and 20, and a grand total of 35.
            ArrayList<FundStatic.Dates> list = new ArrayList<>();
            float total = 0;
            int pointListLength = res.dateList.get(0).pointList.size();
            for (int i = 0; i < pointListLength; i++) {
                FundStatic.Dates dates = new FundStatic.Dates();
                for (int j = 0; j < res.dateList.size(); j++) {
                    FundStatic.AmountTypes amountTypes = new FundStatic.AmountTypes();
                    amountTypes.money = res.dateList.get(j).pointList.get(i).money;
                    amountTypes.name = res.dateList.get(j).classType;
                    dates.amountTypes.add(amountTypes);
                    // Every type writes the date at index i, so the row keeps the last series'
                    // date.
                    dates.date = res.dateList.get(j).pointList.get(i).date;
                    dates.totalMoney += amountTypes.money;
                }
                total += dates.totalMoney;
                list.add(dates);
            }

            mAmountTv.setText("总计: " + FormatUtils.saveTwoDecimalPlaces(total) + "元");
            mAdapter = new FundStatisticsAdapter(mAc, list);
            mLv.setAdapter(mAdapter);
        }
    }

    @Override
    public View getView() {
        return mMainV;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked row and the active filter are passed on, so the detail screen queries with
        // the same conditions.
        FundStatic.Dates mode = mAdapter.getItem(position);
        mAc.startActivity(FundStatisticsDetailActivity.getLaunchIntent(mAc, mode, mChartReq));
    }

    @Override
    public void onDismiss() {
        // Undoes the 0.6 dimming applied when the popup was shown.
        mPop.setBackgroundAlpha(mAc, 1.0f);
    }

    @Override
    public void onClickRight(View v) {
        if (v.getId() == R.id.header_right_button) {
            if (mTypeRes == null) return;
            // The popup is built once and reused. The type list, the current filter and the
            // collect flag are only handed to it here, on first creation.
            if (mPop == null) {
                LayoutInflater inflater = (LayoutInflater) mAc.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                View popView = inflater.inflate(R.layout.popup_goods_details, null);
                mPop = new FilterPopupWindow(mAc, popView, "getCountData-3");
                // The default request gives the popup values to fall back to, separate from the
                // currently applied filter.
                mPop.setDefaultDate(getDefaultReq(), "VE9QMTA=");
                mPop.setValues(mChartReq, "VE9QMTA=", mTypeRes, isCollect ? "1" : "0", false);
                mPop.setAnimationStyle(R.style.AnimationRightFade);
                mPop.setOnDismissListener(this);
                mPop.setCallback(new FilterPopupWindow.Callback() {
                    @Override
                    public void onSureButtonClick(GetOperatingStatisticsReq req, GetClassTypeRes res) {
                        // The popup's request becomes the active filter, and refreshing makes
                        // onRefresh fetch data for it.
                        mChartReq = req;
                        mLv.refreshing();
                    }

                    @Override
                    public void onCollectioneButtonClick(boolean isChange) {

                    }
                });
            }
            // Dims the activity behind the popup, and onDismiss restores full opacity.
            mPop.setBackgroundAlpha(mAc, 0.6f);
            mPop.showAsDropDown(mAc.getMainV(), xoff, 0);
        }
    }

    @Override
    public void onRefresh() {
        // Always sends the current mChartReq, whether the reload came from a pull, the
        // constructor, or the filter callback.
        getChartData(mChartReq);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
