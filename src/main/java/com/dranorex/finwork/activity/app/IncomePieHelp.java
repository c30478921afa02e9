/*
 * Owns the chart widgets of an income pie page whose views it finds by id under the root view
 * passed in. The owner calls handleData with each successful chart response; it rebuilds the
 * period and filter labels, the pie slices, a fresh legend adapter and the per-type line charts.
 * Legend taps toggle which slices are hidden and redraw the pie. Pie selections and line-chart
 * detail taps build a list launch from the filter the owner holds, read through ChartReqSource at
 * that moment.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldera.widget.NestedGridView;
import com.dranorex.finwork.R;
import com.dranorex.finwork.help.LineChartHelp;
import com.dranorex.finwork.model.net.IncomeChartReq;
import com.dranorex.finwork.model.net.IncomeChartRes;
import com.dranorex.finwork.model.po.FundStatic;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.CustomPieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.lib.reportform.util.ChartUtils;

import java.util.ArrayList;

/**
 * The charts of the income pie page, shared by NewIncomePieActivity and IcPieVH: one slice per
 * income type over the filtered period, a legend that hides slices, and a yearly line chart per
 * top type. Tapping a slice or a line chart opens that type's income list under the owner's current
 * filter.
 */
class IncomePieHelp implements AdapterView.OnItemClickListener {

    /**
     * The owner's current filter. It is read when a response is shown and when a chart is tapped.
     */
    interface ChartReqSource {
        /**
         * Called on each response and each tap, so it must return the filter the owner last
         * requested.
         */
        IncomeChartReq getChartReq();
    }

    private Context mContext;
    private ChartReqSource mReqSource;
    private TextView mTimeTv;
    private TextView mResultTv;
    private TextView mAmountTv;
    private CustomPieChart mCustomPieChart;
    private NestedGridView mGv;
    /**
     * Replaced on every response, so legend check marks reset along with hideColors.
     */
    private ProjectChartByPieLegendAdapter mAdapter;
    /**
     * Legend positions of hidden slices, in the order they were hidden. It is passed whole to the
     * pie chart on each toggle.
     */
    private ArrayList<Integer> hideColors = new ArrayList<>();
    private LinearLayout mLineLy;
    /**
     * Filled once in the constructor. handleTop10 indexes it by type position, so the layout must
     * contain at least as many line-chart children as there are top types.
     */
    private ArrayList<LineChartHelp> helps = new ArrayList<>();

