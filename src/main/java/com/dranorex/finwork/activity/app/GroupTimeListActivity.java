/*
 * Shows one group's pay, income and profit split by time period, taken from the ProfitData passed
 * in the launch intent, and opens a single-period detail screen when a row is tapped. onCreate
 * reads the ProfitData and request extras before building the views, because initView and initData
 * both read them. initData makes one row per index i from the i-th entries of payDatas,
 * incomeDatas and profitDatas. The income and profit lists must therefore line up with payDatas
 * and be at least as long. The request object is not used here except to pass it on unchanged to
 * GroupTimeSingleActivity.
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
import com.dranorex.finwork.model.net.AmbIncomeProfitRes;
import com.dranorex.finwork.model.net.GroupIncomeProfitReq;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupTimeListActivity extends BaseActivity implements GroupTimeListAdpter.OnItemClick{
    private ListView mLv;
    /**
     * Extra keys shared by getLaunchIntent, which writes them, and onCreate, which reads them
     * back.
     */
    private static final String PROFIT_DATA="profit_data";
    private static final String INCOME_REQ_DATA="income_req_data";
    private ProfitAdapter.ProfitData profitData;
    private GroupTimeListAdpter mAdapter;
    private GroupIncomeProfitReq mChartReq;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves the field null rather than failing the cast.
        Serializable serial= getIntent().getSerializableExtra(PROFIT_DATA);
        if(serial!=null)
            profitData=(ProfitAdapter.ProfitData)serial;
        Serializable chartReqData= getIntent().getSerializableExtra(INCOME_REQ_DATA);
        if(chartReqData!=null)
            mChartReq=(GroupIncomeProfitReq)chartReqData;
        setContentView(R.layout.activity_group_time_list);
        initView();
        initData();
    }
    private void initView(){
        // The screen title is the group name carried in ProfitData.
        BackHeaderHelper.init(this).setTitle(profitData.name);
        mLv = (ListView)findViewById(R.id.lv);
        initHeadTopV();
    }
    /**
     * The header row reuses the list row's view ids and fills them with fixed column labels
     * (period, pay, income, profit).
     */
    private void initHeadTopV(){
        View mHeaderV = findViewById(R.id.header_top);
        TextView departTv=(TextView)mHeaderV.findViewById(R.id.name);
        TextView payAmountTv=(TextView)mHeaderV.findViewById(R.id.payAmount);
        TextView incomeAmountTv=(TextView)mHeaderV.findViewById(R.id.incomeAmount);
        TextView profitAmountTv=(TextView)mHeaderV.findViewById(R.id.profitAmount);
        // Not focusable, so the labels stay display-only like the row fields below them.
        departTv.setFocusable(false);
        payAmountTv.setFocusable(false);
        incomeAmountTv.setFocusable(false);
        profitAmountTv.setFocusable(false);
        departTv.setText("时间区间");
        payAmountTv.setText("支出金额");
        incomeAmountTv.setText("收入金额");
        profitAmountTv.setText("利润金额");
    }
    private void initData() {
        if(profitData!=null){
            ArrayList<GroupTimeListAdpter.GroupTimeListData> datas = new ArrayList<>();
            GroupTimeListAdpter.GroupTimeListData temp;
            // The row count comes from payDatas alone. For example, three pay entries give three
            // rows, each reading index 0, 1 or 2 from the income and profit lists as well.
            for(int i=0;i<profitData.payDatas.size();i++){
                temp = new GroupTimeListAdpter.GroupTimeListData();
                datas.add(temp);
                // The row is added first because snowGroupTimeListData fetches it back by the same
                // index.
                snowGroupTimeListData(datas,i);
            }
            mAdapter=new GroupTimeListAdpter(datas);
            mAdapter.setItemClick(this);
            mLv.setAdapter(mAdapter);
        }
    }
    /**
     * Copies index i of the three lists into row i. It turns amounts into text by string
     * concatenation, so 12.5 becomes "12.5"; the adapter rounds to two decimals later.
     */
    private void snowGroupTimeListData(ArrayList<GroupTimeListAdpter.GroupTimeListData> datas,int i){
        AmbIncomeProfitRes.AmbIncomeProfitTypeSubData payData=profitData.payDatas.get(i);
        GroupTimeListAdpter.GroupTimeListData item = datas.get(i);
        item.name = payData.date;
        item.payAmount = payData.amount+"";
        item.incomeAmount = profitData.incomeDatas.get(i).amount+"";
        item.profitAmount = profitData.profitDatas.get(i).amount+"";

    }

    @Override
    public void onItemClick(GroupTimeListAdpter.GroupTimeListData data, int position) {
        // The clicked row's period data and the group name go to the detail screen, and the
        // request passes through unchanged.
        Intent intent = GroupTimeSingleActivity.getLaunchIntent(this,mAdapter.getItem(position),mChartReq,profitData.name);
        startActivity(intent);
    }


    /**
     * Both objects go in as Serializable extras under the same keys that onCreate reads.
     */
    public static Intent getLaunchIntent(Context context , ProfitAdapter.ProfitData profitData , GroupIncomeProfitReq chartReq) {
        Intent intent = new Intent(context, GroupTimeListActivity.class);
        intent.putExtra(PROFIT_DATA, profitData);
        intent.putExtra(INCOME_REQ_DATA,chartReq);
        return intent;
    }
}
