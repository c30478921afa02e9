/*
 * Draws a horizontal bar chart of customers' balance amounts with MPAndroidChart, plus a title
 * that counts the bars. The constructor configures the chart once: no legend, description or zoom,
 * the left axis hidden, both value axes starting at zero, and a marker view for tapped bars.
 * setChartData copies and reverses the given rows into mSubDatas, rebuilds a color list and calls
 * drawData. drawData turns each row into a BarEntry that carries the row itself, so the marker can
 * show its name and amount.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.AdCoChartRes;
import com.dranorex.finwork.util.FormatUtils;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.lib.reportform.util.ChartUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//头部柱状统计图表
public class AdCoChartHeadVH {

    private TextView mNameTv;
    /**
     * Reversed copy of the rows passed in, where index i is bar i on the x axis.
     */
    private ArrayList<AdCoChartRes.AdCoChartSubData> mSubDatas = new ArrayList<>();
    private ArrayList<Integer> mTotalColors = new ArrayList<>();
    private HorizontalBarChart mChart;

    public AdCoChartHeadVH(View mainV) {
        mNameTv = (TextView) mainV.findViewById(R.id.name);
        mChart = mainV.findViewById(R.id.chart);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        mChart.setNoDataText("");
        mChart.getLegend().setEnabled(false);
        mChart.setDoubleTapToZoomEnabled(false);
        mChart.setPinchZoom(false);
        mChart.setScaleEnabled(false);
        mChart.getDescription().setEnabled(false);
        YAxis yAxisLeft = mChart.getAxisLeft();
        yAxisLeft.setAxisMinimum(0f);
        yAxisLeft.setEnabled(false);
        YAxis yAxisRight = mChart.getAxisRight();
        yAxisRight.setAxisMinimum(0f);
        // Formats the value-axis labels with the same formatter used for bar values.
        yAxisRight.setValueFormatter(new CustomValueFormatter());
        ColumnMarkView mv = new ColumnMarkView(mainV.getContext());
        mv.setChartView(mChart);
        mChart.setMarker(mv);
    }

    public void setChartData(List<AdCoChartRes.AdCoChartSubData> datas) {
        // Null or empty input returns early and leaves the previous chart as drawn.
        if (datas == null || datas.isEmpty()) {
            return;
        }
        mSubDatas.clear();
        for (AdCoChartRes.AdCoChartSubData subData : datas) {
            mSubDatas.add(subData);
        }
        // A horizontal bar chart puts x = 0 at the bottom, so reversing makes the first row passed
        // in draw as the top bar.
        Collections.reverse(mSubDatas);
        // The title counts the rows, so 3 rows give a title ending in TOP3.
        mNameTv.setText("预收余额排序TOP" + mSubDatas.size());
        mTotalColors.clear();
        // Repeats the palette ceil(n / palette length) times. With a 5-color palette, 7 rows give
        // 2 copies (10 colors). With at most one palette's worth of rows, one copy is added.
        if (mSubDatas.size() > ChartUtils.COLORS.length) {
            int times = mSubDatas.size() % ChartUtils.COLORS.length == 0 ? mSubDatas.size() / ChartUtils.COLORS.length
                    : mSubDatas.size() / ChartUtils.COLORS.length + 1;
            for (int k = 0; k < times; k++) {
                for (int i = 0; i < ChartUtils.COLORS.length; i++) {
                    mTotalColors.add(ChartUtils.COLORS[i]);
                }
            }
        } else {
            for (int i = 0; i < ChartUtils.COLORS.length; i++) {
                mTotalColors.add(ChartUtils.COLORS[i]);
            }
        }
        drawData();
    }

    private void drawData() {
        // Clears any highlight so the marker is not left on an entry from the previous data.
        mChart.highlightValues(null);
        ArrayList<String> xNames = new ArrayList<>();
        ArrayList<BarEntry> values = new ArrayList<>();
        for (int i = 0; i < mSubDatas.size(); i++) {
            AdCoChartRes.AdCoChartSubData adCoChartSubData = mSubDatas.get(i);
            xNames.add(adCoChartSubData.customerName);
            // balanceAmount is parsed as a float, and a null or non-numeric value throws here. The
            // row is attached as entry data for ColumnMarkView.
            values.add(new BarEntry(i, Float.parseFloat(adCoChartSubData.balanceAmount), adCoChartSubData));
        }
        BarDataSet set = new BarDataSet(values, "DataSet 1");
        set.setValueFormatter(new CustomValueFormatter());
        int[] colors = new int[]{ChartUtils.COLOR_RED};
        set.setColors(colors);
        set.setValueTextSize(10f);
        BarData data = new BarData(set);

        XAxis xAxis = mChart.getXAxis();
        // Half a unit of padding on each side keeps the end bars whole, with one label per slot.
        // For example, 5 bars give a range of -0.5 to 5.5 and 6 labels.
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setAxisMaximum(values.size() + 0.5f);
        xAxis.setLabelCount(values.size() + 1);

        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // Negative positions get a blank label.
                if (value < 0) {
                    return "";
                }
                // Casting truncates the axis value to a bar index, so 2.0 maps to xNames[2].
                int index = (int) value;
                if (index < xNames.size()) {
                    String name = xNames.get(index);
                    // Names longer than 6 characters are cut to their first 3 plus "...", so an
                    // 8-character name shows as 3 characters and an ellipsis.
                    if (name.length() > 6) {
                        return name.substring(0, 3) + "...";
                    } else {
                        return name;
                    }
                } else {
                    return "";
                }
            }
        });

        mChart.setData(data);
        // Bars grow along the value axis over 800 ms each time data is set.
        mChart.animateY(800);
    }

    /**
     * Popup for a highlighted bar, filled from the row stored in its BarEntry.
     */
    private class ColumnMarkView extends MarkerView {
        private TextView mAmountTv, mNameTv;

        public ColumnMarkView(Context context) {
            super(context, R.layout.column_mark);
            mNameTv = (TextView) findViewById(R.id.name);
            mAmountTv = (TextView) findViewById(R.id.amount);
        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // Entries without attached data skip the text update and keep whatever the previous
            // highlight set.
            if (e == null) {
                super.refreshContent(e, highlight);
                return;
            }
            if (e.getData() == null) {
                super.refreshContent(e, highlight);
                return;
            }
            AdCoChartRes.AdCoChartSubData subData = (AdCoChartRes.AdCoChartSubData) ((BarEntry) e).getData();

            // The amount is formatted to two decimal places and followed by the currency unit.
            mAmountTv.setText(FormatUtils.saveTwoDecimalPlaces(subData.balanceAmount) + "元");
            mNameTv.setText(subData.customerName);
            super.refreshContent(e, highlight);
        }
    }
}
