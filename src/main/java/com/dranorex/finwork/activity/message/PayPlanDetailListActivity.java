/*
 * Shows the installment records of one contract, either payments made or payments received, chosen
 * by the type extra. It also shows the amount still outstanding. getLaunchIntent packs the total
 * amount, the installment list, the type and a relevance key. onCreate reads these back before
 * initView and initData run. initView sets the title and an optional detail button. initData binds
 * PayPlanDetailListAdapter and subtracts the installment sum from the total.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.app.ShouldPayInfoActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.ContractInfoRes;
import com.dranorex.finwork.util.FormatUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class PayPlanDetailListActivity extends BaseActivity {

    /**
     * These extra keys are shared by getLaunchIntent and onCreate, so the two must stay in step.
     */
    private static final String TYPE = "type";
    private static final String INFOS = "infos";
    private static final String AMOUNT = "amount";
    private static final String RELEVANCE = "relevance";
    private TextView mTopTv;
    private String type;
    private String amount;
    private ListView mLv;
    private BackHeaderHelper mHelper;
    private String relevance;
    private ArrayList<ContractInfoRes.InstallmentInfo> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_plan_detail_list);
        type = getIntent().getStringExtra(TYPE);
        Serializable serializableExtra = getIntent().getSerializableExtra(INFOS);
        amount = getIntent().getStringExtra(AMOUNT);

        if (serializableExtra != null) {
            // The unchecked cast relies on getLaunchIntent having stored an ArrayList; without the
            // extra, the list stays empty.
            mList = (ArrayList<ContractInfoRes.InstallmentInfo>) serializableExtra;
        }

        relevance = getIntent().getStringExtra(RELEVANCE);

        initView();
        initData();
    }

    private void initView() {
        // A type of "0" selects the payment title and ShouldPayInfoActivity; any other value, null
        // included, selects the received-payment variants.
        boolean isPay = TextUtils.equals(type, "0");
        mHelper = BackHeaderHelper.init(this).setTitle(isPay ? "打款情况" : "回款情况");
        // The detail button appears only when relevance is non-empty, and relevance is passed on
        // to the detail screen.
        if (!TextUtils.isEmpty(relevance)) {
            mHelper.setRightButton("查看详情", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isPay) {
                        startActivity(ShouldPayInfoActivity.getLaunchIntent(PayPlanDetailListActivity.this,relevance));
                    } else {
                        startActivity(ShouldIncomeInfoActivity.getLaunchIntent(PayPlanDetailListActivity.this,relevance));
                    }
                }
            });
        }
        mTopTv = findViewById(R.id.aging_info_main_title);
        mLv = findViewById(R.id.listview);
    }

    private void initData() {
        boolean equals = TextUtils.equals(type, "0");
        PayPlanDetailListAdapter adapter = new PayPlanDetailListAdapter(mList, type);
        mLv.setAdapter(adapter);

        // The amounts are summed as BigDecimal to keep exact decimals. For example, a total of
        // "1000" with installments "300" and "200.5" gives 1000 − 500.5 = 499.5 outstanding.
        BigDecimal bigDecimal = new BigDecimal("0");
        for (ContractInfoRes.InstallmentInfo info : mList) {
            bigDecimal = bigDecimal.add(new BigDecimal(info.amount));
        }
        // amount must be a numeric string, and so must each info.amount, because the BigDecimal
        // constructor throws otherwise.
        mTopTv.setText("未" + (equals ? "打款" : "回款") + "金额:" + FormatUtils.saveTwoDecimalPlaces(new BigDecimal(amount).subtract(bigDecimal)) + "元");
    }

    /**
     * The relevance argument may be empty, and then no detail button is shown.
     */
    public static Intent getLaunchIntent(Context context, String amount, ArrayList<ContractInfoRes.InstallmentInfo> temps, String type,String relevance) {
        Intent intent = new Intent(context, PayPlanDetailListActivity.class);
        intent.putExtra(INFOS, temps);
        intent.putExtra(TYPE, type);
        intent.putExtra(AMOUNT, amount);
        intent.putExtra(RELEVANCE, relevance);
        return intent;
    }
}
