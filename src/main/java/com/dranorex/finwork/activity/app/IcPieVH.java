/*
 * Drives the pie page shown inside the income report activity. Construction inflates the page,
 * hands it to IncomePieHelp and fires four requests: the customer list, the income type list, the
 * saved statistics setting, and the first chart using a default filter. Every successful chart
 * response goes to IncomePieHelp, which reads the current filter back through ChartReqSource. The
 * header's right button opens a filter popup once both lists have arrived. Applying a filter there
 * replaces mChartReq and requests the chart again.
 */
package com.dranorex.finwork.activity.app;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.CommonVH;
import com.dranorex.finwork.model.net.GetClassTypeReq;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.IncomeChartReq;
import com.dranorex.finwork.model.net.IncomeChartRes;
import com.dranorex.finwork.model.net.QueryOftenStatisticsReq;
import com.dranorex.finwork.model.net.QueryOftenStatisticsRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;

/**
 * Pie page of the income report: one slice per income type over the filtered period, a legend that
 * hides slices, and a yearly line chart per top type. Tapping a slice or a line chart opens that
 * type's income list under the same filter.
 */
public class IcPieVH extends CommonVH implements PopupWindow.OnDismissListener {

    /**
     * Root of the inflated page. IncomePieHelp and the progress methods look up their views inside
     * it.
     */
    private View mMainV;
    private IncomeReportActivity mAc;
    private NewIncomeChartPop mPop;
    /**
     * Set once in initData and reused on every open of the popup.
     */
    private int xoff;
    /**
     * Both stay null until their request succeeds. onClickRight checks them before building the
     * popup, which needs both.
     */
    private GetClassTypeRes mTypeRes, mCustomListRes;
    /**
     * The current filter. IncomePieHelp reads this field through ChartReqSource, so a filter
     * applied from the popup also changes its labels and the filter used when a chart is tapped.
     */
    private IncomeChartReq mChartReq;
    private IncomePieHelp mPieHelp;
    /**
     * Stays false unless the first saved-statistics entry has statisticsOnOff "1". It is handed to
     * the popup when the popup is built.
     */
    private boolean isCollect;

    /**
     * initView must run before initData, because initData shows the progress view inside mMainV
     * and the chart callback hands its response to mPieHelp.
     */
    public IcPieVH(IncomeReportActivity ac) {
        mAc = ac;
        initView();
        initData();
    }

    @Override
    public View getView() {
        return mMainV;
    }

    private void initView() {
        mMainV = View.inflate(mAc, R.layout.item_ic_pie, null);
        // The source returns the field at call time, not the request that exists now, so later
        // assignments to mChartReq are seen.
        mPieHelp = new IncomePieHelp(mAc, mMainV, new IncomePieHelp.ChartReqSource() {
            @Override
            public IncomeChartReq getChartReq() {
                return mChartReq;
            }
        });
    }

    private void initData() {
        // Horizontal offset used when the filter popup is dropped from the report's main view.
        xoff = ViewUtils.calWidthAndHeight(mAc);
        getIncomeCustomList();
        getIncomeTypeList();
        mChartReq = new IncomeChartReq();
        mChartReq.grade = "0";
        // Users with auth type "06" start on the enterprise-wide source. Everyone else starts on
        // their own applications.
        if (CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "06")) {
            mChartReq.requestSource = "DEPART";
        } else {
            mChartReq.requestSource = "APPLY";
        }
        getOftenData();
        // The progress view stays up until the chart callback hides it, whether or not the request
        // succeeds.
        showProgress();
        getChartData(mChartReq);
    }

    private void getOftenData() {
        QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
        req.machine = "android";
        req.module = "receIncomeCountData-1";
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) response;
                if (res.isSuccess()) {
                    // Only the first entry is read. An empty list leaves isCollect at false.
                    if (res.list.size() > 0) {
                        QueryOftenStatisticsRes.List l = res.list.get(0);
                        isCollect = l.statisticsOnOff.equals("1");
                    }
                } else {
                    App.showToast(res.getErrMsg());
                    // When the server's error text is the no-permission message, the user is sent
                    // to log in again after the toast.
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void getChartData(IncomeChartReq req) {
        // Every chart request, including one passed from the popup, is stamped with this
        // statistics type.
        req.statisticsType = "pie";
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                IncomeChartRes res = (IncomeChartRes) response;
                // Hidden before the success check, so a failed request does not leave the spinner
                // showing.
                dismissProgress();
                if (res.isSuccess()) {
                    // Redraws the labels, slices, legend and line charts from this response.
                    mPieHelp.handleData(res);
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
     * 获取收入资金类型列表
     */
    private void getIncomeTypeList() {
        GetClassTypeReq req = new GetClassTypeReq();
        req.classType = "INCOME_AMOUNT_TYPE_LIST";
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetClassTypeRes res = (GetClassTypeRes) response;
                if (res.isSuccess()) {
                    // The filter popup opens only once both lists have loaded.
                    mTypeRes = res;
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    /**
     * 获取收入资金客户列表
     */
    private void getIncomeCustomList() {
        GetClassTypeReq req = new GetClassTypeReq();
        req.classType = "CUSTOMER";
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetClassTypeRes res = (GetClassTypeRes) response;
                if (res.isSuccess()) {
                    mCustomListRes = res;
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    @Override
    public void onClickRight(View v) {
        if (v.getId() == R.id.header_right_button) {
            // A tap before both lists have loaded does nothing and shows no message.
            if (mTypeRes == null || mCustomListRes == null) {
                return;
            }
            if (mPop == null) {
                // The popup is built once and reused. The collect flag and the default request are
                // only applied on this first open.
                mPop = new NewIncomeChartPop(mAc, mTypeRes, mCustomListRes, 0);
                mPop.setAnimationStyle(R.style.AnimationRightFade);
                mPop.setOnDismissListener(this);
                mPop.setCollection(isCollect);
                mPop.setDefault(mChartReq);
                mPop.setChartClick(new NewIncomeChartPop.OnIncomeChartClick() {
                    @Override
                    public void incomeChartClick(IncomeChartReq iReq) {
                        showProgress();
                        // Stored before the request so the labels drawn from the response and any
                        // later chart tap use the new filter.
                        mChartReq = iReq;
                        getChartData(iReq);
                    }
                });
            }
            // The background is dimmed here and restored in onDismiss.
            mPop.setBackgroundAlpha(0.6f);
            // Anchored to the report activity's main view, not to this page's own view.
            mPop.showAsDropDown(mAc.getMainV(), xoff, 0);
        }
    }

    @Override
    public void onDismiss() {
        // Undoes the dimming applied in onClickRight, whether the popup closes by applying a
        // filter or by being dismissed.
        mPop.setBackgroundAlpha(1.0f);
    }

    private void showProgress() {
        mMainV.findViewById(R.id.progress_main).setVisibility(View.VISIBLE);
    }

    private void dismissProgress() {
        mMainV.findViewById(R.id.progress_main).setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
