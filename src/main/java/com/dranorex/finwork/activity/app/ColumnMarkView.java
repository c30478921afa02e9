/*
 * Shows a chart marker popup with the highlighted bar's category name and its value plus a unit.
 * The constructor inflates the marker layout and looks up the two text views once. On each
 * highlight, refreshContent picks the label format from the type of object attached to the
 * BarEntry as its data.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.GetOperatingStatisticsRes;
import com.dranorex.finwork.model.net.IncomeChartRes;
import com.dranorex.finwork.model.net.OfficeChartRes;
import com.dranorex.finwork.util.FormatUtils;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public class ColumnMarkView extends MarkerView {
    private TextView mNameTv;
    private TextView mAmountTv;

    public ColumnMarkView(Context context) {
        super(context, R.layout.column_mark);
        mNameTv = findViewById(R.id.name);
        mAmountTv = findViewById(R.id.amount);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        String type = null;
        // The cast assumes this marker is only attached to bar charts; an entry of another kind
        // would throw ClassCastException here.
        BarEntry entry = (BarEntry) e;
        Object data = entry.getData();
        if (data instanceof GetOperatingStatisticsRes.DateList) {
            type = ((GetOperatingStatisticsRes.DateList) data).classType;
            mAmountTv.setText(FormatUtils.saveTwoDecimalPlaces(entry.getY()) + "元");
        } else if (data instanceof OfficeChartRes.ClassTypeData) {
            type = ((OfficeChartRes.ClassTypeData) data).classType;
            // Office figures are counts, so the float Y is truncated rather than rounded, e.g. 3.9
            // shows as 3个.
            mAmountTv.setText((int) entry.getY() + "个");
        } else if (data instanceof IncomeChartRes.IncomeInfoData) {
            type = ((IncomeChartRes.IncomeInfoData) data).classType;
            mAmountTv.setText(FormatUtils.saveTwoDecimalPlaces(entry.getY()) + "元");
        }

        // If the data matches none of the three types, type stays null, so the name is cleared
        // while the amount keeps its previous text.
        mNameTv.setText(type);
        // Called last so MarkerView measures and lays out the popup with the new text.
        super.refreshContent(e, highlight);
    }
}
