/*
 * Loads income statistics from the server and shows them as a bar chart of per-category totals, a
 * tappable legend that hides categories, a per-date list, and up to ten small charts comparing
 * three years per category. onCreate reads the IS_OFTEN flag, and initData starts two lookup
 * requests (whose joint success enables the filter button), the often-statistics query and,
 * outside often mode, the chart query with a default request. In often mode the chart request is
 * instead rebuilt from JSON returned by the often-statistics query. Every successful chart
 * response is stored in mRes and handleData redraws all views from it; legend taps redraw from
 * that stored response without a new request. mChartReq is the single request object shared by the
 * filter popup, the drill-down screens and every refresh.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldera.widget.NestedGridView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetClassTypeReq;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.IncomeChartReq;
import com.dranorex.finwork.model.net.IncomeChartRes;
import com.dranorex.finwork.model.net.QueryOftenStatisticsReq;
import com.dranorex.finwork.model.net.QueryOftenStatisticsRes;
import com.dranorex.finwork.model.po.FundStatic;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.lib.reportform.util.ChartUtils;

import java.util.ArrayList;
import java.util.List;

public class NewIncomeClumnActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener, AdapterView.OnItemClickListener {


    /**
     * Intent extra key read in onCreate and written by the two-argument getLaunchIntent.
     */
    private static final String IS_OFTEN = "is_often";
    private BackHeaderHelper mHelper;
    private View mainV;
    private NewIncomeChartPop mPop;
    /**
     * Horizontal offset for showing the filter popup, computed once in initData.
     */
    private int xoff;
    /**
     * Both lookup results are handed to the filter popup; the filter button is only added once
     * both are non-null.
     */
    private GetClassTypeRes mTypeRes, mCustomListRes;
    /**
     * Current chart request, replaced by the often-statistics JSON or by the popup's choice, and
     * reused for every drill-down launch.
     */
    private IncomeChartReq mChartReq;
    /**
     * Last successful chart response; the legend click handler redraws from it without refetching.
     */
    private IncomeChartRes mRes;
    private TextView mTimeTv;
    private TextView mResultTv;
    private BarChart barChart;
    private LinearLayout mTimeLayout;
    private NestedGridView mGv;
    private ChartByPreColumnLegendAdapter mAdapter;
    /**
     * Indexes into mRes.mData.list of categories the user hid via the legend; cleared whenever a
     * new response is drawn because the legend is rebuilt unchecked.
     */
    private ArrayList<Integer> hideColors = new ArrayList<>();
    private LinearLayout mBarLy;
    private boolean isOften;
    /**
     * Value of statisticsOnOff from the often-statistics query, passed to the popup as its
     * collection state when the popup is first built.
     */
    private boolean isCollect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false, so the one-argument getLaunchIntent opens the screen in normal mode.
        isOften = getIntent().getBooleanExtra(IS_OFTEN,false);
        setContentView(R.layout.activity_new_income_clumn_chart);
        initView();
        initData();
    }

    private void initView() {
        mainV = findViewById(R.id.main);
        mHelper =BackHeaderHelper.init(this)
                .setTitle("收入资金柱状图");
        mTimeTv = (TextView) findViewById(R.id.query_result);
        mResultTv = (TextView) findViewById(R.id.query_content);
        barChart = findViewById(R.id.chart_by_column);
        mGv = findViewById(R.id.chart_list_legend);
        mGv.setOnItemClickListener(this);
        // Main chart setup: no legend, no right axis and no x labels, since category names appear
        // in the legend grid below instead.
        barChart.getDescription().setEnabled(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        barChart.getLegend().setEnabled(false);
        barChart.getAxisRight().setEnabled(false);
        barChart.setFitBars(true);
        // Bars start from zero so totals compare by height.
        barChart.getAxisLeft().setAxisMinimum(0);
        xAxis.setDrawLabels(false);
        barChart.getAxisLeft().setValueFormatter(new CustomValueFormatter());
        // An empty no-data text keeps the chart blank until the first response arrives.
        barChart.setNoDataText("");
        ColumnMarkView mv = new ColumnMarkView(this);
        barChart.setMarker(mv);
        mv.setChartView(barChart);
        mTimeLayout = (LinearLayout) findViewById(R.id.according_time_main);

        mBarLy = (LinearLayout) findViewById(R.id.line);

        // One holder per child of the bar container; drawMutilBar fills them by index, so this
        // child count sets how many comparison charts can be shown.
        for (int i = 0; i < mBarLy.getChildCount(); i++) {
            holders.add(new BarChartHolder(mBarLy.getChildAt(i)));
        }

        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The entry's data is the IncomeInfoData attached as the third BarEntry argument
                // in drawMainBar, so tapping a bar opens the list for that category with the
                // current request.
                IncomeChartRes.IncomeInfoData data = (IncomeChartRes.IncomeInfoData) e.getData();
                FundStatic.AmountTypes item = new FundStatic.AmountTypes();
                item.name = data.classType;
                item.id = data.classTypeId;
                startActivity(NewIncomeChartListActivity.getLaunchIntent(NewIncomeClumnActivity.this,item,mChartReq,""));
            }

            @Override
            public void onNothingSelected() {

            }
        });


    }

    private void initData() {
        // Computed before any request so it is ready when the filter popup is first shown.
        xoff = ViewUtils.calWidthAndHeight(this);
        // Both lookups run concurrently; whichever callback finishes second adds the filter
        // button.
        getIncomeCustomList();
        getIncomeTypeList();
        mChartReq = new IncomeChartReq();
        mChartReq.grade = "0";
        // Users with authtype "06" default to the enterprise-wide source, others to their own
        // applications.
        if (CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "06")) {
            mChartReq.requestSource = "DEPART";
        } else {
            mChartReq.requestSource = "APPLY";
        }
        // Always queried, even outside often mode, because it also supplies isCollect for the
        // popup.
        getOftenData();
        // In often mode the chart request waits for getOftenData, which supplies the saved
        // request.
        if (!isOften) {
            showProgress2(R.string.waiting);
            getChartData(mChartReq);
        }


    }



    private void getOftenData() {
        // In often mode this request gates the chart load, so the progress dialog covers it.
        if (isOften) {
            showProgress2(R.string.waiting);
        }
        final QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
        req.machine = "android";
        req.module = "receIncomeCountData-2";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                if (isOften) {
                    dismissProgress();
                }
                QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) response;

                if (res.isSuccess()) {
                    // Only the first entry of the list is read.
                    if (res.list.size() > 0) {
                        QueryOftenStatisticsRes.List l = res.list.get(0);
                        isCollect = l.statisticsOnOff.equals("1");
                        if (isOften) {
                            // Replaces the default request built in initData with the stored one,
                            // so filters saved earlier are used for this load.
                            mChartReq = App.getInstance().gson.fromJson(l.information, IncomeChartReq.class);
                            showProgress2(R.string.waiting);
                            getChartData(mChartReq);
                        }
                    } else {
                        // No saved entry in often mode: falls back to the default request from
                        // initData so the chart still loads.
                        if (isOften) {
                            getChartData(mChartReq);
                        }
                    }
                } else {
                    App.showToast(res.getErrMsg());
                    // A permission error message sends the user to login; every other failure only
                    // shows the toast.
                    if (TextUtils.equals(res.getErrMsg(),"该用户无此权限")){
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }


    private void getChartData(final IncomeChartReq req) {
        // Sets the statistics type on the passed object itself, so mChartReq carries it
        // afterwards.
        req.statisticsType = "pie";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                final IncomeChartRes res = (IncomeChartRes) response;
                // Dismissed on success and failure alike, closing the dialog opened by whichever
                // caller started the load.
                dismissProgress();
                if (res.isSuccess()) {
                    mRes = res;
                    handleData();
                } else {
                    App.showToast(res.getErrMsg());
                    if (TextUtils.equals(res.getErrMsg(),"该用户无此权限")){
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * Builds one legend item per category in response order, so legend position i matches
     * mRes.mData.list index i, which onItemClick and hideColors rely on.
     */
    private void drawAdapter(IncomeChartRes res) {
        hideColors.clear();
        ArrayList<ChartByPreColumnActivity.HolderAdapter> tempList = new ArrayList<>();
        for (IncomeChartRes.IncomeInfoData aList : res.mData.list) {
            ChartByPreColumnActivity.HolderAdapter h = new ChartByPreColumnActivity.HolderAdapter();
            h.setClassType(aList.classType);
            h.setCheck(false);
            // Legend amount is the sum of the category's point amounts, e.g. points 120.5 and 79.5
            // give "200.0" through float-to-string concatenation.
            float totalMoney = 0;
            for (IncomeChartRes.IncomeSubData d : aList.pointList) {
                totalMoney += d.amount;
            }
            h.setMoney(totalMoney + "");
            tempList.add(h);
        }
        mAdapter = new ChartByPreColumnLegendAdapter(this, tempList);
        mGv.setAdapter(mAdapter);
    }

    private void drawMainBar(IncomeChartRes res) {
        // Clears any highlight before the data is replaced so no stale selection refers to removed
        // entries.
        barChart.highlightValues(null);

        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        List<IncomeChartRes.IncomeInfoData> finalList = new ArrayList<>();
        // Keeps only categories whose index is not in hideColors; the comparison unboxes each
        // Integer.
        for (int i = 0; i < res.mData.list.size(); i++) {
            boolean hide = false;
            for (Integer a : hideColors) {
                if (a == i) {
                    hide = true;
                    break;
                }
            }
            if (!hide) {
                finalList.add(res.mData.list.get(i));
            }
        }
        // Visible categories get consecutive x positions 0, 1, 2…, so hidden ones leave no gap.
        for (int i = 0; i < finalList.size(); i++) {
            double totalMoney = 0;
            IncomeChartRes.IncomeInfoData list = finalList.get(i);
            for (IncomeChartRes.IncomeSubData d : list.pointList) {
                totalMoney += d.amount;
            }
            yVals1.add(new BarEntry(i, (float) totalMoney, list));
        }

        BarDataSet set1;

        set1 = new BarDataSet(yVals1, "Data Set");

        ArrayList<Integer> colors = new ArrayList<>();

        // Repeats the whole palette enough times to cover every category, i.e. ceil(count /
        // palette length) copies; with a palette of 8 and 20 categories, 20 % 8 = 4 so size = 3
        // and 24 colors are built.
        if (res.mData.list.size() > ChartUtils.COLORS.length) {
            int size;
            if (res.mData.list.size() % ChartUtils.COLORS.length == 0) {
                size = res.mData.list.size() / ChartUtils.COLORS.length;

            } else {
                size = res.mData.list.size() / ChartUtils.COLORS.length + 1;
            }
            for (int i = 0; i < size; i++) {
                for (int i1 = 0; i1 < ChartUtils.COLORS.length; i1++) {
                    int c = ChartUtils.COLORS[i1];
                    colors.add(c);
                }
            }
        } else {
            for (int i = 0; i < ChartUtils.COLORS.length; i++) {
                int c = ChartUtils.COLORS[i];
                colors.add(c);
            }
        }

        ArrayList<Integer> finalColors = new ArrayList<>();

        // Drops colors at hidden indexes with the same rule used for the entries, so each
        // remaining bar keeps the color its category has by index in the full list.
        for (int i = 0; i < colors.size(); i++) {
            boolean isRemove = false;
            for (Integer a : hideColors) {
                if (i == a) {
                    isRemove = true;
                    break;
                }
            }
            if (!isRemove) {
                finalColors.add(colors.get(i));
            }
        }

        set1.setColors(finalColors);
        set1.setDrawValues(false);

        BarData data = new BarData(set1);
        barChart.setData(data);
        // Value labels are switched back on after the data set turned them off, this time with the
        // custom formatter.
        barChart.getBarData().setDrawValues(true);
        barChart.getBarData().setValueFormatter(new CustomValueFormatter());
        // Up to 30 bars fit without zoom; fitScreen resets earlier zoom so redraws do not
        // accumulate it.
        if (yVals1.size() < 31) {
            barChart.fitScreen();
            barChart.zoom(1, 1, 0, 0);
        } else {
            int size;
            barChart.fitScreen();
            // Zooms X by ceil(n / 30) + 1: 45 bars give 45 % 30 = 15, size 2 and a zoom of 3; 60
            // bars give size 2 and a zoom of 3 as well.
            if (yVals1.size() % 30 == 0) {
                size = yVals1.size() / 30;
            } else {

                size = yVals1.size() / 30 + 1;
            }
            barChart.zoom(size + 1, 1, 0, 0);
        }
        barChart.invalidate();
        barChart.animateY(800);
    }

    /**
     * Redraws every view from mRes in order: header texts, legend, main chart, comparison charts,
     * date list.
     */
    private void handleData() {
        // The legend is rebuilt with every item unchecked, so hidden indexes from the previous
        // response are dropped to match.
        hideColors.clear();
        barChart.highlightValue(null);
        mTimeTv.setText(mRes.mData.startDate + "至" + mRes.mData.endDate);
        String result = "";
        String requestSourceStr = null;
        // Maps request codes to the labels shown in the summary line; the summary is built from
        // mChartReq, so it reflects the request that produced this response.
        if ("APPLY".equals(mChartReq.requestSource)) {
            requestSourceStr = "我申请的";
        } else if ("APPROVAL".equals(mChartReq.requestSource)) {
            requestSourceStr = "我审批的";
        } else if ("DEPART".equals(mChartReq.requestSource)) {
            requestSourceStr = "本企业";
        }
        String procStatusStr = null;
        if ("ALL".equals(mChartReq.procStatus)) {
            procStatusStr = "全部";
        } else if ("PASSED".equals(mChartReq.procStatus)) {
            procStatusStr = "已确认";
        } else if ("NOTPASSED".equals(mChartReq.procStatus)) {
            procStatusStr = "已驳回";
        } else if ("UNFINISHED".equals(mChartReq.procStatus)) {
            procStatusStr = "待审批";
        }
        result = requestSourceStr + "、" + procStatusStr;
        mResultTv.setText(result);
        drawAdapter(mRes);
        drawMainBar(mRes);

        // The comparison section is shown only when the response includes amountType data;
        // otherwise the whole container is hidden.
        if (mRes.mData.amountType!=null) {
            mBarLy.setVisibility(View.VISIBLE);
            drawMutilBar();
        }else {
            mBarLy.setVisibility(View.GONE);
        }
        showTimeData();
    }

    /**
     * Fills holders in order from this year's categories, reading the other two years and names at
     * the same index.
     */
    private void drawMutilBar() {
        int selectSize = 0;
        for (int i = 0; i < mRes.mData.amountType.thisYear.size(); i++) {
            // The loop stops before index 10, so at most ten comparison charts are filled;
            // selectSize counts how many were.
            if (i != 10) {
                selectSize++;
            } else {
                break;
            }
            BarCharHolderData data = new BarCharHolderData();
            data.name = mRes.mData.amountType.oneLastYear.get(i).classType;
            data.oneLastName = mRes.mData.amountType.oneLastYearListName;
            data.twoLastName = mRes.mData.amountType.twoLastYearListName;
            data.thisYearName = mRes.mData.amountType.thisYearListName;
            data.thisYear = mRes.mData.amountType.thisYear.get(i).pointList;
            data.oneLastYear = mRes.mData.amountType.oneLastYear.get(i).pointList;
            data.twoLastYear = mRes.mData.amountType.twoLastYear.get(i).pointList;
            data.id = mRes.mData.amountType.thisYear.get(i).classTypeId;
            // Holder i is reused each time, so holders past selectSize must be hidden below to
            // clear charts from a previous response.
            BarChartHolder holder = holders.get(i);
            holder.mainView.setVisibility(View.VISIBLE);
            holder.showBarChart(data);
        }
        if (selectSize < holders.size()) {
            for (int i = selectSize; i < holders.size(); i++) {
                holders.get(i).mainView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds the per-date rows from scratch each time; with no categories or no points nothing
     * is added after the clear.
     */
    private void showTimeData() {
        mTimeLayout.removeAllViews();
        if (mRes.mData.list.size() == 0) {
            return;
        }
        if (mRes.mData.list.get(0).pointList.size() == 0) {
            return;
        }

        // Row count and dates come from the first category, and every other category is read at
        // the same index, so all pointLists are assumed to be at least this long.
        int size = mRes.mData.list.get(0).pointList.size();

        ArrayList<TimeData> timeData = new ArrayList<>();
        for (int i = 0; i < size; i++) {

            TimeData time = new TimeData();
            float totalMoney = 0;
            for (IncomeChartRes.IncomeInfoData l : mRes.mData.list) {
                FundStatic.AmountTypes item = new FundStatic.AmountTypes();
                item.name = l.classType;
                item.id = l.classTypeId;
                IncomeChartRes.IncomeSubData incomeSubData = l.pointList.get(i);
                item.money = incomeSubData.amount;
                // Each row's total sums all categories at that date index, e.g. amounts 5 and 3
                // give 8, formatted with two decimals for display.
                totalMoney += incomeSubData.amount;
                // Each category with its amount for this date is collected into the row's Dates
                // object, which the row click passes on to the sub-list screen.
                time.dates.amountTypes.add(item);
            }
            time.name = mRes.mData.list.get(0).pointList.get(i).date;
            time.dates.date = time.name;
            time.money = FormatUtils.saveTwoDecimalPlaces(totalMoney);
            timeData.add(time);
        }
        for (final TimeData item : timeData) {

            View mIncomeItemView = View.inflate(this, R.layout.item_fund_statistics, null);
            TextView mTime = (TextView) mIncomeItemView.findViewById(R.id.tv_month);
            TextView mMoneyTv = (TextView) mIncomeItemView.findViewById(R.id.tv_fund_statistics);
            mTime.setText(item.name);
            mMoneyTv.setText(item.money + "元");
            CommonUtils.setTextMarquee(mMoneyTv);
            mTimeLayout.addView(mIncomeItemView);
            mIncomeItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(NewIncomeSubListActivity.getLaunchIntent(NewIncomeClumnActivity.this, item.dates, mChartReq));
                }
            });
        }
    }

    /**
     * Filled in initView from the bar container's children, one per child, in child order.
     */
    private ArrayList<BarChartHolder> holders = new ArrayList<>();

    /**
     * 获取收入资金类型列表
     */
    private void getIncomeTypeList() {
        GetClassTypeReq req = new GetClassTypeReq();
        req.classType = "INCOME_AMOUNT_TYPE_LIST";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                final GetClassTypeRes res = (GetClassTypeRes) response;
                if (res.isSuccess()) {
                    mTypeRes = res;
                    if (mCustomListRes != null) {
                        // Added only when the customer list is already present; the other callback
                        // adds it in the opposite order.
                        mHelper.setRightButton("筛选", NewIncomeClumnActivity.this);
                    }
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }


    /**
     * 获取收入资金客户列表
     */
    private void getIncomeCustomList() {
        GetClassTypeReq req = new GetClassTypeReq();
        req.classType = "CUSTOMER";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                final GetClassTypeRes res = (GetClassTypeRes) response;
                if (res.isSuccess()) {
                    mCustomListRes = res;
                    if (mTypeRes != null) {
                        mHelper.setRightButton("筛选", NewIncomeClumnActivity.this);
                    }
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the header's right button (the filter button) is handled.
        if (v.getId() == R.id.header_right_button) {
            // The popup is built once and reused, so isCollect and the default request are taken
            // from the moment of the first tap.
            if (mPop == null) {
                mPop = new NewIncomeChartPop(this, mTypeRes, mCustomListRes,1);
                mPop.setAnimationStyle(R.style.AnimationRightFade);
                mPop.setOnDismissListener(this);
                mPop.setCollection(isCollect);
                mPop.setDefault(mChartReq);
                mPop.setChartClick(new NewIncomeChartPop.OnIncomeChartClick() {
                    @Override
                    public void incomeChartClick(IncomeChartReq iReq) {
                        showProgress2(R.string.waiting);
                        mChartReq = iReq;
                        getChartData(iReq);
                    }
                });
            }
            // Dims the background while the popup is open; onDismiss restores full alpha.
            mPop.setBackgroundAlpha(0.6f);
            mPop.showAsDropDown(mainV, xoff, 0);
        }
    }

    @Override
    public void onDismiss() {
        mPop.setBackgroundAlpha(1.0f);
    }

    /**
     * One row of the date list: its label, formatted total and the per-category amounts passed on
     * when the row is tapped.
     */
    class TimeData {
        String name;
        String money;
        FundStatic.Dates dates = new FundStatic.Dates();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChartByPreColumnActivity.HolderAdapter item = mAdapter.getItem(position);
        // Checked means hidden: a checked position is added to hideColors and an unchecked one
        // removed.
        item.setCheck(!item.isCheck());
        mAdapter.notifyDataSetChanged();
        if (item.isCheck()) {
            hideColors.add(position);
        } else {
            // The cast makes this remove(Object), removing the value equal to position instead of
            // the element at that index.
            hideColors.remove((Integer) position);
        }
        // Redraws only the main chart from the stored response; legend, date list and comparison
        // charts are left unchanged.
        drawMainBar(mRes);
    }

    /**
     * Three aligned point series for one category with the display names of the three years, built
     * in drawMutilBar.
     */
    class BarCharHolderData {
        String name;
        String id;
        ArrayList<IncomeChartRes.IncomeSubData> thisYear = new ArrayList<>();
        ArrayList<IncomeChartRes.IncomeSubData> oneLastYear = new ArrayList<>();
        ArrayList<IncomeChartRes.IncomeSubData> twoLastYear = new ArrayList<>();
        String oneLastName;
        String twoLastName;
        String thisYearName;
    }

    /**
     * Wraps one comparison chart view; hides holds the indexes (0 this year, 1 last year, 2 the
     * year before) of series the user has grayed out.
     */
    class BarChartHolder {
        View mainView;
        BarChart barChart;
        TextView mNameTv;
        ArrayList<MarkViewHolder> marks = new ArrayList<>();
        BarCharHolderData data;
        ArrayList<Integer> hides = new ArrayList<>();

        BarChartHolder(View mainView) {
            this.mainView = mainView;
            barChart = mainView.findViewById(R.id.bar_chart);
            barChart.setDrawBarShadow(false);
            barChart.setDrawGridBackground(false);
            barChart.getLegend().setEnabled(false);
            barChart.getDescription().setEnabled(false);
            barChart.getAxisRight().setEnabled(false);
            // Zoom gestures are turned off; the visible range is set from code in drawBar instead.
            barChart.setDoubleTapToZoomEnabled(false);
            barChart.setPinchZoom(false);
            XAxis xAxis = barChart.getXAxis();
            xAxis.setDrawGridLines(false);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setCenterAxisLabels(true);
            xAxis.setLabelRotationAngle(-80f);
            YAxis axisLeft = barChart.getAxisLeft();
            axisLeft.setValueFormatter(new CustomValueFormatter());
            xAxis.setCenterAxisLabels(true);
            barChart.setNoDataText("没有数据，请重试");
            axisLeft.setDrawGridLines(false);
            axisLeft.setAxisMinimum(0);
            mNameTv = (TextView) mainView.findViewById(R.id.name);

            CommonUtils.setTextMarquee(mNameTv);
            mainView.findViewById(R.id.look_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FundStatic.AmountTypes item = new FundStatic.AmountTypes();
                    item.name = data.name;
                    item.id = data.id;
                    // Granularity is switched to YEAR only while the launch intent is built, then
                    // put back so the shared request used by later refreshes and launches keeps
                    // its own value.
                    String chartReq = mChartReq.granularity;
                    mChartReq.granularity = "YEAR";
                    startActivity(NewIncomeChartListActivity.getLaunchIntent(NewIncomeClumnActivity.this, item,mChartReq, ""));
                    mChartReq.granularity = chartReq;
                }
            });

        }

        /**
         * Resets per-chart state for new data: the oldest year starts hidden and its legend starts
         * grayed and checked.
         */
        void showBarChart(BarCharHolderData data) {
            this.data = data;
            marks.clear();
            mNameTv.setText(data.name);
            hides.clear();
            hides.add(2);

            // Truncates all three series to the shortest length so index i exists in each, e.g.
            // sizes 12, 12 and 10 all become 10.
            int finalSize = Math.min(Math.min(data.thisYear.size(), data.oneLastYear.size()), data.twoLastYear.size());

            data.thisYear = new ArrayList<>(data.thisYear.subList(0, finalSize));
            data.oneLastYear = new ArrayList<>(data.oneLastYear.subList(0, finalSize));
            data.twoLastYear = new ArrayList<>(data.twoLastYear.subList(0, finalSize));

            // Legend entries are built again on each call, with colors 0 to 2 matching the series
            // colors used in drawBar.
            MarkViewHolder one = new MarkViewHolder(mainView.findViewById(R.id.this_year), ChartUtils.COLORS[0]);
            MarkViewHolder two = new MarkViewHolder(mainView.findViewById(R.id.last_year), ChartUtils.COLORS[1]);
            MarkViewHolder three = new MarkViewHolder(mainView.findViewById(R.id.last_before_year), ChartUtils.COLORS[2]);
            marks.add(one);
            marks.add(two);
            marks.add(three);

            // Each legend entry's location is the index it adds to or removes from hides when
            // toggled.
            one.location = 0;
            two.location = 1;
            three.location = 2;
            one.mLegendNameTv.setText(data.thisYearName);
            two.mLegendNameTv.setText(data.oneLastName);
            three.mLegendNameTv.setText(data.twoLastName);
            three.checkIsTrue();
            three.isCheck = true;
            drawBar();
        }

        void drawBar() {
            barChart.clear();
            final ArrayList<String> months = new ArrayList<>();
            for (int i = 0; i < data.thisYear.size(); i++) {
                months.add(data.thisYear.get(i).date);
            }

            // Number of visible series: 3 minus hidden ones, so 1 right after showBarChart with
            // the oldest year hidden.
            int size = 3 - hides.size();

            // A single visible series is drawn as plain bars, not grouped.
            if (size == 1) {

                int showColor = 0;

                // Picks the one index in 0..2 not found in hides.
                for (int i = 0; i < 3; i++) {
                    boolean hide = false;
                    for (Integer a : hides) {
                        if (a == i) {
                            hide = true;
                            break;
                        }
                    }
                    if (!hide) {
                        showColor = i;
                    }
                }

                ArrayList<IncomeChartRes.IncomeSubData> finalList = null;
                int color = 0;
                if (showColor == 0) {
                    finalList = data.thisYear;
                    color = ChartUtils.COLORS[0];
                } else if (showColor == 1) {
                    finalList = data.oneLastYear;
                    color = ChartUtils.COLORS[1];
                } else if (showColor == 2) {
                    finalList = data.twoLastYear;
                    color = ChartUtils.COLORS[2];
                }

                ArrayList<BarEntry> barEntries = new ArrayList<>();
                for (int i = 0; i < finalList.size(); i++) {
                    IncomeChartRes.IncomeSubData d = finalList.get(i);
                    barEntries.add(new BarEntry(i, d.amount));
                }

                BarDataSet set = new BarDataSet(barEntries, "");
                set.setColor(color);
                BarData barData = new BarData(set);

                barChart.setData(barData);
                // Bars sit on whole x values 0..n-1, so the axis is padded by half a unit on each
                // side and labels are not centered.
                barChart.getXAxis().setAxisMinimum(-0.5f);
                barChart.getXAxis().setAxisMaximum(months.size() + 0.5f);
                barChart.getXAxis().setLabelCount(months.size());
                barChart.getXAxis().setCenterAxisLabels(false);

                barChart.getXAxis().setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getAxisLabel(float value, AxisBase axis) {
                        // Labels appear only at whole-number positions inside the month list;
                        // other values give an empty string.
                        if (hides.size() == 3) {
                            return "";
                        }
                        if (value < 0 || value >= months.size()) {
                            return "";
                        }
                        int a = (int) value;
                        if (value - a == 0) {
                            return months.get(a);
                        } else {
                            return "";
                        }
                    }
                });
                barChart.getBarData().setValueFormatter(new CustomValueFormatter());
                barChart.getBarData().setDrawValues(true);
                barChart.fitScreen();
                // At most 12 bars are visible at once; more can be scrolled.
                barChart.setVisibleXRangeMaximum(12);
                barChart.animateY(800);
                return;
            }

            ArrayList<BarEntry> thisYear = new ArrayList<>();
            ArrayList<BarEntry> oneLastYear = new ArrayList<>();
            ArrayList<BarEntry> twoLastYear = new ArrayList<>();

            ArrayList<BarDataSet> sets = new ArrayList<>();

            // Grouped bars span one x unit per month starting at 0, so labels are centered within
            // each unit.
            barChart.getXAxis().setCenterAxisLabels(true);

            for (int i = 0; i < data.thisYear.size(); i++) {
                IncomeChartRes.IncomeSubData s = data.thisYear.get(i);
                thisYear.add(new BarEntry(i, s.amount));
            }

            BarDataSet set1 = new BarDataSet(thisYear, "");

            set1.setColor(ChartUtils.COLORS[0]);
            sets.add(set1);
            for (int i = 0; i < data.oneLastYear.size(); i++) {
                IncomeChartRes.IncomeSubData s = data.oneLastYear.get(i);
                oneLastYear.add(new BarEntry(i, s.amount));
            }

            BarDataSet set2 = new BarDataSet(oneLastYear, "");

            set2.setColor(ChartUtils.COLORS[1]);

            sets.add(set2);

            for (int i = 0; i < data.twoLastYear.size(); i++) {
                IncomeChartRes.IncomeSubData s = data.twoLastYear.get(i);
                twoLastYear.add(new BarEntry(i, s.amount));
            }

            BarDataSet set3 = new BarDataSet(twoLastYear, "");

            set3.setColor(ChartUtils.COLORS[2]);

            sets.add(set3);

            BarData dataSets = new BarData();

            // Only series whose index is not in hides are added; with all three hidden the chart
            // gets empty data and the label formatter returns empty strings.
            for (int i = 0; i < sets.size(); i++) {
                boolean hide = false;
                for (Integer a : hides) {
                    if (a == i) {
                        hide = true;
                        break;
                    }
                }
                if (!hide) {
                    dataSets.addDataSet(sets.get(i));
                }
            }

            barChart.getXAxis().setAxisMinimum(0);
            barChart.getXAxis().setAxisMaximum(months.size());
            barChart.getXAxis().setLabelCount(months.size());

            barChart.setData(dataSets);
            barChart.getBarData().setValueFormatter(new CustomValueFormatter());

            barChart.getBarData().setDrawValues(true);

            // Widths are chosen so each group fills exactly one x unit: groupSpace + sets ×
            // (barWidth + barSpace) gives 0.1 + 3 × 0.3 = 1.0 and 0.2 + 2 × 0.4 = 1.0, matching
            // the 0..months.size() axis.
            if (dataSets.getDataSetCount() == 3) {
                barChart.getBarData().setBarWidth(0.3f);
                barChart.groupBars(0f, 0.1f, 0.0f);
            } else if (dataSets.getDataSetCount() == 2) {
                barChart.getBarData().setBarWidth(0.4f);
                barChart.groupBars(0f, 0.2f, 0.0f);
            }
            barChart.getXAxis().setValueFormatter(new ValueFormatter() {
                @Override
                public String getAxisLabel(float value, AxisBase axis) {
                    if (hides.size() == 3) {
                        return "";
                    }
                    if (value < 0 || value >= months.size()) {
                        return "";
                    }
                    int a = (int) value;
                    if (value - a == 0) {
                        return months.get(a);
                    } else {
                        return "";
                    }
                }
            });
            barChart.fitScreen();
            barChart.setVisibleXRangeMaximum(12);
            barChart.animateY(800);
        }


        /**
         * One legend entry of a comparison chart; tapping it toggles whether its series index is
         * in hides and redraws.
         */
        class MarkViewHolder {
            View legendView;
            TextView mLegendNameTv;
            int noCheckColor;
            boolean isCheck;
            /**
             * Declared as Integer so hides.remove(location) removes that value and not the element
             * at that position.
             */
            Integer location;

            MarkViewHolder(View mainView, int noCheckColor) {
                this.noCheckColor = noCheckColor;
                legendView = mainView.findViewById(R.id.legend_by_icon);
                mLegendNameTv = (TextView) mainView.findViewById(R.id.legend_by_name);
                legendView.setBackgroundColor(noCheckColor);
                mLegendNameTv.setTextColor(Color.BLACK);
                mainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked means hidden: the legend turns gray and the series index is
                        // added to hides before redrawing.
                        isCheck = !isCheck;
                        if (isCheck) {
                            checkIsTrue();
                            hides.add(location);
                            drawBar();
                        } else {
                            checkIsFales();
                            hides.remove(location);
                            drawBar();
                        }
                    }
                });
            }

            void checkIsTrue() {
                legendView.setBackgroundColor(Color.LTGRAY);
                mLegendNameTv.setTextColor(Color.LTGRAY);
            }

            void checkIsFales() {
                legendView.setBackgroundColor(noCheckColor);
                mLegendNameTv.setTextColor(Color.BLACK);
            }
        }
    }



    /**
     * Starts the screen in normal mode, where the default request is loaded at once.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, NewIncomeClumnActivity.class);
    }

    /**
     * With isOften true the chart waits for the often-statistics query and uses the request stored
     * there.
     */
    public static Intent getLaunchIntent(Context context,boolean isOften) {
        Intent intent = new Intent(context, NewIncomeClumnActivity.class);
        intent.putExtra(IS_OFTEN,isOften);
        return intent;
    }

}
