/*
 * Drives one chart card: the constructor finds the chart, title, unit label and detail button in
 * the given layout and sets up the axes and marker, then restoreData loads a LineData, picks the
 * unit text from its payload type, draws the lines and binds three legend rows. Series are placed
 * at x 1 to n, with x 0 as the origin. Tapping a legend toggles that series' index in hideColors
 * and redraws, and the detail button passes the title or the raw payload to the listeners. setType
 * should come before restoreData, since type picks formatters and y-axis rules used while drawing.
 */
package com.dranorex.finwork.help;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.app.CustomValueFormatter;
import com.dranorex.finwork.activity.app.OfficeValueFormatter;
import com.dranorex.finwork.model.net.OfficeChartRes;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.DotView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;

public class LineChartHelp implements View.OnClickListener {

    public View mainV;

    private LineChart mChart;
    private LineLegend legend1;
    private LineLegend legend2;
    private LineLegend legend3;
    private LineData data;
    /**
     * Holds indices into data.subDatas, not color values, of the series hidden through the
     * legends; cleared on each restoreData.
     */
    private ArrayList<Integer> hideColors = new ArrayList<>();
    /**
     * Visible series in drawing order; handed to the marker as the same list so its rows line up
     * with the chart's data sets.
     */
    private ArrayList<LineSubData> markSubdatas = new ArrayList<>();
    private LineChartMarkView markView;
    private TextView mNameTv;
    private int type;
    private TextView mUnitTv;
    private OnClickDetail OnClickDetail;

    private OnClickDetailData onClickDetailData;


    public LineChartHelp(View mainV) {
        this.mainV = mainV;
        mChart = (LineChart) mainV.findViewById(R.id.line_chart);
        mNameTv = (TextView) mainV.findViewById(R.id.name);
        mUnitTv = (TextView) mainV.findViewById(R.id.tv_unit);
        CommonUtils.setTextMarquee(mNameTv);
        mainV.findViewById(R.id.look_detail).setOnClickListener(this);
        initChart();
    }

    /**
     * Type 2 pins the y-axis at zero and uses OfficeValueFormatter; other values keep the
     * formatter set in initChart. The type is also read on each redraw and passed to the marker.
     */
    public void setType(int type) {
        this.type = type;
        YAxis axisLeft = mChart.getAxisLeft();
        if (type == 2) {
            axisLeft.setAxisMinimum(0f);
            axisLeft.setValueFormatter(new OfficeValueFormatter());
        }
    }

    public void setOnClickDetail(OnClickDetail onClickDetail) {
        OnClickDetail = onClickDetail;
    }

    public void setOnClickDetailData(OnClickDetailData onClickDetailData) {
        this.onClickDetailData = onClickDetailData;
    }

    public static class LineData {
        public ArrayList<LineSubData> subDatas = new ArrayList<>();
        public ArrayList<String> xNames = new ArrayList<>();
        public String name;
        public Object data;
    }

    public static class LineSubData {
        public String name;
        public int color;
        public ArrayList<Float> values = new ArrayList<>();
    }

