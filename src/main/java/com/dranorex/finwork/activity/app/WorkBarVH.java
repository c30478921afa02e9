/*
 * Builds one page of a work-report screen: an inflated layout with a main bar chart, a legend
 * grid, up to ten small per-type comparison charts and a per-date list, all filled from one chart
 * response. The constructor sends three list queries and the chart query at once. The list results
 * are only stored and are needed before the filter pop can open. The chart result, kept in
 * mChartRes, drives every view through showChart. The field req is the current query; each detail
 * screen receives it, and the pop replaces it and re-queries. The hideColors indices, toggled from
 * the legend, decide which bars the main chart draws.
 */
package com.dranorex.finwork.activity.app;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldera.widget.NestedGridView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.CommonVH;
import com.dranorex.finwork.model.net.ChartOfficeListReq;
import com.dranorex.finwork.model.net.ChartOfficeListRes;
import com.dranorex.finwork.model.net.OfficeChartReq;
import com.dranorex.finwork.model.net.OfficeChartRes;
import com.dranorex.finwork.model.net.QueryApplicantListReq;
import com.dranorex.finwork.model.net.QueryApplicantListRes;
import com.dranorex.finwork.model.net.QueryOftenStatisticsReq;
import com.dranorex.finwork.model.net.QueryOftenStatisticsRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.OfficeChartPop;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.lib.reportform.util.ChartUtils;

import java.util.ArrayList;

/**
 * Implements the holder click callback, so each per-type chart set up in initView reports taps
 * back through onClickDetail.
 */
public class WorkBarVH extends CommonVH implements BarChartHolder.OnClickDetailListen {
    private WorkReportActivity mAc;
    private View mMainV;// 主布局
    private TextView mStateTv;
    private TextView mTimeTv;// 时间
    private TextView mAmountTv;//总计

    private BarChart barChart;
    private NestedGridView mGv;//图例gridview
    private OfficeChartBarActivity.OfficeLegenAdpter mAdapter;// 图例对应的adapter
    private LinearLayout mLineLayout;//用来显示 ”近十次“ 底下的图表
    private LinearLayout mTimeLayout;//用来显示”按日期显示“的那个图表

    private OfficeChartRes mChartRes; //查询部门情况的图表数据
    /**
     * Starts empty; initData adds "ALL" to classTypeDetails before the first query, and the filter
     * pop later swaps in a new request object.
     */
    private OfficeChartReq req = new OfficeChartReq();//查询的部门参数
    private OfficeChartPop mPop;// 筛选的pop
    private ChartOfficeListRes mOfficeRes; // 获取部门下拉列表的数据
    private QueryApplicantListRes mPersonRes; // 获取申请人的列表数据
    private QueryOftenStatisticsRes mOftenRes; // 查询用户常用数据
    /**
     * Holds the module string sent by queyOfftenData, handed to the filter pop so it knows which
     * frequent-data set it got.
     */
    private String mOfficeType; // 判断是什么请求的常用业务信息
    private ScrollView mSv;// 滚动视图
    private TextView mTagTitleTv;// 每个标签的描述

    /**
     * Filled once in initView, one per child view of mLineLayout; drawTop10Bae indexes into it by
     * type position.
     */
    private ArrayList<BarChartHolder> holders = new ArrayList<>();// 用来管理 barchart的holder
    /**
     * Positions in mChartRes.data.list whose legend entry is checked; drawMainBar leaves those
     * types out and drops their colors.
     */
    private ArrayList<Integer> hideColors = new ArrayList<>();// 用来保存哪个barChart隐藏了
    private int xoff;

    /**
     * initView must run first: initData configures barChart and starts requests whose callbacks
     * write into the views found there.
     */
    public WorkBarVH(WorkReportActivity ac) {
        mAc = ac;
        initView();
        initData();
    }

