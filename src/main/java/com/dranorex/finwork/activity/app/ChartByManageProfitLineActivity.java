/*
 * Shows an operating-profit board as a list of time-range rows with pay, income and profit totals.
 * onCreate reads the is_often flag, builds the views and calls initData, which always queries the
 * saved "often" statistics for the fetchProfitsData module and, on a normal launch, also loads the
 * chart at once. On an often launch the chart load waits for that reply, whose saved JSON replaces
 * profitReq. doChartData posts profitReq, hands the reply to the list header helper and rebuilds
 * the adapter. The filter popup and the row clicks reuse profitReq, so it is the request state
 * that every path shares.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AmbIncomeProfitRes;
import com.dranorex.finwork.model.net.GetManagerProfitReq;
import com.dranorex.finwork.model.net.QueryOftenStatisticsReq;
import com.dranorex.finwork.model.net.QueryOftenStatisticsRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.GOPPop;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 经营利润看板
 */
public class ChartByManageProfitLineActivity extends BaseActivity implements View.OnClickListener , ProfitAdapter.OnItemClick{

    /**
     * Fixed table header at the top of the screen; the scroll listener shows it only once the
     * list's own header row has scrolled away.
     */
    private View mHeadMainV;
    private ListView mLv;
    private ProfitHead mHeadHelper;
    private BackHeaderHelper mHelper;

    private ProfitAdapter mAdapter;

    /**
     * Starts as an empty request. It is replaced by the saved often request or by the filter
     * popup, and is later passed to the header helper and to the detail screen on row click.
     */
    private GetManagerProfitReq profitReq = new GetManagerProfitReq();
    //请求返回结果
    private AmbIncomeProfitRes mRes;
    /**
     * Intent extra key written by getLaunchIntent(Context, boolean) and read in onCreate.
     */
    private static final String IS_OFTEN = "is_often";
    /**
     * When true, the first chart load is started from the often-data reply instead of directly
     * from initData.
     */
    private boolean isOften;
    /**
     * True when the saved statisticsOnOff value equals "1". It reaches the popup only when the
     * popup is first built.
     */
    private boolean isCollect;

