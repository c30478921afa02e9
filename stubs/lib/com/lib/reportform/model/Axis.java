// Stand-in for the report-chart library's Axis: an axis' name, unit, grid lines and (for the x axis) the list of label texts.
package com.lib.reportform.model;

import java.util.ArrayList;
import java.util.List;

public class Axis {

    private String name;
    private String unitY;
    private boolean hasLines;
    private boolean hasTiltedLabels;
    private List<String> valuesXList = new ArrayList<>();
    private int chatType;

    public String getName() {
        return name;
    }

    public Axis setName(String name) {
        this.name = name;
        return this;
    }

    /** Unit written at the top of a y axis. */
    public String getUnitY() {
        return unitY;
    }

    public Axis setUnitY(String unitY) {
        this.unitY = unitY;
        return this;
    }

    /** Whether grid lines are drawn across the chart at this axis' labels. */
    public boolean hasLines() {
        return hasLines;
    }

    public Axis setHasLines(boolean hasLines) {
        this.hasLines = hasLines;
        return this;
    }

    public boolean hasTiltedLabels() {
        return hasTiltedLabels;
    }

    public Axis setHasTiltedLabels(boolean hasTiltedLabels) {
        this.hasTiltedLabels = hasTiltedLabels;
        return this;
    }

    /** Label texts of an x axis, one per x position. */
    public List<String> getValuesXList() {
        return valuesXList;
    }

    public Axis setValuesXList(List<String> valuesXList) {
        this.valuesXList = valuesXList == null ? new ArrayList<String>() : valuesXList;
        return this;
    }

    /** 1: label i of valuesXList belongs to x = i + 1 (x = 0 is a start point); otherwise to x = i. */
    public int getChatType() {
        return chatType;
    }

    public Axis setChatType(int chatType) {
        this.chatType = chatType;
        return this;
    }

    /** The x value that label i of valuesXList belongs to. */
    public float getXForLabel(int i) {
        return chatType == 1 ? i + 1 : i;
    }
}
