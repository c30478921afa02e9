// Stand-in for the report-chart library's SliceValue: the value, colour and label of one pie slice.
package com.lib.reportform.model;

public class SliceValue {

    private float value;
    private int color;
    private String label;

    public SliceValue(float value, int color) {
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

    public SliceValue setLabel(String label) {
        this.label = label;
        return this;
    }
}
