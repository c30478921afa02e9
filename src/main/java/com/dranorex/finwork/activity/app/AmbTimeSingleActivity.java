/*
 * Shows one time bucket's expense, income and profit totals as a three-row list, and opens a
 * drill-down screen when the expense or income row is tapped. onCreate reads the bucket, the
 * profit request and the class type name and id from the launching Intent, then initView titles
 * the header and initData fills the adapter. onItemClick turns the stored AmbIncomeProfitReq into
 * either a GetOperatingStatisticsReq for PayListActivity or an AmbIncomeChartReq for
 * AmbIncomeChartListActivity. Each request carries the same date range, period granularity and
 * class type id.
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
import com.dranorex.finwork.model.net.AmbIncomeChartReq;
import com.dranorex.finwork.model.net.AmbIncomeProfitReq;
import com.dranorex.finwork.model.net.GetOperatingStatisticsReq;
import com.dranorex.finwork.model.po.FundStatic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AmbTimeSingleActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Extra keys shared by getLaunchIntent and onCreate; both sides must use the same constant or
     * the value reads back as null.
     */
    private static final String TIME_DATA = "time_data";
    private static final String PROFIT_REQ = "profit_req";
    private static final String CLASSTYPE = "classtype";
    private static final String CLASSTYPEID = "classtypeid";
    private ListView mLv;
    private GroupTimeListAdpter.GroupTimeListData data;
    private AmbIncomeProfitReq mChartReq;
    private GroupTimeSingleAdpter mAdapter;
    private String classTypeName;
    private String classTypeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before setContentView and initView because initView titles the
        // header from data.name. A missing extra leaves the matching field null.
        Serializable serializable = getIntent().getSerializableExtra(TIME_DATA);
        if (serializable != null) {
            data = (GroupTimeListAdpter.GroupTimeListData) serializable;
        }
        Serializable seris = getIntent().getSerializableExtra(PROFIT_REQ);
        if (seris != null) {
            mChartReq = (AmbIncomeProfitReq) seris;
        }
        // getStringExtra gives null when the caller passed no value. Both strings are only
        // forwarded to the drill-down screens in onItemClick.
        classTypeName = getIntent().getStringExtra(CLASSTYPE);
        classTypeId = getIntent().getStringExtra(CLASSTYPEID);
        setContentView(R.layout.activity_group_single_time);
        initView();
        initData();
    }


    private void initView() {
        BackHeaderHelper.init(this)
                .setTitle(data.name);
        mLv = (ListView) findViewById(R.id.lv);
        mLv.setOnItemClickListener(this);
    }

    /**
     * Rows are added in a fixed order: expense, income, profit. Only the first two set isJump,
     * which onItemClick checks before navigating.
     */
    private void initData() {
        ArrayList<GroupTimeSingleAdpter.GroupTimeSingleData> dList = new ArrayList<>();
        GroupTimeSingleAdpter.GroupTimeSingleData single = new GroupTimeSingleAdpter.GroupTimeSingleData();
        single.name = "支出金额";
        single.amount = data.payAmount;
        single.isJump = true;
        dList.add(single);
        single = new GroupTimeSingleAdpter.GroupTimeSingleData();
        single.name = "收入金额";
        single.amount = data.incomeAmount;
        single.isJump = true;
        dList.add(single);
        single = new GroupTimeSingleAdpter.GroupTimeSingleData();
        single.name = "利润金额";
        // isJump is not set for the profit row, so tapping it goes nowhere unless the data class
        // defaults that flag to true.
        single.amount = data.profitAmount;
        dList.add(single);
        mAdapter = new GroupTimeSingleAdpter(dList);
        mLv.setAdapter(mAdapter);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GroupTimeSingleAdpter.GroupTimeSingleData   single = mAdapter.getItem(position);
        if(single.isJump){
            // The branch is picked by label text, so the "支出" and "收入" labels set in initData also
            // decide the routing. Renaming a row label changes which screen opens.
            if(single.name.contains("支出")){//支出的
                GetOperatingStatisticsReq mReq = new GetOperatingStatisticsReq();
                mReq.classType = "GRANULARITY";
                // transProgress is passed straight through here, while the income branch maps
                // incomeProgress to named statuses.
                mReq.procStatus = mChartReq.transProgress;
                mReq.startDate = mChartReq.startTime;
                mReq.endDate = mChartReq.endTime;
                // TextUtils.equals tolerates null, so any cycleType other than "0" or "1",
                // including null or "2", falls through to YEAR.
                if(TextUtils.equals(mChartReq.cycleType ,"0")){ // 月份
                    mReq.granularity = "MONTH";
                }else if(TextUtils.equals(mChartReq.cycleType ,"1")){ // 季度
                    mReq.granularity = "QUARTERLY";
                }else{ // 年份
                    mReq.granularity = "YEAR";
                }
                // includeSub "1" and the class type id scope the drill-down query to that project,
                // the same as in the income branch.
                mReq.includeSub = "1";
                mReq.projectId = classTypeId;
                mReq.type = "profit" ;
                // A fresh AmountTypes holding only the name is built so the next screen gets a
                // class type object without a full lookup.
                FundStatic.AmountTypes tmpClsType = new FundStatic.AmountTypes();
                tmpClsType.name = classTypeName;
                startActivity(PayListActivity.getLaunchIntent(this, tmpClsType, mReq, data.name));
            }else if(single.name.contains("收入")){

                AmbIncomeChartReq mReq = new AmbIncomeChartReq();
                mReq.classType = "GRANULARITY";
                mReq.requestSource = "DEPART"; ///部门
                // "0" maps to ALL and "1" to PASSED. Any other value, null included, maps to
                // UNFINISHED.
                if(TextUtils.equals(mChartReq.incomeProgress, "0")){
                    mReq.procStatus = "ALL";
                }else if(TextUtils.equals(mChartReq.incomeProgress, "1")){
                    mReq.procStatus = "PASSED";
                }else{
                    mReq.procStatus = "UNFINISHED";
                }
                if(TextUtils.equals(mChartReq.cycleType ,"0")){ // 月份
                    mReq.granularity = "MONTH";
                }else if(TextUtils.equals(mChartReq.cycleType ,"1")){ // 季度
                    mReq.granularity = "QUARTERLY";
                }else{ // 年份
                    mReq.granularity = "YEAR";
                }
                mReq.startDate = mChartReq.startTime;
                mReq.endDate = mChartReq.endTime;
                mReq.projectId = classTypeId;
                mReq.includeSub = "1";
                FundStatic.AmountTypes tmpClsType = new FundStatic.AmountTypes();
                tmpClsType.name =  classTypeName;
                mReq.type = "profit" ;
                startActivity(AmbIncomeChartListActivity.getLaunchIntent(this,tmpClsType,mReq,data.name));
            }
        }
    }

    /**
     * onCreate reads data and mProfitReq back with getSerializableExtra and casts them, so the
     * caller must pass those exact types.
     */
    public static Intent getLaunchIntent(Context context, GroupTimeListAdpter.GroupTimeListData data, AmbIncomeProfitReq mProfitReq, String classTypeName,String classtypeid) {
        Intent intent = new Intent(context, AmbTimeSingleActivity.class);
        intent.putExtra(TIME_DATA,data);
        intent.putExtra(PROFIT_REQ,mProfitReq);
        intent.putExtra(CLASSTYPE,classTypeName);
        intent.putExtra(CLASSTYPEID,classtypeid);
        return intent;
    }
}
