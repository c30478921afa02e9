// Stand-in for the report-chart library's SubcolumnValue: the value, colour and label of one part of a column.
package com.lib.reportform.model;

public class SubcolumnValue {

    private float value;
    private int color;
    private String label;

    public SubcolumnValue(float value, int color) {
        this.value = value;
        this.color = color;
    }

    public float getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }

    public String getLabel() {
        return label;
    }

    public SubcolumnValue setLabel(String label) {
        this.label = label;
        return this;
    }
}
