/*
 * Shows one top-level category's per-period pay, income and profit amounts, built from the
 * ProfitData carried in the intent. A fixed header row gives the column captions. initData joins
 * payDatas, incomeDatas and profitDatas by index into GroupTimeListData rows. Tapping a row opens
 * AmbTimeSingleActivity with that row, the chart request, and the category name and id.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AmbIncomeProfitReq;
import com.dranorex.finwork.model.net.AmbIncomeProfitRes;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 按照一级大类的时间段来查看  时间区间列表
 */
public class AmbTimeListActivity extends BaseActivity implements GroupTimeListAdpter.OnItemClick {
    private static final String PROFIT_DATA = "profit_data";
    private static final String INCOME_REQ_DATA = "income_req_data";

    private ListView mLv;
    private GroupTimeListAdpter mAdapter;

    /**
     * Stays null when the INCOME_REQ_DATA extra is missing; it is passed on unchanged when a row
     * is tapped.
     */
    private AmbIncomeProfitReq mChartReq;
    /**
     * initView reads profitData.name without a check, so the PROFIT_DATA extra is required.
     */
    private ProfitAdapter.ProfitData profitData;


    public AmbTimeListActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable se = getIntent().getSerializableExtra(PROFIT_DATA);
        if (se != null) {
            profitData = (ProfitAdapter.ProfitData) se;
        }
        Serializable ser = getIntent().getSerializableExtra(INCOME_REQ_DATA);
        if (ser != null) {
            mChartReq = (AmbIncomeProfitReq) ser;
        }

        setContentView(R.layout.activity_group_time_list);

        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this)
                .setTitle(profitData.name);

        mLv = (ListView) findViewById(R.id.lv);


        initHeadTopV();
    }

    /**
     * The header reuses the row layout's four text views to show fixed column captions instead of
     * data.
     */
    private void initHeadTopV() {
        View headTopView = findViewById(R.id.header_top);
        TextView vName = (TextView) headTopView.findViewById(R.id.name);
        TextView vPayAmount = (TextView) headTopView.findViewById(R.id.payAmount);
        TextView incomeAmount = (TextView) headTopView.findViewById(R.id.incomeAmount);
        TextView profitAmount = (TextView) headTopView.findViewById(R.id.profitAmount);

        vName.setFocusable(false);
        vPayAmount.setFocusable(false);
        incomeAmount.setFocusable(false);
        profitAmount.setFocusable(false);

        vName.setText("时间区间");
        vPayAmount.setText("支出金额");
        incomeAmount.setText("收入金额");
        profitAmount.setText("利润金额");
    }


    /**
     * One row is built for each entry in payDatas, so incomeDatas and profitDatas must be at least
     * as long. For example, three pay entries give three rows, and row i takes its date and pay
     * amount from payDatas[i] and its other amounts from index i of the other lists.
     */
    private void initData() {
        if (profitData != null) {
            ArrayList<GroupTimeListAdpter.GroupTimeListData> list = new ArrayList<>();
            int listSize = profitData.payDatas.size();
            for (int i = 0; i < listSize; i++) {
                GroupTimeListAdpter.GroupTimeListData data = new GroupTimeListAdpter.GroupTimeListData();
                list.add(data);

                AmbIncomeProfitRes.AmbIncomeProfitTypeSubData mTempPay = profitData.payDatas.get(i);

                data.name = mTempPay.date;
                // Amounts are turned into display text by string concatenation.
                data.payAmount = "" + mTempPay.amount;
                data.incomeAmount = "" + profitData.incomeDatas.get(i).amount;
                data.profitAmount = "" + profitData.profitDatas.get(i).amount;
            }

            mAdapter = new GroupTimeListAdpter(list);
            mAdapter.setItemClick(this);
            mLv.setAdapter(mAdapter);
        }
    }


    @Override
    public void onItemClick(GroupTimeListAdpter.GroupTimeListData data, int position) {
        // Passes the adapter's row at position, together with the chart request and the category
        // name and id, to the single-period screen.
        startActivity(AmbTimeSingleActivity.getLaunchIntent(this, mAdapter.getItem(position), mChartReq,profitData.name,profitData.id));
    }

    /**
     * Stores the ProfitData and the request under the keys that onCreate reads.
     */
    public static Intent getLaunchIntent(Context context, ProfitAdapter.ProfitData profitData, AmbIncomeProfitReq incomeProfitReq) {
        Intent intent = new Intent(context, AmbTimeListActivity.class);
        intent.putExtra(PROFIT_DATA, profitData);
        intent.putExtra(INCOME_REQ_DATA, incomeProfitReq);
        return intent;
    }
}
