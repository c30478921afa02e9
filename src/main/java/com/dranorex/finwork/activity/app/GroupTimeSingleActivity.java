/*
 * Shows one time period's pay, income and profit as three fixed rows. Tapping the pay or income
 * row opens a drill-down list for that period. onCreate reads the period row, the
 * GroupIncomeProfitReq and a class-type name from the intent, then builds the rows. onItemClick
 * turns the request's codes (cycleType, incomeProgress) into the string values the next request
 * expects. It launches PayListActivity for pay or GroupIncomeChartListActivity for income, passing
 * the class-type name and the period label along.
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
import com.dranorex.finwork.model.net.GetOperatingStatisticsReq;
import com.dranorex.finwork.model.net.GroupIncomeChartReq;
import com.dranorex.finwork.model.net.GroupIncomeProfitReq;
import com.dranorex.finwork.model.po.FundStatic;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupTimeSingleActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView mLv;
    private String classTypeName;
    private GroupTimeSingleAdpter mAdapter;
    private GroupTimeListAdpter.GroupTimeListData data;
    private GroupIncomeProfitReq mChartReq;
    /**
     * Extra keys written by getLaunchIntent and read back in onCreate.
     */
    private static final String TIME_DATA="time_data";
    private static final String PROFIT_REQ="profit_req";
    private static final String CLASSTYPE="classtype";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable serial= getIntent().getSerializableExtra(TIME_DATA);
        if(serial!=null)
            data=(GroupTimeListAdpter.GroupTimeListData)serial;
        Serializable chartReqData= getIntent().getSerializableExtra(PROFIT_REQ);
        if(chartReqData!=null)
            mChartReq=(GroupIncomeProfitReq)chartReqData;
        classTypeName= getIntent().getStringExtra(CLASSTYPE);
        setContentView(R.layout.activity_group_single_time);
        initView();
        initData();
    }
    private void initView(){
        // The title is the period label taken from the clicked list row.
        BackHeaderHelper.init(this).setTitle(data.name);
        mLv= (ListView) findViewById(R.id.lv);
        mLv.setOnItemClickListener(this);
    }
    private void initData(){
        // The rows are always in this order: pay, income, profit. Only pay and income set isJump,
        // so the profit row shows no arrow and tapping it does nothing.
        ArrayList<GroupTimeSingleAdpter.GroupTimeSingleData> datas=new ArrayList<>();
        GroupTimeSingleAdpter.GroupTimeSingleData temp;
        temp = new GroupTimeSingleAdpter.GroupTimeSingleData();
        temp.name="支出金额";
        temp.amount=data.payAmount;
        temp.isJump=true;
        datas.add(temp);
        temp = new GroupTimeSingleAdpter.GroupTimeSingleData();
        temp.name="收入金额";
        temp.amount=data.incomeAmount;
        temp.isJump=true;
        datas.add(temp);
        temp = new GroupTimeSingleAdpter.GroupTimeSingleData();
        temp.name="利润金额";
        temp.amount=data.profitAmount;
        datas.add(temp);
        mAdapter=new GroupTimeSingleAdpter(datas);
        mLv.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        GroupTimeSingleAdpter.GroupTimeSingleData singleData=mAdapter.getItem(position);
        Intent intent;
        // Which screen opens depends on a substring of the row label. "支出" matches only the pay
        // row and "收入" only the income row.
        if(singleData.isJump){
            if(singleData.name.contains("支出")){
                GetOperatingStatisticsReq getOperatingStatisticsReq = new GetOperatingStatisticsReq();

                getOperatingStatisticsReq.classType = "GROUP";
                // The pay request takes transProgress as it is, without mapping it to a named
                // status.
                getOperatingStatisticsReq.procStatus = mChartReq.transProgress;
                getOperatingStatisticsReq.requestSource = "DEPART";
                getOperatingStatisticsReq.startDate = mChartReq.startTime;
                getOperatingStatisticsReq.endDate = mChartReq.endTime;
                // TextUtils.equals accepts null. "0" maps to MONTH, "1" to QUARTERLY, and any
                // other value, null included, to YEAR.
                if(TextUtils.equals(mChartReq.cycleType, "0")){//月
                    getOperatingStatisticsReq.granularity = "MONTH";
                }else if(TextUtils.equals(mChartReq.cycleType, "1")){//季度
                    getOperatingStatisticsReq.granularity = "QUARTERLY";
                }else{//年
                    getOperatingStatisticsReq.granularity = "YEAR";
                }
                getOperatingStatisticsReq.type = "profit";

                FundStatic.AmountTypes amountTypes = new FundStatic.AmountTypes();
                // The class-type name is the group name passed in by GroupTimeListActivity.
                // data.name adds the period label.
                amountTypes.name = classTypeName;
                intent = PayListActivity.getLaunchIntent(this,amountTypes,getOperatingStatisticsReq,data.name);
                startActivity(intent);

            }else if(singleData.name.contains("收入")){
                GroupIncomeChartReq mReq = new GroupIncomeChartReq();
                // "0" maps to ALL, "1" to PASSED, and any other value, null included, to
                // UNFINISHED.
                if(TextUtils.equals(mChartReq.incomeProgress, "0")){//总体
                    mReq.procStatus = "ALL";
                }else if(TextUtils.equals(mChartReq.incomeProgress, "1")){//已到款
                    mReq.procStatus = "PASSED";
                }else{//未到款
                    mReq.procStatus = "UNFINISHED";
                }
                // Both branches limit the drill-down to the start and end of the original request.
                mReq.startDate = mChartReq.startTime;
                mReq.endDate = mChartReq.endTime;
                // Same cycle-to-granularity mapping as the pay branch.
                if(TextUtils.equals(mChartReq.cycleType, "0")){//月
                    mReq.granularity = "MONTH";
                }else if(TextUtils.equals(mChartReq.cycleType, "1")){//季度
                    mReq.granularity = "QUARTERLY";
                }else{//年
                    mReq.granularity = "YEAR";
                }
                mReq.type = "profit";

                FundStatic.AmountTypes amountTypes = new FundStatic.AmountTypes();
                amountTypes.name = classTypeName;
                intent = GroupIncomeChartListActivity.getLaunchIntent(this,amountTypes,mReq,data.name);
                startActivity(intent);
            }
        }
    }
    /**
     * The period row and the request must be Serializable to travel as extras; the class-type name
     * goes in as a plain string.
     */
    public static Intent getLaunchIntent(Context context , GroupTimeListAdpter.GroupTimeListData profitData , GroupIncomeProfitReq incomeProfitReq,String classTypeName) {
        Intent intent = new Intent(context, GroupTimeSingleActivity.class);
        intent.putExtra(TIME_DATA, profitData);
        intent.putExtra(PROFIT_REQ,incomeProfitReq);
        intent.putExtra(CLASSTYPE,classTypeName);
        return intent;
    }
}
