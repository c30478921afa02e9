/*
 * Builds and drives a bar-chart panel that shows paid and unpaid totals for a date range and a
 * per-period bar for each data series returned by the server. The constructor inflates and styles
 * the views, then fires two requests: one loads the supplier list used by the filter popup, and
 * one loads chart data using the shared request held in req. A successful chart response fills the
 * two totals, the date and name labels, a legend grid and the bar chart. Tapping a legend item
 * toggles its index in mHides and redraws from the cached response without a new request. The
 * header's right button opens a filter popup whose callback rewrites req and queries again.
 */
package com.dranorex.finwork.activity.app;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.CommonVH;
import com.dranorex.finwork.help.LineChartHelp;
import com.dranorex.finwork.help.LineChartMarkView;
import com.dranorex.finwork.model.net.CurrentCustomerListReq;
import com.dranorex.finwork.model.net.CurrentCustomerListRes;
import com.dranorex.finwork.model.net.GetOperatingStatisticsRes;
import com.dranorex.finwork.model.net.ShouldPayChartReq;
import com.dranorex.finwork.model.net.ShouldPayChartRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.ShouldPayChartPop;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.lib.reportform.util.ChartUtils;

import java.util.ArrayList;
import java.util.List;

public class ShouldPayBarVH extends CommonVH implements AdapterView.OnItemClickListener{

    /**
     * Owning activity; it supplies the context, the lifecycle object passed to each request, and
     * the anchor view for the popup.
     */
    private ShouldPayReportActivity mAc;
    private View mMainV;
    private TextView mNoPayMoneyTv;
    private TextView mAlreadyMoneyTv;
    private TextView mTimeTv;
    private TextView mKeHuNameTv;
    private ChartByPreColumnLegendAdapter mAdapter;
    private GridView mGv;
    private BarChart mBarChart;
    /**
     * Last successful chart response, kept so legend taps can redraw without calling the server.
     */
    private ShouldPayChartRes mChartRes;
    /**
     * Indices into dateList of the series the user has hidden; emptied on every successful query
     * so a new response starts with every series shown.
     */
    private ArrayList<Integer> mHides = new ArrayList<>();
    private ShouldPayChartPop pop;
    /**
     * Supplier list from querySupplierData; while it is null the filter popup cannot open.
     */
    private CurrentCustomerListRes mSupperRes;
    /**
     * Horizontal offset for the popup, computed once in initData.
     */
    private int xoff;
    /**
     * Current chart query, shared between queryChartData and the popup callback, which overwrites
     * its fields before each new query.
     */
    private ShouldPayChartReq req;

    /**
     * initView must run first because the request callbacks started in initData write into the
     * views it looks up.
     */
    public ShouldPayBarVH(ShouldPayReportActivity ac) {
        mAc = ac;
        initView();
        initData();
    }

    private void initView() {
        mMainV = View.inflate(mAc, R.layout.item_should_pay_bar,null);
        // Both summary cells reuse one item layout; initItem fills its icon and title and returns
        // the value field.
        mNoPayMoneyTv = initItem(R.id.no_pay_money,R.mipmap.total_money,"未付款的总金额");
        mAlreadyMoneyTv = initItem(R.id.already_money,R.mipmap.already_money,"已付款的总金额");

        mTimeTv = ((TextView)mMainV.findViewById(R.id.time));
        mKeHuNameTv = ((TextView)mMainV.findViewById(R.id.kehuname));


        mGv = ((GridView) mMainV.findViewById(R.id.chart_list_legend));
        mGv.setOnItemClickListener(this);

        mBarChart = ((BarChart) mMainV.findViewById(R.id.bar_chart));
        CommonUtils.setTextMarquee(mNoPayMoneyTv);
        CommonUtils.setTextMarquee(mAlreadyMoneyTv);

        mBarChart.getLegend().setEnabled(false);
        mBarChart.getDescription().setEnabled(false);
        mBarChart.getAxisRight().setEnabled(false);
        mBarChart.setDoubleTapToZoomEnabled(false);//不允许双击放大
        mBarChart.setPinchZoom(false);//不允许缩放
        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setDrawGridLines(false);// 表格线
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Labels are rotated almost vertical so a date under every bar can fit.
        xAxis.setLabelRotationAngle(-80);

        YAxis axisLeft = mBarChart.getAxisLeft();
        // The left axis and the bar values use the same formatter.
        axisLeft.setValueFormatter(new CustomValueFormatter());
        mBarChart.setNoDataText("没有数据，请重试");
        axisLeft.setDrawGridLines(true);
        axisLeft.setDrawAxisLine(false);
    }

