// Stand-in for the chart library's Transformer: maps chart values to pixels (and back) for one axis pair, honouring zoom, pan and a horizontal layout.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class Transformer {

    protected ViewPortHandler mViewPortHandler;

    private float mXMin;
    private float mXRange = 1f;
    private float mYMin;
    private float mYRange = 1f;
    private boolean mHorizontal;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /** Sets the value window: x from xChartMin over deltaX, y from yChartMin over deltaY. */
    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        mXMin = xChartMin;
        // A zero range becomes 1 here, while the library sets that axis's scale to 0, so every
        // value lands on the content edge.
        mXRange = deltaX == 0f ? 1f : deltaX;
        mYMin = yChartMin;
        mYRange = deltaY == 0f ? 1f : deltaY;
    }

    /** When true, x values run upwards and y values run to the right. */
    public void setHorizontal(boolean horizontal) {
        mHorizontal = horizontal;
    }

    /** Converts pairs of (x, y) values in place into pixel positions. */
    public void pointValuesToPixel(float[] pts) {
        ViewPortHandler v = mViewPortHandler;
        for (int i = 0; i + 1 < pts.length; i += 2) {
            float fx = (pts[i] - mXMin) / mXRange;
            float fy = (pts[i + 1] - mYMin) / mYRange;
            float a = mHorizontal ? fy : fx;
            float b = mHorizontal ? fx : fy;
            pts[i] = v.contentLeft() + a * v.contentWidth() * v.getScaleX() + v.getTransX();
            pts[i + 1] = v.contentBottom() - b * v.contentHeight() * v.getScaleY() + v.getTransY();
        }
    }

    public MPPointF getPixelForValues(float x, float y) {
        float[] p = {x, y};
        pointValuesToPixel(p);
        return MPPointF.getInstance(p[0], p[1]);
    }

    /**
     * Converts a rectangle given in values (left/right are x values, top/bottom y values) into
     * its pixel rectangle.
     */
    public void rectValueToPixel(RectF r) {
        float[] p = {r.left, r.top, r.right, r.bottom};
        pointValuesToPixel(p);
        r.set(Math.min(p[0], p[2]), Math.min(p[1], p[3]), Math.max(p[0], p[2]), Math.max(p[1], p[3]));
    }

    /** The (x, y) values under a pixel position. */
    public MPPointF getValuesByTouchPoint(float px, float py) {
        ViewPortHandler v = mViewPortHandler;
        float a = (px - v.contentLeft() - v.getTransX()) / (v.contentWidth() * v.getScaleX());
        float b = (v.contentBottom() + v.getTransY() - py) / (v.contentHeight() * v.getScaleY());
        float fx = mHorizontal ? b : a;
        float fy = mHorizontal ? a : b;
        return MPPointF.getInstance(mXMin + fx * mXRange, mYMin + fy * mYRange);
    }
}
