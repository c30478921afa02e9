// Stand-in for the chart library's BarDataProvider: what a bar renderer asks of its chart.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.utils.Transformer;

public interface BarDataProvider {

    BarData getBarData();

    Transformer getTransformer(YAxis.AxisDependency axis);

    boolean isHighlightFullBarEnabled();

    boolean isDrawBarShadowEnabled();

    float getXChartMin();

    float getXChartMax();
}