    /**
     * Looks up the included item by id, sets its icon and title, and returns its value TextView
     * for later updates.
     */
    private TextView initItem(int id,int iconId,CharSequence txt){
        View view = mMainV.findViewById(id);
        ((ImageView)view.findViewById(R.id.warn_icon)).setImageResource(iconId);
        ((TextView)view.findViewById(R.id.warn_title)).setText(txt);
        return ((TextView)view.findViewById(R.id.warn_value));
    }

    private void initData() {
        // Runs independently of the chart query; its result only matters when the popup is opened.
        querySupplierData();
        xoff = ViewUtils.calWidthAndHeight(mAc);

        req = new ShouldPayChartReq();
        // The default range is the current calendar year, formatted as dates such as year-01-01 to
        // year-12-31.
        req.startDate = DateUtils.formatDate(DateUtils.getCurrYearFirst(),"yyyy-MM-dd");
        req.endDate = DateUtils.formatDate(DateUtils.getCurrYearLast(),"yyyy-MM-dd");
        req.type = "2";

        // req must be fully set before this call, since the callback reads req.startDate,
        // req.endDate and req.name for the labels.
        queryChartData();
    }

    private void querySupplierData() {
        CurrentCustomerListReq req = new CurrentCustomerListReq();
        req.type = "supplier";
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse resp) {
                CurrentCustomerListRes res = (CurrentCustomerListRes) resp;
                if (res.isSuccess()) {
                    mSupperRes = res;
                } else {
                    App.showToast(res.getErrMsg());
                    // Beyond the toast, an exact match on the fixed no-permission message also
                    // starts the login flow.
                    if (TextUtils.equals(res.getErrMsg(),"该用户无此权限")){
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void queryChartData() {
        // The spinner is hidden again as the first step of the callback, whatever the outcome.
        showProgress();
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse resp) {
                ShouldPayChartRes res = (ShouldPayChartRes) resp;
                dismissProgress();
                if (res.isSuccess()) {
                    mChartRes = res;

                    // Hidden indices belong to the old response, so they are cleared before the
                    // legend is rebuilt with fresh items.
                    mHides.clear();
                    // Totals are shown to two decimal places with the currency unit appended.
                    mNoPayMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(res.accountUnPaid)+"元");
                    mAlreadyMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(res.accountPaid)+"元");
                    mTimeTv.setText(req.startDate+"至"+req.endDate);
                    // With no name set by the filter, the label falls back to the fixed default
                    // text for the own company.
                    if (!TextUtils.isEmpty(req.name)){
                        mKeHuNameTv.setText(req.name);
                    }else {
                        mKeHuNameTv.setText("本企业");
                    }

                    ArrayList<ChartByPreColumnActivity.HolderAdapter> list = new ArrayList<>();
                    // Each series becomes one legend item whose amount is the sum of its point
                    // values; for points 1000.5 and 200 the text is "1200.5", and an all-zero
                    // series shows "0.0" because a double is concatenated to a string.
                    for (GetOperatingStatisticsRes.DateList date : res.dateList) {
                        ChartByPreColumnActivity.HolderAdapter adapter1 = new ChartByPreColumnActivity.HolderAdapter();
                        adapter1.setClassType(date.classType);
                        double mon = 0;
                        for (GetOperatingStatisticsRes.DateList.PointList point : date.pointList) {
                            mon += point.money;
                        }
                        adapter1.setMoney(mon+"");
                        list.add(adapter1);
                    }
                    mAdapter = new ChartByPreColumnLegendAdapter(mAc, list);
                    mGv.setAdapter(mAdapter);

                    // The chart is drawn last, after the legend adapter exists, because legend
                    // taps read mAdapter and mChartRes.
                    drawChart(res);


                } else {
                    App.showToast(res.getErrMsg());
                    if (TextUtils.equals(res.getErrMsg(),"该用户无此权限")){
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void drawChart(ShouldPayChartRes res) {
        // Clears any selected bar so the marker is not left on an entry from the previous data.
        mBarChart.highlightValue(null);
        final List<String> xValues = new ArrayList<>();//x轴的下标
        // The x labels come from the first series' point dates; the other series are assumed to
        // use the same positions, since each bar is placed at its point index.
        GetOperatingStatisticsRes.DateList moneyDateList = res.dateList.get(0);
        if (moneyDateList.pointList.size() == 0){
            // With no points, clear() empties the chart, which then shows the no-data text set in
            // initView.
            mBarChart.clear();
            return;
        }
        for (GetOperatingStatisticsRes.DateList.PointList point : moneyDateList.pointList) {
            xValues.add(point.date);
        }
        // With two indices hidden only one series is left, so bars sit on whole x values and
        // labels are drawn under them instead of between grid lines.
        if (mHides.size() == 2){//只剩一组数据时，标签不居中
            mBarChart.getXAxis().setCenterAxisLabels(false);
        }else {
            mBarChart.getXAxis().setCenterAxisLabels(true);
        }
        // The axis spans 0 to the point count, e.g. 12 points give 0 to 12, one unit per grouped
        // position.
        mBarChart.getXAxis().setAxisMaximum(xValues.size());
        mBarChart.getXAxis().setLabelCount(xValues.size());
        mBarChart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // When three series are hidden no bars are drawn, so every label is blanked.
                if (mHides.size() == 3){
                    return "";
                }
                if (value >= 0 && value < xValues.size()) {
                    // Only whole values map to a date; 2.0 returns xValues.get(2) while 2.5 or
                    // anything outside 0 to size-1 returns an empty label.
                    if ((value - (int) value) == 0) {
                        return xValues.get((int) value);
                    }
                }
                return "";
            }
        });

        BarData barData = new BarData();
        ArrayList<LineChartHelp.LineSubData> subDatas = new ArrayList<>();
        // Stays true only if every shown series has a maximum of 0, or none is shown.
        boolean isAllOpen = true;
        for (int i = 0; i < res.dateList.size(); i++) {
            LineChartHelp.LineSubData data = new LineChartHelp.LineSubData();
            boolean isHide = false;
            for (int i1 = 0; i1 < mHides.size(); i1++) {
                if (i == mHides.get(i1)) {
                    isHide = true;
                    break;
                }
            }
            if (isHide) {
                continue;
            } else {
                GetOperatingStatisticsRes.DateList date = res.dateList.get(i);
                data.name = date.classType;
                ArrayList<BarEntry> ys = new ArrayList<BarEntry>();
                for (int i1 = 0; i1 < date.pointList.size(); i1++) {
                    GetOperatingStatisticsRes.DateList.PointList point = date.pointList.get(i1);
                    // Bars are placed at the point index, and the same values are copied into the
                    // marker's sub data.
                    ys.add(new BarEntry(i1, (float) point.money));
                    data.values.add((float) point.money);
                }
                BarDataSet barDataSet = new BarDataSet(ys, "");
                if (barDataSet.getYMax() != 0){
                    isAllOpen = false;
                }
                // Colors are picked by the series' position in dateList, not among the visible
                // ones, so a series keeps its color when others are hidden.
                barDataSet.setColor(ChartUtils.COLORS[i]);
                data.color = ChartUtils.COLORS[i];
                subDatas.add(data);
                barData.addDataSet(barDataSet);
            }
        }
        // The marker is created once; later redraws reuse it and only refresh its formatter and
        // series data.
        if (mBarChart.getMarker() == null) {
            LineChartMarkView mv = new LineChartMarkView(mAc);
            mv.setType(1);
            mv.setFormatter(mBarChart.getXAxis().getValueFormatter());
            mv.setSubDatas(subDatas);
            mBarChart.setMarker(mv);
            mv.setChartView(mBarChart);
        } else {
            LineChartMarkView mv = (LineChartMarkView) mBarChart.getMarker();
            mv.setFormatter(mBarChart.getXAxis().getValueFormatter());
            mv.setSubDatas(subDatas);
        }
        // For all-zero data the axis is pinned to start at 0; otherwise automatic scaling is
        // restored so an earlier pin does not persist.
        if (isAllOpen){//是否强制为0
            mBarChart.getAxisLeft().setAxisMinimum(0);
        }else {
            mBarChart.getAxisLeft().resetAxisMinimum();
        }

        // 柱状图数据
        mBarChart.setData(barData);
        mBarChart.getBarData().setValueFormatter(new CustomValueFormatter());
        mBarChart.getBarData().setDrawValues(true);
        // 多组数据时分组显示
        if (barData.getDataSetCount() == 3){
            mBarChart.getBarData().setBarWidth(0.3f);
            mBarChart.groupBars(0f, 0.1f, 0f);
        }else if (barData.getDataSetCount() == 2){
            mBarChart.getBarData().setBarWidth(0.4f);
            mBarChart.groupBars(0f, 0.2f, 0f);
        }

        // The bars grow upward over 800 ms on every redraw, including legend toggles.
        mBarChart.animateY(800);
    }

    @Override
    public View getView() {
        return mMainV;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
        // The item's check state is flipped first and then decides whether index i is added to or
        // removed from mHides.
        ChartByPreColumnActivity.HolderAdapter item = mAdapter.getItem(i);
        item.setCheck(!item.isCheck());
        mAdapter.notifyDataSetChanged();
        if (item.isCheck()){
            mHides.add(i);
        }else {
            // Boxing i makes remove delete the matching value rather than the element at position
            // i.
            mHides.remove(Integer.valueOf(i));
        }

        // Redraws from the cached response, so toggles need no network call.
        drawChart(mChartRes);

    }

    @Override
    public void onClickRight(View v) {
        if (v.getId() == R.id.header_right_button){
            showPop();
        }
    }

    private void showPop() {
        // Does nothing until the supplier list has loaded successfully.
        if (mSupperRes == null){
            return;
        }

        if (pop == null) {
            pop = new ShouldPayChartPop(mAc,mSupperRes);
            pop.setAnimationStyle(R.style.AnimationRightFade);
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    pop.setBackgroundAlpha(1f);
                }
            });

