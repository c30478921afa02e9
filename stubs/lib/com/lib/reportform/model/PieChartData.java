// Stand-in for the report-chart library's PieChartData: the slices of a pie.
package com.lib.reportform.model;

import java.util.ArrayList;
import java.util.List;

public class PieChartData {

    private List<SliceValue> values;

    public PieChartData(List<SliceValue> values) {
        this.values = values == null ? new ArrayList<SliceValue>() : values;
    }

    public List<SliceValue> getValues() {
        return values;
    }

    public void setValues(List<SliceValue> values) {
        this.values = values == null ? new ArrayList<SliceValue>() : values;
    }
}
