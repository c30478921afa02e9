/*
 * Chart marker form of the point popup: it lists one coloured row per visible series and, when a
 * point is highlighted, shows that point's date and each series' amount at the same index.
 * setmTempColors builds the rows and setMaxIndex bounds the point index; row i is read from data
 * set i, so both must match the chart's current data. getOffsetForDrawingAtPoint keeps the marker
 * inside the chart horizontally and pins it to the chart's top edge.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.AmbIncomeProfitRes;
import com.dranorex.finwork.util.FormatUtils;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;

public class ProfitLineMark extends MarkerView {
    private LinearLayout mLayout;
    private TextView mDataTv;
    private ArrayList<Integer> mTempColors;
    private int maxIndex;

    public ProfitLineMark(Context context) {
        super(context, R.layout.general_line_mark);
        initView();
    }

    private void initView() {
        mDataTv = findViewById(R.id.tv_name);
        mLayout = findViewById(R.id.tv_main_layout);
    }

    /**
     * Rows are rebuilt from scratch; each row's left compound drawable is mutated before
     * recolouring so the colour change does not spread to other rows sharing that drawable's
     * state.
     */
    private void initData() {
        mLayout.removeAllViews();
        for (Integer color : mTempColors) {
            TextView tv = (TextView) View.inflate(getContext(), R.layout.general_tv, null);
            GradientDrawable drawable = (GradientDrawable) tv.getCompoundDrawables()[0].mutate();
            drawable.setColor(color);
            mLayout.addView(tv);
        }
    }

    public void setmTempColors(ArrayList<Integer> mTempColors) {
        this.mTempColors = mTempColors;
        initData();
    }

    public void setMaxIndex(int maxIndex) {
        this.maxIndex = maxIndex;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Entries use x = index + 1, so subtracting 1 recovers the list index; positions outside 0
        // to maxIndex - 1 leave the previous text in place.
        int position = (int) e.getX() - 1;
        LineData lineData = (LineData) getChartView().getData();
        if (position >= 0 && position < maxIndex) {
            AmbIncomeProfitRes.AmbIncomeProfitTypeSubData data = ((AmbIncomeProfitRes.AmbIncomeProfitTypeSubData) ((LineDataSet) lineData.getDataSets().get(0)).getEntryForIndex(position).getData());
            mDataTv.setText(data.date);

            for (int i = 0; i < mLayout.getChildCount(); i++) {
                TextView tv = (TextView) mLayout.getChildAt(i);
                LineDataSet current = (LineDataSet) lineData.getDataSets().get(i);
                AmbIncomeProfitRes.AmbIncomeProfitTypeSubData tempData = (AmbIncomeProfitRes.AmbIncomeProfitTypeSubData) (current).getEntryForIndex(position).getData();
                tv.setText(current.getLabel() + ":" + FormatUtils.saveTwoDecimalPlaces(Float.valueOf(tempData.amount)) + "元");
            }
        }
        // The superclass call is still made so the marker re-measures and lays out with the new
        // text.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        MPPointF offset = getOffset();
        Chart chart = getChartView();

        float width = getWidth();
        float height = getHeight();

        // Example: a marker 200 wide in a 1000-wide chart gets offset 0 at posX 50 (left edge at
        // the point), -200 at posX 950 (right edge at the point) and -100 at posX 500 (centred).
        if (posX - width / 2 < 0) {
            offset.x = 0;
        } else {
            if (posX + width / 2 > chart.getWidth()) {
                offset.x = -width;
            } else {
                offset.x = -(width / 2);
            }
        }
        // Using -posY moves the marker's top to the chart's top edge whatever the point's height.
        offset.y = -posY;
        return offset;
    }
}
