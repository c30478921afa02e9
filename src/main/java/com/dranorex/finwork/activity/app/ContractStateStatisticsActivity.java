/*
 * Shows contract receivable statistics by reusing the screen of IncomeBudgetWarnActivity and
 * overriding its initView, initData and handleData hooks. initData sends two requests, the
 * statistics query and the contract list, and both answers come back through MyServerListener into
 * handleData, which tells them apart by response type. The returned contract names and numbers
 * feed a filter popup. Choosing filters there replaces req and sends the statistics query again.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.model.net.GetContractListReq;
import com.dranorex.finwork.model.net.GetContractListRes;
import com.dranorex.finwork.model.net.GetContractStateStatiscsReq;
import com.dranorex.finwork.model.net.GetContractStateStatiscsRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.ContractSateStatisticsFilterPop;
import com.dranorex.finwork.widget.WarnColumChart;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class ContractStateStatisticsActivity extends IncomeBudgetWarnActivity implements View.OnClickListener {

    BackHeaderHelper helper;
    private View main;
    /**
     * Horizontal offset for the popup, taken from ViewUtils.calWidthAndHeight when the views are
     * set up.
     */
    private int xoff;
    /**
     * Starts as a default request; the popup callback swaps in a new one, and every later
     * statistics query sends whichever request is current.
     */
    private GetContractStateStatiscsReq req = new GetContractStateStatiscsReq();
    private ArrayList<String> contractName = new ArrayList<>();
    private ArrayList<String> contractNum = new ArrayList<>();

    @Override
    protected void initView() {
        main = findViewById(R.id.main);
        xoff = ViewUtils.calWidthAndHeight(this);
        helper = BackHeaderHelper.init(this).setTitle("合同回款统计")
                .setRightButtonEnable("筛选");

        mContractRecieveTotalMoneyTv = initItem(R.id.contract_receive_total_money, R.mipmap.total_money, "合同应收款总额");
        mContractTotalTv = initItem(R.id.contract_project_total, R.mipmap.warn_total, "合同项目数量");
        mContractAlreadyRecieveTotalMoneyTv = initItem(R.id.contract_already_receive_total_money, R.mipmap.already_money, "合同已到账总额");
        mContractNoRecieveTotalMoneyTv = initItem(R.id.contract_no_receive_total_money, R.mipmap.warn_no_money, "合同未到账总额");


        chartView = (WarnColumChart) findViewById(R.id.warn_chart);
        // This activity is passed in as the chart list's item-click listener.
        chartView.getColumListView().setOnItemClickListener(this);

        CommonUtils.setTextMarquee(mContractRecieveTotalMoneyTv);
        CommonUtils.setTextMarquee(mContractAlreadyRecieveTotalMoneyTv);
        CommonUtils.setTextMarquee(mContractTotalTv);
        CommonUtils.setTextMarquee(mContractNoRecieveTotalMoneyTv);
    }

    @Override
    protected void initData() {
        doQueryContractData();

        ServerApi.getContractListData(mHttpClient, new GetContractListReq(), new MyServerListener(this));
    }

    private void doQueryContractData() {

        // Shared by the first load and the filter callback, so a new req is always sent the same
        // way.
        ServerApi.getContractStateStatisticsData(this.mHttpClient, this.req, new MyServerListener(this));
    }

    @Override
    protected void handleData(BaseResponse response) {
        if (response instanceof GetContractStateStatiscsRes) {
            if (response.isSuccess()) {
                // The filter button gets its click listener only after a successful statistics
                // answer, and the statistics response is then passed on to the inherited handling
                // whether or not it succeeded.
                helper.setRightButton("筛选", this);
            }
            super.handleData(response);
        } else if (response instanceof GetContractListRes) {
            GetContractListRes res = (GetContractListRes) response;
            if (res.isSuccess()) {
                // Names and numbers are appended rather than replaced, so each further successful
                // list answer adds to them.
                contractName.addAll(res.contractName);
                contractNum.addAll(res.contractNum);
            } else {
                App.showToast(res.getErrMsg());
            }
        }
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.header_right_button) {
            showPop();
        }
    }

    protected ContractSateStatisticsFilterPop popupWindow;

    private void showPop() {
        // The popup is built only once, and the contract lists are handed to it at that moment.
        if (popupWindow == null) {
            popupWindow = new ContractSateStatisticsFilterPop(this);
            popupWindow.setCallBack(new ContractSateStatisticsFilterPop.CallBackContent() {
                @Override
                public void callBack(GetContractStateStatiscsReq req) {
                    ContractStateStatisticsActivity.this.req = req;
                    doQueryContractData();
                }
            });
            popupWindow.setContractName(contractName);
            popupWindow.setContractNum(contractNum);
        }
        // The animation, dimmed background and anchored position are applied again on every show.
        popupWindow.setAnimationStyle(R.style.AnimationRightFade);
        popupWindow.setBackgroundAlpha(this, 0.6f);
        popupWindow.showAsDropDown(main, xoff, 0);
    }


    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, ContractStateStatisticsActivity.class);
        return intent;
    }

    /**
     * A static class holds no hidden link to the activity, and the SoftReference lets the activity
     * be reclaimed; any answer that arrives after that is dropped.
     */
    static class MyServerListener implements ServerListener {
        SoftReference<ContractStateStatisticsActivity> warnActivity;

        MyServerListener(ContractStateStatisticsActivity warnActivity) {
            this.warnActivity = new SoftReference<ContractStateStatisticsActivity>(warnActivity);
        }

        @Override
        public void onCompleted(BaseResponse response) {
            if (warnActivity.get() == null)
                return;
            warnActivity.get().handleData(response);

        }
    }
}
