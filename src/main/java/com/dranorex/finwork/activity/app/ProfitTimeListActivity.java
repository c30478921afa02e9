/*
 * Shows one profit entry broken down by time period. It reads the entry and its originating
 * request from intent extras, fills a header row of column labels, and fills a highlighted totals
 * row from the entry's aggregate amounts. It then builds one list row per period by pairing the
 * entry's pay, income and profit series at the same index. Tapping a row opens
 * ProfitTimeSingleActivity with that row, the unchanged request and the entry's name. Callers are
 * expected to build the launch intent through getLaunchIntent so that the extra keys match.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AmbIncomeProfitRes;
import com.dranorex.finwork.model.net.GetManagerProfitReq;
import com.dranorex.finwork.util.FormatUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ProfitTimeListActivity extends BaseActivity implements GroupTimeListAdpter.OnItemClick{
    private ListView mLv;
    private ProfitAdapter.ProfitData profitData;
    private GroupTimeListAdpter mAdapter;
    private GetManagerProfitReq mChartReq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are read with the keys that getLaunchIntent writes, and they are read before
        // any view setup that depends on them.
        Serializable serializableExtra = getIntent().getSerializableExtra(PROFIT_DATA);
        if(serializableExtra != null){
            profitData = (ProfitAdapter.ProfitData) serializableExtra;
        }
        serializableExtra = getIntent().getSerializableExtra(INCOME_REQ_DATA);
        if(serializableExtra != null){
            mChartReq = (GetManagerProfitReq) serializableExtra;
        }
        // The layout must be set before initView and initData, since both call findViewById.
        // initData also needs mLv, which initView assigns.
        setContentView(R.layout.activity_profit_time_list);
        initView();
        initData();
    }

    private void initView(){
        BackHeaderHelper.init(this).setTitle(profitData.name);
        mLv = findViewById(R.id.lv);
        initHeadTopV();
    }

    private void initHeadTopV(){
        View header_top = findViewById(R.id.header_top);
        TextView name = header_top.findViewById(R.id.name);
        TextView payAmount = header_top.findViewById(R.id.payAmount);
        TextView incomeAmount = header_top.findViewById(R.id.incomeAmount);
        TextView profitAmount = header_top.findViewById(R.id.profitAmount);
        name.setText("时间区间");
        payAmount.setText("支出金额");
        incomeAmount.setText("收入金额");
        profitAmount.setText("利润金额");

        View total_content = findViewById(R.id.total_content);
        total_content.setBackgroundColor(Color.RED);
        EditText total_name = total_content.findViewById(R.id.name);
        EditText total_payAmount = total_content.findViewById(R.id.payAmount);
        EditText total_incomeAmount = total_content.findViewById(R.id.incomeAmount);
        EditText total_profitAmount = total_content.findViewById(R.id.profitAmount);

        if(profitData != null){
            total_name.setText("总计");
            // The totals are passed through FormatUtils.saveTwoDecimalPlaces, whereas the
            // per-period rows built in initData hold the raw amounts turned into strings.
            total_payAmount.setText(FormatUtils.saveTwoDecimalPlaces(profitData.payAmount));
            total_incomeAmount.setText(FormatUtils.saveTwoDecimalPlaces(profitData.incomeAmount));
            total_profitAmount.setText(FormatUtils.saveTwoDecimalPlaces(profitData.profitAmount));
        }
    }

    private void initData(){
        if(profitData != null){
            ArrayList<GroupTimeListAdpter.GroupTimeListData> mDatas = new ArrayList<>();
            // The row count comes from payDatas alone. incomeDatas and profitDatas are read at the
            // same index, so they must be at least as long and ordered by the same periods. For
            // example, with three pay entries there are three rows, and row 1 takes element 1 of
            // each series.
            for (int i = 0; i < profitData.payDatas.size(); i++) {
                GroupTimeListAdpter.GroupTimeListData data = new GroupTimeListAdpter.GroupTimeListData();
                mDatas.add(data);

                AmbIncomeProfitRes.AmbIncomeProfitTypeSubData ambIncomeProfitTypeSubData = profitData.payDatas.get(i);
                // The row label is the date of the pay entry. The dates in the income and profit
                // series are not checked against it.
                data.name = ambIncomeProfitTypeSubData.date;
                // Concatenating with an empty string turns the amount into text without rounding.
                data.payAmount = ambIncomeProfitTypeSubData.amount + "";
                AmbIncomeProfitRes.AmbIncomeProfitTypeSubData ambIncomeProfitTypeSubData2 = profitData.incomeDatas.get(i);
                data.incomeAmount = ambIncomeProfitTypeSubData2.amount + "";
                AmbIncomeProfitRes.AmbIncomeProfitTypeSubData ambIncomeProfitTypeSubData3 = profitData.profitDatas.get(i);
                data.profitAmount = ambIncomeProfitTypeSubData3.amount + "";
            }
            mAdapter = new GroupTimeListAdpter(mDatas);
            // The activity registers itself as the adapter's row-click callback. This feeds
            // onItemClick below.
            mAdapter.setItemClick(this);
            mLv.setAdapter(mAdapter);
        }
    }

    @Override
    public void onItemClick(GroupTimeListAdpter.GroupTimeListData data, int position) {
        // The row is fetched again from the adapter by position rather than taken from the data
        // parameter. The entry's name is passed on and becomes the class type name on the next
        // screen.
        startActivity(ProfitTimeSingleActivity.getLaunchIntent(this, mAdapter.getItem(position),mChartReq,profitData.name));
    }

    private static final String PROFIT_DATA = "profit_data";
    private static final String INCOME_REQ_DATA = "income_req_data";

    /**
     * The profit entry and the request are stored as Serializable extras, matching the
     * getSerializableExtra casts in onCreate.
     */
    public static Intent getLaunchIntent(Context context, ProfitAdapter.ProfitData profitData,GetManagerProfitReq incomeProfitReq){
        Intent intent = new Intent(context,ProfitTimeListActivity.class);
        intent.putExtra(PROFIT_DATA,profitData);
        intent.putExtra(INCOME_REQ_DATA,incomeProfitReq);
        return intent;
    }
}