            // The popup is seeded with a copy of the query as it is when the popup is first
            // created; later filter changes reach req only through the callback.
            ShouldPayChartReq req1 = new ShouldPayChartReq();
            req1.startDate = req.startDate;
            req1.endDate = req.endDate;
            req1.type = req.type;
            pop.setDefaultData(req1);
            pop.setPayCallBack(new ShouldPayChartPop.ShouldPayCallBack() {
                @Override
                public void filterReq(ShouldPayChartReq r) {
                    // The callback overwrites the shared request, including supplier ids and name,
                    // before querying again, so the labels follow the new filter.
                    req.type = r.type;
                    req.startDate = r.startDate;
                    req.endDate = r.endDate;
                    req.supplierIds = r.supplierIds;
                    req.name = r.name;
                    showProgress();
                    queryChartData();
                }
            });
        }
        // The background is dimmed while the popup shows and restored to full alpha by the dismiss
        // listener.
        pop.setBackgroundAlpha(0.6f);
        pop.showAsDropDown(mAc.getMainV(),xoff,0);
    }

    private void showProgress() {
        // The progress view lives inside this panel's layout, so only this panel is covered while
        // loading.
        mMainV.findViewById(R.id.progress_main).setVisibility(View.VISIBLE);
    }

    private void dismissProgress() {
        mMainV.findViewById(R.id.progress_main).setVisibility(View.GONE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