    private void initView() {
        mMainV = View.inflate(mAc, R.layout.item_work_bar, null);
        mStateTv = (TextView) mMainV.findViewById(R.id.state);
        mTimeTv = (TextView) mMainV.findViewById(R.id.time);
        mAmountTv = (TextView) mMainV.findViewById(R.id.total_amount);
        barChart = (BarChart) mMainV.findViewById(R.id.chart_by_column);
        mGv = (NestedGridView) mMainV.findViewById(R.id.chart_list_legend);
        mLineLayout = (LinearLayout) mMainV.findViewById(R.id.line);
        mTimeLayout = (LinearLayout) mMainV.findViewById(R.id.according_time_main);
        mTagTitleTv = (TextView) mMainV.findViewById(R.id.tag_title);
        mSv = (ScrollView) mMainV.findViewById(R.id.filter_scrollView);

        // The entry's data is the ClassTypeData attached in drawMainBar, so a tapped bar opens the
        // detail screen for that type's name and id under the current req.
        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                BarEntry barEntry = (BarEntry) e;
                OfficeChartRes.ClassTypeData tagName = (OfficeChartRes.ClassTypeData) e.getData();
                OfficeDetailActivity.ReqDataInfo info = new OfficeDetailActivity.ReqDataInfo();
                info.mReq = req;
                info.title = tagName.classType;
                info.typeId = tagName.classTypeId;
                mAc.startActivity(OfficeDetailActivity.getLaunchIntent(mAc, info));

            }

