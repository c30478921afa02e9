/*
 * Wraps an inflated PieChartOptimize in a FrameLayout and draws it as a percentage pie with labels
 * outside the slices. setPieDatas stores the items and calls beginDraw. beginDraw skips the
 * positions listed in mHideColors and rebuilds the parallel lists entries, tempColors and
 * tempsDatas; avgs is refilled later, while labels are drawn. If no visible item is above zero,
 * every visible slice gets an equal placeholder weight. The label formatter records each slice's
 * percentage text in avgs, and the MyMark marker looks up colour and percentage by the highlighted
 * entry's position in those lists.
 */
package com.dranorex.finwork.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.OfficeChartRes;
import com.dranorex.finwork.util.FormatUtils;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.lib.reportform.util.ChartUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CustomPieChart extends FrameLayout
{
    private PieChartOptimize chart;
    private ArrayList<PieDataOb> pieDatas = new ArrayList<>();
    /**
     * Positions within pieDatas, and within the colour list, to leave out of the pie. Changes take
     * effect on the next beginDraw.
     */
    private ArrayList<Integer> mHideColors = new ArrayList<>();
    /**
     * True when at least one visible item has a value above zero. Recomputed on every beginDraw
     * and read by the label formatter and the marker.
     */
    private boolean isHasData;
    /**
     * entries, tempColors and avgs are aligned by position: element i of each belongs to visible
     * slice i.
     */
    private ArrayList<PieEntry> entries = new ArrayList<>();
    private ArrayList<Integer> tempColors = new ArrayList<>();
    private ArrayList<PieDataOb> tempsDatas = new ArrayList<>();
    private ArrayList<String> avgs = new ArrayList<>();

    public PieChart getChart () {
        return chart;
    }

    public void setHideColors(ArrayList<Integer> hsi) {
        mHideColors.clear();
        mHideColors.addAll(hsi);
    }

    public void clearHideColor () {
        mHideColors.clear();
    }

    /**
     * A null list keeps and redraws the previous items. If the stored list is empty, the chart is
     * cleared and nothing is drawn.
     */
    public void setPieDatas(ArrayList<PieDataOb> datas) {
        if (datas != null)
        {
            pieDatas.clear();
            pieDatas.addAll(datas);
        }

        if (pieDatas.size() == 0)
        {
            chart.clear();
            return;
        }


        beginDraw();

    }


    public CustomPieChart(Context context)
    {
        this(context, null);
    }

    public CustomPieChart(Context context, AttributeSet attrs)
    {
        this(context,attrs,0);
    }

    public CustomPieChart(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public CustomPieChart(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initView()
    {
        chart = (PieChartOptimize) inflate(getContext(), R.layout.pie, null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(chart, lp);

        // Percent mode makes the formatter receive each slice's share of the total instead of its
        // raw value.
        chart.setUsePercentValues(true);
        chart.setDragDecelerationFrictionCoef(0.95f);

        chart.setHoleColor(Color.WHITE);
        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);

        chart.setHoleRadius(58f);
        chart.setTransparentCircleRadius(61f);

        chart.setRotationAngle(0);

        // enable rotation of the chart by touch
        chart.setRotationEnabled(true);
        chart.setHighlightPerTapEnabled(true);

        chart.setDrawHoleEnabled(false);
        chart.setDrawEntryLabels(false);

        Legend l = chart.getLegend();
        l.setDrawInside(false);
        l.setEnabled(false);

        chart.setDescription(null);
        chart.setNoDataText("");

        // The 40-unit margin on every side leaves room for the outside labels and their connecting
        // lines.
        chart.setExtraOffsets(40, 40, 40, 40);
    }

    /**
     * Redraws from the stored items using the current hide list, for example after setHideColors
     * or clearHideColor.
     */
    public void restoreDraw()
    {
        beginDraw();
    }

    private void beginDraw() {

        // beginDraw can run many times, so all derived lists are emptied first to avoid stacking
        // entries from earlier draws.
        isHasData = false;
        entries.clear();
        tempColors.clear();
        tempsDatas.clear();
        avgs.clear();

        ArrayList<Integer> colors = new ArrayList<>();
        // The palette is repeated enough times to give every item a colour. With a 5-colour
        // palette and 12 items, count = 12 / 5 + 1 = 3, so colors holds 15 entries. When the
        // palette is long enough, only the first pieDatas.size() colours are taken.
        if (pieDatas.size() > ChartUtils.COLORS.length)
        {
            int count = pieDatas.size() % ChartUtils.COLORS.length == 0
                    ? pieDatas.size() / ChartUtils.COLORS.length
                    : pieDatas.size() / ChartUtils.COLORS.length + 1;
            for (int i = 0;i < count;i ++)
            {
                for (int j = 0;j < ChartUtils.COLORS.length;j ++)
                {
                    colors.add(ChartUtils.COLORS[j]);
                }
            }
        }
        else
        {
            for (int i = 0;i < pieDatas.size();i ++)
            {
                colors.add(ChartUtils.COLORS[i]);
            }
        }



        //组装数据
        for (int i = 0;i < pieDatas.size();i ++)
        {
            // Visible items are copied, so the placeholder value set below does not change the
            // caller's objects in pieDatas.
            PieDataOb d = pieDatas.get(i);

            //判断规则，过滤隐藏的图表对应的下标
            boolean isRemove = false;
            for (Integer integer : mHideColors)
            {
                // integer is unboxed against the int i, so this compares numeric values; a null
                // element in mHideColors would throw NullPointerException.
                if (integer == i)
                {
                    isRemove = true;
                    break;
                }
            }

            if (!isRemove)
            {
                PieDataOb d2 = new PieDataOb();
                d2.value = d.value;
                d2.iconDrawable = d.iconDrawable;
                d2.ob = d.ob;
                d2.xName = d.xName;
                d2.yName = d.yName;
                tempsDatas.add(d2);
            }
        }

        for (PieDataOb od2 : tempsDatas)
        {
            // Only values above zero count; negative or zero values alone leave isHasData false.
            isHasData = isHasData || od2.value > 0;
        }

        if (!isHasData)
        {
            // With nothing above zero, each visible slice gets weight 5 so the pie shows equal
            // slices; the labels and marker then show zero texts instead of these weights.
            for (PieDataOb data : tempsDatas)
            {
                data.value = 5;
            }
        }


        for (PieDataOb od : tempsDatas)
        {
            entries.add(new PieEntry(od.value, od.xName, od.iconDrawable, od.ob));
        }


       // Colours are filtered by the same hidden positions so each slice keeps its original
       // colour. For example, with colours A, B, C and position 1 hidden, the visible slices 0 and
       // 2 get A and C.
       for (int i = 0;i < colors.size();i ++)
       {
           //判断规则，过滤隐藏的图表对应的下标
           boolean isRemove = false;
           for (Integer integer : mHideColors)
           {
               if (integer == i)
               {
                   isRemove = true;
                   break;
               }
           }

           if (!isRemove)
           {
               tempColors.add(colors.get(i));
           }
       }

        //所有数据为0
        chart.setAllZero(!isHasData);


        // The data set label does not appear because the legend is disabled.
        PieDataSet dataSet = new PieDataSet(entries, "abc");

        dataSet.setSliceSpace(1f);
        dataSet.setSelectionShift(5f);

        dataSet.setColors(tempColors);

        dataSet.setValueLinePart1OffsetPercentage(80f);
        dataSet.setValueLinePart1Length(0.2f);
        dataSet.setValueLinePart2Length(0.4f);

        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        PieData data = new PieData(dataSet);

        // Labels take the form "name(percentage)". avgs grows only until its size matches the
        // number of visible slices, so later redraws add no duplicates. MyMark reads avgs by entry
        // position, so this relies on the first label pass visiting entries in order.
        data.setValueFormatter(new ValueFormatter()
        {
            @Override
            public String getPieLabel(float value, PieEntry pieEntry)
            {
                // For example, a 12.5 share gives "12.50 %". When nothing is above zero, the label
                // is always "0.00 %", whatever the placeholder weights give.
                String avg = isHasData ?new DecimalFormat("##0.00").format(value) + " %" : "0.00 %";

                if (avgs.size() != tempsDatas.size())
                {
                    avgs.add(avg);
                }

                return new StringBuffer().append(pieEntry.getLabel()).append("(").append(avg).append(")").toString();
            }
        });

        data.setValueTextSize(11f);
        data.setValueTextColor( Color.DKGRAY);
        chart.setData(data);
        // Clears any highlight left over from the previous data.
        chart.highlightValues(null);

        // A new marker is attached on every draw and given the chart so it can be positioned
        // against it.
        MyMark myMark = new MyMark(getContext());
        chart.setMarker(myMark);

        myMark.setChartView(chart);

    }

    /**
     * One pie item. ob becomes the entry's data object, which MyMark inspects to choose between a
     * count display and a money display.
     */
    public static class PieDataOb
    {
        public Object ob;
        public String xName;
        public String yName;
        public float value;
        public Drawable iconDrawable;
    }

    /**
     * An inner, non-static class, so it reads the enclosing chart's entries, tempColors, avgs and
     * isHasData directly.
     */
    public class MyMark extends MarkerView
    {
        View mianView;
        TextView mNameTv, mAvgTv, mMoneyTv;
        public MyMark(Context context)
        {
            super(context, R.layout.pie_mark);

            mianView = findViewById(R.id.mark_main);
            mNameTv = (TextView) findViewById(R.id.name);
            mAvgTv = (TextView) findViewById(R.id.avg);
            mMoneyTv = (TextView) findViewById(R.id.money);
        }

        // callbacks everytime the MarkerView is redrawn, can be used to update the
        // content (user-interface)
        @Override
        public void refreshContent(Entry e, Highlight highlight)
        {

            String name = "";
            float value = 0;
            if (e instanceof PieEntry)
            {
                PieEntry pie = (PieEntry) e;
                name = pie.getLabel();
                value = pie.getValue();
            }


            // The entry's position selects the matching colour and percentage text; for example,
            // index 2 reads tempColors[2] and avgs[2].
            int index = entries.indexOf(e);
            int color = tempColors.get(index);
            String avg = avgs.get(index);

            mianView.setBackgroundColor(color);

            mNameTv.setText(name);

            // Entries whose data object is a ClassTypeData show whole counts with a count suffix;
            // all others show money with two decimals and a currency suffix.
            boolean isClassType = e.getData() instanceof OfficeChartRes.ClassTypeData;

            // Without real data the entry value is the placeholder weight, so fixed zero amounts
            // are shown instead.
            if (!isHasData)
            {

                mAvgTv.setText(avg);
                if (isClassType)
                {
                    mMoneyTv.setText("0个");
                }
                else
                {
                    mMoneyTv.setText("0.00元");
                }
            }
            else
            {
                mAvgTv.setText(avg);
                if (!isClassType)
                {
                    mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(value) + "元");
                }
                else
                {
                    // The cast truncates, so 3.9 shows as 3.
                    mMoneyTv.setText((int) value + "个");
                }
            }

            super.refreshContent(e, highlight);

        }

    }
}
