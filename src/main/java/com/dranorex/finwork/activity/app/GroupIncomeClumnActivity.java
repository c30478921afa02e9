/*
 * Shows group income as a main bar chart with a tappable legend grid, up to ten three-series
 * comparison charts and a row per date, all redrawn from one server response. onCreate builds the
 * views, then initData asks for group names and saved filter settings and, unless the is_often
 * extra is true, sends a default chart request. Each reply to getChartData is stored in mRes and
 * passed by handleData to the header texts, legend, main chart, comparison charts and date rows.
 * The filter popup, the parent-group button and the child-group dialog all edit or replace
 * mChartReq and call getChartData again.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldera.widget.NestedGridView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetChildGroupAmoutReq;
import com.dranorex.finwork.model.net.GetChildGroupAmoutRes;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.GroupIncomeChartReq;
import com.dranorex.finwork.model.net.IncomeChartRes;
import com.dranorex.finwork.model.net.QueryOftenStatisticsReq;
import com.dranorex.finwork.model.net.QueryOftenStatisticsRes;
import com.dranorex.finwork.model.po.FundStatic;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.FeeData;
import com.dranorex.finwork.widget.GetFeeListDialog;
import com.dranorex.finwork.widget.LoginFailedDialog;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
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

/**
 * Handles three kinds of events itself: clicks on the header filter button and the two group
 * buttons, the filter popup closing, and taps on legend grid items.
 */