            @Override
            public void onNothingSelected() {

            }
        });

        // 初始化 要显示的bar数量
        for (int i = 0; i < mLineLayout.getChildCount(); i++) {
            BarChartHolder holder = new BarChartHolder(mLineLayout.getChildAt(i));
            holder.setOnClickListen(this);
            holder.setValueFormate(new OfficeValueFormatter());
            holders.add(holder);
        }

        // 隐藏指定的 柱体
        mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProjectChartByPreColumnActivity.HolderAdapter item = mAdapter.getItem(position);
                item.setCheck(!item.isCheck());
                mAdapter.notifyDataSetChanged();
                if (item.isCheck()) {
                    hideColors.add(position);
                } else {
                    // Boxing to Integer makes remove match by value; an int argument would remove
                    // by index instead.
                    hideColors.remove((Integer) position);
                }
                drawMainBar();
            }
        });
    }

    private void initData() {
        barChart.getDescription().setEnabled(false);
        /* 设置图片里面柱体是否有阴影(背影) */
        barChart.setDrawBarShadow(false);
        /* 设置图片区域的背景颜色,柱图表的背景图片；true为设置 ;整个图表背面的颜色设置的 */
        barChart.setDrawGridBackground(false);
/*---------------设置x轴相关内容-------------*/
        XAxis xAxis = barChart.getXAxis();
        /* 设置X轴的位置,top为X轴在上面,bottom为X轴在下面 */
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        /* 设置是否绘制X轴Label外框上的网格线,不要X轴的网格线 */
        xAxis.setDrawGridLines(false);
/*---------------设置Legend图例相关内容-------------*/
        barChart.getLegend().setEnabled(false);
/*---------------设置整个Y轴上是否绘制-------------*/
        /* 设置y轴右边的是否要画出来 不要右边的y轴*/
        barChart.getAxisRight().setEnabled(false);
/*---------------设置数据栏目和数据栏目靠近y轴的对应位置-------------*/
        barChart.setFitBars(true);
        /* 设置y轴左边的画出来;0为起始 */
        barChart.getAxisLeft().setAxisMinimum(0f);
/*---------------不绘制X轴Label值-------------*/
        xAxis.setDrawLabels(false);
        // The same formatter type is used for the axis labels, the bar values and each holder's
        // chart.
        barChart.getAxisLeft().setValueFormatter(new OfficeValueFormatter());
        barChart.setNoDataText("");
        // The marker must be told its chart so it can place itself against the chart's bounds.
        ColumnMarkView mv = new ColumnMarkView(mAc);
        barChart.setMarker(mv);
        mv.setChartView(barChart);

        // Kept as the horizontal offset used when the filter pop is shown.
        xoff = ViewUtils.calWidthAndHeight(mAc);

        // These three run alongside the chart query; their results are only stored, and
        // onClickRight does nothing until all three have arrived.
        queryOfficeTypes();
        queryPersons();
        queyOfftenData();
        // The progress view stays visible until queryChartData's callback hides it, on success or
        // failure.
        showProgress();
        req.classTypeDetails.add("ALL");
        queryChartData(req);
    }

    private void queryOfficeTypes() {//查询部门信息
        ChartOfficeListReq req = new ChartOfficeListReq();
        // On failure the server message is shown, and if it is exactly the no-permission text the
        // user is sent to log in again. The other three query methods handle failure the same way.
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                ChartOfficeListRes res = (ChartOfficeListRes) response;
                if (res.isSuccess()) {
                    mOfficeRes = res;
                } else {
                    App.showToast(res.getErrMsg());
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void queryPersons() {//查询申请人信息
        QueryApplicantListReq req = new QueryApplicantListReq();
        // The applicant query is keyed by the session's userId, sent in the cellphone field.
        req.cellphone = App.getInstance().mSession.userId;
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                QueryApplicantListRes res = (QueryApplicantListRes) response;
                if (res.isSuccess()) {
                    mPersonRes = res;
                } else {
                    App.showToast(res.getErrMsg());
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void queyOfftenData() {// 查询 常用数据
        QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
        req.machine = "android";
        // The module string is kept in mOfficeType as well, since the pop needs to know which
        // module these frequent settings came from.
        req.module = "getOfficeCountData-2";
        mOfficeType = req.module;
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) response;
                if (res.isSuccess()) {
                    mOftenRes = res;
                } else {
                    App.showToast(res.getErrMsg());
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * Progress is hidden before the result is checked, so it clears on failure too. Only a success
     * replaces mChartRes and redraws; a failure leaves the previous chart in place.
     */
    private void queryChartData(OfficeChartReq req) { //查询部门 的 图表情况
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                OfficeChartRes res = (OfficeChartRes) response;
                dismissProgress();
                if (res.isSuccess()) {
                    mChartRes = res;
                    showChart();
                } else {
                    App.showToast(res.getErrMsg());
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * Turns req.procStatus into the label shown in mStateTv; any code not listed keeps the default
     * "未知".
     */
    private String getProStatus() {
        String txt = "未知";
        switch (req.procStatus) {
            case "ALL":
                txt = "所有";
                break;
            case "UNFINISHED":
                txt = "执行中";
                break;
            case "PASSED":
                txt = "通过";
                break;
            case "REVOCATION":
                txt = "撤回成功";
                break;
            case "CANCELL":
                txt = "作废终止";
                break;
            case "NOTPASSED":
                txt = "拒绝";
                break;
        }
        return txt;
    }

    private void showChart() {
        // Cleared because showChart rebuilds the legend with nothing checked, and old indices may
        // not fit the new type list.
        hideColors.clear();
        mTimeTv.setText(mChartRes.data.startDate + "至" + mChartRes.data.endDate);
        mStateTv.setText(getProStatus());
        mTagTitleTv.setText("每个标签" + mChartRes.data.startDate + "至" + mChartRes.data.endDate + "个数");

        drawAdapter();
        drawMainBar();
        drawTop10Bae();
        showTimeData();
    }

    /**
     * Each type's total sums its point amounts after casting each one to int, so fractions are
     * dropped per point. For example, 1.6 and 2.6 give 1 + 2 = 3, not 4. The grand total adds
     * these truncated type totals.
     */
    private void drawAdapter() {//adapter数据添加
        int allAmount = 0;
        ArrayList<ProjectChartByPreColumnActivity.HolderAdapter> adapters = new ArrayList<>();
        for (OfficeChartRes.ClassTypeData p : mChartRes.data.list) {
            ProjectChartByPreColumnActivity.HolderAdapter adapter = new ProjectChartByPreColumnActivity.HolderAdapter();
            adapter.setClassType(p.classType);
            adapter.setCheck(false);
            int money = 0;
            for (OfficeChartRes.Point pointData : p.pointList) {
                money += (int) pointData.amount;
            }
            allAmount += money;
            adapter.setMoney(money + "");
            adapters.add(adapter);
        }

        mAmountTv.setText("总计: " + FormatUtils.numFormat(allAmount, "#,##0") + "个");
        mAdapter = new OfficeChartBarActivity.OfficeLegenAdpter(mAc, adapters);
        mGv.setAdapter(mAdapter);
    }

    private void drawMainBar() {//为最上面的bar图表绘制数据
        // Clears any highlighted bar and marker left from the previous data before the entries are
        // rebuilt.
        barChart.highlightValue(null);
        ArrayList<BarEntry> values = new ArrayList<>();
        ArrayList<OfficeChartRes.ClassTypeData> barCharData = new ArrayList<>();
        // Hidden types are skipped, and the remaining ones get consecutive x positions 0..n-1, so
        // a bar's x no longer equals its index in the full list.
        for (int i = 0; i < mChartRes.data.list.size(); i++) {
            boolean isContain = false;
            for (int h : hideColors) {
                if (i == h) {
                    isContain = true;
                    break;
                }
            }
            if (!isContain) {
                barCharData.add(mChartRes.data.list.get(i));
            }
        }
        for (int i = 0; i < barCharData.size(); i++) {
            OfficeChartRes.ClassTypeData classTypeData = barCharData.get(i);
            // Unlike drawAdapter, the bar height is a double sum with no truncation, so a bar can
            // read slightly higher than its legend figure.
            double yVal = 0.0d;
            for (OfficeChartRes.Point pointData : classTypeData.pointList) {
                yVal += pointData.amount;
            }
            values.add(new BarEntry(i, (float) yVal, classTypeData));
        }

        BarDataSet set1 = new BarDataSet(values, "Data Set");
        ArrayList<Integer> colors = new ArrayList<>();
        // The palette is repeated enough times to give every type a color. For example, a 10-color
        // palette and 23 types give loopNumber 3, which is 30 colors. With no more types than
        // palette colors, the palette is added once.
        if (mChartRes.data.list.size() > ChartUtils.COLORS.length) {
            int loopNumber = mChartRes.data.list.size() % ChartUtils.COLORS.length == 0 ? mChartRes.data.list.size() / ChartUtils.COLORS.length :
                    (mChartRes.data.list.size() / ChartUtils.COLORS.length + 1);
            for (int i = 0; i < loopNumber; i++) {
                for (int j = 0; j < ChartUtils.COLORS.length; j++) {
                    colors.add(ChartUtils.COLORS[j]);
                }
            }
        } else {
            for (int i = 0; i < ChartUtils.COLORS.length; i++) {
                colors.add(ChartUtils.COLORS[i]);
            }
        }
        // Colors at hidden positions are dropped so each remaining bar keeps the color of its
        // original position in the full list.
        ArrayList<Integer> hideColorList = new ArrayList<>();
        for (int j = 0; j < colors.size(); j++) {
            boolean hide = false;
            for (int h : hideColors) {
                if (j == h) {
                    hide = true;
                    break;
                }
            }
            if (!hide) {
                hideColorList.add(colors.get(j));
            }
        }
        set1.setColors(hideColorList);
        set1.setDrawValues(false);

        BarData data = new BarData(set1);

        YAxis yAxis = barChart.getAxisLeft();
        // A small maximum (under 6) pins the axis to 0..5 with 5 labels so whole counts are not
        // spread over fractional ticks; otherwise the maximum is computed again with 6 labels.
        if (data.getDataSetCount() > 0 && data.getYMax() < 6) {
            yAxis.setAxisMaximum(5);
            yAxis.setLabelCount(5);
        } else {
            yAxis.resetAxisMaximum();
            yAxis.setLabelCount(6);
        }
        barChart.setData(data);
        barChart.getBarData().setValueFormatter(new OfficeValueFormatter());
        barChart.getBarData().setDrawValues(true);
        // Up to 30 bars fit unzoomed. Above that, the bars are split into pages of 30 rounded up,
        // and the chart is zoomed to pages + 1. For example, 45 bars gives 1 full page plus a
        // remainder, so 2 pages and a zoom of 3.
        if (values.size() < 31) {
            barChart.fitScreen();
            barChart.zoom(1f, 1f, 0f, 0f);
        } else {
            int yu = values.size() % 30;
            int page = values.size() / 30;
            if (yu != 0) {
                page = page + 1;
            }
            // fitScreen resets the earlier zoom first, so repeated redraws set the zoom rather
            // than multiplying it.
            barChart.fitScreen();
            barChart.zoom(page + 1, 1f, 0f, 0f);
        }
        barChart.invalidate();

        barChart.animateY(800);
    }

    /**
     * Fills at most ten holders. The loop is bounded by thisYear's size, but it reads index i from
     * oneLastYear and twoLastYear too. Those lists must hold at least as many entries, and holders
     * must have at least that many items, or get throws. The name and id come from the oneLastYear
     * entry.
     */
    private void drawTop10Bae() {//把前十个类型近三年的数据依次添加到相应的holder里面
        int number = 0;
        for (int i = 0; i < mChartRes.data.officeType.thisYear.size(); i++) {
            if (i == 10) {
                break;
            }
            number++;
            BarChartHolder.BarCharHolderData data
                    = new BarChartHolder.BarCharHolderData();
            data.name = mChartRes.data.officeType.oneLastYear.get(i).classType;
            data.id = mChartRes.data.officeType.oneLastYear.get(i).classTypeId;
            data.oneLastName = mChartRes.data.officeType.oneLastYearListName;
            data.twoLastName = mChartRes.data.officeType.twoLastYearListName;
            data.thisYearName = mChartRes.data.officeType.thisYearListName;
            for (OfficeChartRes.Point pointData : mChartRes.data.officeType.thisYear.get(i).pointList) {
                BarChartHolder.BarSubData barSubData = new BarChartHolder.BarSubData();
                barSubData.amount = pointData.amount;
                barSubData.date = pointData.date;
                data.thisYear.add(barSubData);
            }
            for (OfficeChartRes.Point pointData :  mChartRes.data.officeType.oneLastYear.get(i).pointList) {
                BarChartHolder.BarSubData barSubData = new BarChartHolder.BarSubData();
                barSubData.amount = pointData.amount;
                barSubData.date = pointData.date;
                data.oneLastYear.add(barSubData);
            }
            for (OfficeChartRes.Point pointData :  mChartRes.data.officeType.twoLastYear.get(i).pointList) {
                BarChartHolder.BarSubData barSubData = new BarChartHolder.BarSubData();
                barSubData.amount = pointData.amount;
                barSubData.date = pointData.date;
                data.twoLastYear.add(barSubData);
            }
            BarChartHolder holder = holders.get(i);
            holder.mainView.setVisibility(View.VISIBLE);
            holder.showBarChart(data);
        }
        // Holders past the last filled one are hidden so charts from an earlier, longer response
        // don't linger.
        if (number == holders.size()) {
            return;
        }
        for (int i = number; i < holders.size(); i++) {
            holders.get(i).mainView.setVisibility(View.GONE);
        }
    }

    /**
     * One row per date. The first type's point count and dates set the rows, and point i of every
     * type is read as that same date. This needs aligned pointLists at least that long. For
     * example, 3 types with 4 points each give 4 rows, each totalling the three types' truncated
     * amounts at that index.
     */
    private void showTimeData() {//按日期显示的数据
        // Old rows are removed first; the empty-list and no-points returns then leave the section
        // blank.
        mTimeLayout.removeAllViews();
        if (mChartRes.data.list.size() == 0) {
            return;
        }
        if (mChartRes.data.list.get(0).pointList.size() == 0) {
            return;
        }
        int pointNumber = mChartRes.data.list.get(0).pointList.size();
        ArrayList<OfficeChartBarActivity.TimeData> timeDatas = new ArrayList<>();
        for (int i = 0; i < pointNumber; i++) {
            OfficeChartBarActivity.TimeData timeData = new OfficeChartBarActivity.TimeData();
            int money = 0;
            for (OfficeChartRes.ClassTypeData d : mChartRes.data.list) {
                OfficeDetailListActivity.DetailData detailData = new OfficeDetailListActivity.DetailData();
                detailData.name = d.classType;
                detailData.nameId = d.classTypeId;
                OfficeChartRes.Point point = d.pointList.get(i);
                detailData.total = (int) point.amount;
                money += (int) point.amount;
                timeData.detailDatas.add(detailData);
            }
            timeData.name = mChartRes.data.list.get(0).pointList.get(i).date;
            timeData.money = money + "";
            timeDatas.add(timeData);
        }
        for (final OfficeChartBarActivity.TimeData data : timeDatas) {
            View timeV = View.inflate(mAc, R.layout.item_fund_statistics, null);
            TextView nameTv = (TextView) timeV.findViewById(R.id.tv_month);
            TextView timeTv = (TextView) timeV.findViewById(R.id.tv_fund_statistics);
            nameTv.setText(data.name);
            timeTv.setText(data.money + "个");
            CommonUtils.setTextMarquee(timeTv);
            mTimeLayout.addView(timeV);
            // A row tap opens the detail list for that date with its per-type breakdown and the
            // current req.
            timeV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAc.startActivity(OfficeDetailListActivity.getLaunchIntent(mAc, data.name, data.detailDatas, req));
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClickRight(View v) {
        if (v.getId() == R.id.header_right_button) {
            // The pop needs all three list responses, so the button does nothing until every query
            // has succeeded.
            if (mPersonRes == null) {
                return;
            }
            if (mOfficeRes == null) {
                return;
            }
            if (mOftenRes == null) {
                return;
            }
            // The pop is built once; its defaults are set only at creation, and later openings
            // keep whatever state it holds.
            if (mPop == null) {
                mPop = new OfficeChartPop(mAc, mPersonRes, mPersonRes, mOfficeRes, mOfficeType);
                mPop.setDefaultData(req, mOftenRes);
            }
            mPop.setBackgroundAlpha(0.6f);
            mPop.showAsDropDown(mAc.getMainV(), xoff, 0);
            // Dismissing restores full background alpha after the 0.6 dim set above.
            mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mPop.setBackgroundAlpha(1f);
                }
            });
            // Confirming the filter replaces req, so later detail launches use the new query, and
            // refetches the chart; showChart then resets the hidden legend entries.
            mPop.setOnOfficeChartBack(new OfficeChartPop.OnOfficeChartBack() {
                @Override
                public void sureData(OfficeChartReq requ) {
                    req = requ;
                    showProgress();
                    queryChartData(requ);
                }
            });
        }
    }

    @Override
    public View getView() {
        return mMainV;
    }

    /**
     * The progress view lives inside mMainV and is looked up again on every call.
     */
    private void showProgress() {
        mMainV.findViewById(R.id.progress_main).setVisibility(View.VISIBLE);
    }

    private void dismissProgress() {
        mMainV.findViewById(R.id.progress_main).setVisibility(View.GONE);
    }

    @Override
    public void onClickDetail(BarChartHolder.BarCharHolderData d) {
        OfficeDetailActivity.ReqDataInfo info = new OfficeDetailActivity.ReqDataInfo();
        // The year label is the part of req.endDate before the first hyphen, followed by "年"; an
        // endDate with no hyphen is used whole.
        String date = req.endDate.split("-")[0];
        info.date = date + "年";
        info.mReq = req;
        info.title = d.name;
        info.typeId = d.id;
        mAc.startActivity(OfficeDetailActivity.getLaunchIntent(mAc, info));
    }
}
