/*
 * Builds the by-supplier payables chart page that ShouldPayReportActivity hosts and gets through
 * getView. Loading runs as two chained requests. The supplier list is fetched first, and only when
 * it has entries is the chart request sent with the current filter mReq; its result feeds both the
 * list adapter and the chart header. The header's right button opens a filter popup built from the
 * supplier list, and confirming it replaces mReq and repeats the chart request. Both requests
 * share one progress overlay and one reused dialog.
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
import com.dranorex.finwork.model.net.SdCtChartReq;
import com.dranorex.finwork.model.net.SdCtCsChartRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.LoginFailedDialog;

public class ShouldPaySpVH extends CommonVH {

    private SdCtCsChartHelper mHeadHelper;
    /**
     * Pinned copy of the header row, shown by the scroll listener once the list's own header has
     * scrolled out of view.
     */
    private View mHeadMainV;
    private ShouldPayReportActivity mAc;
    private LoginFailedDialog mDialog;
    private ListView mLv;
    private View mMainV;
    private SdCtCsPop mPop;
    /**
     * Horizontal offset for the filter popup, computed once by ViewUtils in initData.
     */
    private int xoff;
    private SdCtCustomChartAdapter mAdapter;
    /**
     * Current chart filter. It starts with the request's default field values and is swapped for
     * the popup's request each time the user confirms a filter.
     */
    private SdCtChartReq mReq = new SdCtChartReq();
    /**
     * Dialog kinds: only NO_CSTOMER_TYPE finishes the activity when the dialog is cancelled, while
     * NO_DATA_TYPE leaves the page open so the filter can be changed.
     */
    private static final int NO_CSTOMER_TYPE = 1000;
    private static final int NO_DATA_TYPE = 1001;
    /**
     * Supplier list from the first request. It stays null until that request succeeds with
     * entries, and the filter button ignores taps until then.
     */
    private CurrentCustomerListRes mCustomersRes;

    public ShouldPaySpVH(ShouldPayReportActivity ac) {
        this.mAc = ac;
        initView();
        initData();
    }

    private void initView() {
        mMainV = View.inflate(mAc, R.layout.item_should_pay_sp, null);
        mHeadMainV = mMainV.findViewById(R.id.header_top);
        mLv = (ListView) mMainV.findViewById(R.id.lv);
        // Inflated with the ListView as parent but not attached, so list layout params apply; it
        // then becomes header position 0.
        View headV = LayoutInflater.from(mAc).inflate(R.layout.head_sd_ct_cs_chart, mLv, false);
        mHeadHelper = new SdCtCsChartHelper(headV, mLv);
        mLv.addHeaderView(headV);
        mLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Position 0 is the header view, so the pinned copy appears only after it scrolls
                // away. A firstVisibleItem of 0 hides it; a firstVisibleItem of 3 with items on
                // screen shows it.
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
        // When the supplier list loads, the overlay stays on through both requests; each failure
        // or empty branch dismisses it.
        showProgress();
        queryCustomers();
    }

    private void queryCustomers() {
        CurrentCustomerListReq req = new CurrentCustomerListReq();
        req.type = "supplier";
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse result) {
                CurrentCustomerListRes res = (CurrentCustomerListRes) result;
                if (res.isSuccess()) {
                    if (res.mData.list == null || res.mData.list.isEmpty()) {
                        dismissProgress();
                        // No suppliers: progress is hidden and a dialog is shown whose cancel
                        // closes the activity, and the chart request is never sent.
                        showNullProjectNameDialog("提示", "暂无往来单位，请先创建", NO_CSTOMER_TYPE);
                    } else {
                        mCustomersRes = res;
                        queryData();
                    }
                } else {
                    App.showToast(res.getErrMsg());
                    dismissProgress();
                    // A permission-denied message sends the user to login after the toast.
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
            public void onCompleted(BaseResponse result) {
                SdCtCsChartRes res = (SdCtCsChartRes) result;
                dismissProgress();
                if (res.isSuccess()) {
                    // An empty result only adds a dialog; the adapter and header are still rebuilt
                    // from the same response, replacing any earlier chart.
                    if (res.mData.listData == null || res.mData.listData.isEmpty()) {
                        showNullProjectNameDialog("提示", "暂无数据，请变更筛选条件", NO_DATA_TYPE);
                    }
                    mAdapter = new SdCtCustomChartAdapter(res.mData.listData);
                    mLv.setAdapter(mAdapter);
                    mHeadHelper.setUpData(res);
                } else {
                    App.showToast(res.getErrMsg());
                    if("该用户无此权限".equals(res.getErrMsg())){
                        CommonUtils.doLogin();
                    }

                }
            }
        });
    }

    private void showNullProjectNameDialog(String title, String subTitle, final int type) {
        // One dialog instance is reused, and its texts and callback are overwritten on every call,
        // so the callback's type always matches the latest message.
        if (mDialog == null) {
            mDialog = new LoginFailedDialog(mAc);
        }
        mDialog.setTitle(title);
        mDialog.setLoginDesc(subTitle);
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
            // Before the supplier list has loaded there is nothing to build the popup from, so the
            // tap is ignored.
            if (mPop == null && mCustomersRes == null) {
                return;
            }
            // The popup is built once and kept, seeded with the filter in force at that time;
            // later taps reopen the same instance.
            if (mPop == null) {
                mPop = new SdCtCsPop(mAc, mCustomersRes.mData.list);
                mPop.setDefaultValue(mReq);
                mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mPop.setBackgroundAlpha(1.0f);
                    }
                });

                mPop.setOnGOPCallBack(new SdCtCsPop.OnGOPCallBack() {
                    @Override
                    public void sureData(SdCtChartReq req) {
                        showProgress();
                        mReq = req;
                        queryData();
                    }
                });
            }
            // Dims the page while the popup is open; the dismiss listener restores full opacity.
            mPop.setBackgroundAlpha(0.6f);
            mPop.showAsDropDown(mAc.getMainV(), xoff, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private void showProgress() {
        mMainV.findViewById(R.id.progress_main).setVisibility(View.VISIBLE);
    }

    private void dismissProgress() {
        mMainV.findViewById(R.id.progress_main).setVisibility(View.GONE);
    }
}
