// Stand-in for the report-chart library's ColumnChartOnValueSelectListener: told which part of which column was touched.
package com.lib.reportform.listener;

import com.lib.reportform.model.SubcolumnValue;

public interface ColumnChartOnValueSelectListener {

    void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value);

    void onValueDeselected();
}
