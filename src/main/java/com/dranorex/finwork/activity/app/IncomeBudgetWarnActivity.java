/*
 * Loads receivable-due warning data once on creation, sums it into four summary tiles and hands
 * one entry per item to a WarnColumChart. doQueryData sends the request with a MyServerListener
 * that holds the activity softly. handleData fills columDatas, which onItemClick and detailClick
 * later index by position to open detail screens. A failed response triggers a re-login for one
 * specific error text and otherwise shows its message as a toast.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.IncomeBudgetWarnReq;
import com.dranorex.finwork.model.net.IncomeBudgetWarnRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.WarnColumChart;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class IncomeBudgetWarnActivity extends BaseActivity implements AdapterView.OnItemClickListener, WarnColumChart.OnClickDetailItem {
    protected TextView mContractRecieveTotalMoneyTv;
    protected TextView mContractTotalTv;
    protected TextView mContractAlreadyRecieveTotalMoneyTv;
    protected TextView mContractNoRecieveTotalMoneyTv;
    protected WarnColumChart chartView;
    /**
     * Chart entries from the last successful response; positions reported by the chart are used as
     * indexes into this list.
     */
    protected ArrayList<WarnColumChart.ColumData> columDatas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_budget_warn);
        initView();
        initData();
    }

    protected void initData() {
        doQueryData();
    }

    protected void initView() {
        BackHeaderHelper.init(this).setTitle("应收账款到期预警");
        mContractRecieveTotalMoneyTv = initItem(R.id.contract_receive_total_money, R.mipmap.total_money, "合同应收账款总额");
        mContractTotalTv = initItem(R.id.contract_project_total, R.mipmap.warn_total, "合同项目数量");
        mContractAlreadyRecieveTotalMoneyTv = initItem(R.id.contract_already_receive_total_money, R.mipmap.already_money, "合同已到账总额");
        mContractNoRecieveTotalMoneyTv = initItem(R.id.contract_no_receive_total_money, R.mipmap.warn_no_money, "合同未到账总额");
        chartView = (WarnColumChart) findViewById(R.id.warn_chart);
        chartView.getColumListView().setOnItemClickListener(this);

        CommonUtils.setTextMarquee(mContractRecieveTotalMoneyTv);
        CommonUtils.setTextMarquee(mContractAlreadyRecieveTotalMoneyTv);
        CommonUtils.setTextMarquee(mContractNoRecieveTotalMoneyTv);
    }

    /**
     * Each summary tile is an included layout with icon, title and value views. This sets the
     * first two and returns the value view so that handleData can write the figure later.
     */
    protected TextView initItem(int resId, int titleIcon, CharSequence title) {
        View root = findViewById(resId);
        ((ImageView) root.findViewById(R.id.warn_icon)).setImageResource(titleIcon);
        ((TextView) root.findViewById(R.id.warn_title)).setText(title);
        return (TextView) root.findViewById(R.id.warn_value);
    }

    /**
     * Shows a progress dialog that handleData dismisses once the listener delivers the response.
     */
    private void doQueryData() {
        showProgress(R.string.waiting);
        IncomeBudgetWarnReq req = new IncomeBudgetWarnReq();
        ServerApi.getIncomeBudgetWarnData(mHttpClient, req, new MyServerListener(this));
    }

    protected void handleData(BaseResponse response) {
        // Dismissed before the success check, so the dialog closes on errors too.
        dismissProgress();
        IncomeBudgetWarnRes res = (IncomeBudgetWarnRes) response;
        if (res.isSuccess()) {
            double totalActualPay = 0;
            double alreadyRecieveTotal = 0;
            double noRecieveTotal = 0;
            int total = 0;
            // Cleared so that a repeated response does not append duplicates to the chart.
            columDatas.clear();
            for (IncomeBudgetWarnRes.IncomeData data : res.data.incomeList) {
                WarnColumChart.ColumData dto = new WarnColumChart.ColumData();
                dto.id = data.ID;
                // AMOUNT must parse as a number; only ACTUALAMOUNT falls back to 0 when it is
                // empty.
                dto.budget = Double.parseDouble(data.AMOUNT);
                dto.actualPay = Double.parseDouble(TextUtils.isEmpty(data.ACTUALAMOUNT) ? "0" : data.ACTUALAMOUNT);
                // Example: AMOUNT "100" with ACTUALAMOUNT "30" gives budget 100, actualPay 30 and
                // overMoney 70; with ACTUALAMOUNT empty it gives actualPay 0 and overMoney 100.
                dto.overMoney = dto.budget - dto.actualPay;
                dto.name = TextUtils.isEmpty(data.CONTRACTNAME) ? data.CUSTOMERNAME : data.CONTRACTNAME;
                columDatas.add(dto);
                // totalActualPay sums budgets, not payments, and feeds the receivable-total tile.
                // For the two example items above, it ends at 200, the received total at 30, the
                // outstanding total at 170 and the count at 2.
                totalActualPay += dto.budget;
                alreadyRecieveTotal += dto.actualPay;
                noRecieveTotal += dto.overMoney;
                total++;
            }

            chartView.setOnClickDetailItem(this);
            chartView.setColumDataArrayList(columDatas);
            mContractRecieveTotalMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(totalActualPay) + "元");
            mContractTotalTv.setText(total + "");
            mContractAlreadyRecieveTotalMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(alreadyRecieveTotal) + "元");
            mContractNoRecieveTotalMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(noRecieveTotal) + "元");

        } else {
            // Only this exact error text sends the user to login; every other failure message is
            // shown as a toast.
            if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                CommonUtils.doLogin();
            } else {
                App.showToast(res.getErrMsg());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes columDatas directly, so the chart's list must show entries in the same
        // order as columDatas.
        startActivity(IncomeBudgetWarnDetailActivity.getLaunchIntent(this, columDatas.get(position).id));
    }

    @Override
    public void detailClick(int postion, WarnColumChart.ColumData columData) {
        // Looks up the id by position rather than from the columData argument, and opens the
        // contract detail screen titled 收入合同详情 for that id.
        startActivity(ContractManageDetailActivity.getLaunchIntent(this, null, null, null, "收入合同详情", false, columDatas.get(postion).id, 0));
    }


    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, IncomeBudgetWarnActivity.class);
    }

    /**
     * Holds the activity through a SoftReference so that a pending request does not keep it
     * reachable; if the activity has been collected, the response is dropped.
     */
    static class MyServerListener implements ServerListener {
        SoftReference<IncomeBudgetWarnActivity> softReference;

        MyServerListener(IncomeBudgetWarnActivity activty) {
            softReference = new SoftReference<>(activty);
        }

        @Override
        public void onCompleted(BaseResponse response) {
            if (softReference.get() == null) {
                return;
            }
            softReference.get().handleData(response);
        }
    }
}
