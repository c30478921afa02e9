// Stand-in for the chart library's BarEntry: one bar value (x, y); a single-value bar covers the range from 0 to y.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Range;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }

    public BarEntry(float x, float y, Object data) {
        super(x, y, data);
    }

    /** Only single-value bars are built by this app, so an entry is never stacked. */
    public boolean isStacked() {
        return false;
    }

    /**
     * The library returns null here for a non-stacked entry; this stub returns one range.
     */
    public Range[] getRanges() {
        return new Range[]{new Range(Math.min(0f, getY()), Math.max(0f, getY()))};
    }

    public float getPositiveSum() {
        return Math.max(0f, getY());
    }

    /** The size of the negative part, as a positive number. */
    public float getNegativeSum() {
        return Math.max(0f, -getY());
    }
}
