/*
 * Shows a chart marker with an x-axis label and one coloured row per data series, each row giving
 * that series' value at the highlighted x position. setxFormates builds the rows from the series
 * list, and setXformatter supplies the label text; refreshContent needs both already set, because
 * it fills the rows by position and calls the formatter without a null check.
 * getOffsetForDrawingAtPoint then places the marker so it stays inside the chart's width and
 * height.
 */
package com.dranorex.finwork.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CustomMarkView extends MarkerView {

    private TextView mDataTv;

    /**
     * Series shown in the marker; child i of mLayout is the row for element i, and setxFormates
     * replaces both together so they stay aligned.
     */
    private ArrayList<CustomMarkData> mXFormaterDatas = new ArrayList<>();
    private ValueFormatter mXformatter;

    private LinearLayout mLayout;

    /**
     * Default value format; for example 1234.5 becomes "1,234.50".
     */
    private DecimalFormat mFormateDe = new DecimalFormat("#,##0.00");
    /**
     * When true, x positions count from 1, so x = 3 reads values index 2; otherwise x = 3 reads
     * index 3.
     */
    private boolean isOneBegin;
    /**
     * Suffix appended after every formatted value in the rows.
     */
    private String unitStr = "元";

    public CustomMarkView(Context context) {
        super(context, R.layout.general_line_mark);
        initView();
    }

    private void initView() {
        mDataTv = (TextView) findViewById(R.id.tv_name);
        mLayout = (LinearLayout) findViewById(R.id.tv_main_layout);

    }

    /**
     * A null list is ignored and the previous rows stay. Otherwise all rows are discarded and one
     * inflated row per series is added. The row layout must have a left compound drawable that is
     * a GradientDrawable, or the cast fails. mutate() gives each row its own drawable state, so
     * tinting one row's dot does not recolour the others inflated from the same resource.
     */
    public void setxFormates(ArrayList<CustomMarkData> fs) {
        if (fs == null) {
            return;
        }

        mXFormaterDatas = fs;
        mLayout.removeAllViews();
        for (CustomMarkData md : fs) {
            TextView tv = (TextView) View.inflate(getContext(), R.layout.general_tv, null);
            GradientDrawable drawable = (GradientDrawable) tv.getCompoundDrawables()[0].mutate();
            drawable.setColor(md.color);

            mLayout.addView(tv);
        }
    }

    public void setOneBegin(boolean oneBegin) {
        isOneBegin = oneBegin;
    }

    public void setFormateDe(DecimalFormat mFormateDe) {
        this.mFormateDe = mFormateDe;
    }

    public void setXformatter(ValueFormatter xformatter) {
        mXformatter = xformatter;
    }

    public void setUnitStr (String unitStr) {
        this.unitStr = unitStr;
    }

    // callbacks everytime the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(final Entry e, Highlight highlight) {

        // The entry's x value is used both for the axis label and as the index into each series'
        // values list.
        float xToIndex = e.getX();
        String dataValue = mXformatter.getAxisLabel(xToIndex, getChartView().getXAxis());

        mDataTv.setText(dataValue);

        int index = 0;
        // Each series needs a value at the computed index, or get throws
        // IndexOutOfBoundsException.
        for (final CustomMarkData md : mXFormaterDatas) {
            TextView tv = (TextView) mLayout.getChildAt(index);
            if (isOneBegin) {
                tv.setText(md.name + ":" + mFormateDe.format(md.values.get((int) (xToIndex - 1))) + unitStr);
            } else {
                tv.setText(md.name + ":" + mFormateDe.format(md.values.get((int) xToIndex)) + unitStr);
            }
            index++;
        }

        // Called after the text changes so the base class re-measures the marker with the new
        // content before it is positioned.
        super.refreshContent(e, highlight);

    }

    /**
     * Worked example with a marker 200 wide and a chart 1000 wide. At posX 50, 50 < 100, so the
     * offset is 0 and the marker sits right of the point. At posX 950, 950 + 100 > 1000, so the
     * offset is -200 and the marker sits left of it. At posX 500 the offset is -100, centring it.
     * The vertical offset follows the same rule using the height.
     */
    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {

        // The offset object returned by getOffset is changed in place and returned, so each call
        // overwrites the previous result.
        MPPointF offset = getOffset();

        Chart chartView = getChartView();
        float width = getWidth();
        float height = getHeight();

        float hWidth = width / 2;
        if (posX < hWidth) {
            offset.x = 0;
        } else if (posX + hWidth > chartView.getWidth()) {
            offset.x = -width;
        } else {
            offset.x = -width / 2;
        }

        float hHeight = height / 2;
        if (posY < hHeight) {
            offset.y = 0;
        } else if (posY + hHeight > chartView.getHeight()) {
            offset.y = -height;
        } else {
            offset.y = -height / 2;
        }

        return offset;
    }

    /**
     * One series: its colour tints the row's dot, its name prefixes the row, and values is indexed
     * by x position as described in refreshContent.
     */
    public static class CustomMarkData {
        public int color;
        public String name;
        public ArrayList<Float> values = new ArrayList<>();
    }
}