    IncomePieHelp(Context context, View mainV, ChartReqSource reqSource) {
        mContext = context;
        mReqSource = reqSource;
        mTimeTv = (TextView) mainV.findViewById(R.id.query_result);
        mResultTv = (TextView) mainV.findViewById(R.id.query_content);
        mAmountTv = (TextView) mainV.findViewById(R.id.total_amount);
        mCustomPieChart = (CustomPieChart) mainV.findViewById(R.id.pie_chart);
        mGv = (NestedGridView) mainV.findViewById(R.id.chart_list_legend);
        mGv.setOnItemClickListener(this);
        mLineLy = (LinearLayout) mainV.findViewById(R.id.line);
        // One helper per child of mLineLy, in child order; handleTop10 fills them by index.
        for (int i = 0; i < mLineLy.getChildCount(); i++) {
            LineChartHelp help = new LineChartHelp(mLineLy.getChildAt(i));
            help.setOnClickDetail(new LineChartHelp.OnClickDetail() {
                @Override
                public void onClickDetail(String classType) {
                    // A line chart has only its type name, so the list opens with a null type id
                    // and with year granularity.
                    handleSelectData(classType, null, true);
                }
            });
            helps.add(help);
        }
        // Each slice carries its IncomeInfoData, so tapping a slice opens the list for that type.
        mCustomPieChart.getChart().setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                IncomeChartRes.IncomeInfoData data = (IncomeChartRes.IncomeInfoData) e.getData();
                // A slice passes its type id as well as its name, and keeps the filter's own
                // granularity.
                handleSelectData(data.classType, data.classTypeId, false);
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    void handleData(IncomeChartRes res) {
        // The label texts below come from the owner's current filter, not from anything in the
        // response.
        IncomeChartReq chartReq = mReqSource.getChartReq();
        // Hidden slices are stored as legend positions, which mean nothing against the new list.
        hideColors.clear();
        mCustomPieChart.clearHideColor();

        // Shows the returned period as start date, the connector 至, then end date.
        mTimeTv.setText(res.mData.startDate + "至" + res.mData.endDate);
        String requestSource = null;
        // Request-source and process-status codes are mapped to display labels and joined with 、
        // for the filter line.
        if ("APPLY".equals(chartReq.requestSource)) {
            requestSource = "我申请的";
        } else if ("APPROVAL".equals(chartReq.requestSource)) {
            requestSource = "我审批的";
        } else if ("DEPART".equals(chartReq.requestSource)) {
            requestSource = "本企业";
        }
        String procStatus = null;
        if ("ALL".equals(chartReq.procStatus)) {
            procStatus = "全部";
        } else if ("PASSED".equals(chartReq.procStatus)) {
            procStatus = "已确认";
        } else if ("NOTPASSED".equals(chartReq.procStatus)) {
            procStatus = "已驳回";
        } else if ("UNFINISHED".equals(chartReq.procStatus)) {
            procStatus = "待审批";
        }
        mResultTv.setText(requestSource + "、" + procStatus);

        ArrayList<ProjectChartByPieActivity.HolderAdapter> legends = new ArrayList<>();
        ArrayList<CustomPieChart.PieDataOb> datas = new ArrayList<>();
        float totalValue = 0;
        // The legend and slice lists are filled in the same loop, so legend position i and slice i
        // are the same type. onItemClick relies on this when it hides a slice by legend position.
        for (IncomeChartRes.IncomeInfoData i : res.mData.list) {
            ProjectChartByPieActivity.HolderAdapter legend = new ProjectChartByPieActivity.HolderAdapter();
            legend.setClassType(i.classType);
            legends.add(legend);
            CustomPieChart.PieDataOb ob = new CustomPieChart.PieDataOb();
            for (IncomeChartRes.IncomeSubData d : i.pointList) {
                // A slice's value is the sum of its points. For example, points of 100.5 and 49.5
                // give a slice of 150.
                ob.value += d.amount;
            }
            totalValue += ob.value;
            ob.xName = i.classType;
            ob.ob = i;
            datas.add(ob);
        }
        // The total shown includes slices that are then zeroed for drawing.
        mAmountTv.setText("总计: " + FormatUtils.saveTwoDecimalPlaces(totalValue) + "元");
        for (CustomPieChart.PieDataOb p : datas) {
            // Slices under 0.01% of the total are zeroed so they draw as nothing.
            if (p.value / totalValue < 0.0001) {
                p.value = 0;
            }
        }
        mCustomPieChart.setPieDatas(datas);
        mAdapter = new ProjectChartByPieLegendAdapter(mContext, legends);
        mGv.setAdapter(mAdapter);
        // Without top-type data the whole line-chart area is hidden and the helpers are left
        // untouched.
        if (res.mData.amountType != null) {
            mLineLy.setVisibility(View.VISIBLE);
            handleTop10(res.mData.amountType);
        } else {
            mLineLy.setVisibility(View.GONE);
        }
    }

    private void handleTop10(IncomeChartRes.IncomeChartTop10 amountType) {
        int i = 0;
        // Each type in oneLastYear fills the i-th line chart. thisYear and twoLastYear are read at
        // the same index, so all three lists must be at least as long as oneLastYear.
        for (; i < amountType.oneLastYear.size(); i++) {
            LineChartHelp.LineData lineData = new LineChartHelp.LineData();
            lineData.name = amountType.oneLastYear.get(i).classType;
            IncomeChartRes.IncomeInfoData thisYearD = amountType.thisYear.get(i);
            IncomeChartRes.IncomeInfoData oneLastYearD = amountType.oneLastYear.get(i);
            IncomeChartRes.IncomeInfoData twoLastYearD = amountType.twoLastYear.get(i);
            // For example, series of 12, 10 and 5 points give max 12, so the labels run from 1月 to
            // 12月. The two shorter lists are padded in place in the response objects.
            int max = Math.max(thisYearD.pointList.size(), Math.max(oneLastYearD.pointList.size(), twoLastYearD.pointList.size()));
            // Shorter series are padded with zero amounts, so all three have max values to go with
            // the labels "1月" to max+"月".
            ArrayList<String> xNames = new ArrayList<>();
            for (int j = 0; j < max; j++) {
                if (thisYearD.pointList.size() <= j) {
                    thisYearD.pointList.add(new IncomeChartRes.IncomeSubData());
                }
                if (oneLastYearD.pointList.size() <= j) {
                    oneLastYearD.pointList.add(new IncomeChartRes.IncomeSubData());
                }
                if (twoLastYearD.pointList.size() <= j) {
                    twoLastYearD.pointList.add(new IncomeChartRes.IncomeSubData());
                }
                xNames.add((j + 1) + "月");
            }
            lineData.xNames = xNames;
            // The index picks the series colour from ChartUtils.COLORS: 0 for this year, 1 for
            // last year, 2 for the year before.
            lineData.subDatas.add(getSubChartValueData(thisYearD, 0, amountType.thisYearListName));
            lineData.subDatas.add(getSubChartValueData(oneLastYearD, 1, amountType.oneLastYearListName));
            lineData.subDatas.add(getSubChartValueData(twoLastYearD, 2, amountType.twoLastYearListName));
            LineChartHelp help = helps.get(i);
            // The helper redraws with the new data, and its chart is made visible in case an
            // earlier response hid it.
            help.restoreData(lineData);
            help.mainV.setVisibility(View.VISIBLE);
        }
        // Charts beyond the last type are hidden so charts from an earlier response do not stay.
        for (; i < helps.size(); i++) {
            helps.get(i).mainV.setVisibility(View.GONE);
        }
    }

    private LineChartHelp.LineSubData getSubChartValueData(IncomeChartRes.IncomeInfoData incomeInfoData, int index, String name) {
        LineChartHelp.LineSubData subData = new LineChartHelp.LineSubData();
        for (IncomeChartRes.IncomeSubData d : incomeInfoData.pointList) {
            // Each point's amount becomes one y value, in point order, so the values line up with
            // the month labels built in handleTop10.
            subData.values.add(d.amount);
        }
        subData.color = ChartUtils.COLORS[index];
        subData.name = name;
        return subData;
    }

    /**
     * A line chart opens the whole year of the filter's end date; a slice opens the filtered
     * period.
     */
    private void handleSelectData(String classType, String classTypeId, boolean isTop) {
        IncomeChartReq chartReq = mReqSource.getChartReq();
        FundStatic.AmountTypes item = new FundStatic.AmountTypes();
        item.name = classType;
        item.id = classTypeId;
        if (isTop) {
            String granularity = chartReq.granularity;
            // The owner's shared request is changed only around the launch call and then set back,
            // so the owner's filter keeps its own granularity.
            chartReq.granularity = "YEAR";
            mContext.startActivity(NewIncomeChartListActivity.getLaunchIntent(mContext, item, chartReq, ""));
            chartReq.granularity = granularity;
        } else {
            // The filter is passed as it stands, so the list covers the same period and filter as
            // the pie.
            mContext.startActivity(NewIncomeChartListActivity.getLaunchIntent(mContext, item, chartReq, ""));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProjectChartByPieActivity.HolderAdapter legend = mAdapter.getItem(position);
        // A checked legend entry means its slice is hidden. The adapter is refreshed so the entry
        // shows its new state.
        legend.setCheck(!legend.isCheck());
        mAdapter.notifyDataSetChanged();
        if (legend.isCheck()) {
            hideColors.add(position);
        } else {
            // Integer.valueOf makes this remove the stored position by value.
            hideColors.remove(Integer.valueOf(position));
        }
        mCustomPieChart.setHideColors(hideColors);
        // Redraws the pie with the updated hidden set, and does not reload data.
        mCustomPieChart.restoreDraw();
    }
}