    private GOPPop mPop;
    /**
     * Horizontal offset for showing the filter popup, computed once in initData.
     */
    private int xoff;
    private View mainV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit_chart_by_line);
        // Defaults to false, so the one-argument launch intent loads the chart directly.
        isOften = getIntent().getBooleanExtra(IS_OFTEN ,false);
        initView();
        initData();
    }

    private void initView(){
        mainV = findViewById(R.id.main);
        initHeadTopV();
        mHelper = BackHeaderHelper.init(this)
                .setTitle("经营利润看板")
                .setRightButton("筛选" ,this);
        mLv = (ListView) findViewById(R.id.lv);
        // Inflated with the ListView as parent but not attached, so it gets list layout params;
        // addHeaderView then attaches it as list position 0.
        View headV = LayoutInflater.from(this).inflate(R.layout.head_profit ,mLv ,false);
        mHeadHelper = new ProfitHead(headV ,this ,mLv);
        mLv.addHeaderView(headV);
        mLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Position 0 is the inflated list header. While it is visible the fixed copy stays
                // hidden, and it is also hidden when the list reports no items.
                boolean doShow = true;
                if(firstVisibleItem == 0){
                    //列表头部仍可见时隐藏悬浮表头
                    doShow = false;
                } else {
                    if (visibleItemCount > 0 && totalItemCount > 0) {
                    } else {
                        doShow = false;
                    }
                }
                if(doShow){
                    mHeadMainV.setVisibility(View.VISIBLE);
                } else {
                    mHeadMainV.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fills the fixed top header with the same column titles that doChartData puts in the list's
     * first adapter row, and keeps it in mHeadMainV for the scroll listener.
     */
    private void initHeadTopV(){
        // == 表格头部
        View headV = findViewById(R.id.header_top);
        mHeadMainV = headV;
        headV.setBackgroundColor(ContextCompat.getColor(headV.getContext() ,R.color.text_gray));
        TextView name = (TextView) headV.findViewById(R.id.name);
        TextView payAmount = (TextView) headV.findViewById(R.id.payAmount);
        TextView incomeAmount = (TextView) headV.findViewById(R.id.incomeAmount);
        TextView profitAmount = (TextView) headV.findViewById(R.id.profitAmount);
        name.setText("时间区间");
        payAmount.setText("支出金额");
        incomeAmount.setText("收入金额");
        profitAmount.setText("利润金额");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("经营利润");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("经营利润");
        MobclickAgent.onPause(this);
    }

    private void initData(){
        xoff = ViewUtils.calWidthAndHeight(this);
        getOftenData();
        // On a normal launch the chart loads in parallel with the often query, whose reply then
        // only sets isCollect.
        if(!isOften){
            doChartData();
        }
    }

    //获取常用数据
    private void getOftenData(){
        // The spinner is shown here only when the chart load depends on this reply.
        if(isOften){
            showProgress2(R.string.waiting);
        }
        QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
        req.machine = "android";
        req.module = "fetchProfitsData";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse mRes) {
                if(isOften){
                    dismissProgress();
                }
                QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) mRes;
                if(res.isSuccess()){
                    // Only the first saved entry is used.
                    if(res.list.size() > 0){
                        QueryOftenStatisticsRes.List data = res.list.get(0);
                        isCollect = data.statisticsOnOff.equals("1");
                        if(isOften){
                            // The saved information string is JSON for a GetManagerProfitReq.
                            // Parsing it with the app's Gson replaces the whole request, including
                            // filters the popup would otherwise start from.
                            profitReq = App.getInstance().gson.fromJson(data.information ,GetManagerProfitReq.class);
                            showProgress2(R.string.waiting);
                            doChartData();
                        }
                    } else {
                        //无常用数据的时候默认自动请求一次数据
                        if(isOften){
                            doChartData();
                        }
                    }
                } else {
                    App.showToast(res.getErrMsg());
                    // This exact error text sends the user to login; other errors only show the
                    // toast.
                    if(TextUtils.equals(res.getErrMsg() ,"该用户无此权限")){
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * Posts profitReq and rebuilds the list from the reply. The header helper is updated before
     * any list checks, so it reflects the reply even when the rows are cleared or kept.
     */
    private void doChartData(){
        showProgress2(R.string.waiting);
        NetworkTool.getInstance().generalServe60s(profitReq, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse mRes) {
                dismissProgress();
                AmbIncomeProfitRes res = (AmbIncomeProfitRes) mRes;
                if(res.isSuccess()){
                    ChartByManageProfitLineActivity.this.mRes = res;

                    mHeadHelper.setData(ChartByManageProfitLineActivity.this.mRes);
                    // The progress flags come from the request, not the reply, so they match
                    // whatever filters produced this data.
                    mHeadHelper.handleData(profitReq.incomeProgress  ,profitReq.transProgress);
                    // If any list is null, the adapter is not replaced and the rows from the
                    // previous load stay on screen. If all three are empty, the rows are cleared.
                    if(res.data.list != null && res.data.costList != null && res.data.incomeList != null){
                        if(res.data.list.size() == 0
                                && res.data.costList.size() == 0
                                && res.data.incomeList.size() == 0){
                            // All three lists empty: the old adapter is dropped and the list shows
                            // only its header.
                            mAdapter = null;
                            mLv.setAdapter(null);
                            return;
                        }
                        ArrayList<ProfitAdapter.ProfitData> temps = new ArrayList<>();
                        ProfitAdapter.ProfitData crrTimeData = null;//实时
                        ProfitAdapter.ProfitData preTimeData = null;//同比
                        // The cost and income lists are read at the same index as list, so each
                        // must have at least as many entries as list; entry i of each describes
                        // the same time range.
                        for (int i = 0 ; i < res.data.list.size() ; i ++){
                            //init
                            ProfitAdapter.ProfitData temp = new ProfitAdapter.ProfitData();
                            temps.add(temp);
                            //class
                            AmbIncomeProfitRes.AmbIncomeProfitTypeData listData = res.data.list.get(i);
                            temp.name = listData.classType;
                            // Marks data rows; the header row added later lacks this flag, so
                            // onItemClick ignores it.
                            temp.isSubData = true;//for click事件
                            // Picks the current and year-over-year rows by name. If several names
                            // match, the last one wins.
                            if(!TextUtils.isEmpty(temp.name)){
                                if(temp.name.contains("实时")){
                                    crrTimeData = temp;
                                } else if(temp.name.contains("同比")){
                                    preTimeData = temp;
                                }
                            }
                            //pay
                            AmbIncomeProfitRes.AmbIncomeProfitTypeData itemCostData = res.data.costList.get(i);
                            // Totals are float sums turned into strings, e.g. point amounts 1200.5
                            // and 300 give "1500.5". These strings are parsed again by BigDecimal
                            // below.
                            float sumPayCost = 0;
                            for(AmbIncomeProfitRes.AmbIncomeProfitTypeSubData sub : itemCostData.pointList){
                                float a = 0;
                                a = sub.amount;
                                sumPayCost += a;
                            }
                            temp.payAmount = ""+sumPayCost;
                            temp.payDatas = itemCostData.pointList;
                            //income
                            AmbIncomeProfitRes.AmbIncomeProfitTypeData itemIncomeData = res.data.incomeList.get(i);
                            float sumIncome = 0;
                            for(AmbIncomeProfitRes.AmbIncomeProfitTypeSubData sub : itemIncomeData.pointList){
                                float a = 0;
                                a = sub.amount;
                                sumIncome += a;
                            }
                            temp.incomeAmount = ""+sumIncome;
                            temp.incomeDatas = itemIncomeData.pointList;
                            //profit
                            float sumProfit = 0;
                            for(AmbIncomeProfitRes.AmbIncomeProfitTypeSubData sub : listData.pointList){
                                float a = 0;
                                a = sub.amount;
                                sumProfit += a;
                            }
                            temp.profitAmount = ""+sumProfit;
                            temp.profitDatas = listData.pointList;
                        }
                        //计算同比数据
                        if(crrTimeData != null && preTimeData != null){
                            // compareTo rather than equals treats "0.0" as zero whatever its
                            // scale, and "--" avoids the division by zero that would throw.
                            if(new BigDecimal("0").compareTo(new BigDecimal(preTimeData.payAmount)) == 0){
                                preTimeData.payPercent = "--";
                            } else {
                                // Percent change = (current − previous) / previous, rounded to 4
                                // decimals with rounding mode 4 (half up), then ×100. E.g. current
                                // "150.0", previous "120.0": 30.0/120.0 = 0.2500, ×100 gives
                                // "25.0000". The result is stored on the previous-period row only.
                                preTimeData.payPercent = new BigDecimal(crrTimeData.payAmount).subtract(new BigDecimal(preTimeData.payAmount)).divide(new BigDecimal(preTimeData.payAmount) ,4 ,4).multiply(new BigDecimal("100")).toPlainString();
                            }
                            if(new BigDecimal("0").compareTo(new BigDecimal(preTimeData.incomeAmount)) == 0){
                                preTimeData.incomePercent = "--";
                            } else {
                                preTimeData.incomePercent = new BigDecimal(crrTimeData.incomeAmount).subtract(new BigDecimal(preTimeData.incomeAmount)).divide(new BigDecimal(preTimeData.incomeAmount) ,4 ,4).multiply(new BigDecimal("100")).toPlainString();
                            }
                            if(new BigDecimal("0").compareTo(new BigDecimal(preTimeData.profitAmount)) == 0){
                                preTimeData.profitPercent = "--";
                            } else {
                                preTimeData.profitPercent = new BigDecimal(crrTimeData.profitAmount).subtract(new BigDecimal(preTimeData.profitAmount)).divide(new BigDecimal(preTimeData.profitAmount) ,4 ,4).multiply(new BigDecimal("100")).toPlainString();
                            }
                        }
                        //表头
                        ProfitAdapter.ProfitData head = new ProfitAdapter.ProfitData();
                        head.name = "时间区间";
                        head.payAmount = "支出金额";
                        head.incomeAmount = "收入金额";
                        head.profitAmount = "利润金额";
                        // The column-title row goes first in the adapter data, so the adapter's
                        // data rows start at index 1.
                        temps.add(0 ,head);
                        //adapter
                        mAdapter = new ProfitAdapter(temps);
                        // The activity receives row clicks through ProfitAdapter.OnItemClick.
                        mAdapter.setItemClick(ChartByManageProfitLineActivity.this);
                        mLv.setAdapter(mAdapter);
                    }
                } else {
                    App.showToast(res.getErrMsg());
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    public static Intent getLaunchIntent(Context context){
        return new Intent(context, ChartByManageProfitLineActivity.class);
    }

    /**
     * Use this overload to open the board in often mode.
     */
    public static Intent getLaunchIntent(Context context ,boolean isOften){
        Intent intent = new Intent(context ,ChartByManageProfitLineActivity.class);
        intent.putExtra(IS_OFTEN ,isOften);
        return intent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_right_button:
                // The popup is built once and reused, so its default request and collect flag
                // reflect the state at first open.
                if(mPop == null){
                    mPop = new GOPPop(this);
                    mPop.setDefaultValue(profitReq);
                    mPop.setCollection(isCollect);
                    mPop.setOnGOPCallBack(new GOPPop.OnGOPCallBack() {
                        @Override
                        public void sureData(GetManagerProfitReq mReq) {
                            // Confirming the popup replaces the shared request and reloads the
                            // list.
                            profitReq = mReq;
                            doChartData();
                        }
                    });
                }
                // The background is dimmed while the popup shows and restored by the dismiss
                // listener, which is set again on each open.
                mPop.setBackgroundAlpha(0.6f);
                mPop.showAsDropDown(mainV ,xoff ,0);
                mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mPop.setBackgroundAlpha(1.0f);
                    }
                });
                break;
        }
    }

    @Override
    public void onItemClick(ProfitAdapter.ProfitData data, int pos) {
        // Only data rows open the detail list, which gets the adapter row and the current request.
        if(data.isSubData){
            //list
            startActivity(ProfitTimeListActivity.getLaunchIntent(this ,mAdapter.getItem(pos) ,profitReq));
        }
    }
}