    private void initChart() {
        mChart.getDescription().setEnabled(false);
        YAxis axisLeft = mChart.getAxisLeft();
        axisLeft.setValueFormatter(new CustomValueFormatter());
        axisLeft.enableGridDashedLine(10f, 10f, 0f);
        axisLeft.setTextColor(Color.BLACK);
        axisLeft.setAxisLineColor(Color.BLACK);
        mChart.getAxisRight().setEnabled(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextColor(Color.BLACK);
        xAxis.setAxisLineColor(Color.BLACK);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // With axis minimum 0 and entries starting at x 1, the first point sits one step right of
        // the y-axis.
        xAxis.setAxisMinimum(0);
        xAxis.setDrawGridLines(false);

        mChart.getLegend().setEnabled(false);
        mChart.setDoubleTapToZoomEnabled(false);
        mChart.setPinchZoom(false);
        markView = new LineChartMarkView(mainV.getContext());
        markView.setChartView(mChart);
        mChart.setMarker(markView);

    }


    /**
     * Clears hidden series before drawing so every line shows for new data; initLegendData then
     * rebuilds the legends unchecked to match.
     */
    public void restoreData(LineData data) {
        this.data = data;
        hideColors.clear();
        String unit;
        if (data.data instanceof OfficeChartRes.ClassTypeData ) {
            unit = "数量单位︵个︶";
        } else {
            unit = "金额单位︵元︶";
        }
        mUnitTv.setText(unit);
        mNameTv.setText(data.name);
        restoreLineChart();
        initLegendData();
    }

    public void restoreLineChart() {
        markSubdatas.clear();
        // Clears any highlight, since the marker's rows are about to be rebuilt for a possibly
        // different set of series.
        mChart.highlightValue(null);
        com.github.mikephil.charting.data.LineData sets = new com.github.mikephil.charting.data.LineData();
        XAxis xAxis = mChart.getXAxis();
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // With all three series hidden, no x labels are drawn.
                if (hideColors.size() == 3) {
                    return "";
                }
                // Maps axis positions to names shifted by one: with xNames A, B, C, value 0 gives
                // "0", 1 to 3 give A to C, and 4, the axis maximum, gives an empty label.
                int i = (int) value;
                if (i > 0 && i < data.xNames.size() + 1) {
                    return data.xNames.get(i - 1);
                } else if (i == 0) {
                    return "0";
                } else {
                    return "";
                }
            }
        });
        xAxis.setLabelCount(data.xNames.size() + 1);
        xAxis.setAxisMaximum(data.xNames.size() + 1);

        for (int i = 0; i < data.subDatas.size(); i++) {
            boolean isHide = false;
            for (int j = 0; j < hideColors.size(); j++) {
                if (i == hideColors.get(j)) {
                    isHide = true;
                    break;
                }
            }
            if (isHide) {
                continue;
            }
            LineSubData subData = data.subDatas.get(i);
            markSubdatas.add(subData);
            ArrayList<Entry> entries = new ArrayList<>();

            // x starts at 1 to match the label shift, so value k-1 of the series is drawn at x k.
            for (int k = 1; k < subData.values.size() + 1; k++) {
                Float aFloat = subData.values.get(k - 1);
                Entry entry = new Entry(k, aFloat);
                entries.add(entry);
            }

            LineDataSet setComp1 = new LineDataSet(entries, "");
            setComp1.setColor(subData.color);
            setComp1.setCircleRadius(3f);
            setComp1.setDrawValues(true);
            setComp1.setValueTextSize(10f);
            setComp1.setDrawCircleHole(false);
            setComp1.setCircleColor(subData.color);


            setComp1.setDrawHorizontalHighlightIndicator(false);
            setComp1.setHighlightLineWidth(10);
            setComp1.setHighLightColor(Color.argb(150, 211, 211, 211));

            sets.addDataSet(setComp1);
        }
        if (type == 2) {
            sets.setValueFormatter(new OfficeValueFormatter());
        } else {
            sets.setValueFormatter(new CustomValueFormatter());
        }
        if (type == 2) {

            YAxis axisLeft = mChart.getAxisLeft();
            // When the largest visible value is under 6, e.g. 3, the axis is fixed at 0 to 5 with
            // 5 labels; otherwise automatic scaling returns with 6 labels. The count check skips
            // the fixed range when every series is hidden.
            if (sets.getDataSetCount() > 0 && sets.getYMax() < 6) {
                axisLeft.setAxisMaximum(5);
                axisLeft.setLabelCount(5);
            } else {
                axisLeft.resetAxisMaximum();
                axisLeft.setLabelCount(6);
            }
        }

        mChart.setData(sets);
        markView.setSubDatas(markSubdatas);
        markView.setType(type);
        // The marker reuses this formatter so its heading matches the axis label under the
        // highlighted point.
        markView.setFormatter(xAxis.getValueFormatter());
        mChart.invalidate();
    }

    /**
     * Needs at least three series, as it reads indices 0, 1 and 2 directly. color is set before
     * setCheck(false) because the unchecked state paints the dot, icon and name with it.
     */
    private void initLegendData() {
        legend1 = new LineLegend(mainV.findViewById(R.id.this_year));
        legend1.setName(data.subDatas.get(0).name);
        legend1.color = data.subDatas.get(0).color;
        legend1.index = 0;
        legend1.setCheck(false);

        legend2 = new LineLegend(mainV.findViewById(R.id.last_year));
        legend2.setName(data.subDatas.get(1).name);
        legend2.color = data.subDatas.get(1).color;
        legend2.index = 1;
        legend2.setCheck(false);

        legend3 = new LineLegend(mainV.findViewById(R.id.last_before_year));
        legend3.setName(data.subDatas.get(2).name);
        legend3.color = data.subDatas.get(2).color;
        legend3.index = 2;
        legend3.setCheck(false);
    }


    /**
     * Checked means hidden. The index is boxed so List.remove(Object) drops that value instead of
     * removing by position.
     */
    private void handleClick(LineLegend select, boolean isChecked, int index) {
        if (isChecked) {
            hideColors.add(index);
        } else {
            hideColors.remove(new Integer(index));
        }
        restoreLineChart();
    }

    @Override
    public void onClick(View v) {
        // Either or both listeners may be set; each is called only if non-null.
        if (v.getId() == R.id.look_detail) {
            if (OnClickDetail != null) {
                OnClickDetail.onClickDetail(mNameTv.getText().toString());
            }
            if (onClickDetailData!=null){
                onClickDetailData.onClickDetailData(data.data);
            }
        }
    }

    /**
     * One clickable legend row bound to a series index; its check state is the hidden state of
     * that series.
     */
    private class LineLegend implements View.OnClickListener {
        private DotView doView;
        private View iconView;
        private TextView nameTv;
        private int color;
        private boolean isCheck;
        private int index;
        private View subMainV;
        private String name;

        LineLegend(View v) {
            subMainV = v;
            doView = (DotView) subMainV.findViewById(R.id.legend_by_dot);
            iconView = subMainV.findViewById(R.id.legend_by_icon);
            nameTv = (TextView) subMainV.findViewById(R.id.legend_by_name);
            subMainV.setOnClickListener(this);

        }

        public void setName(String name) {
            this.name = name;
            nameTv.setText(name);
        }

        public void setCheck(boolean check) {
            isCheck = check;
            if (check) {
                doView.setColor(Color.LTGRAY);
                iconView.setBackgroundColor(Color.LTGRAY);
                nameTv.setTextColor(Color.LTGRAY);

            } else {
                doView.setColor(color);
                iconView.setBackgroundColor(color);
                nameTv.setTextColor(Color.BLACK);

            }
        }

        @Override
        public void onClick(View v) {
            // Flips the visual state first, then reports the new state so handleClick adds or
            // removes the index and redraws.
            setCheck(!isCheck);
            handleClick(this, isCheck, index);
        }
    }

    public interface OnClickDetail {
        void onClickDetail(String chartName);
    }

    public interface OnClickDetailData {
        void onClickDetailData(Object data);
    }
}
