/*
 * Binds a chart of up to three yearly bar series to a given view, along with a name line, three
 * legend entries that hide a series when tapped, and a detail button. showBarChart stores the
 * data, trims the three series to a common length, builds the legend holders and hides the third
 * series at first. drawBar then rebuilds the chart from the data and the shared hides list. Each
 * legend tap adds or removes its series number in hides and redraws, so hides is the one state the
 * legend and the drawing share. The detail button passes the last shown data to the registered
 * listener.
 */
package com.dranorex.finwork.activity.app;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.util.CommonUtils;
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

public class BarChartHolder {


    public interface OnClickDetailListen{
        void onClickDetail(BarCharHolderData data);
    }

    public static class BarSubData{
        public float amount;
        public String date;
    }

    /**
     * Fields are package-private and filled by callers in this package; the three lists are
     * indexed by the same months, and drawBar takes the axis labels from the thisYear dates only.
     */
    public static class BarCharHolderData{
        ArrayList<BarSubData> thisYear = new ArrayList<BarSubData>();
        ArrayList<BarSubData> oneLastYear = new ArrayList<BarSubData>();
        ArrayList<BarSubData> twoLastYear = new ArrayList<BarSubData>();
        String thisYearName;
        String oneLastName;
        String twoLastName;
        String name;
        String id;
    }

    View mainView;
    BarCharHolderData data;
    BarChart barChart;
    ValueFormatter mFormatter = new CustomValueFormatter();
    TextView mNameTv;
    ArrayList<MarkViewHolder> marks = new ArrayList<MarkViewHolder>();
    /**
     * Series numbers currently hidden: 0 is thisYear, 1 is oneLastYear and 2 is twoLastYear;
     * drawBar draws 3 minus its size series.
     */
    ArrayList<Integer> hides = new ArrayList<Integer>();
    OnClickDetailListen mOnClickListen;

