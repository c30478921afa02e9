/*
 * Loads a customer report in two chained requests and shows it in a list topped by a chart header.
 * Construction builds the views, shows the progress indicator and asks for the customer list. A
 * non-empty list is kept and triggers the chart query for the current filter in mReq. The right
 * header button opens a filter popup seeded with mReq, and confirming it swaps in the new request
 * and reruns the chart query. A single dialog instance is reused for empty results, and closing it
 * ends the activity only when there are no customers.
 */
package com.dranorex.finwork.activity.app;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.CommonVH;
import com.dranorex.finwork.model.net.CurrentCustomerListReq;
import com.dranorex.finwork.model.net.CurrentCustomerListRes;
import com.dranorex.finwork.model.net.SdIcCsChartReq;
import com.dranorex.finwork.model.net.SdIcCsChartRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.LoginFailedDialog;

public class ShouldIcCustomerVH extends CommonVH {
    /**
     * Dialog type codes for showNullProjectNameDialog; only NO_CSTOMER_TYPE makes the dialog's
     * cancel finish the activity.
     */
    private static final int NO_CSTOMER_TYPE = 1000;
    private static final int NO_DATA_TYPE = 1001;
    private ShouldIcReportActivity mAc;
    private View mMainV;
    private SdIcCsChartHelper mHeadHelper;
    private ListView mLv;
    private SdIcCsPop mPop;
    /**
     * Horizontal offset for the filter popup, computed once in initData.
     */
    private int xoff;
    /**
     * Stays null until the customer query returns a non-empty list, and onClickRight ignores the
     * button until then.
     */
    private CurrentCustomerListRes mCustomersRes;
    private LoginFailedDialog mDialog;
    /**
     * Current filter: a default request at first, later replaced by the popup's confirmed request.
     */
    private SdIcCsChartReq mReq = new SdIcCsChartReq();
    private SdIcCustomChartAdapter mAdapter;
    private View mHeadMainV;

    public ShouldIcCustomerVH(ShouldIcReportActivity ac) {
        mAc = ac;
        initView();
        initData();
    }

    private void initView() {
        mMainV = View.inflate(mAc, R.layout.item_should_ic_customer, null);
        mHeadMainV = mMainV.findViewById(R.id.header_top);
        mLv = mMainV.findViewById(R.id.lv);
        // Inflating against mLv without attaching gives the header list layout params, and it is
        // added before any adapter is set.
        View view = LayoutInflater.from(mAc).inflate(R.layout.head_sd_ic_cs_chart, mLv, false);
        mHeadHelper = new SdIcCsChartHelper(view, mLv);
        mLv.addHeaderView(view);
        mLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The top header is shown only once position 0, the chart header, has scrolled out
                // of view; firstVisibleItem 0 hides it and 3 shows it.
                if (firstVisibleItem != 0 && visibleItemCount > 0 && totalItemCount > 0) {
                    mHeadMainV.setVisibility(View.VISIBLE);
                } else {
                    mHeadMainV.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initData() {
        xoff = ViewUtils.calWidthAndHeight(mAc);
        // Every path that ends the request chain hides this indicator again.
        showProgress();
        queryCustomers();
    }

    private void queryCustomers() {
        CurrentCustomerListReq req = new CurrentCustomerListReq();
        req.type = "customer";
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                CurrentCustomerListRes res = (CurrentCustomerListRes) response;
                if (res.isSuccess()) {
                    // An empty or missing list stops the chain here, and the dialog will close the
                    // activity on cancel.
                    if (res.mData.list == null || res.mData.list.isEmpty()) {
                        dismissProgress();
                        showNullProjectNameDialog("提示", "暂无往来单位，请先创建", NO_CSTOMER_TYPE);
                    } else {
                        // Kept so the filter popup can offer these customers.
                        mCustomersRes = res;
                        queryData();
                    }
                } else {
                    App.showToast(res.getErrMsg());
                    dismissProgress();
                    // A failure with this exact message also starts the login flow.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void queryData() {
        NetworkTool.getInstance().generalServe60s(mReq, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                SdIcCsChartRes res = (SdIcCsChartRes) response;
                // Hidden before checking the outcome, so both branches leave the indicator off.
                dismissProgress();
                if (res.isSuccess()) {
                    if (res.mData.listData == null || res.mData.listData.isEmpty()) {
                        // NO_DATA_TYPE keeps the page open on cancel so the filter can be changed;
                        // the adapter below is still set with the returned list.
                        showNullProjectNameDialog("提示", "暂无数据，请变更筛选条件", NO_DATA_TYPE);
                    }
                    // A new adapter per query replaces the previous rows, and the chart header
                    // gets the same response.
                    mAdapter = new SdIcCustomChartAdapter(res.mData.listData);
                    mLv.setAdapter(mAdapter);
                    mHeadHelper.setUpData(res);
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
     * One dialog is reused; its callback is replaced on each call, so the type of the latest call
     * decides what cancel does.
     */
    private void showNullProjectNameDialog(String title, String loginMsg, final int type) {
        if (mDialog == null) {
            mDialog = new LoginFailedDialog(mAc);
        }
        mDialog.setTitle(title);
        mDialog.setLoginDesc(loginMsg);
        mDialog.setButtonColor("#fc6663");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCallback(new LoginFailedDialog.Callback() {
            @Override
            public void onCancel() {
                if (type == NO_CSTOMER_TYPE) {
                    mAc.finish();
                }
            }
        });
        mDialog.show();
    }

    @Override
    public View getView() {
        return mMainV;
    }

    @Override
    public void onClickRight(View v) {
        if (v.getId() == R.id.header_right_button) {
            if (mCustomersRes == null) {
                return;
            }
            // The popup is built once and reused, so it keeps its selections between openings.
            if (mPop == null) {
                mPop = new SdIcCsPop(mAc, mCustomersRes.mData.list);
                // Seeded with the filter in use when first opened.
                mPop.setDefaultValue(mReq);
                mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Restores the background dimmed to 0.6 when the popup was shown.
                        mPop.setBackgroundAlpha(1.0f);
                    }
                });
                mPop.setOnGOPCallBack(new SdIcCsPop.OnGOPCallBack() {
                    @Override
                    public void sureData(SdIcCsChartReq req) {
                        showProgress();
                        // Must be assigned before queryData, which sends mReq.
                        mReq = req;
                        queryData();
                    }
                });
            }
            mPop.setBackgroundAlpha(0.6f);
            // Drops below the activity's main view, shifted right by xoff.
            mPop.showAsDropDown(mAc.getMainV(), xoff, 0);
        }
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
