/*
 * Shows a three-row breakdown (pay, income and profit) for the single period chosen in
 * ProfitTimeListActivity, and turns taps on the pay or income rows into drill-down requests. The
 * period row, the original GetManagerProfitReq and a class type name arrive as intent extras.
 * onItemClick converts the request's cycle and progress codes into granularity and status strings
 * and copies its date range. It then launches PayListActivity for the pay row or
 * NewIncomeChartListActivity for the income row.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetManagerProfitReq;
import com.dranorex.finwork.model.net.GetOperatingStatisticsReq;
import com.dranorex.finwork.model.net.IncomeChartReq;
import com.dranorex.finwork.model.po.FundStatic;

import java.io.Serializable;
import java.util.ArrayList;

public class ProfitTimeSingleActivity extends BaseActivity  implements AdapterView.OnItemClickListener {
    private ListView mLv;
    private GroupTimeListAdpter.GroupTimeListData data;
    private GroupTimeSingleAdpter mAdapter;
    private GetManagerProfitReq mChartReq;
    private String classTypeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra keys match those written by getLaunchIntent. The period row must be present,
        // because initView and initData read its fields.
        Serializable serializableExtra = getIntent().getSerializableExtra(TIME_DATA);
        if(serializableExtra != null){
            data = (GroupTimeListAdpter.GroupTimeListData) serializableExtra;
        }

        serializableExtra = getIntent().getSerializableExtra(PROFIT_REQ);
        if(serializableExtra != null){
            mChartReq = (GetManagerProfitReq) serializableExtra;
        }

        classTypeName = getIntent().getStringExtra(CLASSTYPE);

        setContentView(R.layout.activity_group_single_time);
        initView();
        initData();
    }

    private void initView(){
        BackHeaderHelper.init(this).setTitle(data.name);
        mLv = findViewById(R.id.lv);
        // Taps are handled through the ListView's own item listener, which calls onItemClick
        // below.
        mLv.setOnItemClickListener(this);
    }

    private void initData(){
        ArrayList<GroupTimeSingleAdpter.GroupTimeSingleData> mDatas = new ArrayList<>();
        GroupTimeSingleAdpter.GroupTimeSingleData payData = new GroupTimeSingleAdpter.GroupTimeSingleData();
        payData.name = "支出金额";
        payData.amount = data.payAmount;
        // isJump marks a row as tappable for drill-down. The pay and income rows set it to true,
        // and the profit row never sets it.
        payData.isJump = true;
        mDatas.add(payData);

        GroupTimeSingleAdpter.GroupTimeSingleData incomeData = new GroupTimeSingleAdpter.GroupTimeSingleData();
        incomeData.name = "收入金额";
        incomeData.amount = data.incomeAmount;
        incomeData.isJump = true;
        mDatas.add(incomeData);

        GroupTimeSingleAdpter.GroupTimeSingleData profitData = new GroupTimeSingleAdpter.GroupTimeSingleData();
        profitData.name = "利润金额";
        profitData.amount = data.profitAmount;
        mDatas.add(profitData);

        // The adapter keeps the list order pay, income, profit, so position 0 is pay in
        // onItemClick.
        mAdapter = new GroupTimeSingleAdpter(mDatas);
        mLv.setAdapter(mAdapter);
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GroupTimeSingleAdpter.GroupTimeSingleData item = mAdapter.getItem(position);
        // Only rows marked isJump are handled, and the destination is chosen by searching the
        // row's label for the text given in initData. Changing those labels changes the routing,
        // and the profit row does nothing.
        if(item.isJump){
            if(item.name.contains("支出")){
                GetOperatingStatisticsReq costChartReq = new GetOperatingStatisticsReq();
                costChartReq.classType="GRANULARITY";
                // The cycle code maps "0" to MONTH and "1" to QUARTERLY. Any other value,
                // including null, maps to YEAR, so "2" gives YEAR.
                if(TextUtils.equals(mChartReq.cycleType,"0")){
                    costChartReq.granularity = "MONTH";
                }else if(TextUtils.equals(mChartReq.cycleType,"1")){
                    costChartReq.granularity = "QUARTERLY";
                }else {
                    costChartReq.granularity = "YEAR";
                }
                // The pay request copies transProgress unchanged. The income branch instead
                // converts incomeProgress codes.
                costChartReq.transProgress = mChartReq.transProgress;
                costChartReq.startDate = mChartReq.startTime;
                costChartReq.endDate = mChartReq.endTime;

                // The amount type carries only a name, which is the class type name passed in from
                // the list screen.
                FundStatic.AmountTypes type = new FundStatic.AmountTypes();
                type.name= classTypeName;

                // The period label (data.name) is passed as the last argument along with the built
                // request.
                Intent launchIntent = PayListActivity.getLaunchIntent(this, type, costChartReq, data.name);
                startActivity(launchIntent);
            }else if(item.name.contains("收入")){
                IncomeChartReq costChartReq = new IncomeChartReq();
                costChartReq.classType="GRANULARITY";
                if(TextUtils.equals(mChartReq.cycleType,"0")){
                    costChartReq.granularity = "MONTH";
                }else if(TextUtils.equals(mChartReq.cycleType,"1")){
                    costChartReq.granularity = "QUARTERLY";
                }else {
                    costChartReq.granularity = "YEAR";
                }
                // The progress code maps "0" to ALL and "1" to PASSED. Any other value, including
                // null, maps to UNFINISHED.
                if(TextUtils.equals(mChartReq.incomeProgress,"0")){
                    costChartReq.procStatus = "ALL";
                }else if(TextUtils.equals(mChartReq.incomeProgress,"1")){
                    costChartReq.procStatus = "PASSED";
                }else {
                    costChartReq.procStatus = "UNFINISHED";
                }
                costChartReq.startDate = mChartReq.startTime;
                costChartReq.endDate = mChartReq.endTime;

                // On the income path, the class type name is used for both the name and the id of
                // the amount type.
                FundStatic.AmountTypes type = new FundStatic.AmountTypes();
                type.name= classTypeName;
                type.id = classTypeName;

                // requestSource is set only on the income request, not on the pay request.
                costChartReq.requestSource = "DEPART";
                Intent launchIntent = NewIncomeChartListActivity.getLaunchIntent(this, type,costChartReq, data.name);
                startActivity(launchIntent);
            }
        }
    }

    private static final String TIME_DATA = "time_data";
    private static final String PROFIT_REQ = "profit_req";
    private static final String CLASSTYPE = "classtype";

    /**
     * The period row, the request and the class type name are written under the keys that onCreate
     * reads back.
     */
    public static Intent getLaunchIntent(Context context, GroupTimeListAdpter.GroupTimeListData profitData,GetManagerProfitReq profitReq,String classTypeName){
        Intent intent = new Intent(context,ProfitTimeSingleActivity.class);
        intent.putExtra(TIME_DATA,profitData);
        intent.putExtra(PROFIT_REQ,profitReq);
        intent.putExtra(CLASSTYPE,classTypeName);
        return intent;
    }
}