    /**
     * Sets the chart style once: no legend, description, right axis or zoom gestures, x labels at
     * the bottom turned -80 degrees, and a left axis that starts at 0 and uses the formatter
     * current at construction time.
     */
    BarChartHolder(View mainView){
        this.mainView = mainView;
        barChart = (BarChart) this.mainView.findViewById(R.id.bar_chart);
        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);
        //右下角描述及注释
        barChart.getLegend().setEnabled(false);
        barChart.getDescription().setEnabled(false);
        barChart.getAxisRight().setEnabled(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setPinchZoom(false);//缩放
        //更改x轴属性
        XAxis xAxis = barChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setCenterAxisLabels(true);
        xAxis.setLabelRotationAngle(-80f);

        //更改left轴属性

        YAxis axisLeft = barChart.getAxisLeft();
        axisLeft.setValueFormatter(mFormatter);

        xAxis.setCenterAxisLabels(true);
        barChart.setNoDataText("没有数据，请重试" );

        axisLeft.setDrawGridLines(false);
        axisLeft.setAxisMinimum(0);

        mNameTv = (TextView) mainView.findViewById(R.id.name);
        CommonUtils.setTextMarquee(mNameTv);

        mainView.findViewById(R.id.look_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the first showBarChart call data is still null, and the listener receives
                // null.
                if(mOnClickListen != null) mOnClickListen.onClickDetail(data);
            }
        });

    }

    /**
     * drawBar applies the current formatter to bar values on each draw; the left axis keeps the
     * formatter it was given in the constructor.
     */
    public void setValueFormate(ValueFormatter formate){
        mFormatter = formate;
    }

    public void setOnClickListen(OnClickDetailListen listen){
        mOnClickListen = listen;
    }

    void showBarChart(final BarCharHolderData data){

        this.data = data;
        marks.clear();
        mNameTv.setText(data.name);

        hides.clear();
        hides.add(2);

        // Cuts all three series to the shortest length so every x index has a value in each; for
        // example sizes 12, 10 and 11 give 10, and the lists in the passed object are replaced by
        // the trimmed copies.
        final int size = Math.min(Math.min(data.thisYear.size(), data.oneLastYear.size()), data.twoLastYear.size());

        data.thisYear = new ArrayList<BarSubData>(data.thisYear.subList(0, size));
        data.oneLastYear = new ArrayList<BarSubData>(data.oneLastYear.subList(0, size));
        data.twoLastYear = new ArrayList<BarSubData>(data.twoLastYear.subList(0, size));

        // The color indexes match the series numbers used in hides and in drawBar, so a legend
        // entry and its bars share a color.
        MarkViewHolder mark1 = new MarkViewHolder(mainView.findViewById(R.id.this_year), ChartUtils.COLORS[0]);
        MarkViewHolder mark2 = new MarkViewHolder(mainView.findViewById(R.id.last_year), ChartUtils.COLORS[1]);
        MarkViewHolder mark3 = new MarkViewHolder(mainView.findViewById(R.id.last_before_year), ChartUtils.COLORS[2]);

        marks.add(mark1);
        marks.add(mark2);
        marks.add(mark3);

        mark1.location = 0;
        mark2.location = 1;
        mark3.location = 2;

        mark1.mLegendNameTv.setText(data.thisYearName);
        mark2.mLegendNameTv.setText(data.oneLastName);
        mark3.mLegendNameTv.setText(data.twoLastName);

        // The third series starts hidden: hides already holds 2, and marking mark3 grey and
        // checked makes its next tap an unhide.
        mark3.checkIsTrue();
        mark3.isCheck = true;

        drawBar();
    }

    void drawBar(){

        // Clears the old data so a redraw never keeps series from the previous state.
        barChart.clear();

        // With one series hidden, filterSize is 2 and the grouped path below runs; with two hidden
        // it is 1 and the single-series branch runs; with all three hidden it is 0 and the grouped
        // path draws an empty set.
        int filterSize = 3 - hides.size();

        final ArrayList<String> months = new ArrayList<String>();
        // After the trimming in showBarChart every series has this same length.
        for (int i = 0; i < data.thisYear.size(); i++) {
            months.add(data.thisYear.get(i).date);
        }
        if(filterSize ==1){
            int index = 0;
            // Picks the series number not in hides; the loop keeps the last such number, which is
            // the only one when filterSize is 1.
            for(int i = 0;i<3;i++){
                boolean isExists = false;
                for(Integer subIndex : hides){
                    if(subIndex == i){
                        isExists = true;
                        break;
                    }
                }
                if(!isExists) {
                    index = i;
                }
            }
            ArrayList<BarSubData> list = null;
            int color = 0;
            if(index == 0) {
                list = data.thisYear;
                color = ChartUtils.COLORS[0];
            }   else if(index == 1) {
                list = data.oneLastYear;
                color = ChartUtils.COLORS[1];
            }   else if (index == 2){
                list = data.twoLastYear;
                color = ChartUtils.COLORS[2];
            }
            ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
            for (int i = 0; i < list.size(); i++) {
                BarSubData sub = list.get(i);
                entries.add(new BarEntry(i, sub.amount));
            }
            BarDataSet set1 = new BarDataSet(entries, "");
            set1.setColor(color);
            final BarData barData = new BarData(set1);
            barChart.setData(barData);

            // A lone series is not grouped, so bars sit on whole x values; the half-unit margins
            // keep the first and last bars inside the axis, and centered labels are turned off so
            // each label sits under its bar.
            barChart.getXAxis().setAxisMinimum(-0.5f);
            barChart.getXAxis().setAxisMaximum(months.size() + 0.5f);
            barChart.getXAxis().setLabelCount(months.size());
            barChart.getXAxis().setCenterAxisLabels(false);
            barChart.getXAxis().setValueFormatter(new ValueFormatter() {
                @Override
                public String getAxisLabel(float value, AxisBase axis) {
                    if(hides.size() == 3) return "";
                    // Only whole-number axis values inside the month range get a label, so with 12
                    // months the values 12 and 3.5 both give an empty string.
                    if (value >= 0 && (value) < months.size()&&(value - (int)value)==0) {
                        return months.get((int) value);
                    } else {

                        return "";
                    }
                }
            });
            barChart.getBarData().setValueFormatter(mFormatter);
            barChart.getBarData().setDrawValues(true);
            // fitScreen resets any earlier zoom before the visible range is capped at 12 x units,
            // so more months scroll sideways.
            barChart.fitScreen();
            //一个左右滑对应多少柱
            barChart.setVisibleXRangeMaximum(12);
            barChart.animateY(800);
            return;
        }

        ArrayList<BarEntry> entries1 = new ArrayList<BarEntry>();
        ArrayList<BarEntry> entries2 = new ArrayList<BarEntry>();
        ArrayList<BarEntry> entries3 = new ArrayList<BarEntry>();

        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();

        // Grouped bars fill the unit that starts at each index, so the labels are centered on the
        // groups.
        barChart.getXAxis().setCenterAxisLabels(true);

        for (int i = 0; i < data.thisYear.size(); i++) {
            BarSubData sub = data.thisYear.get(i);
            entries1.add(new BarEntry(i, sub.amount));
        }
        BarDataSet set1 = new BarDataSet(entries1, "");
        set1.setColor(ChartUtils.COLORS[0]);
        dataSets.add(set1);

        for (int i = 0; i < data.oneLastYear.size(); i++) {
            BarSubData sub = data.oneLastYear.get(i);
            entries2.add(new BarEntry(i, sub.amount));
        }
        BarDataSet set2 = new BarDataSet(entries2, "");
        set2.setColor(ChartUtils.COLORS[1]);
        dataSets.add(set2);

        for (int i = 0; i < data.twoLastYear.size(); i++) {
            BarSubData sub = data.twoLastYear.get(i);
            entries3.add(new BarEntry(i, sub.amount));
        }
        BarDataSet set3 = new BarDataSet(entries3, "");
        set3.setColor(ChartUtils.COLORS[2]);
        dataSets.add(set3);

        BarData bar = new BarData();
        // Adds only the series not listed in hides, keeping their 0, 1, 2 order.
        for(int i = 0;i<dataSets.size();i++) {
            boolean isExists = false;
            for(Integer index : hides){
                if(index == i){
                    isExists = true;
                    break;
                }
            }
            if(!isExists) {
                bar.addDataSet(dataSets.get(i));
            }
        }

        //设置X轴坐标轴文字数据
        barChart.getXAxis().setAxisMinimum(0);
        // The axis runs from 0 to the month count because each group occupies one unit starting at
        // its index.
        barChart.getXAxis().setAxisMaximum(months.size());
        barChart.getXAxis().setLabelCount(months.size());

        barChart.setData(bar);
        barChart.getBarData().setValueFormatter(mFormatter);
        barChart.getBarData().setDrawValues(true);

        // Group width is groupSpace plus the count times (barWidth plus barSpace) and must equal 1
        // to fill each x unit: 0.1 + 3 × 0.3 = 1.0 and 0.2 + 2 × 0.4 = 1.0; with no sets nothing
        // is grouped.
        if(bar.getDataSetCount() ==3) {
            barChart.getBarData().setBarWidth(0.3f);
            barChart.groupBars(0f, 0.1f, 0f);
        }   else if(bar.getDataSetCount() ==2) {
            barChart.getBarData().setBarWidth(0.4f);
            barChart.groupBars(0f, 0.2f, 0f);
        }

        barChart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                if(hides.size() == 3) return "";
                if (value >= 0 && (value) < months.size()&&(value - (int)value)==0) {
                    return months.get((int) value);
                } else {

                    return "";
                }
            }
        });

        barChart.fitScreen();

        //一个左右滑对应多少柱
        barChart.setVisibleXRangeMaximum(12);

        barChart.animateY(800);
    }

    /**
     * One legend entry; checked means its series is hidden and the entry is drawn light grey.
     */
    class MarkViewHolder{
        int noCheckColor;
        View legendView;
        TextView mLegendNameTv;
        boolean isCheck;
        /**
         * Held as an Integer so hides.remove(location) removes that series number as an object
         * rather than the element at that index.
         */
        Integer location;

        MarkViewHolder(View view, final int color){
            noCheckColor = color;
            legendView = view.findViewById(R.id.legend_by_icon);
            mLegendNameTv = (TextView) view.findViewById(R.id.legend_by_name);
            legendView.setBackgroundColor(noCheckColor);
            mLegendNameTv.setTextColor(Color.BLACK);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap flips the state, records or removes the series number in hides, and
                    // redraws the whole chart.
                    isCheck = !isCheck;
                    if(isCheck) {
                        checkIsTrue();
                        hides.add(location);
                        drawBar();
                    }   else {
                        checkIsFales();
                        hides.remove(location);
                        drawBar();
                    }
                }
            });
        }

        void checkIsTrue(){
            legendView.setBackgroundColor(Color.LTGRAY);
            mLegendNameTv.setTextColor(Color.LTGRAY);

        }

        /**
         * Restores the series color given at construction and black text.
         */
        void checkIsFales(){
            legendView.setBackgroundColor(noCheckColor);
            mLegendNameTv.setTextColor(Color.BLACK);
        }

    }
}
