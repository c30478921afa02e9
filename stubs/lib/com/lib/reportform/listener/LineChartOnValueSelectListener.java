// Stand-in for the report-chart library's LineChartOnValueSelectListener: told which point of which line was touched.
package com.lib.reportform.listener;

import com.lib.reportform.model.PointValue;

public interface LineChartOnValueSelectListener {

    void onValueSelected(int lineIndex, int pointIndex, PointValue value);

    void onValueDeselected();
}
