/*
 * Runs the header of a finance trend view: a line chart with one line per category, a grid view
 * acting as a tappable legend, and a marker popup listing each visible line's value at the touched
 * point. The constructor configures the chart and attaches the marker; setUpData then picks the
 * profit, income or expense series, builds one legend entry per series and draws. Tapping a legend
 * entry toggles its position in hideColors and redraws, and drawMainBar rebuilds mColors, the
 * colours of the visible lines. The marker reads mColors to create its rows before the data is
 * set, and refreshContent fills one row per data set.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.AmbFinanceChartReq;
import com.dranorex.finwork.model.net.AmbFinanceChartRes;
import com.dranorex.finwork.util.FormatUtils;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.lib.reportform.util.ChartUtils;

import java.util.ArrayList;
import java.util.List;

public class AmbFinanceHeadHelper implements AdapterView.OnItemClickListener {
    TextView mProjectNameTv;
    TextView mSubTopTv;
    LineChart mLineChart;
    GridView mGv;
    String mType;
    ProjectChartByPieLegendAdapter mAdapter;
    /**
     * Legend positions whose series are hidden. A position equals a series index in mDataLists
     * because the legend list is built in the same order. This is cleared on every setUpData.
     */
    ArrayList<Integer> hideColors = new ArrayList<>();
    /**
     * Colours of the visible series in draw order, rebuilt by drawMainBar; the marker inflates one
     * row per entry.
     */
    ArrayList<Integer> mColors = new ArrayList<>();
    AmbFinanceChartRes mRes;
    /**
     * Series currently charted, one per category, each with its own list of points.
     */
    ArrayList<AmbFinanceChartRes.AmbFinanceChartSubData> mDataLists;
    AmbFinanceMarkView mMark;

    private class AmbFinanceMarkView extends MarkerView {
        private TextView mDateTv;
        private LinearLayout mLayout;

        public AmbFinanceMarkView(Context context) {
            super(context, R.layout.mark_amb_finance);
            initView();
        }

        private void initView() {
            mDateTv = (TextView) findViewById(R.id.tv_name);
            mLayout = (LinearLayout) findViewById(R.id.tv_main_layout);
        }

        /**
         * Recreates the marker rows, each with a dot coloured from mColors. mutate stops the
         * colour change from reaching other views that share the same drawable.
         */
        void setTvDatas() {
            mLayout.removeAllViews();
            for (Integer color : mColors) {
                TextView view = (TextView) View.inflate(getContext(), R.layout.general_tv, null);
                GradientDrawable drawable = (GradientDrawable) view.getCompoundDrawables()[0].mutate();
                drawable.setColor(color);
                mLayout.addView(view);
            }
        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // X value 0 is the empty slot to the left of the first point, so nothing is refreshed
            // there; x 3 reads the third point, index 2, of every data set.
            int entryIndex = (int) e.getX();
            if (entryIndex != 0) {
                // x values start at 1, data indices at 0
                int index = entryIndex - 1;
                LineChart chart = (LineChart) getChartView();
                ValueFormatter xAxisValueFormatter = chart.getXAxis().getValueFormatter();
                String dateName = xAxisValueFormatter.getAxisLabel(e.getX(), getChartView().getXAxis());
                mDateTv.setText(dateName);
                List<ILineDataSet> lineDataSets = chart.getLineData().getDataSets();
                int j = 0;
                // drawMainBar gives every data set the first series' point count, so the same
                // index is read from each; the j-th marker row belongs to the j-th visible data
                // set.
                for (ILineDataSet dataSet : lineDataSets) {
                    Entry entryForIndex = dataSet.getEntryForIndex(index);
                    TextView tv = (TextView) mLayout.getChildAt(j);
                    tv.setText(dataSet.getLabel() + ":" +
                            FormatUtils.saveTwoDecimalPlaces(entryForIndex.getY()) + "元");
                    j++;
                }
            }
            super.refreshContent(e, highlight);
        }

        @Override
        public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
            MPPointF offset = getOffset();
            Chart chart = getChartView();
            float width = getWidth();
            float height = getHeight();
            if (posX < width / 2) {
                offset.x = 0;
            } else if (posX + width / 2 > chart.getWidth()) {
                offset.x = -width;
            } else {
                offset.x = -width / 2;
            }
            if (posY < height / 2) {
                offset.y = 0;
            } else if (posY + height / 2 > chart.getHeight()) {
                offset.y = -height;
            } else {
                offset.y = -height / 2;
            }
            return offset;
        }
    }

    /**
     * Configures the chart once. Only the left axis is shown, with a dashed grid, and the x labels
     * sit at the bottom, steeply rotated. The built-in legend is off because the grid view serves
     * as the legend, and zooming is disabled. The marker is attached both ways so it can read the
     * axis and the data.
     */
    public AmbFinanceHeadHelper(View convertView) {
        mMark = new AmbFinanceMarkView(convertView.getContext());
        mProjectNameTv = convertView.findViewById(R.id.project_name);
        mSubTopTv = convertView.findViewById(R.id.year_name);
        mLineChart = convertView.findViewById(R.id.line);
        mGv = convertView.findViewById(R.id.chart_list_legend);
        mGv.setOnItemClickListener(this);
        mLineChart.getDescription().setEnabled(false);

        YAxis yAxis = mLineChart.getAxisLeft();
        yAxis.setValueFormatter(new CustomValueFormatter());
        yAxis.enableGridDashedLine(10f, 10f, 0f);

        YAxis rightAxis = mLineChart.getAxisRight();
        rightAxis.setEnabled(false);

        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelRotationAngle(-80f);

        Legend legend = mLineChart.getLegend();
        legend.setEnabled(false);

        mLineChart.setDoubleTapToZoomEnabled(false);
        mLineChart.setPinchZoom(false);
        mLineChart.setScaleEnabled(false);
        mLineChart.setNoDataText("");

        mLineChart.setMarker(mMark);
        mMark.setChartView(mLineChart);
    }

    /**
     * Type -1 lets index choose the series (0 profit, 1 income, otherwise expense); types 0, 1 and
     * 2 choose it directly. Any other type leaves mDataLists and the chart as they were, and the
     * legend is rebuilt empty.
     */
    public void setUpData(AmbFinanceChartRes res, String type, int index, AmbFinanceChartReq req) {
        mRes = res;
        mType = type;
        // A new result starts with every series visible.
        hideColors.clear();
        ArrayList<ProjectChartByPieActivity.HolderAdapter> list = new ArrayList<>();
        mProjectNameTv.setText(res.mData.name);
        if (TextUtils.equals(type, "-1")) {
            if (index == 0) {
                mSubTopTv.setText(req.time + "年度利润趋势");
                setUpAdpterDatas(res.mData.profitList, list);
                mDataLists = res.mData.profitList;
                drawMainBar();
            } else if (index == 1) {
                mSubTopTv.setText(req.time + "年度收入趋势");
                setUpAdpterDatas(res.mData.incomeList, list);
                mDataLists = res.mData.incomeList;
                drawMainBar();
            } else {
                mSubTopTv.setText(req.time + "年度支出趋势");
                setUpAdpterDatas(res.mData.costList, list);
                mDataLists = res.mData.costList;
                drawMainBar();
            }
        } else if (TextUtils.equals(type, "0")) {
            mSubTopTv.setText(req.time + "年度利润趋势");
            setUpAdpterDatas(res.mData.profitList, list);
            mDataLists = res.mData.profitList;
            drawMainBar();
        } else if (TextUtils.equals(type, "1")) {
            mSubTopTv.setText(req.time + "年度收入趋势");
            setUpAdpterDatas(res.mData.incomeList, list);
            mDataLists = res.mData.incomeList;
            drawMainBar();
        } else if (TextUtils.equals(type, "2")) {
            mSubTopTv.setText(req.time + "年度支出趋势");
            setUpAdpterDatas(res.mData.costList, list);
            mDataLists = res.mData.costList;
            drawMainBar();
        }
        mAdapter = new ProjectChartByPieLegendAdapter(mSubTopTv.getContext(), list);
        mGv.setAdapter(mAdapter);
    }

    private void drawMainBar() {
        // Clears any current highlight so no marker stays pointing at an old entry.
        mLineChart.highlightValues(null);
        if (mDataLists == null || mDataLists.size() == 0) {
            mLineChart.clear();
            return;
        }
        // The first series sets the point count and the x labels for all series.
        AmbFinanceChartRes.AmbFinanceChartSubData typeData = mDataLists.get(0);
        if (typeData.pointList.size() == 0) {
            mLineChart.clear();
            return;
        }
        ArrayList<Integer> fiterColors = new ArrayList<Integer>();
        LineData data = new LineData();
        // repeat the palette when there are more series than colors
        if (mDataLists.size() > ChartUtils.COLORS.length) {
            int iter = mDataLists.size() % ChartUtils.COLORS.length == 0 ?
                    mDataLists.size() / ChartUtils.COLORS.length :
                    mDataLists.size() / ChartUtils.COLORS.length + 1;
            for (int i = 0; i < iter; i++) {
                for (int j = 0; j < ChartUtils.COLORS.length; j++) {
                    fiterColors.add(ChartUtils.COLORS[j]);
                }
            }
        } else {
            for (int i = 0; i < mDataLists.size(); i++) {
                fiterColors.add(ChartUtils.COLORS[i]);
            }
        }
        mColors = new ArrayList<>();
        // Drops the colours at hidden positions so the remaining colours stay in series order; the
        // separate counter j below walks this filtered list for the visible series only.
        for (int i = 0; i < fiterColors.size(); i++) {
            Integer color = fiterColors.get(i);
            boolean isHide = false;
            for (Integer hideColor : hideColors) {
                if (i == hideColor) {
                    isHide = true;
                    break;
                }
            }
            if (!isHide) {
                mColors.add(color);
            }
        }
        fiterColors.clear();
        int dateCount = typeData.pointList.size();
        int j = 0;
        for (int i = 0; i < mDataLists.size(); i++) {
            boolean isHide = false;
            for (Integer hideColor : hideColors) {
                if (i == hideColor) {
                    isHide = true;
                    break;
                }
            }
            if (!isHide) {
                AmbFinanceChartRes.AmbFinanceChartSubData classData = mDataLists.get(i);
                ArrayList<Entry> values = new ArrayList<Entry>();
                for (int k = 0; k < dateCount; k++) {
                    AmbFinanceChartRes.AmbFinanceChartPointData pointData = classData.pointList.get(k);
                    // Points sit at x 1 to n, leaving x 0 and n + 1 empty so the first and last
                    // points are not drawn on the chart edges; the point object is attached as the
                    // entry's data.
                    values.add(new Entry(k + 1, pointData.amount, pointData));
                }
                LineDataSet set = new LineDataSet(values, classData.classType);
                set.setColor(mColors.get(j));
                set.setCircleRadius(3f);
                set.setDrawValues(false);
                set.setValueTextSize(10f);
                set.setDrawCircleHole(false);
                set.setCircleColor(mColors.get(j));
                set.setDrawHorizontalHighlightIndicator(false);
                set.setHighlightLineWidth(10f);
                set.setHighLightColor(Color.argb(150, 211, 211, 211));
                j++;
                data.addDataSet(set);
            }
        }
        data.setValueFormatter(new CustomValueFormatter());
        XAxis xAxis = mLineChart.getXAxis();
        // With 12 points the axis runs from 0 to 13, with 13 labels requested.
        xAxis.setAxisMaximum(typeData.pointList.size() + 1);
        xAxis.setLabelCount(typeData.pointList.size() + 1);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // With every series hidden no labels are shown. Otherwise x 0 and any x beyond the
                // last point get empty labels, and x k shows the date of point k - 1 of the first
                // series.
                if (hideColors.size() == mDataLists.size()) {
                    return "";
                }
                int index = (int) value;
                if (index == 0) {
                    return "";
                } else if (index <= typeData.pointList.size()) {
                    return typeData.pointList.get(index - 1).date;
                } else {
                    return "";
                }
            }
        });
        // The rows must exist before setData so that refreshContent finds a view for each data
        // set.
        mMark.setTvDatas();
        mLineChart.setData(data);
        mLineChart.zoom(0, 0, 0, 0);
        mLineChart.animateY(800);
    }

    /**
     * Appends one unchecked legend entry per series, in series order, so a legend position equals
     * a series index.
     */
    private void setUpAdpterDatas(ArrayList<AmbFinanceChartRes.AmbFinanceChartSubData> datas, ArrayList<ProjectChartByPieActivity.HolderAdapter> holderList) {
        ProjectChartByPieActivity.HolderAdapter holder;
        for (AmbFinanceChartRes.AmbFinanceChartSubData data : datas) {
            holder = new ProjectChartByPieActivity.HolderAdapter();
            holder.setClassType(data.classType);
            holder.setCheck(false);
            holderList.add(holder);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProjectChartByPieActivity.HolderAdapter item = mAdapter.getItem(position);
        // A checked legend entry means its series is hidden.
        item.setCheck(!item.isCheck());
        mAdapter.notifyDataSetChanged();
        if (item.isCheck()) {
            hideColors.add(position);
        } else {
            // Integer.valueOf makes remove delete the stored position value rather than the
            // element at that list index.
            hideColors.remove(Integer.valueOf(position));
        }
        drawMainBar();
    }
}
