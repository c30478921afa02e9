/*
 * Popup the chart draws at a highlighted point, showing a heading and one row per visible series.
 * LineChartHelp calls setSubDatas, setType and setFormatter before the chart draws, since
 * refreshContent reads all three and matches rows to series by list position.
 * getOffsetForDrawingAtPoint then shifts the popup to stay within the chart.
 */
package com.dranorex.finwork.help;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.util.FormatUtils;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;

public class LineChartMarkView extends MarkerView {


    private ArrayList<LineChartHelp.LineSubData> subDatas;
    private TextView mDataTv;
    private LinearLayout mLayout;
    private ValueFormatter formatter;
    private int type;

    public LineChartMarkView(Context context) {
        super(context, R.layout.general_line_mark);
        initView();
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSubDatas(ArrayList<LineChartHelp.LineSubData> subDatas) {
        this.subDatas = subDatas;
        mLayout.removeAllViews();
        // Inflates one row per series and tints its leading compound drawable with the series
        // color; mutate keeps that tint from reaching other views sharing the drawable's state.
        for (LineChartHelp.LineSubData data1 : subDatas) {
            TextView textView = (TextView) View.inflate(getContext(), R.layout.general_tv, null);
            Drawable compoundDrawable = textView.getCompoundDrawables()[0];
            GradientDrawable drawable = (GradientDrawable) compoundDrawable.mutate();
            drawable.setColor(data1.color);
            mLayout.addView(textView);
        }
    }

    public void setFormatter(ValueFormatter formatter) {
        this.formatter = formatter;
    }

    private void initView() {
        mDataTv = (TextView) findViewById(R.id.tv_name);
        mLayout = (LinearLayout) findViewById(R.id.tv_main_layout);
    }


    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        float x = e.getX();
        int index = (int) x;
        // Entries sit at x 1 to n, so index-1 selects the matching value, and the heading comes
        // from the axis formatter for the same position.
        String text = formatter.getAxisLabel(index, getChartView().getXAxis());
        mDataTv.setText(text);
        for (int j = 0; j < subDatas.size(); j++) {
            LineChartHelp.LineSubData data1 = subDatas.get(j);
            TextView view = (TextView) mLayout.getChildAt(j);
            // Type 2 shows whole counts; type 1 and any other type show two decimals with a
            // currency suffix.
            if (type == 1) {
                view.setText(data1.name + ":" + FormatUtils.saveTwoDecimalPlaces(data1.values.get(index - 1)) + "元");
            } else if (type == 2) {
                view.setText(data1.name + ":" + data1.values.get(index - 1).intValue() + "个");
            } else {
                view.setText(data1.name + ":" + FormatUtils.saveTwoDecimalPlaces(data1.values.get(index - 1)) + "元");
            }
        }
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        MPPointF mOffset = getOffset();
        Chart ChartView = getChartView();
        float width = getWidth();
        float height = getHeight();

        // Keeps the popup inside the chart on each axis: with a 200-wide popup on a 1000-wide
        // chart, posX 50 draws right of the point (offset 0), posX 950 draws left of it (offset
        // -200), and posX 500 centres it (offset -100).
        float halfWidth = width / 2;
        if (posX < halfWidth) {
            mOffset.x = 0;
        } else if (posX + halfWidth > ChartView.getWidth()) {
            mOffset.x = -width;
        } else {
            mOffset.x = -width / 2;
        }

        float halfHeight = height / 2;
        if (posY < halfHeight) {
            mOffset.y = 0;
        } else if (posY + halfHeight > ChartView.getHeight()) {
            mOffset.y = -height;
        } else {
            mOffset.y = -height / 2;
        }

        return mOffset;
    }


}
