/*
 * Wraps one MPAndroidChart LineChart. The constructor caches its axes, applies fixed styling and
 * registers itself as the gesture listener. After that, callers feed data through one of the show
 * or draw methods and adjust axes, limit lines, description and fill. dealWithChart and drawMore
 * turn a two-dimensional number table into one linear dataset per row, skip rows the caller marks
 * hidden, and install a date formatter on the X axis. setMarkerView(Context) hands the marker the
 * table and names stored by the last dealWithChart call, so it is meant to run after that call;
 * later dealWithChart calls push the hidden row index to that marker.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.dranorex.finwork.widget.GeneralLineChartMarkView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.lib.reportform.util.ChartUtils;

import java.util.ArrayList;
import java.util.List;

public class LineChartManager implements OnChartGestureListener {

    private LineChart lineChart;
    private YAxis leftYAxis;
    private YAxis rightYAxis;
    private Legend legend;
    private LimitLine limitLine;
    private XAxis xAxis;
    /**
     * Marker built by setMarkerView(Context). It stays null until then, and dealWithChart only
     * forwards the hidden row index once it exists.
     */
    private LineChartMarkView mv;
    /**
     * Raw table and row names from the most recent dealWithChart call. They are read only when
     * setMarkerView(Context) builds the marker, which receives the references current at that
     * moment.
     */
    private double randomNumbersTab[][];
    private List<String> lineTypes;

    public LineChartManager(LineChart lineChart) {
        this.lineChart = lineChart;
        leftYAxis = lineChart.getAxisLeft();
        rightYAxis = lineChart.getAxisRight();
        xAxis = lineChart.getXAxis();
        initChart(lineChart);
        lineChart.setOnChartGestureListener(this);
    }

    /**
     * 初始化LineChart
     */
    private void initChart(LineChart lineChart) {
        /***图表设置***/
        //背景
        lineChart.setDrawGridBackground(false);
        //边框
        lineChart.setDrawBorders(false);
        Description description = new Description();
        description.setEnabled(false);
        lineChart.setDescription(description);//隐藏描述
        // Durations are in milliseconds, and both animations are started from the constructor.
        lineChart.animateY(2500);
        lineChart.animateX(1500);
        xAxis = lineChart.getXAxis();//获取X轴
        leftYAxis = lineChart.getAxisLeft();//获取左边Y轴
        rightYAxis = lineChart.getAxisRight();//获取右边Y轴
        //这里是左右Y轴的设置
        rightYAxis.setDrawGridLines(false);
        // Dash length 10, gap 10, phase 0 for the left axis grid.
        leftYAxis.enableGridDashedLine(10f, 10f, 0f);
        // The right axis is hidden, yet setYAxisData still writes its range, so it matches the
        // left axis if it is ever enabled.
        rightYAxis.setEnabled(false);

        leftYAxis.setAxisLineColor(Color.BLACK);
        /***XY轴的设置***/
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Starting at 0 with granularity 1 keeps axis values on whole indexes, which the label
        // formatters cast to int list positions.
        xAxis.setAxisMinimum(0f);
        xAxis.setGranularity(1f);//设置最小间隔
        xAxis.setAxisLineColor(Color.BLACK);
        /***折线图例 标签 设置***/
        legend = lineChart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
        legend.setFormLineWidth(3);
        legend.setTextSize(12f);
        //显示位置 底部居中
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        // The legend is fully styled but then switched off, so none of these settings show until
        // it is enabled again.
        legend.setEnabled(false);
    }

    /**
     * 初始化曲线样式
     */
    private void initLineDataSet(LineDataSet lineDataSet, int color, LineDataSet.Mode mode) {
        lineDataSet.setColor(color);
        lineDataSet.setCircleColor(color);
        lineDataSet.setLineWidth(2f);
        lineDataSet.setCircleRadius(3f);
        lineDataSet.setDrawCircles(true);
        lineDataSet.setDrawValues(false);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setValueTextSize(10f);
        lineDataSet.setDrawFilled(false);
        lineDataSet.setFormLineWidth(10f);
        lineDataSet.setFormSize(15.f);
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setHighlightLineWidth(10f);
        // Alpha 150 of 255 makes the light gray highlight bar partly transparent.
        lineDataSet.setHighLightColor(Color.argb(150,211,211,211));
        if (null == mode) {
            lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        } else {
            lineDataSet.setMode(mode);
        }


    }

    /**
     * 显示普通曲线
     */

    public void showOneLineChart(List<Float> yData, String lineName, int lineColor) {

        // Each value's list index becomes its X, so [5, 7] gives points (0, 5) and (1, 7). The new
        // data replaces whatever the chart held, and this method does not invalidate, so the
        // caller must trigger the redraw.
        List<Entry> yValues = new ArrayList<>();
        for (int i = 0; i < yData.size(); i++) {
            yValues.add(new Entry(i, yData.get(i)));
        }
        LineDataSet lineDataSet = new LineDataSet(yValues, lineName);
        initLineDataSet(lineDataSet, lineColor, LineDataSet.Mode.CUBIC_BEZIER);

        LineData data = new LineData();
        data.addDataSet(lineDataSet);

        lineChart.setData(data);
    }


    /**
     * 一次显示多个普通曲线
     */

    public void showMultiNormalLineChart(List<List<Float>> yDataList, List<String> lineNames, List<Integer> lineColors) {
        List<ILineDataSet> dataSets = new ArrayList<>();

        // lineNames and lineColors are read at the same index as yDataList, so they must be at
        // least as long or get throws.
        for (int i = 0; i < yDataList.size(); i++) {
            List<Entry> yValues = new ArrayList<>();
            for (int j = 0; j < yDataList.get(i).size(); j++) {
                yValues.add(new Entry(j, yDataList.get(i).get(j)));
            }
            LineDataSet normalLineSet = new LineDataSet(yValues, lineNames.get(i));
            initLineDataSet(normalLineSet, lineColors.get(i), LineDataSet.Mode.CUBIC_BEZIER);
            dataSets.add(normalLineSet);
        }
        LineData data = new LineData(dataSets);
        lineChart.setData(data);

    }

    /**
     * 设置X轴数据
     */

    public void setXAxisData(float xMin, float xMax, int labelCount) {
        xAxis.setAxisMinimum(xMin);
        xAxis.setAxisMaximum(xMax);
        // Passing false lets the chart pick a label count near the requested one instead of
        // forcing it exactly.
        xAxis.setLabelCount(labelCount, false);
        lineChart.invalidate();
    }

    /**
     * 设置X轴数据（包括时间等）
     */
    public void setXAxisData(final List<String> xAxisStr, int labelCount) {
        xAxis.setLabelCount(labelCount, false);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // The int cast binds before the modulo, so labels repeat cyclically: with 3
                // strings, value 4 gives index 1. An empty list throws ArithmeticException, and a
                // negative value yields a negative index.
                return xAxisStr.get((int) value % xAxisStr.size());
            }
        });
        lineChart.invalidate();
    }

    /**
     * 设置y轴数据
     */
    public void setYAxisData(float yMax, float yMin, int labelCount) {
        // The parameter order is max then min, the reverse of setXAxisData.
        leftYAxis.setAxisMaximum(yMax);
        leftYAxis.setAxisMinimum(yMin);
        leftYAxis.setLabelCount(labelCount, false);
        rightYAxis.setAxisMaximum(yMax);
        rightYAxis.setAxisMinimum(yMin);
        rightYAxis.setLabelCount(labelCount, false);
        lineChart.invalidate();

    }

    /**
     * 设置y轴数据
     */
    public void setYAxisData(final List<String> yAxisStr, int labelCount) {
        leftYAxis.setLabelCount(labelCount, false);
        leftYAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // Labels wrap by modulo exactly as on the X axis, but only the left axis gets this
                // formatter.
                return yAxisStr.get((int) value % yAxisStr.size());
            }
        });
        lineChart.invalidate();

    }


    /**
     * 设置高限制线
     */
    public void setHighLimitLine(float high, String name, int color) {
        // A null name gets a default label. Each call adds a further line, earlier ones stay on
        // the axis, and the limitLine field keeps only the latest.
        if (name == null) {
            name = "高限制线";
        }
        limitLine = new LimitLine(high, name);
        limitLine.setLineWidth(2f);
        limitLine.setTextSize(10f);
        limitLine.setLineColor(color);
        limitLine.setTextColor(color);
        leftYAxis.addLimitLine(limitLine);
        lineChart.invalidate();
    }

    /**
     * 设置低限制线
     */
    public void setLowLimitLine(float low, String name, int color) {
        if (name == null) {
            name = "低限制线";
        }
        limitLine = new LimitLine(low, name);
        limitLine.setLineWidth(2f);
        limitLine.setTextSize(10f);
        limitLine.setLineColor(color);
        limitLine.setTextColor(color);
        leftYAxis.addLimitLine(limitLine);
        lineChart.invalidate();
    }


    /**
     * 设置描述信息
     */

    public void setDescription(String str) {
        // The fresh Description replaces the disabled one set in initChart, so the text becomes
        // visible.
        Description description = new Description();
        description.setText(str);
        lineChart.setDescription(description);
        lineChart.invalidate();
    }


    /**
     * 设置曲线填充色
     */

    public void setChartFillDrawable(Drawable drawable) {
        // Only the first dataset gets the fill; without data this does nothing.
        if (lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
            LineDataSet lineDataSet = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            lineDataSet.setDrawFilled(true);
            lineDataSet.setFillDrawable(drawable);

            lineChart.invalidate();

        }
    }

    /**
     * Index of the row dealWithChart last skipped as checked, or -1 once every row was plotted.
     */
    private int hidShowIndex;

    /**
     * 更新折线图
     *
     * @param TrendCount    共生成多少条折线
     * @param DataCount     每条折线共多少个数据
     * @param RandomNumbers 各折线的数据
     * @param Multiple      把Y轴的值缩小为原来的倍数
     * @param MinYValue     这条折线允许Y轴的最小值（可以为负数）
     * @param LineColor     曲线线条颜色
     */
    public void dealWithChart(final int TrendCount, final int DataCount, double[][] RandomNumbers,
                              long Multiple, double MinYValue, int[] LineColor, List<String> names, final List<String> dateList, List<ChartByLineActivity.HolderAdapter> datas) {
        // Stored so that a later setMarkerView(Context) can hand the raw values and names to the
        // marker.
        randomNumbersTab = RandomNumbers;
        lineTypes = names;

        LineData data = new LineData();
        for (int i = 0; i < TrendCount; i++) {
            // When datas is non-empty it is indexed by row, so it needs TrendCount entries. If
            // several rows are checked, the last one wins as hidShowIndex.
            if (datas.size() > 0) {
                if (datas.get(i).isCheck()) {
                    hidShowIndex = i;
                    if (mv != null) {
                        mv.setHideShowIndex(hidShowIndex);
                    }
                    continue;
                }
            }
            ArrayList<Entry> yVals = new ArrayList<>();
            // j starts at 1, so column 0 of every row is never plotted. With DataCount 5, the
            // points sit at X 1 to 4.
            for (int j = 1; j < DataCount; j++) {
                // Values are scaled down for the plot: with Multiple 100, a raw 12345 plots as
                // 123.45.
                float val = (float) RandomNumbers[i][j] / (float) Multiple;
                yVals.add(new Entry(j, val));
            }
            // Rows up to 45 use their own color index; above that 45 is subtracted, so row 46
            // reuses color 1.
            int beyond = (i > 45) ? (i - 45) : (i);
            LineDataSet set1;
            set1 = new LineDataSet(yVals, names.get(i));
            initLineDataSet(set1, ChartUtils.COLORS[beyond], LineDataSet.Mode.LINEAR);
            data.addDataSet(set1);
        }
        // No row was skipped, so -1 tells the marker to show both values.
        if (data.getDataSets().size() == TrendCount) {
            hidShowIndex = -1;
            if (mv != null) {
                mv.setHideShowIndex(hidShowIndex);
            }
        }
        // With every row hidden, the chart is cleared and the axis setup below is skipped.
        if (data.getDataSets().size() == 0) {
            lineChart.clear();
            return;
        }
        xAxis.setLabelCount(DataCount);
        // The maximum is DataCount while the last point is at DataCount - 1, which leaves one
        // empty slot at the right edge.
        xAxis.setAxisMaximum(DataCount);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                String date = null;
                // Value 0 shows "0", DataCount shows blank, and 1 to DataCount - 1 map to
                // dateList[value - 1]; with DataCount 5, value 3 reads dateList.get(2). dateList
                // therefore needs DataCount - 1 entries, and values above DataCount return null.
                if (value == 0) {
                    date = "0";
                } else if (value == DataCount) {
                    date = "";
                } else if (value <= DataCount) {
                    date = dateList.get((int) value - 1);
                }
                return date;
            }
        });
        // The steep rotation keeps long date labels from overlapping.
        xAxis.setLabelRotationAngle(-80.0f);

        // 设置数据
        lineChart.setData(data);
        lineChart.invalidate();
    }

    /**
     * 绘制多个折线
     */
    public void drawMore(int TrendCount, final int DataCount, double[][] RandomNumbers,
                         long Multiple, ArrayList<String> trendNames, final ArrayList<String> dateList, float MinYValue, ArrayList<Integer> hideLineIndex) {
        LineData data = new LineData();

        // hideLineIndex must be non-null, since its size is read here. Only the count is compared,
        // so the list is expected to hold distinct indexes.
        if (hideLineIndex.size() == TrendCount) {
            lineChart.clear();
            return;
        }
        for (int i = 0; i < TrendCount; i++) {

            if (hideLineIndex != null && hideLineIndex.size() > 0) {
                boolean isHide = false;
                // A row is skipped if its index appears anywhere in the list.
                for (Integer index : hideLineIndex) {
                    if (i == index) {
                        isHide = true;
                    }
                }
                if (isHide) {
                    continue;
                }
            }

            ArrayList<Entry> yVals = new ArrayList<>();
            for (int j = 1; j < DataCount; j++) {
                // Here the division runs in double before narrowing to float, whereas
                // dealWithChart narrows first.
                float val = (float) (RandomNumbers[i][j] / Multiple);
                yVals.add(new Entry(j, val));
            }
            // create a dataset and give it a type
            int beyond = (i > 45) ? (i - 45) : (i);
            LineDataSet set1;
            set1 = new LineDataSet(yVals, trendNames.get(i));
            initLineDataSet(set1, ChartUtils.COLORS[beyond], LineDataSet.Mode.LINEAR);
            data.addDataSet(set1);
        }
        xAxis.setLabelCount(DataCount);
        xAxis.setAxisMaximum(DataCount);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelRotationAngle(-80.0f);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // Value 0 shows "0", 1 to DataCount - 1 map to dateList[value - 1], and DataCount
                // or above shows blank rather than null.
                String date = "0";
                if (value == 0) {
                    date = "0";
                } else if (value < DataCount) {
                    date = dateList.get((int) value - 1);
                } else {
                    date = "";
                }
                return date;
            }
        });
        lineChart.setData(data);
        // postInvalidate queues the redraw on the UI thread's message loop.
        lineChart.postInvalidate();
    }


    /**
     * 设置一个内容显示的MarkerView
     *
     * @param context
     */
    public void setMarkerView(Context context) {
        // The marker keeps the formatter object current at this moment, so a later
        // setValueFormatter call does not change its date text.
        mv = new LineChartMarkView(context, xAxis.getValueFormatter());
        mv.setChartView(lineChart);
        mv.setRandomNumbersTab(randomNumbersTab);
        mv.setLineTypes(lineTypes);
        lineChart.setMarker(mv);
        lineChart.invalidate();
    }

    /**
     * 线图的MarkerView
     */
    public void setMarkerView(Context context, int trendCounts, double[][] numDatas, ArrayList<Integer> hideDataIndexs, ArrayList<String> lineNames) {
        // This local marker shadows the mv field, so dealWithChart's hidden index updates never
        // reach it.
        GeneralLineChartMarkView mv = new GeneralLineChartMarkView(context, xAxis.getValueFormatter());
        mv.setChartView(lineChart);
        mv.setLabelCount(trendCounts);
        mv.setNumbers(numDatas);
        mv.setHideLables(hideDataIndexs);
        mv.setLineNames(lineNames);
        lineChart.setMarker(mv);
        lineChart.postInvalidate();
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        // Any gesture other than a single tap clears the highlights, which removes the marker
        // after drags, flings or zooms.
        if (lastPerformedGesture != ChartTouchListener.ChartGesture.SINGLE_TAP) {
            lineChart.highlightValues(null);
        }
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
    }

}
