/*
 * Fills the point popup view that ProfitHead owns: setmTempColors creates one coloured row per
 * visible series, and refreshContent writes the tapped point's date and every series' amount at
 * that index, read from the LineChart's current data. Unlike ProfitLineMark it is a plain helper,
 * so showing and positioning the view is left to the caller.
 */
package com.dranorex.finwork.activity.app;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.AmbIncomeProfitRes;
import com.dranorex.finwork.util.FormatUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;

public class ProfitMoreContentViewShow {
    private LinearLayout mLayout;
    private TextView mDataTv;
    private View mMainV;
    private ArrayList<Integer> mTempColors;
    private int maxIndex;
    private LineChart mLinChart;

    public ProfitMoreContentViewShow(View contentView, LineChart chart) {
        mDataTv = contentView.findViewById(R.id.tv_name);
        mLayout = contentView.findViewById(R.id.tv_main_layout);
        mMainV = contentView;
        mLinChart = chart;
    }

    public View getMainV() {
        return mMainV;
    }

    /**
     * Each row's left compound drawable is mutated before recolouring so rows sharing that
     * drawable's state keep their own colours.
     */
    private void initData() {
        mLayout.removeAllViews();
        for (Integer color : mTempColors) {
            TextView tv = (TextView) View.inflate(mDataTv.getContext(), R.layout.general_tv, null);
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

    public void refreshContent(Entry e, Highlight highlight) {
        // Subtracting 1 undoes the x = index + 1 used when the entries were built; an out-of-range
        // position leaves the previous text shown.
        int position = (int) e.getX() - 1;
        LineData lineData = mLinChart.getData();
        if (position >= 0 && position < maxIndex) {
            AmbIncomeProfitRes.AmbIncomeProfitTypeSubData data = ((AmbIncomeProfitRes.AmbIncomeProfitTypeSubData) ((LineDataSet) lineData.getDataSets().get(0)).getEntryForIndex(position).getData());
            mDataTv.setText(data.date);

            // Row i reads data set i, so the rows and data sets must match in count and order, as
            // ProfitHead supplies them; each amount is shown with two decimals and the yuan sign.
            for (int i = 0; i < mLayout.getChildCount(); i++) {
                TextView tv = (TextView) mLayout.getChildAt(i);
                LineDataSet current = (LineDataSet) lineData.getDataSets().get(i);
                AmbIncomeProfitRes.AmbIncomeProfitTypeSubData tempData = (AmbIncomeProfitRes.AmbIncomeProfitTypeSubData) (current).getEntryForIndex(position).getData();
                tv.setText(current.getLabel() + ":" + FormatUtils.saveTwoDecimalPlaces(Float.valueOf(tempData.amount)) + "元");
            }
        }
    }
}
