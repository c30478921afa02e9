/*
 * Fills a pie chart and its legend grid, both found in a header view, from a chart response, and
 * lets legend taps hide slices. setUpData must run first. It resets the hidden set, keeps at most
 * ten entries, builds one legend row and one pie slice per entry in the same order, and installs a
 * fresh legend adapter. onItemClick then toggles a legend row's check state, passes the checked
 * positions to the chart as its hidden set and redraws it, so legend positions and slice order
 * must stay aligned.
 */
package com.dranorex.finwork.activity.app;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldera.widget.NestedGridView;
import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.SdIcCsChartRes;
import com.dranorex.finwork.widget.CustomPieChart;

import java.util.ArrayList;
import java.util.List;

public class SdIcCsChartHelper implements AdapterView.OnItemClickListener {

    private TextView mTimeTv;
    private NestedGridView mGv;
    private CustomPieChart mCustomPieChart;
    private ProjectChartByPieLegendAdapter mAdapter;
    /**
     * Legend positions that are currently checked. A position is added only when its row becomes
     * checked and removed when it is unchecked, so each appears at most once.
     */
    private ArrayList<Integer> hideColors = new ArrayList<Integer>();
    private List<SdIcCsChartRes.SdIcCsChartSubData> listData;

    public SdIcCsChartHelper(View headV, final ListView lv) {
        mCustomPieChart = (CustomPieChart) headV.findViewById(R.id.pie_chart);
        mGv = (NestedGridView) headV.findViewById(R.id.chart_list_legend);
        mTimeTv = (TextView) headV.findViewById(R.id.time);
        mGv.setOnItemClickListener(this);
    }

    public void setUpData(SdIcCsChartRes mCsChart) {
        // Clearing both keeps positions hidden for earlier data from hiding unrelated slices of
        // the new data.
        hideColors.clear();
        mCustomPieChart.clearHideColor();
        mTimeTv.setText(mCsChart.mData.startDate + "~" + mCsChart.mData.endDate);
        if (mCsChart.mData.listData != null && mCsChart.mData.listData.size() != 0) {
            // the chart shows at most the first 10 entries
            if (mCsChart.mData.listData.size() > 10) {
                // subList returns a view backed by the response's list, not a copy.
                listData = mCsChart.mData.listData.subList(0, 10);
            } else {
                listData = mCsChart.mData.listData.subList(0, mCsChart.mData.listData.size());
            }
            ArrayList<ProjectChartByPieActivity.HolderAdapter> list = new ArrayList<ProjectChartByPieActivity.HolderAdapter>();
            ArrayList<CustomPieChart.PieDataOb> pieData = new ArrayList<>();
            // Running total of slice values, used below to work out each slice's share.
            float sumY = 0;
            for (SdIcCsChartRes.SdIcCsChartSubData data : listData) {
                ProjectChartByPieActivity.HolderAdapter mAdapter = new ProjectChartByPieActivity.HolderAdapter();
                mAdapter.setClassType(data.name);
                list.add(mAdapter);
                CustomPieChart.PieDataOb mData = new CustomPieChart.PieDataOb();
                mData.value = (float) data.receivable;
                sumY += mData.value;
                mData.xName = data.name;
                mData.ob = data;
                pieData.add(mData);
            }
            // drop slices too small to draw
            for (CustomPieChart.PieDataOb ob : pieData) {
                // With values 50000 and 3, the smaller share is 3 / 50003 ≈ 0.00006, so that slice
                // drops to zero while its legend row stays. If every value is zero, sumY is zero
                // and each ratio is NaN, so the comparison is false and nothing changes.
                if ((ob.value / sumY) < 0.0001) {
                    ob.value = 0f;
                    continue;
                }
            }
            mCustomPieChart.setPieDatas(pieData);
            mAdapter = new ProjectChartByPieLegendAdapter(mCustomPieChart.getContext(), list);
            mGv.setAdapter(mAdapter);
        } else {
            // With no entries, the chart is cleared and the legend gets an adapter built with a
            // null list.
            mCustomPieChart.getChart().clear();
            mAdapter = new ProjectChartByPieLegendAdapter(mCustomPieChart.getContext(), null);
            mGv.setAdapter(mAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProjectChartByPieActivity.HolderAdapter adapter = mAdapter.getItem(position);
        adapter.setCheck(!adapter.isCheck());
        mAdapter.notifyDataSetChanged();
        if (adapter.isCheck()) {
            hideColors.add(position);
        } else {
            // The Integer cast selects remove(Object), which removes the value. A plain int would
            // call remove(int) and delete by index instead.
            hideColors.remove((Integer) position);
        }
        mCustomPieChart.setHideColors(hideColors);
        mCustomPieChart.restoreDraw();
    }
}
