/*
 * Builds a receivables report card: two amount totals, a period label, a customer label, a
 * tappable legend grid and a grouped bar chart. The constructor inflates and configures the views,
 * then sends two requests: one for the customer list and one for chart data covering the current
 * calendar year. A successful chart response fills the totals and the legend, then calls
 * drawChart. Legend taps toggle series indices in mHides and redraw from the cached response
 * without a new request. The header button opens a filter popup whose callback rewrites the shared
 * req and queries again.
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
import com.dranorex.finwork.model.net.ShouldIncomeChartReq;
import com.dranorex.finwork.model.net.ShouldIncomeChartRes;
import com.dranorex.finwork.model.net.ShouldPayChartReq;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.ShouldIncomeChartPop;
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

public class ShouldIcBarVH extends CommonVH implements AdapterView.OnItemClickListener {
    private ShouldIcReportActivity mAc;
    private View mMainV;
    /**
     * Shared request state: the default filter sets it, the popup callback overwrites it, and each
     * queryChartData call sends it and reads it back for the period and name labels.
     */
    private ShouldIncomeChartReq req;

    private TextView mNoPayMoneyTv;
    private TextView mAlreadyMoneyTv;
    private TextView mTimeTv;
    private TextView mKeHuNameTv;
    private GridView mGv;

    private ChartByPreColumnLegendAdapter mAdapter;
    /**
     * Positions of legend items that are checked, meaning hidden; a position doubles as the series
     * index in the response's dateList.
     */
    private ArrayList<Integer> mHides = new ArrayList<>();

    //-----chart
    private BarChart mBarChart;

    private ShouldIncomeChartPop pop;
    /**
     * Customer list for the filter popup; it stays null until querySupplierData succeeds.
     */
    private CurrentCustomerListRes mCustomRes;
    private int xoff;

    /**
     * initView must run first, because initData leads to showProgress and the response callbacks,
     * which use views found in mMainV.
     */
    public ShouldIcBarVH(ShouldIcReportActivity ac) {
        mAc = ac;
        initView();
        initData();

    }

    private void initView() {
        mMainV = View.inflate(mAc, R.layout.item_should_ic_bar, null);
        mNoPayMoneyTv = initItem(R.id.no_pay_money, R.mipmap.total_money, "未收款的总金额");
        mAlreadyMoneyTv = initItem(R.id.already_money, R.mipmap.already_money, "已收款的总金额");

        mTimeTv = mMainV.findViewById(R.id.time);
        mKeHuNameTv = mMainV.findViewById(R.id.kehuname);
        mGv = mMainV.findViewById(R.id.chart_list_legend);
        mGv.setOnItemClickListener(this);
        mBarChart = mMainV.findViewById(R.id.bar_chart);

        CommonUtils.setTextMarquee(mNoPayMoneyTv);
        CommonUtils.setTextMarquee(mAlreadyMoneyTv);

        mBarChart.getLegend().setEnabled(false);   // Hide the legend

        mBarChart.getDescription().setEnabled(false);


        // 隐藏右侧 Y 轴
        YAxis rightAxis = mBarChart.getAxisRight();
        rightAxis.setEnabled(false);

        mBarChart.setDoubleTapToZoomEnabled(false);
        mBarChart.setPinchZoom(false);

        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Steep rotation lets long date labels fit under narrow grouped bars.
        xAxis.setLabelRotationAngle(-80f);


        YAxis yAxis = mBarChart.getAxisLeft();
        yAxis.setValueFormatter(new CustomValueFormatter());

        mBarChart.setNoDataText("没有数据，请重试");

        yAxis.setDrawGridLines(true);
        yAxis.setDrawAxisLine(false);
    }

    /**
     * Each summary block has an icon, a title and a value field; only the value field is returned,
     * so callers can write amounts into it later.
     */
    private TextView initItem(int id, int icon, CharSequence text) {
        View view = mMainV.findViewById(id);
        ImageView icomIv = view.findViewById(R.id.warn_icon);
        icomIv.setImageResource(icon);
        TextView titleTv = view.findViewById(R.id.warn_title);
        titleTv.setText(text);
        TextView warnValueTv = view.findViewById(R.id.warn_value);
        return warnValueTv;
    }


    private void initData() {
        querySupplierData();
        // Horizontal offset later passed to showAsDropDown when placing the filter popup.
        xoff = ViewUtils.calWidthAndHeight(mAc);


        //默认当前整年
        req = new ShouldIncomeChartReq();
        req.startDate = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");
        req.endDate = DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd");
        // The chart request is sent with this type unless the popup callback replaces it.
        req.type = "2";
        queryChartData();
    }

    /**
     * The customer list loads independently of the chart. Until it succeeds, showPop does nothing.
     * When the error text equals the fixed permission message, the user is sent to log in.
     */
    private void querySupplierData() {
        CurrentCustomerListReq req = new CurrentCustomerListReq();
        req.type = "customer";
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse res) {
                CurrentCustomerListRes res1 = (CurrentCustomerListRes) res;
                if (res1.isSuccess()) {
                    mCustomRes = res1;
                } else {
                    App.showToast(res1.getErrMsg());
                    if (TextUtils.equals(res1.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void queryChartData() {
        // The progress view stays visible until the callback runs dismissProgress, which happens
        // for both success and failure.
        showProgress();
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                ShouldIncomeChartRes res = (ShouldIncomeChartRes) response;
                dismissProgress();
                if (res.isSuccess()) {
                    // Cached so that onItemClick can redraw after a legend toggle without a
                    // network round trip.
                    mChartRes = res;
                    // A new response rebuilds the legend with no items checked, so the hidden list
                    // is reset to keep it in step.
                    mHides.clear();
                    mNoPayMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(res.noReceivableAmount) + "元");
                    mAlreadyMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(res.receivableAmount) + "元");
                    mTimeTv.setText(req.startDate + "至" + req.endDate);

                    // Without a customer name chosen in the filter, a fixed label for the whole
                    // company is shown.
                    if (!TextUtils.isEmpty(req.name)) {
                        mKeHuNameTv.setText(req.name);
                    } else {
                        mKeHuNameTv.setText("本企业");
                    }

                    // The legend is built in the same order as res.dateList, so a grid position
                    // matches a series index in drawChart. Each item shows the sum of its series,
                    // for example points of 10.5 and 20 give "30.5".
                    ArrayList<ChartByPreColumnActivity.HolderAdapter> list = new ArrayList<>();
                    for (GetOperatingStatisticsRes.DateList dateList : res.dateList) {
                        ChartByPreColumnActivity.HolderAdapter ha = new ChartByPreColumnActivity.HolderAdapter();
                        ha.setClassType(dateList.classType);
                        double total = 0.0;
                        for (GetOperatingStatisticsRes.DateList.PointList point : dateList.pointList) {
                            total += point.money;
                        }
                        ha.setMoney(total + "");
                        list.add(ha);
                    }
                    mAdapter = new ChartByPreColumnLegendAdapter(mAc, list);
                    mGv.setAdapter(mAdapter);

                    drawChart(res);
                } else {
                    App.showToast(res.getErrMsg());
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private ShouldIncomeChartRes mChartRes;

    private void drawChart(ShouldIncomeChartRes res) {
        // Clears any highlighted bar, so a marker doesn't stay on a point that may no longer
        // exist.
        mBarChart.highlightValue(null);

        final ArrayList<String> xVals = new ArrayList<>();
        // The first series supplies the x-axis labels. If it has no points, the chart is cleared
        // and nothing else is drawn.
        GetOperatingStatisticsRes.DateList dateList = res.dateList.get(0);
        if (dateList.pointList.size() == 0) {
            mBarChart.clear();
            return;
        }

        for (GetOperatingStatisticsRes.DateList.PointList point : dateList.pointList) {
            xVals.add(point.date);
        }

        // When two items are hidden, a single series remains and its bars sit on whole positions,
        // so labels are not centered. Otherwise labels are centered under each group.
        if (mHides.size() == 2) {
            mBarChart.getXAxis().setCenterAxisLabels(false);
        } else {
            mBarChart.getXAxis().setCenterAxisLabels(true);
        }
        // Every group is one unit wide (see the groupBars widths below), so the axis runs from 0
        // to the number of dates.
        mBarChart.getXAxis().setAxisMaximum(xVals.size());

        mBarChart.getXAxis().setLabelCount(xVals.size());
        mBarChart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // Three hidden items leave no visible bars, so every label is blanked.
                if (mHides.size() == 3) {
                    return "";
                }
                // Text is returned only for whole values inside the label range, for example 2.0
                // maps to xVals.get(2). Fractional or out-of-range positions give an empty string.
                if (value >= 0 && value < xVals.size()) {
                    int i = (int) value;
                    float v = value - i;
                    if (v == 0) {
                        String s = xVals.get(i);
                        return s;
                    }
                }
                return "";
            }
        });


        // 为每个未隐藏的分类创建数据集
        BarData barData = new BarData();
        // Stays true only if every visible series has a maximum of zero; it decides the y-axis
        // minimum below.
        boolean hasMaxZero = true;
        ArrayList<LineChartHelp.LineSubData> subDatas = new ArrayList<>();
        for (int i = 0; i < res.dateList.size(); i++) {
            LineChartHelp.LineSubData lineSubData = new LineChartHelp.LineSubData();
            boolean isHide = false;
            // Skips series whose index was stored by onItemClick. Colors are picked by the
            // original index i, so a series keeps its color when others are hidden.
            for (int j = 0; j < mHides.size(); j++) {
                if (i == mHides.get(j)) {
                    isHide = true;
                    break;
                }
            }
            if (!isHide) {
                dateList = res.dateList.get(i);
                lineSubData.name = dateList.classType;
                List<BarEntry> entries = new ArrayList<>();
                for (int j = 0; j < dateList.pointList.size(); j++) {
                    GetOperatingStatisticsRes.DateList.PointList point = dateList.pointList.get(j);
                    // Each bar's x is its point position, which lines up with the label index in
                    // xVals.
                    entries.add(new BarEntry((float) j, (float) point.money));
                    // The same values are also collected for the marker, so its popup lists only
                    // the visible series.
                    lineSubData.values.add((float) point.money);
                }

                BarDataSet set = new BarDataSet(entries, "");
                if (set.getYMax() != 0) {
                    hasMaxZero = false;
                }
                set.setColor(ChartUtils.COLORS[i]);
                lineSubData.color = ChartUtils.COLORS[i];
                subDatas.add(lineSubData);
                barData.addDataSet(set);
            }
        }

        // The marker is created once and reused. On later redraws only its formatter and series
        // data are replaced.
        if (mBarChart.getMarker() == null) {
            LineChartMarkView markView = new LineChartMarkView(mAc);
            markView.setType(1);
            markView.setFormatter(mBarChart.getXAxis().getValueFormatter());
            markView.setSubDatas(subDatas);
            mBarChart.setMarker(markView);
            markView.setChartView(mBarChart);
        } else {
            LineChartMarkView markView = (LineChartMarkView) mBarChart.getMarker();
            markView.setFormatter(mBarChart.getXAxis().getValueFormatter());
            markView.setSubDatas(subDatas);
        }

        // With all visible values at zero the axis floor is pinned at 0. Otherwise the automatic
        // minimum is restored, in case an earlier draw had pinned it.
        if (hasMaxZero) {
            mBarChart.getAxisLeft().setAxisMinimum(0f);
        } else {
            mBarChart.getAxisLeft().resetAxisMinimum();
        }
        mBarChart.setData(barData);
        mBarChart.getBarData().setValueFormatter(new CustomValueFormatter());
        mBarChart.getBarData().setDrawValues(true);
        // Bar widths plus group spacing add up to one unit per group: 3×0.3+0.1 and 2×0.4+0.2.
        // With a single data set nothing is grouped and the library's default bar width is used.
        if (barData.getDataSetCount() == 3) {
            mBarChart.getBarData().setBarWidth(0.3F);
            mBarChart.groupBars(0, .1F, 0);
        } else if (barData.getDataSetCount() == 2) {
            mBarChart.getBarData().setBarWidth(0.4F);
            mBarChart.groupBars(0, .2F, 0);
        }

        mBarChart.animateY(800);
    }

    @Override
    public View getView() {
        return mMainV;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Toggles the tapped legend item between hidden and shown, records its position in mHides and
     * redraws from the cached response.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ChartByPreColumnActivity.HolderAdapter adapter = mAdapter.getItem(i);
        adapter.setCheck(!adapter.isCheck());
        mAdapter.notifyDataSetChanged();
        if (adapter.isCheck()) {
            mHides.add(i);
        } else {
            // The cast makes this remove by value, meaning the stored position, rather than by
            // list index.
            mHides.remove((Integer) i);
        }
        drawChart(mChartRes);
    }

    @Override
    public void onClickRight(View v) {
        if (v.getId() == R.id.header_right_button) {
            showPop();
        }
    }

    /**
     * The popup is built on the first call only; later calls just show it again. Its default data
     * is a separate copy of req, so later filter changes to req don't alter that copy.
     */
    private void showPop() {
        if (mCustomRes == null) {
            return;
        }
        if (pop == null) {
            pop = new ShouldIncomeChartPop(mAc, mCustomRes);
            pop.setAnimationStyle(R.style.AnimationRightFade);
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    pop.setBackgroundAlpha(1f);
                }
            });
            ShouldIncomeChartReq req1 = new ShouldIncomeChartReq();
            req1.startDate = req.startDate;
            req1.endDate = req.endDate;
            req1.type = req.type;
            pop.setDefaultData(req1);
            pop.setPayCallBack(new ShouldIncomeChartPop.ShouldPayCallBack() {
                @Override
                public void filterReq(ShouldPayChartReq req1) {
                    req.type = req1.type;
                    req.startDate = req1.startDate;
                    req.endDate = req1.endDate;
                    req.customerIds = req1.supplierIds;
                    req.name = req1.name;
                    showProgress();
                    queryChartData();
                }
            });
        }
        // The background is dimmed while the popup shows; the dismiss listener restores full
        // alpha.
        pop.setBackgroundAlpha(0.6f);
        pop.showAsDropDown(mAc.getMainV(), xoff, 0);
    }

    /**
     * Shows and hides a progress view inside this card's layout rather than a dialog.
     */
    private void showProgress(){
        mMainV.findViewById(R.id.progress_main).setVisibility(View.VISIBLE);
    }
    private void dismissProgress(){
        mMainV.findViewById(R.id.progress_main).setVisibility(View.GONE);
    }
}
