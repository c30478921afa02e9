// Stand-in for the report-chart library's PieChartOnValueSelectListener: told which slice was touched.
package com.lib.reportform.listener;

import com.lib.reportform.model.SliceValue;

public interface PieChartOnValueSelectListener {

    void onValueSelected(int arcIndex, SliceValue value);

    void onValueDeselected();
}