public class GroupIncomeClumnActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener, AdapterView.OnItemClickListener {
    /**
     * Null until queryData, the saved settings or the popup set it. handleData reads its
     * requestSource and procStatus, and the group buttons change its classTypeDetails in place
     * before resending, so later screens launched from here get the request as last sent.
     */
    private GroupIncomeChartReq mChartReq; // 用于发送给服务器的数据
    private ChartByPreColumnLegendAdapter mAdapter; // 用于处理右侧的图例数据
    /**
     * Indexes into mRes.mData.list whose bars the legend has hidden; both drawAdapter and
     * handleData clear it, so each new response starts with every bar shown and every legend item
     * unchecked.
     */
    private ArrayList<Integer> hideColors = new ArrayList<Integer>();  // 设置控制柱子颜色       隐藏
    private BarChart barChart;
    private BackHeaderHelper mHelper;
    private NestedGridView mGv;
    private LinearLayout mBarLy;
    private LinearLayout mTimeLayout;
    private View mainV;
    private TextView mTimeTv;
    private TextView mAmountTv;
    private TextView mResultTv;
    /**
     * One holder per child of the R.id.bar layout, in child order; drawMutilBar fills them by
     * index, so the number of children limits how many comparison charts can appear.
     */
    private ArrayList<BarChartHolder> holders = new ArrayList<BarChartHolder>();
    /**
     * Handed to the filter popup; true only when the first saved-statistics entry has
     * statisticsOnOff equal to "1".
     */
    private boolean isCollect;
    /**
     * When true, the first chart request is rebuilt from saved settings instead of the default
     * built in queryData.
     */
    private boolean isOften;
    private static final String IS_OFTEN = "is_often";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView and initData because initData and getOftenData both branch on it.
        isOften = getIntent().getBooleanExtra(IS_OFTEN,false);
        setContentView(R.layout.activity_group_income_clumn_chart);
        initView();
        initData();
    }

    private void initView() {
        mainV = findViewById(R.id.main);
        mHelper = BackHeaderHelper.init(this)
                .setTitle("部门收入资金柱状图");
        mTimeTv = (TextView) findViewById(R.id.query_result);
        mAmountTv = (TextView) findViewById(R.id.total_amount);
        mResultTv = (TextView) findViewById(R.id.query_content);
        // These group-navigation views are declared among the fields further down; handleData
        // shows or hides them after each response.
        mGroupLy = findViewById(R.id.group_main);
        mGroupBackBtn = (Button) findViewById(R.id.back_group);
        mGroupBackBtn.setOnClickListener(this);
        mGroupChildBtn = (Button) findViewById(R.id.btn_show_group_child);
        mGroupChildBtn.setOnClickListener(this);
        barChart = (BarChart) findViewById(R.id.chart_by_column);
        mGv = (NestedGridView) findViewById(R.id.chart_list_legend);
        mGv.setOnItemClickListener(this);
        Description description = barChart.getDescription();
        description.setEnabled(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);
        XAxis xLabels = barChart.getXAxis();
        xLabels.setPosition(XAxis.XAxisPosition.BOTTOM);
        xLabels.setDrawGridLines(false);
        barChart.getLegend().setEnabled(false); // 隐藏图例
        barChart.getAxisRight().setEnabled(false); // 隐藏右侧Y轴
        // Makes the bars fit the chart width exactly, so the first and last bars are not cut at
        // the edges.
        barChart.setFitBars(true);
        // Amounts are drawn from zero upward, so small values are not exaggerated by an
        // auto-scaled baseline.
        barChart.getAxisLeft().setAxisMinimum(0f);
        // The x axis carries no labels; bars are told apart by their colors, which match the
        // legend grid, and by the marker.
        xLabels.setDrawLabels(false);  // 不绘制标签
        // 设置显示值的格式
        barChart.getAxisLeft().setValueFormatter(new CustomValueFormatter());
        // An empty no-data text keeps the chart blank while the first request is pending.
        barChart.setNoDataText("");

        //设置Marker点击显示详情
        ColumnMarkView mv = new ColumnMarkView(GroupIncomeClumnActivity.this);
        // Set the marker to the chart
        barChart.setMarker(mv);
        // The marker needs the chart reference to position itself relative to the tapped bar.
        mv.setChartView(barChart);
        mBarLy = (LinearLayout) findViewById(R.id.bar);
        // Each child layout is wrapped once here; the holders keep their chart settings and are
        // only refilled with data later.
        for (int i = 0; i < mBarLy.getChildCount(); i++) {
            BarChartHolder holder = new BarChartHolder(mBarLy.getChildAt(i));
            holders.add(holder);
        }
        mTimeLayout = (LinearLayout) findViewById(R.id.according_time_main);

        // Tapping a bar opens the list screen for that bar's category; the cast works because
        // drawMainBar attaches each IncomeInfoData as the entry's data.
        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                IncomeChartRes.IncomeInfoData data = (IncomeChartRes.IncomeInfoData) ((BarEntry) e).getData();
                FundStatic.AmountTypes amountTypes = new FundStatic.AmountTypes();
                amountTypes.name = data.classType;
                // This writes "income" into the shared request, so the value stays in mChartReq
                // for every later request sent from this screen.
                mChartReq.type = "income";
                startActivity(GroupIncomeChartListActivity.getLaunchIntent(GroupIncomeClumnActivity.this, amountTypes, mChartReq, ""));
            }

            @Override
            public void onNothingSelected() {

            }
        });

    }

    private void initData() {
        // The horizontal offset used when the filter popup is shown below the main view.
        xoff = ViewUtils.calWidthAndHeight(this);
        // getGroupNames and getOftenData both run asynchronously and their replies can arrive in
        // any order; only getOftenData's reply can start a chart request on the often path.
        getGroupNames();
        getOftenData();
        if (!isOften) {
            // On the normal path the default chart request goes out at once, without waiting for
            // the saved settings.
            queryData();
        }
    }

    private void queryData() {
        GroupIncomeChartReq chartReq = new GroupIncomeChartReq();
        // The request source depends on whether the user's authtype includes the "06" code;
        // handleData later turns this source into the label shown in the result text.
        if (CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "06")) {
            chartReq.requestSource = "DEPART";// 本企业
        } else {
            chartReq.requestSource = "APPLY";// 我申请的
        }
        // The first request asks for a single fixed class-type id at grade "1"; group navigation
        // later replaces this list with one group id.
        chartReq.classTypeDetails.add("QUxM");
        chartReq.grade = "1";
        mChartReq = chartReq;
        // The progress shown here is dismissed in the getChartData callback on both success and
        // failure.
        showProgress2(R.string.waiting);
        getChartData(chartReq);
    }

    private void getOftenData() {
        // Progress is shown only on the often path, because only there does the screen wait for
        // this reply before drawing anything.
        if (isOften) {
            showProgress2(R.string.waiting);
        }
        QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
        req.machine = "android";
        req.module = "queryGroupIncomeChartData-2";
        ServerApi.general(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                if (isOften) {
                    dismissProgress();
                }
                QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) response;
                if (res.isSuccess()) {
                    if (res.list.size() > 0) {
                        QueryOftenStatisticsRes.List data = res.list.get(0);
                        // Only the first entry of the list is read; any others are ignored.
                        isCollect = data.statisticsOnOff.equals("1");
                        if (isOften) {
                            // The saved request is stored as JSON in information and is
                            // deserialized into mChartReq, so the screen reopens with the saved
                            // filters.
                            mChartReq = App.getInstance().gson.fromJson(data.information, GroupIncomeChartReq.class);
                            showProgress2(R.string.waiting);
                            getChartData(mChartReq);
                        }
                    } else {
                        // With no saved entry the often path falls back to the default request, so
                        // the screen still loads data.
                        if (isOften) {
                            queryData();
                        }
                    }
                } else {
                    // 如果返回 字符串为 ‘该用户无此权限’ 则强制登录
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }

    private void getChartData(GroupIncomeChartReq chartReq) {
        // Every request sent from here has statisticsType set to "pie", overwriting whatever the
        // saved settings or the popup put there.
        chartReq.statisticsType = "pie";
        ServerApi.general(mHttpClient, chartReq, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                IncomeChartRes res = (IncomeChartRes) response;
                // Progress is dismissed before branching, so both success and error clear the
                // waiting dialog.
                dismissProgress();
                if (res.isSuccess()) {
                    // mRes must be set before handleData, because every draw method reads the
                    // response from this field and not from a parameter.
                    mRes = res;
                    handleData();
                } else {
                    // A failed group change clears the flag, so isGroupRequestSuccess stays false
                    // and the popup is not told to select a group whose data never loaded.
                    if (isGroupChange) {
                        isGroupChange = false;
                    }
                    // 如果返回 字符串为 ‘该用户无此权限’ 则强制登录
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }

    // 用于绘制右侧数据 和 统计数据
    private void drawAdapter(final IncomeChartRes res) {
        // The legend is rebuilt with every item unchecked, so the hidden set must be emptied too
        // or the chart and legend would disagree.
        hideColors.clear();
        ArrayList<ChartByPreColumnActivity.HolderAdapter> messages = new ArrayList<>();
        double pay = 0.00;
        for (IncomeChartRes.IncomeInfoData infoData : res.mData.list) {
            ChartByPreColumnActivity.HolderAdapter adapter = new ChartByPreColumnActivity.HolderAdapter();
            adapter.setClassType(infoData.classType);
            adapter.setCheck(false);
            float f = 0;
            for (IncomeChartRes.IncomeSubData subData : infoData.pointList) {
                // Each category's total is the float sum of its point amounts; for points 10.5 and
                // 4.5 the legend shows "15.0", from float-to-string concatenation.
                f = f + subData.amount;
            }
            adapter.setMoney(f + "");
            messages.add(adapter);
            // The grand total adds every category, hidden or not; for totals 15 and 20 the header
            // shows 35 formatted by saveTwoDecimalPlaces.
            pay = pay + f;
        }
        mAmountTv.setText("总计: " + FormatUtils.saveTwoDecimalPlaces(pay) + "元");
        mAdapter = new ChartByPreColumnLegendAdapter(this, messages);
        // The grid's positions follow the order of res.mData.list, which onItemClick relies on to
        // map a legend tap to a bar index.
        mGv.setAdapter(mAdapter);
    }

    // 用于处理主图 绘制
    private void drawMainBar(final IncomeChartRes res) {
        // Clearing the highlight before replacing the data keeps the marker from pointing at a bar
        // that may no longer exist.
        barChart.highlightValues(null);
        ArrayList<BarEntry> entries = new ArrayList<>();
        ArrayList<IncomeChartRes.IncomeInfoData> subEntries = new ArrayList<>();
        // Collects the categories whose index is not hidden, keeping their original order.
        for (int i = 0; i < res.mData.list.size(); i++) {
            boolean flag = false;
            for (int o = 0; o < hideColors.size(); o++) {
                if (hideColors.get(o) == i) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                subEntries.add(res.mData.list.get(i));
            }
        }
        // 根据全部数据 添加真正需要显示的数据
        for (int i = 0; i < subEntries.size(); i++) {
            IncomeChartRes.IncomeInfoData msg = subEntries.get(i);
            double pay = 0.00;
            for (IncomeChartRes.IncomeSubData subData : msg.pointList) {
                pay = pay + subData.amount;
            }
            // The category object rides on the entry as data, and the bar-tap listener reads it
            // back to know which category was tapped.
            entries.add(new BarEntry(i, (float) pay, msg));
        }

        // 绘制柱状图数据
        BarDataSet barDataSet = new BarDataSet(entries, "Data Set");
        // 设置所有柱子的颜色值
        ArrayList<Integer> colors = new ArrayList<>();
        // 循环指定条数的颜色值
        if (res.mData.list.size() > ChartUtils.COLORS.length) {/*如果大于最大值。那么循环*/
            //  判断 所有的 条目 能够填满颜色
            int count = res.mData.list.size() % ChartUtils.COLORS.length;
            int all = res.mData.list.size();
            int time = 0;
            if (count == 0) {
                time = all / ChartUtils.COLORS.length;
            } else {
                time = (all / ChartUtils.COLORS.length) + 1;
            }

            for (int i = 0; i < time; i++) {
                for (int o = 0; o < ChartUtils.COLORS.length; o++) {
                    colors.add(ChartUtils.COLORS[o]);
                }
            }
        } else {// 没有大于  循环最大颜色数即可
            // When the palette already covers every category, one copy is enough; the extra colors
            // are unused.
            for (int i = 0; i < ChartUtils.COLORS.length; i++) {
                colors.add(ChartUtils.COLORS[i]);
            }
        }

        // 根据点击的 隐藏掉需要隐藏的颜色
        ArrayList<Integer> subColors = new ArrayList<>();
        // Colors are removed at the same hidden indices as the bars, so each remaining bar keeps
        // the color its legend item shows; hiding index 1 gives bars 0 and 2 colors 0 and 2.
        for (int i = 0; i < colors.size(); i++) { // 遍历全部颜色
            boolean flag = false;
            for (int o = 0; o < hideColors.size(); o++) {
                if (i == hideColors.get(o)) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                // 添加需要显示的颜色值
                subColors.add(colors.get(i));
            }
        }

        // 绘制柱子时 选择性的绘制颜色值
        barDataSet.setColors(subColors);
        // The later setDrawValues(true) on the BarData applies to all its data sets, so value
        // labels end up drawn above the bars.
        barDataSet.setDrawValues(false);
        BarData barData = new BarData(barDataSet);
        barChart.setData(barData);
        barChart.getBarData().setDrawValues(true);
        barChart.getBarData().setValueFormatter(new CustomValueFormatter());

        // 根据柱子数量判断是否需要缩放 当显示大于30时 放大
        if (entries.size() < 31) {
            // fitScreen resets the previous zoom first, so zoom factors do not compound across
            // redraws after legend taps or new responses.
            barChart.fitScreen();
            barChart.zoom(1f, 1f, 0, 0);
        } else {
            barChart.fitScreen();
            int barg = 0;
            if (entries.size() % 30 == 0) {
                barg = entries.size() / 30;
            } else {
                barg = (entries.size() / 30) + 1;
            }
            barChart.zoom(barg + 1, 1f, 0, 0);
        }
        barChart.invalidate();
        barChart.animateY(800);
    }

    /**
     * Fills at most ten comparison charts, one per thisYear category; the name and the other two
     * series are read at the same index, so oneLastYear and twoLastYear must have at least as many
     * entries as are used from thisYear.
     */
    private void drawMutilBar() {
        int num = 0;
        for (int j = 0; j < mRes.mData.amountType.thisYear.size(); j++) {
            // Stops after index 9, so at most ten holders are filled even if more categories
            // arrive.
            if (j == 10) {
                break;
            }
            num++;
            BarCharHolderData data = new BarCharHolderData();
            data.name = mRes.mData.amountType.oneLastYear.get(j).classType;
            data.oneLastName = mRes.mData.amountType.oneLastYearListName;
            data.twoLastName = mRes.mData.amountType.twoLastYearListName;
            data.thisYearName = mRes.mData.amountType.thisYearListName;
            data.thisYear = mRes.mData.amountType.thisYear.get(j).pointList;
            data.oneLastYear = mRes.mData.amountType.oneLastYear.get(j).pointList;
            data.twoLastYear = mRes.mData.amountType.twoLastYear.get(j).pointList;
            BarChartHolder holder = holders.get(j);
            holder.mainView.setVisibility(View.VISIBLE);
            holder.showBarChart(data);
        }
        // When every holder was filled there is nothing left to hide.
        if (num == holders.size()) {
            return;
        }
        // Holders left over from an earlier, larger response are hidden so they do not show stale
        // charts.
        for (int i = num; i < holders.size(); i++) {
            BarChartHolder holder = holders.get(i);
            holder.mainView.setVisibility(View.GONE);
        }
    }

    private void showTimeData() {
        // Old rows are removed first, so repeated responses replace the rows instead of adding
        // more.
        mTimeLayout.removeAllViews();
        if (mRes.mData.list.size() == 0) {
            return;
        }
        // The first category's point count sets the number of periods and its dates become the row
        // labels, so every other category must have at least that many points, aligned by index.
        if (mRes.mData.list.get(0).pointList.size() == 0) {
            return;
        }
        int size = mRes.mData.list.get(0).pointList.size();
        ArrayList<TimeData> datas = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            TimeData data = new TimeData();
            float money = 0;
            for (IncomeChartRes.IncomeInfoData infoData : mRes.mData.list) {
                FundStatic.AmountTypes types = new FundStatic.AmountTypes();
                types.name = infoData.classType;
                IncomeChartRes.IncomeSubData subData = infoData.pointList.get(i);
                types.money = subData.amount;
                // Each row total adds one point per category at the same index; with categories A
                // [5, 7] and B [1, 2] the rows total 6 and 9.
                money += subData.amount;
                data.dates.amountTypes.add(types);
            }
            data.name = mRes.mData.list.get(0).pointList.get(i).date;
            // dates carries the period's date and each category's amount, which is everything the
            // sub list screen receives besides the request.
            data.dates.date = data.name;
            data.money = FormatUtils.saveTwoDecimalPlaces(money);
            datas.add(data);
        }
        for (final TimeData data : datas) {
            View view = View.inflate(GroupIncomeClumnActivity.this, R.layout.item_fund_statistics, null);
            TextView btnMonth = (TextView) view.findViewById(R.id.tv_month);
            TextView btnAmount = (TextView) view.findViewById(R.id.tv_fund_statistics);
            btnMonth.setText(data.name);
            btnAmount.setText(data.money + "元");
            CommonUtils.setTextMarquee(btnAmount); /*设置滚动*/
            mTimeLayout.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row opens the sub list screen for its own period with the request last
                    // sent.
                    startActivity(GroupIncomeSubListActivity.getLaunchIntent(GroupIncomeClumnActivity.this, data.dates,mChartReq));
                }
            });
        }
    }

    private void handleData() {
        boolean noMoreLevel = false;
        // A successful group change is recorded so the next popup opening can select the group
        // reached through the buttons.
        if (isGroupChange) {
            isGroupChange = false;
            isGroupRequestSuccess = true;
        }
        // The back button appears only when the response names a parent group that is non-empty
        // and not "-1".
        if (!TextUtils.isEmpty(mRes.mData.parentGroupId) && !TextUtils.equals(mRes.mData.parentGroupId, "-1")) {
            noMoreLevel = false;
        } else {
            noMoreLevel = true;
        }
        // Saved so the back button can request the parent group.
        parentId = mRes.mData.parentGroupId;
        mGroupBackBtn.setVisibility(noMoreLevel ? View.GONE : View.VISIBLE);
        boolean noChildLevel;
        // The child button appears only when the response lists at least one child group.
        if (mRes.mData.childGroupList == null || mRes.mData.childGroupList.size() == 0) {
            noChildLevel = true;
        } else {
            noChildLevel = false;
        }
        childIds = mRes.mData.childGroupList;
        mGroupChildBtn.setVisibility(noChildLevel ? View.GONE : View.VISIBLE);
        // The whole group bar is hidden only when there is neither a parent nor a child to go to.
        mGroupLy.setVisibility((noMoreLevel && noChildLevel) ? View.GONE : View.VISIBLE);
        hideColors.clear();
        barChart.highlightValue(null);
        mTimeTv.setText(mRes.mData.startDate + "至" + mRes.mData.endDate);
        // An unmatched code leaves the label null, and string concatenation then prints "null" in
        // the result text.
        String requestType = null;
        if ("APPLY".equals(mChartReq.requestSource)) {
            requestType = "我申请的";
        } else if ("APPROVAL".equals(mChartReq.requestSource)) {
            requestType = "我审批的";
        } else if ("DEPART".equals(mChartReq.requestSource)) {
            requestType = "本企业";
        }
        String procHistory = null;
        if ("ALL".equals(mChartReq.procStatus)) {
            procHistory = "全部";
        } else if ("PASSED".equals(mChartReq.procStatus)) {
            procHistory = "已确认";
        } else if ("NOTPASSED".equals(mChartReq.procStatus)) {
            procHistory = "已驳回";
        } else if ("UNFINISHED".equals(mChartReq.procStatus)) {
            procHistory = "待审批";
        }
        mResultTv.setText(requestType + "、" + procHistory);
        // drawAdapter runs before drawMainBar, so the legend and the bars are built from the same
        // response with nothing hidden.
        drawAdapter(mRes);
        drawMainBar(mRes);
        // The comparison section appears only when the response carries amountType.
        if (mRes.mData.amountType != null) {
            mBarLy.setVisibility(View.VISIBLE);
            drawMutilBar();
        } else {
            mBarLy.setVisibility(View.GONE);
        }
        showTimeData();

    }

    /**
     * One comparison chart for a single category with three series: this year, one year back and
     * two years back; hides holds the series indices 0 to 2 currently hidden.
     */
    class BarChartHolder {
        View mainView;
        BarChart barChart;
        TextView mNameTv;
        BarCharHolderData data;
        ArrayList<MarkViewHolder> marks = new ArrayList<>();
        ArrayList<Integer> hides = new ArrayList<>();

        /**
         * Chart settings are applied once per holder and kept across every later showBarChart
         * call.
         */
        BarChartHolder(View view) {
            mainView = view;
            barChart = (BarChart) mainView.findViewById(R.id.bar_chart);
            barChart.setDrawBarShadow(false);
            barChart.setDrawGridBackground(false);
            barChart.getLegend().setEnabled(false);
            barChart.getDescription().setEnabled(false);
            barChart.getAxisRight().setEnabled(false);/*隐藏右侧*/
            // Zoom gestures are turned off; the view scrolls horizontally through the visible
            // range limit set in drawBar instead.
            barChart.setDoubleTapToZoomEnabled(false);
            barChart.setPinchZoom(false);
            XAxis xLabels = barChart.getXAxis();
            xLabels.setDrawGridLines(false);
            xLabels.setPosition(XAxis.XAxisPosition.BOTTOM);
            xLabels.setCenterAxisLabels(true);
            xLabels.setLabelRotationAngle(-80);
            YAxis leftAxis = barChart.getAxisLeft();
            leftAxis.setValueFormatter(new CustomValueFormatter());
            xLabels.setCenterAxisLabels(true);
            barChart.setNoDataText("没有数据，请重试");
            leftAxis.setDrawGridLines(false);
            leftAxis.setAxisMinimum(0F);
            mNameTv = (TextView) mainView.findViewById(R.id.name);
            CommonUtils.setTextMarquee(mNameTv); /*设置滚动*/
            View textV = mainView.findViewById(R.id.look_detail);
            // The detail link reads data set by the most recent showBarChart call, so it opens the
            // list for the category currently shown.
            textV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FundStatic.AmountTypes amountTypes = new FundStatic.AmountTypes();
                    amountTypes.name = data.name;
                    mChartReq.type = "income";
                    startActivity(GroupIncomeChartListActivity.getLaunchIntent(GroupIncomeClumnActivity.this, amountTypes, mChartReq, ""));
                }
            });
        }

        /**
         * Each call starts with only the two-years-back series hidden; hides is reset to {2} and
         * that legend item is greyed and marked checked to match.
         */
        void showBarChart(BarCharHolderData barCharHolderData) {
            data = barCharHolderData;
            marks.clear();
            mNameTv.setText(barCharHolderData.name);
            hides.clear();
            hides.add(2);
            int lastYearSize = data.thisYear.size();
            int thisYearSize = data.thisYear.size();
            int oneLastYearSize = data.oneLastYear.size();
            int twoLastYearSize = data.twoLastYear.size();
            // The minimum covers the thisYear, oneLastYear and twoLastYear sizes, so all three
            // series are cut to a common length and bars line up by month index; sizes 12, 12 and
            // 10 give 10 each.
            int minSize = Math.min(lastYearSize, thisYearSize);
            minSize = Math.min(minSize, oneLastYearSize);
            minSize = Math.min(minSize, twoLastYearSize);
            // Copying the sub-lists into new ArrayLists keeps them from being views backed by the
            // response lists.
            barCharHolderData.thisYear = new ArrayList<>(barCharHolderData.thisYear.subList(0, minSize));
            barCharHolderData.oneLastYear = new ArrayList<>(barCharHolderData.oneLastYear.subList(0, minSize));
            barCharHolderData.twoLastYear = new ArrayList<>(barCharHolderData.twoLastYear.subList(0, minSize));
            // Legend colors 0 to 2 match the colors drawBar gives the three series, and each
            // location matches the series index stored in hides.
            MarkViewHolder thisYear = new MarkViewHolder(mainView.findViewById(R.id.this_year), ChartUtils.COLORS[0]);
            MarkViewHolder oneLastYear = new MarkViewHolder(mainView.findViewById(R.id.last_year), ChartUtils.COLORS[1]);
            MarkViewHolder twoLastYear = new MarkViewHolder(mainView.findViewById(R.id.last_before_year), ChartUtils.COLORS[2]);
            marks.add(thisYear);
            marks.add(oneLastYear);
            marks.add(twoLastYear);
            thisYear.location = 0;
            oneLastYear.location = 1;
            twoLastYear.location = 2;
            thisYear.mLegendNameTv.setText(barCharHolderData.thisYearName);
            oneLastYear.mLegendNameTv.setText(barCharHolderData.oneLastName);
            twoLastYear.mLegendNameTv.setText(barCharHolderData.twoLastName);
            // Greying and setting isCheck by hand keeps the two-years-back legend consistent with
            // hides containing 2.
            twoLastYear.checkIsTrue();
            twoLastYear.isCheck = true;
            drawBar();
        }

        /**
         * Rebuilds the chart from data and hides after every legend toggle; month labels come from
         * thisYear dates, using the index when a date is null.
         */
        void drawBar() {
            barChart.clear();
            ArrayList<String> months = new ArrayList<>();
            for (int i = 0; i < data.thisYear.size(); i++) {
                IncomeChartRes.IncomeSubData subData = data.thisYear.get(i);
                months.add(subData.date == null ? i + "" : subData.date);
            }
            // With exactly one series visible the chart is drawn as a plain, ungrouped set.
            if (3 - hides.size() == 1) {
                // 只剩一组未隐藏时 单独绘制该组
                int position = 0;
                // position ends as the one index from 0 to 2 that is not in hides.
                for (int j = 0; j < 3; j++) {
                    boolean flag = false;
                    for (int f : hides) {
                        if (f == j) {
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        position = j;
                    }
                }
                ArrayList<IncomeChartRes.IncomeSubData> datas = null;
                int colorRes = 0;
                if (position == 0) {
                    datas = data.thisYear;
                    colorRes = ChartUtils.COLORS[0];
                } else if (position == 1) {
                    datas = data.oneLastYear;
                    colorRes = ChartUtils.COLORS[1];
                } else if (position == 2) {
                    datas = data.twoLastYear;
                    colorRes = ChartUtils.COLORS[2];
                }
                ArrayList<BarEntry> entries = new ArrayList<>();
                for (int i = 0; i < datas.size(); i++) {
                    IncomeChartRes.IncomeSubData subData = datas.get(i);
                    entries.add(new BarEntry(i, subData.amount));
                }
                BarDataSet barDataSet = new BarDataSet(entries, "");
                barDataSet.setColor(colorRes);
                BarData barData = new BarData(barDataSet);
                barChart.setData(barData);
                // The axis runs from -0.5 to count+0.5 with uncentered labels, so each label sits
                // under its own bar at the integer x value.
                barChart.getXAxis().setAxisMinimum(0f - 0.5f);
                barChart.getXAxis().setAxisMaximum(months.size() + 0f + 0.5f);
                barChart.getXAxis().setLabelCount(months.size());
                barChart.getXAxis().setCenterAxisLabels(false);
                barChart.getXAxis().setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getAxisLabel(float value, AxisBase axis) {
                        // When every series is hidden the labels are blanked.
                        if (hides.size() == 3) {
                            return "";
                        }
                        if (value >= 0 && value < months.size()) {
                            return months.get((int) value);
                        } else {
                            return "";
                        }
                    }
                });

                // 设置柱状图上方的数据显示格式
                barChart.getBarData().setValueFormatter(new CustomValueFormatter());
                // 设置柱状图上方是否显示值
                barChart.getBarData().setDrawValues(true);
                barChart.fitScreen();
                // At most 12 x units are visible at once; the rest can be reached by scrolling.
                barChart.setVisibleXRangeMaximum(12f);
                barChart.animateY(800);
                // Returns so the grouped drawing below does not overwrite the single-series chart.
                return;
            }
            ArrayList<BarEntry> thisEntry = new ArrayList<>();
            ArrayList<BarEntry> lastEntry = new ArrayList<>();
            ArrayList<BarEntry> oneLastEntry = new ArrayList<>();
            ArrayList<BarDataSet> sets = new ArrayList<>();

            // Grouped bars need centered labels so each month label sits under the middle of its
            // group.
            barChart.getXAxis().setCenterAxisLabels(true);
            for (int i = 0; i < data.thisYear.size(); i++) {
                IncomeChartRes.IncomeSubData subData = data.thisYear.get(i);
                thisEntry.add(new BarEntry(i, subData.amount));
            }
            BarDataSet thisBardataSet = null;
            thisBardataSet = new BarDataSet(thisEntry, "");
            thisBardataSet.setColor(ChartUtils.COLORS[0]);
            sets.add(thisBardataSet);

            for (int i = 0; i < data.oneLastYear.size(); i++) {
                IncomeChartRes.IncomeSubData subData = data.oneLastYear.get(i);
                lastEntry.add(new BarEntry(i, subData.amount));
            }
            BarDataSet barDataSet = null;
            barDataSet = new BarDataSet(lastEntry, "");
            barDataSet.setColor(ChartUtils.COLORS[1]);
            sets.add(barDataSet);

            for (int i = 0; i < data.twoLastYear.size(); i++) {
                IncomeChartRes.IncomeSubData subData = data.twoLastYear.get(i);
                oneLastEntry.add(new BarEntry(i, subData.amount));
            }
            BarDataSet oneLastBardataSet = null;
            oneLastBardataSet = new BarDataSet(oneLastEntry, "");
            oneLastBardataSet.setColor(ChartUtils.COLORS[2]);
            sets.add(oneLastBardataSet);

            // Only the series not in hides are added, in fixed order; with all three hidden the
            // data is empty and the labels are blanked.
            BarData barData = new BarData();
            for (int i = 0; i < sets.size(); i++) {
                boolean flag = false;
                for (int f : hides) {
                    if (f == i) {
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    barData.addDataSet(sets.get(i));
                }
            }
            barChart.getXAxis().setAxisMinimum(0f);
            barChart.getXAxis().setAxisMaximum(months.size() + 0f);
            barChart.getXAxis().setLabelCount(months.size());
            barChart.setData(barData);

            // 设置柱状图上方的数据显示格式
            barChart.getBarData().setValueFormatter(new CustomValueFormatter());
            // 设置柱状图上方是否显示值
            barChart.getBarData().setDrawValues(true);

            // groupBars needs group space plus each bar's width and spacing to fill one x unit:
            // 0.1 + 3 × 0.3 = 1.0 and 0.2 + 2 × 0.4 = 1.0, matching the axis range of 0 to the
            // month count.
            if (barData.getDataSetCount() == 3) {
                barChart.getBarData().setBarWidth(0.3f);
                barChart.groupBars(0f, 0.1f, 0f);
            } else if (barData.getDataSetCount() == 2) {
                barChart.getBarData().setBarWidth(0.4f);
                barChart.groupBars(0f, 0.2f, 0f);
            }
            barChart.getXAxis().setValueFormatter(new ValueFormatter() {
                @Override
                public String getAxisLabel(float value, AxisBase axis) {
                    if (hides.size() == 3) {
                        return "";
                    }
                    if (value >= 0 && value < months.size()) {
                        return months.get((int) value);
                    } else {
                        return "";
                    }
                }
            });
            // fitScreen resets the zoom before the 12-unit visible range is applied, so a redraw
            // starts at the left edge.
            barChart.fitScreen();
            barChart.setVisibleXRangeMaximum(12f);
            barChart.animateY(800);
        }

        /**
         * One legend item of a comparison chart; isCheck true means its series is hidden and
         * greyed.
         */
        class MarkViewHolder {
            View legendView;
            TextView mLegendNameTv;
            int noCheckColor;
            Integer location;
            boolean isCheck;

            /**
             * Greys the legend square and text to show the series is hidden.
             */
            void checkIsTrue() {
                legendView.setBackgroundColor(Color.LTGRAY);
                mLegendNameTv.setTextColor(Color.LTGRAY);
            }

            /**
             * Restores the series color and black text when the series is shown again.
             */
            void checkIsFales() {
                legendView.setBackgroundColor(noCheckColor);
                mLegendNameTv.setTextColor(Color.BLACK);
            }

            MarkViewHolder(View view, int color) {
                noCheckColor = color;
                legendView = view.findViewById(R.id.legend_by_icon);
                mLegendNameTv = (TextView) view.findViewById(R.id.legend_by_name);
                legendView.setBackgroundColor(color);
                mLegendNameTv.setTextColor(Color.BLACK);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isCheck = !isCheck;
                        if (isCheck) {
                            checkIsTrue();
                            // location is an Integer, so hides.remove(location) below removes that
                            // value and not the element at that index.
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
        }
    }

    /**
     * Holds the three aligned series and their display names for one comparison chart;
     * showBarChart trims the series to a common length.
     */
    class BarCharHolderData {
        ArrayList<IncomeChartRes.IncomeSubData> thisYear = new ArrayList<>();
        ArrayList<IncomeChartRes.IncomeSubData> oneLastYear = new ArrayList<>();
           String oneLastName;// 一年
        ArrayList<IncomeChartRes.IncomeSubData> twoLastYear = new ArrayList<>();
           String twoLastName;// 两年
        String thisYearName;
        String name; // classType
    }

    /**
     * One date row; money is the formatted total across categories for that date.
     */
    class TimeData {
        FundStatic.Dates dates = new FundStatic.Dates();
        String name;
        String money;
    }

    /**
     * Null until getGroupNames succeeds; the filter button that builds the popup from it is added
     * only after that.
     */
    private GetClassTypeRes mGroupRes;
    private IncomeChartRes mRes;
    private int xoff; // 显示popup的偏移量
    private GroupIncomePop mPop;
    private String groupStr;
    /**
     * Set before a group-navigation request and cleared by either its success or failure path.
     */
    private boolean isGroupChange;
    /**
     * Set by a successful group change and cleared by the next popup opening after it selects
     * groupStr.
     */
    private boolean isGroupRequestSuccess;
    private Button mGroupBackBtn;
    private Button mGroupChildBtn;
    private ArrayList<IncomeChartRes.GroupData> childIds = new ArrayList<>();
    private String parentId;
    private View mGroupLy;
    private GetFeeListDialog mFeeDialog;
    private LoginFailedDialog mDialog;

    /**
     * An empty group list shows a dialog that closes the screen; otherwise the header gets the
     * filter button, so the popup is reachable only when groups exist.
     */
    private void getGroupNames() {
        ServerApi.queryClassTypeDetail(mHttpClient, null, "GROUP", new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetClassTypeRes res = (GetClassTypeRes) response;
                if (res.isSuccess()) {
                    mGroupRes = res;
                    if (res.dataList.size() == 0) {
                        // A chart request may already have shown progress, so it is cleared before
                        // the dialog or the error toast.
                        dismissProgress();
                        showNullProjectNameDialog("提示", "暂无部门，请先创建");
                        return;
                    }
                    mHelper.setRightButton("筛选", GroupIncomeClumnActivity.this);
                } else {
                    dismissProgress();
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_right_button) {
            // 根据service 查询得到的 部门名称信息  绘制PopupWindow
            if (mPop == null) {
                mPop = new GroupIncomePop(this, mGroupRes.dataList);
                mPop.setAnimationStyle(R.style.AnimationRightFade);
                mPop.setType(1);
                mPop.initDefalutData(mChartReq);
                mPop.setCollection(isCollect);
                mPop.setOnDismissListener(this);
                mPop.setCallBackRequest(new GroupIncomePop.OnCallBackRequest() {
                    @Override
                    public void sureData(GroupIncomeChartReq req) {
                        showProgress2(R.string.waiting);
                        mChartReq = req;
                        getChartData(mChartReq);
                    }
                });
            }
            // After a group change through the buttons, the popup is told which group is now
            // shown, so its selection matches the chart.
            if (isGroupRequestSuccess) {
                isGroupRequestSuccess = false;
                mPop.selectContent(groupStr);
            }
            mPop.setBackgroundAlpha(0.6f);
            mPop.showAsDropDown(mainV, xoff, 0);
        } else if (v.getId() == R.id.back_group) {
            isGroupChange = true;
            groupStr = parentId;
            mChartReq.classTypeDetails.clear();
            mChartReq.classTypeDetails.add(parentId);
            showProgress2(R.string.waiting);
            getChartData(mChartReq);
        } else if (v.getId() == R.id.btn_show_group_child) {
            GetChildGroupAmoutReq req = new GetChildGroupAmoutReq();
            req.type = "income";
            req.endDate = mChartReq.endDate;
            req.granularity = mChartReq.granularity;
            req.procStatus = mChartReq.procStatus;
            req.requestSource = mChartReq.requestSource;
            if (childIds != null) {
                for (IncomeChartRes.GroupData data : childIds) {
                    GetChildGroupAmoutReq.ChildGroupData childGroupData = new GetChildGroupAmoutReq.ChildGroupData();
                    childGroupData.childGroupName = data.childGroupName;
                    childGroupData.childGroupId = data.childGroupId;
                    req.childGroups.add(childGroupData);
                }
            }
            showProgress2(R.string.waiting);
            ServerApi.general(mHttpClient, req, new ServerListener() {
                @Override
                public void onCompleted(BaseResponse response) {
                    dismissProgress();
                    GetChildGroupAmoutRes res = (GetChildGroupAmoutRes) response;
                    if (res.isSuccess()) {
                        // A successful reply with no children shows a message instead of an empty
                        // dialog.
                        if (res.mData.list != null && res.mData.list.size() > 0) {
                            ArrayList<FeeData> datas = new ArrayList<FeeData>();
                            for (GetChildGroupAmoutRes.GetChildGroupAmoutSubData data : res.mData.list) {
                                FeeData item = new FeeData();
                                item.id = data.childGroupId;
                                item.name = data.childGroupName;
                                item.amount = data.amount;
                                datas.add(item);
                            }
                            showGroupListDialog(datas);
                        } else {
                            App.showToast("当前阿米巴项目没有子阿米巴项目");
                        }
                    } else {
                        if ("该用户无此权限".equals(res.getErrMsg())) {
                            CommonUtils.doLogin();
                        } else {
                            App.showToast(res.getErrMsg());
                        }

                    }
                }
            });
        }
    }

    /**
     * The dialog is reused, but its click callback is set again each time; choosing a child
     * requests that child's group as a group change.
     */
    public void showGroupListDialog(ArrayList<FeeData> datas) {
        if (mFeeDialog == null) {
            mFeeDialog = new GetFeeListDialog(this);
        }
        mFeeDialog.setClickData(new GetFeeListDialog.OnItemClickData() {
            @Override
            public void itemClickData(FeeData data) {
                isGroupChange = true;
                groupStr = data.id;
                mChartReq.classTypeDetails.clear();
                mChartReq.classTypeDetails.add(data.id);
                showProgress2(R.string.waiting);
                getChartData(mChartReq);
            }
        });
        mFeeDialog.setList(datas);
        mFeeDialog.show();
    }

    /**
     * Restores the full background alpha that was dimmed to 0.6 when the popup opened.
     */
    @Override
    public void onDismiss() {
        mPop.setBackgroundAlpha(1f);
    }

    // 提示暂无部门的弹框
    private void showNullProjectNameDialog(String title, String loginMsg) {
        if (mDialog == null) {
            mDialog = new LoginFailedDialog(this);
        }
        mDialog.setTitle(title);
        mDialog.setLoginDesc(loginMsg);
        mDialog.setButtonColor("#fc6663");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCallback(new LoginFailedDialog.Callback() {
            @Override
            public void onCancel() {
                finish();
            }
        });
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
                // Returning false lets the dialog handle the back key as well after finish is
                // called.
                return false;
            }
        });
        mDialog.show();
    }

    // 用于右侧图例的点击隐藏事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 获取本地 Adapter 数据用于更新右侧图例显示
        ChartByPreColumnActivity.HolderAdapter msg = mAdapter.getItem(position);
        // The grid position equals the bar's index in mRes.mData.list, because drawAdapter builds
        // the legend in that order.
        msg.setCheck(!msg.isCheck());
        mAdapter.notifyDataSetChanged();
        if (msg.isCheck()) {
            hideColors.add(position);
        } else {
            // Casting to Integer removes the value equal to position; an int argument would remove
            // by index and take out the wrong entry.
            hideColors.remove((Integer) position);
        }
        // Only the main chart is redrawn; the legend total, comparison charts and date rows are
        // unchanged by hiding bars.
        drawMainBar(mRes);
    }

    /**
     * Without the extra, isOften reads as false and the default request is sent.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, GroupIncomeClumnActivity.class);
    }

    /**
     * With isOften true the screen first loads the saved filter settings and builds its request
     * from them.
     */
    public static Intent getLaunchIntent(Context context,boolean isOften) {
        Intent intent = new Intent(context, GroupIncomeClumnActivity.class);
        intent.putExtra(IS_OFTEN,isOften);
        return intent;
    }

}
