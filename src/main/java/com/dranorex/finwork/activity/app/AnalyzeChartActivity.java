/*
 * Shows a month's analysis breakdown for one project. It reads an AnalyzeParameter from the
 * launching Intent, sends a request built from its filter fields through ServerApi.general, and on
 * success fills four vertical containers (hours, profit, income, cost) with rows inflated from
 * item_analyze. The type field ("ALL", "PROFIT", "INCOME" or "COST") decides which hour rows and
 * which sections are built. Income and cost share one row builder that only swaps a word in the
 * titles. Shared helpers pick an arrow, a colour and a number format from a value's sign. mData
 * must be set before initView and initData run, because both read it.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AnalyzeListReq;
import com.dranorex.finwork.model.net.AnalyzeListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.FormatUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class AnalyzeChartActivity extends BaseActivity {
    /**
     * Extra key written by getLaunchIntent and read back in onCreate; the two must match or mData
     * arrives null.
     */
    private static final String ANALYZE_PARAMETER = "ANALYZE_PARAMETER";
    private BackHeaderHelper mHelper;
    //参数
    private AnalyzeParameter mData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: start this screen with an Intent from getLaunchIntent. initView and
        // initData read mData with no null check, so it has to be read before either runs.
        mData = (AnalyzeParameter) getIntent().getSerializableExtra(ANALYZE_PARAMETER);
        setContentView(R.layout.activity_analyze_chart);

        // initView must come first: the request callback fills the containers that initView looks
        // up.
        initView();
        initData();
    }

    private void initView() {
        // The header title embeds topName from the launch parameters.
        mHelper = BackHeaderHelper.init(this)
                .setTitle("阿米巴月" + mData.topName + "明细");
        mTopTitleTv = (TextView) findViewById(R.id.top_title);
        mMonthLy = (LinearLayout) findViewById(R.id.month_content);
        mProfitLy = (LinearLayout) findViewById(R.id.profit_content);
        mIncomeLy = (LinearLayout) findViewById(R.id.income_content);
        mCostLy = (LinearLayout) findViewById(R.id.cost_content);
    }

    private void initData() {
        // The progress indicator is dismissed inside the callback on both the success and the
        // error path.
        showProgress(R.string.waiting);

        // Only five filter fields go into the request; month, topName and projectName are used
        // only for titles.
        final AnalyzeListReq req = new AnalyzeListReq();
        req.incomeProcStatus = mData.incomeProcStatus;
        req.reqProcStatus = mData.reqProcStatus;
        req.time = mData.time;
        req.type = mData.type;
        req.projectId = mData.projectId;

        // The callback first dismisses progress, then shows the data on success or a toast with
        // the error message on failure.
        ServerApi.general(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse baseRes) {
                dismissProgress();
                // The cast assumes ServerApi.general delivers the response type that pairs with
                // AnalyzeListReq.
                AnalyzeListRes res = (AnalyzeListRes) baseRes;
                if(res.isSuccess()){
                    showData(res);
                }else{
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    /**
     * One container per section. They are filled only by showData and referenced from there and
     * from setUpTypeListData.
     */
    private LinearLayout mMonthLy,mProfitLy,mIncomeLy,mCostLy;

    private TextView mTopTitleTv;


    /**
     * Rows are appended to the containers. Only the branches for a null module clear a container,
     * so each call adds a full set of rows to what is already there.
     */
    private void showData(AnalyzeListRes res) {
        // Project name and month are joined with no separator before the suffix.
        mTopTitleTv.setText(mData.projectName+ mData.month
            + "明细");

        /*月度信息*/
        //总工时
        View convertV = LayoutInflater.from(this).inflate(R.layout.item_analyze, mMonthLy,false);
        AnalyzeHolder holder = new AnalyzeHolder(convertV);
        // The total-hours header is always added when hourModule exists. The per-hour rows below
        // it depend on the type filter.
        if(res.mData.hourModule!=null) {
            holder.setUpDataBigText("本月总工时", res.mData.hourModule.hour);
            mMonthLy.addView(convertV);

            //利润/工时
            if (TextUtils.equals(mData.type, "ALL") || TextUtils.equals(mData.type, "PROFIT")) {
                View mConvertV = LayoutInflater.from(this).inflate(R.layout.item_analyze, mMonthLy,false);
                AnalyzeHolder mHolder = new AnalyzeHolder(mConvertV);
                mHolder.setUpData("-利润/工时", res.mData.hourModule.profit);
                // Level 1 indent marks these as children of the total-hours header.
                mHolder.setLeftMargin(1);
                mMonthLy.addView(mConvertV);
            }

            //收入/工时
            if (TextUtils.equals(mData.type, "ALL") || TextUtils.equals(mData.type, "INCOME")) {
                View mConvertV = LayoutInflater.from(this).inflate(R.layout.item_analyze, mMonthLy,false);
                AnalyzeHolder mHolder = new AnalyzeHolder(mConvertV);
                mHolder.setUpData("-收入/工时", res.mData.hourModule.income);
                mHolder.setLeftMargin(1);
                mMonthLy.addView(mConvertV);
            }

            //支出/工时
            if (TextUtils.equals(mData.type, "ALL") || TextUtils.equals(mData.type, "COST")) {
                View mConvertV = LayoutInflater.from(this).inflate(R.layout.item_analyze, mMonthLy,false);
                AnalyzeHolder mHolder = new AnalyzeHolder(mConvertV);
                mHolder.setUpData("-支出/工时", res.mData.hourModule.cost);
                mHolder.setLeftMargin(1);
                mMonthLy.addView(mConvertV);
            }

            // The two added-value rows appear under the same filter as profit per hour.
            if (TextUtils.equals(mData.type, "ALL") || TextUtils.equals(mData.type, "PROFIT")) {
                //本月附加值
                View mConvertV = LayoutInflater.from(this).inflate(R.layout.item_analyze, mMonthLy,false);
                AnalyzeHolder mHolder = new AnalyzeHolder(mConvertV);
                mHolder.setUpData("-本月附加值", res.mData.hourModule.additional);
                mHolder.setLeftMargin(1);
                mMonthLy.addView(mConvertV);

                //本月单位时间附加值
                convertV = LayoutInflater.from(this).inflate(R.layout.item_analyze, mMonthLy,false);
                AnalyzeHolder holder1 = new AnalyzeHolder(convertV);
                holder1.setUpData("-本月单位时间附加值", res.mData.hourModule.unitAdditional);
                holder1.setLeftMargin(1);
                mMonthLy.addView(convertV);
            }

        }else{
            // With no hour data, the month container is emptied instead of being filled.
            mMonthLy.removeAllViews();
        }


        /*利润分析*/
        if (TextUtils.equals(mData.type, "ALL") || TextUtils.equals(mData.type, "PROFIT")) {
            if(res.mData.profitModule!=null) {
                //利润分析
                View profitV1 = LayoutInflater.from(this).inflate(R.layout.item_analyze, mProfitLy,false);
                AnalyzeHolder profitHolder = new AnalyzeHolder(profitV1);
                // The section header passes a null value, so only the title shows, in the larger
                // 16f size.
                profitHolder.setUpDataBigText("利润分析", null);
                mProfitLy.addView(profitV1);

                //月预定利润
                View profitV2 = LayoutInflater.from(this).inflate(R.layout.item_analyze, mProfitLy,false);
                AnalyzeHolder profitHolder2 = new AnalyzeHolder(profitV2);
                // Money rows built by string concatenation go through the two-argument String
                // overload, so they get no arrow and no sign colour.
                profitHolder2.setUpData("-月预定利润", FormatUtils
                        .saveTwoDecimalPlaces(res.mData.profitModule.monthReserve) + "元");
                profitHolder2.setLeftMargin(1);
                mProfitLy.addView(profitV2);

                //月实际利润
                View profitV3 = LayoutInflater.from(this).inflate(R.layout.item_analyze, mProfitLy,false);
                AnalyzeHolder profitHolder3 = new AnalyzeHolder(profitV3);
                profitHolder3.setUpData("-月实际利润",
                        FormatUtils.saveTwoDecimalPlaces(res.mData.profitModule.monthReality) + "元");
                profitHolder3.setLeftMargin(1);
                mProfitLy.addView(profitV3);

                //A.月外部利润
                View profitV4 = LayoutInflater.from(this).inflate(R.layout.item_analyze, mProfitLy,false);
                AnalyzeHolder profitHolder4 = new AnalyzeHolder(profitV4);
                profitHolder4.setUpData("A.月外部利润",
                        FormatUtils.saveTwoDecimalPlaces(res.mData.profitModule.monthOther) + "元");
                // Level 2 indent nests the external and internal parts under the actual-profit
                // row.
                profitHolder4.setLeftMargin(2);
                mProfitLy.addView(profitV4);

                //B.月内部利润
                View profitV5 = LayoutInflater.from(this).inflate(R.layout.item_analyze, mProfitLy,false);
                AnalyzeHolder profitHolder5 = new AnalyzeHolder(profitV5);
                profitHolder5.setUpData("B.月内部利润",
                        FormatUtils.saveTwoDecimalPlaces(res.mData.profitModule.monthInside) + "元");
                profitHolder5.setLeftMargin(2);
                mProfitLy.addView(profitV5);

                //月预定利润达成率
                View profitV6 = LayoutInflater.from(this).inflate(R.layout.item_analyze, mProfitLy,false);
                AnalyzeHolder profitHolder6 = new AnalyzeHolder(profitV6);
                // Percent strings go through getPercentFormate, which shows "--" when the server
                // sends an empty value.
                profitHolder6.setUpData("-月预定利润达成率",
                        getPercentFormate(res.mData.profitModule.reachPercent));
                profitHolder6.setLeftMargin(1);
                mProfitLy.addView(profitV6);

                //本月利润MP
                View profitV7 = LayoutInflater.from(this).inflate(R.layout.item_analyze, mProfitLy,false);
                AnalyzeHolder profitHolder7 = new AnalyzeHolder(profitV7);
                // The MP total is shown as a plain formatted amount, without a sign arrow or
                // colour.
                profitHolder7.setUpDataNoArrow("-本月利润MP", res.mData.profitModule.mpTotal);
                profitHolder7.setLeftMargin(1);
                mProfitLy.addView(profitV7);

                //与本月利润MP相比
                View profitV8 = LayoutInflater.from(this).inflate(R.layout.item_analyze, mProfitLy,false);
                AnalyzeHolder profitHolder8 = new AnalyzeHolder(profitV8);
                profitHolder8.setUpData("-与本月利润MP相比", res.mData.profitModule.mpValue);
                profitHolder8.setLeftMargin(1);
                mProfitLy.addView(profitV8);

                //本月利润MP达成率
                View profitV9 = LayoutInflater.from(this).inflate(R.layout.item_analyze, mProfitLy,false);
                AnalyzeHolder profitHolder9 = new AnalyzeHolder(profitV9);
                profitHolder9.setUpData("-本月利润MP达成率",
                        getPercentFormate(res.mData.profitModule.mpReachPercent));
                profitHolder9.setLeftMargin(1);
                mProfitLy.addView(profitV9);

                //利润同比
                View profitV10 = LayoutInflater.from(this).inflate(R.layout.item_analyze, mProfitLy,false);
                AnalyzeHolder profitHolder10 = new AnalyzeHolder(profitV10);
                // The three-argument overload shows the difference and the percentage together. It
                // shows "--" when the difference is nonzero but the percentage is zero.
                profitHolder10.setUpData("-利润同比",
                        res.mData.profitModule.valueT,res.mData.profitModule.percentT);
                profitHolder10.setLeftMargin(1);
                mProfitLy.addView(profitV10);

                //利润环比
                View profitV11 = LayoutInflater.from(this).inflate(R.layout.item_analyze, mProfitLy,false);
                AnalyzeHolder profitHolder11 = new AnalyzeHolder(profitV11);
                profitHolder11.setUpData("-利润环比",
                        res.mData.profitModule.valueH,res.mData.profitModule.percentH);
                profitHolder11.setLeftMargin(1);
                mProfitLy.addView(profitV11);
            }else {
                mProfitLy.removeAllViews();
            }
        }

        /*收入分析*/
        if (TextUtils.equals(mData.type, "ALL") || TextUtils.equals(mData.type, "INCOME")) {
            if(res.mData.incomeModule!=null) {
                //收入分析
                View incomeV1 = LayoutInflater.from(this).inflate(R.layout.item_analyze, mIncomeLy,false);
                AnalyzeHolder incomeHolder = new AnalyzeHolder(incomeV1);
                incomeHolder.setUpDataBigText("收入分析", null);
                mIncomeLy.addView(incomeV1);

                // The income rows come from the same builder as cost, with "收入" put into every
                // title.
                handleSameData(mIncomeLy, res.mData.incomeModule, "收入");
            }else {
                mIncomeLy.removeAllViews();
            }
        }

        /*支出分析*/
        if (TextUtils.equals(mData.type, "ALL") || TextUtils.equals(mData.type, "COST")) {
            if(res.mData.costModule!=null) {
                //支出分析
                View costV1 = LayoutInflater.from(this).inflate(R.layout.item_analyze, mCostLy,false);
                AnalyzeHolder costHolder = new AnalyzeHolder(costV1);
                costHolder.setUpDataBigText("支出分析", null);
                mCostLy.addView(costV1);

                handleSameData(mCostLy, res.mData.costModule, "支出");
            }else {
                mCostLy.removeAllViews();
            }
        }

    }

    /**
     * Builds the standard rows for the income or cost module into the container passed in; the
     * parameter name hides the field of the same name. Order: plan, actual, parts A–C, plan
     * attainment, MP total, MP comparison, MP attainment, then year-on-year and period-on-period
     * blocks. Each of those blocks has fixed, variable and internal-transaction rows, and each of
     * those rows is followed by its numbered item list.
     */
    private void handleSameData(LinearLayout mCostLy, AnalyzeListRes.Content costModule, String topTitle) {
        //月预定+topTitle
        View costV2 = LayoutInflater.from(this).inflate(R.layout.item_analyze, mCostLy,false);
        AnalyzeHolder costHolder2 = new AnalyzeHolder(costV2);
        // setUpDataValue writes the two-decimal amount with "元" and never changes the text colour.
        costHolder2.setUpDataValue("-月预定"+topTitle, costModule.monthReserve);
        costHolder2.setLeftMargin(1);
        mCostLy.addView(costV2);

        //月实际+topTitle
        View costV3 = LayoutInflater.from(this).inflate(R.layout.item_analyze, mCostLy,false);
        AnalyzeHolder costHolder3 = new AnalyzeHolder(costV3);
        costHolder3.setUpDataValue("-月实际"+topTitle,
                costModule.monthReality);
        costHolder3.setLeftMargin(1);
        mCostLy.addView(costV3);

        //A.月外部+topTitle
        View costV4 = LayoutInflater.from(this).inflate(R.layout.item_analyze, mCostLy,false);
        AnalyzeHolder costHolder4 = new AnalyzeHolder(costV4);
        costHolder4.setUpDataValue("A.月外部"+topTitle,
                costModule.monthOther);
        costHolder4.setLeftMargin(2);
        mCostLy.addView(costV4);

        //B.月内部分配+topTitle
        View costV5 = LayoutInflater.from(this).inflate(R.layout.item_analyze, mCostLy,false);
        AnalyzeHolder costHolder5 = new AnalyzeHolder(costV5);
        costHolder5.setUpDataValue("B.月内部分配"+topTitle,
                costModule.monthAllot);
        costHolder5.setLeftMargin(2);
        mCostLy.addView(costV5);

        //C.月内部交易+topTitle
        View costV6 = LayoutInflater.from(this).inflate(R.layout.item_analyze, mCostLy,false);
        AnalyzeHolder costHolder6 = new AnalyzeHolder(costV6);
        costHolder6.setUpDataValue("C.月内部交易"+topTitle,
                costModule.monthInside);
        costHolder6.setLeftMargin(2);
        mCostLy.addView(costV6);

        //月预定+topTitle+达成率
        View costV7 = LayoutInflater.from(this).inflate(R.layout.item_analyze, mCostLy,false);
        AnalyzeHolder costHolder7 = new AnalyzeHolder(costV7);
        // Attainment percentages are strings, so the String overload is used and the colour is
        // left unchanged.
        costHolder7.setUpData("-月预定"+topTitle+"达成率",
                getPercentFormate(costModule.reachPercent));
        costHolder7.setLeftMargin(1);
        mCostLy.addView(costV7);

        //本月+topTitle+MP
        View costV8 = LayoutInflater.from(this).inflate(R.layout.item_analyze, mCostLy,false);
        AnalyzeHolder costHolder8 = new AnalyzeHolder(costV8);
        costHolder8.setUpDataNoArrow("-本月"+topTitle+"MP", costModule.mpTotal);
        costHolder8.setLeftMargin(1);
        mCostLy.addView(costV8);

        //与本月+topTitle+MP相比
        View costV9 = LayoutInflater.from(this).inflate(R.layout.item_analyze, mCostLy,false);
        AnalyzeHolder costHolder9 = new AnalyzeHolder(costV9);
        costHolder9.setUpData("-与本月"+topTitle+"MP相比",
                costModule.mpValue);
        costHolder9.setLeftMargin(1);
        mCostLy.addView(costV9);

        //本月+topTitle+MP达成率
        View costV10 = LayoutInflater.from(this).inflate(R.layout.item_analyze, mCostLy,false);
        AnalyzeHolder costHolder10 = new AnalyzeHolder(costV10);
        costHolder10.setUpData("-本月"+topTitle+"MP达成率",
                getPercentFormate(costModule.mpReachPercent));
        costHolder10.setLeftMargin(1);
        mCostLy.addView(costV10);

        //topTitle+同比
        View costV11 = LayoutInflater.from(this).inflate(R.layout.item_analyze, mCostLy,false);
        AnalyzeHolder costHolder11 = new AnalyzeHolder(costV11);
        // This module uses valuePercentT/valuePercentH, while profitModule uses percentT/percentH
        // for the same role.
        costHolder11.setUpData("-"+topTitle+"同比", costModule.valueT,
                costModule.valuePercentT);
        costHolder11.setLeftMargin(1);
        mCostLy.addView(costV11);

        //A.固定+topTitle
        View costV12 = LayoutInflater.from(this).inflate(R.layout.item_analyze, mCostLy,false);
        AnalyzeHolder costHolder12 = new AnalyzeHolder(costV12);
        costHolder12.setUpData("A.固定"+topTitle,
                costModule.fixationDiffT,costModule.fixationPercentT);
        costHolder12.setLeftMargin(2);
        mCostLy.addView(costV12);

        // Item details for the fixed part are inserted directly under their level-2 row at level
        // 3. A null list would throw, because its size is read without a check.
        setUpTypeListData(costModule.fixationTList,mCostLy);

        //B.变动+topTitle
        View costV13 = LayoutInflater.from(this).inflate(R.layout.item_analyze, mCostLy,false);
        AnalyzeHolder costHolder13 = new AnalyzeHolder(costV13);
        costHolder13.setUpData("B.变动"+topTitle,
                costModule.changeDiffT,costModule.changePercentT);
        costHolder13.setLeftMargin(2);
        mCostLy.addView(costV13);

        setUpTypeListData(costModule.changeTList,mCostLy);

        //C.内部交易+topTitle
        View costV14 = LayoutInflater.from(this).inflate(R.layout.item_analyze, mCostLy,false);
        AnalyzeHolder costHolder14 = new AnalyzeHolder(costV14);
        costHolder14.setUpData("C.内部交易"+topTitle,
                costModule.transactionDiffT,costModule.transactionPercentT);
        costHolder14.setLeftMargin(2);
        mCostLy.addView(costV14);

        setUpTypeListData(costModule.insideTransactionTList,mCostLy);

        //topTitle+环比
        View costV15 = LayoutInflater.from(this).inflate(R.layout.item_analyze, mCostLy,false);
        AnalyzeHolder costHolder15 = new AnalyzeHolder(costV15);
        // The period-on-period block mirrors the year-on-year block above, reading the H fields
        // and lists.
        costHolder15.setUpData("-"+topTitle+"环比", costModule.valueH,
                costModule.valuePercentH);
        costHolder15.setLeftMargin(1);
        mCostLy.addView(costV15);

        //A.固定+topTitle
        View costV16 = LayoutInflater.from(this).inflate(R.layout.item_analyze, mCostLy,false);
        AnalyzeHolder costHolder16 = new AnalyzeHolder(costV16);
        costHolder16.setUpData("A.固定"+topTitle,
                costModule.fixationDiffH,costModule.fixationPercentH);
        costHolder16.setLeftMargin(2);
        mCostLy.addView(costV16);

        setUpTypeListData(costModule.fixationHList,mCostLy);

        //B.变动+topTitle
        View costV17 = LayoutInflater.from(this).inflate(R.layout.item_analyze, mCostLy,false);
        AnalyzeHolder costHolder17 = new AnalyzeHolder(costV17);
        costHolder17.setUpData("B.变动"+topTitle,
                costModule.changeDiffH,costModule.changePercentH);
        costHolder17.setLeftMargin(2);
        mCostLy.addView(costV17);

        setUpTypeListData(costModule.changeHList,mCostLy);

        //C.内部交易+topTitle
        View costV18 = LayoutInflater.from(this).inflate(R.layout.item_analyze, mCostLy,false);
        AnalyzeHolder costHolder18 = new AnalyzeHolder(costV18);
        costHolder18.setUpData("C.内部交易"+topTitle,
                costModule.transactionDiffH,costModule.transactionPercentH);
        costHolder18.setLeftMargin(2);
        mCostLy.addView(costV18);

        setUpTypeListData(costModule.insideTransactionHList,mCostLy);
    }

    /**
     * Adds one level-3 row per entry, numbered from 1. For two entries named X and Y the titles
     * are "1、X" and "2、Y". An empty list adds nothing.
     */
    private void setUpTypeListData(ArrayList<AnalyzeListRes.SubContent> list,LinearLayout parentLy) {
        for(int i=0;i<list.size();i++){
            AnalyzeListRes.SubContent content = list.get(i);
            // The inflate parent here is always the mCostLy field, used only for layout params
            // because attach is false. The row is actually added to parentLy.
            View mConvertV = LayoutInflater.from(this).inflate(R.layout.item_analyze, mCostLy,false);
            AnalyzeHolder mHolder = new AnalyzeHolder(mConvertV);
            mHolder.setUpData((i+1)+"、"+content.name,
                    content.difference,content.percent);
            mHolder.setLeftMargin(3);
            parentLy.addView(mConvertV);
        }
    }

    /**
     * Wraps one inflated item_analyze row. The layout must contain tv_title and tv_value. Each
     * setUp variant sets both texts and differs only in how the value is formatted and coloured.
     */
    private class AnalyzeHolder{
        View mContentV;
        TextView mTitleTv;
        TextView mValueTv;
        AnalyzeHolder(View convertV){
            mContentV = convertV;
            mTitleTv = (TextView) convertV.findViewById(R.id.tv_title);
            mValueTv = (TextView) convertV.findViewById(R.id.tv_value);
        }
        void setUpData(String title,String value){
            mTitleTv.setText(title);
            mValueTv.setText(value);
        }

        /**
         * Header rows use 16f for both texts, which setTextSize(float) interprets as scaled
         * pixels.
         */
        void setUpDataBigText(String title,String value){
            mTitleTv.setText(title);
            mTitleTv.setTextSize(16f);
            mValueTv.setText(value);
            mValueTv.setTextSize(16f);
        }

        /**
         * The sign is shown as an arrow and a colour, and the number itself is the absolute value.
         * For -12.5 this gives "↓", the two-decimal form of 12.5 and "元", in green.
         */
        void setUpData(String title,double value){
            mTitleTv.setText(title);
            mValueTv.setText(getArrow(value)+ FormatUtils
                    .saveTwoDecimalPlaces(Math.abs(value))+"元");
            mValueTv.setTextColor(getColor(value));
        }

        /**
         * The amount keeps its sign, and the text keeps the layout's colour.
         */
        void setUpDataNoArrow(String title,double value){
            mTitleTv.setText(title);
            mValueTv.setText(FormatUtils
                    .saveTwoDecimalPlaces(value)+"元");
        }

        void setUpDataValue(String title,double value){
            mTitleTv.setText(title);
            mValueTv.setText(FormatUtils
                    .saveTwoDecimalPlaces(value)+"元");
        }

        /**
         * Both numbers use absolute values, and the arrow and colour come only from value. For
         * value -300 and percent -5 the row shows "↓", then 300 and 5 in two-decimal form as
         * "元(…%)", in green.
         */
        void setUpData(String title,double value,double percent){
            mTitleTv.setText(title);
            // A nonzero difference with a zero percentage is treated as no comparable figure: the
            // value becomes "--" in black. When both are zero, the normal branch shows an empty
            // arrow, in black.
            if(value!=0&&percent==0){
                mValueTv.setText("--");
                mValueTv.setTextColor(Color.BLACK);
            }else {
                mValueTv.setText(getArrow(value) +
                        FormatUtils.saveTwoDecimalPlaces(Math.abs(value)) + "元("
                        + FormatUtils.saveTwoDecimalPlaces(Math.abs(percent)) + "%)");
                mValueTv.setTextColor(getColor(value));
            }
        }

        /**
         * The margin is added to the current leftMargin, so call it once per row; a second call
         * indents further. The cast requires tv_title's parent in the layout to be a LinearLayout.
         */
        void setLeftMargin(int leftMarginXl){//3底层，2二层，1第一层
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                    mTitleTv.getLayoutParams();
            // Each level adds the pixel size of 3dp, so level 3 adds three times that.
            layoutParams.leftMargin += leftMarginXl * (int)DensityUtils.dp2px(AnalyzeChartActivity.this, 3f);
            mTitleTv.setLayoutParams(layoutParams);
        }
    }

    /**
     * Uses the same sign tests as getArrow, so a row's colour always matches its arrow: negative
     * is green, positive is red, and zero is black.
     */
    private int getColor(double value) {
        if(value<0){//绿色
            return Color.rgb(0,172,60);
        }else if(value>0){//红色
            return Color.RED;
        }else {//黑色
            return Color.BLACK;
        }
    }

    /**
     * TextUtils.isEmpty also returns true for null, so a missing percentage shows as "--" rather
     * than throwing.
     */
    private String getPercentFormate(String percent) {
        if(TextUtils.isEmpty(percent)){
            return "--";
        }else {
            return FormatUtils
                    .saveTwoDecimalPlaces(percent)+"%";
        }
    }

    /**
     * Zero gets no arrow, so a zero difference shows just the number.
     */
    private String getArrow(double value) {
        if(value<0){
            return "↓";
        }else if(value>0){
            return "↑";
        }else {
            return "";
        }
    }


    /**
     * The only shown way to build an Intent carrying the parameter that onCreate expects.
     */
    public static Intent getLaunchIntent(Context context,AnalyzeParameter parameter){
        Intent intent = new Intent(context,AnalyzeChartActivity.class);
        intent.putExtra(ANALYZE_PARAMETER,parameter);
        return intent;
    }

    /**
     * Serializable so it can travel as an Intent extra. projectId, type, time and the two status
     * fields go into the request. month, topName and projectName are used only in titles. type is
     * compared with "ALL", "PROFIT", "INCOME" and "COST".
     */
    public static class AnalyzeParameter implements Serializable{
        public String projectId;
        public String type;
        public String time;
        public String incomeProcStatus;
        public String reqProcStatus;
        public String month;
        public String topName;
        public String projectName;
    }


}
