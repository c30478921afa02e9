// Stand-in for the report-chart library's PointValue: one point of a line, with the label shown for it.
package com.lib.reportform.model;

public class PointValue {

    private float x;
    private float y;
    private String label;

    public PointValue() {
    }

    public PointValue(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public PointValue(float x, float y, String label) {
        this(x, y);
        this.label = label;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public PointValue set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    /** The label, or null when the value should be shown instead. */
    public String getLabel() {
        return label;
    }

    public PointValue setLabel(String label) {
        this.label = label;
        return this;
    }
}
