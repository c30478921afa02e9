// Stand-in for the report-chart library's LineChartData: the lines of a line chart, its axes, the line names and the base value fills go down to.
package com.lib.reportform.model;

import java.util.ArrayList;
import java.util.List;

public class LineChartData {

    private List<Line> lines;
    private Axis axisXBottom;
    private Axis axisYLeft;
    private List<String> linesTypes = new ArrayList<>();
    private float baseValue;

    public LineChartData(List<Line> lines) {
        this.lines = lines == null ? new ArrayList<Line>() : lines;
    }

    public List<Line> getLines() {
        return lines;
    }

    public void setLines(List<Line> lines) {
        this.lines = lines == null ? new ArrayList<Line>() : lines;
    }

    public Axis getAxisXBottom() {
        return axisXBottom;
    }

    public void setAxisXBottom(Axis axis) {
        this.axisXBottom = axis;
    }

    public Axis getAxisYLeft() {
        return axisYLeft;
    }

    public void setAxisYLeft(Axis axis) {
        this.axisYLeft = axis;
    }

    /** Names of the lines, in line order. */
    public List<String> getLinesTypes() {
        return linesTypes;
    }

    public void setLinesTypes(List<String> linesTypes) {
        this.linesTypes = linesTypes == null ? new ArrayList<String>() : linesTypes;
    }

    /** The y value filled areas reach down to; negative infinity means the bottom of the chart. */
    public float getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(float baseValue) {
        this.baseValue = baseValue;
    }
}
