// Stand-in for the chart library's ViewPortHandler: the chart's size, its content rectangle and the current zoom and pan.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    protected final RectF mContentRect = new RectF();
    protected float mChartWidth;
    protected float mChartHeight;

    private float mScaleX = 1f;
    private float mScaleY = 1f;
    private float mMinScaleX = 1f;
    private float mMinScaleY = 1f;
    private float mTransX;
    private float mTransY;

    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
        // The content rectangle is reset to the whole chart here. The library instead keeps the
        // current offsets and reapplies them to the new size, so callers of this stub must call
        // restrainViewPort again after every resize.
        mContentRect.set(0, 0, width, height);
    }

    /** Insets the content rectangle from the chart's edges. */
    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        mContentRect.set(offsetLeft, offsetTop, mChartWidth - offsetRight, mChartHeight - offsetBottom);
        clampTranslation();
    }

    public boolean hasChartDimens() {
        return mChartWidth > 0 && mChartHeight > 0;
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public float contentLeft() {
        return mContentRect.left;
    }

    public float contentRight() {
        return mContentRect.right;
    }

    public float contentTop() {
        return mContentRect.top;
    }

    public float contentBottom() {
        return mContentRect.bottom;
    }

    public float contentWidth() {
        return mContentRect.width();
    }

    public float contentHeight() {
        return mContentRect.height();
    }

    public MPPointF getContentCenter() {
        return MPPointF.getInstance(mContentRect.centerX(), mContentRect.centerY());
    }

    public float getChartWidth() {
        return mChartWidth;
    }

    public float getChartHeight() {
        return mChartHeight;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getScaleY() {
        return mScaleY;
    }

    public float getTransX() {
        return mTransX;
    }

    public float getTransY() {
        return mTransY;
    }

    /** The smallest allowed scales; the current scales are raised to them. */
    public void setMinimumScale(float minScaleX, float minScaleY) {
        mMinScaleX = Math.max(1f, minScaleX);
        mMinScaleY = Math.max(1f, minScaleY);
        setZoom(mScaleX, mScaleY);
    }

    public void setZoom(float scaleX, float scaleY) {
        mScaleX = Math.max(mMinScaleX, scaleX);
        mScaleY = Math.max(mMinScaleY, scaleY);
        clampTranslation();
    }

    /**
     * Zooms by the given factors, keeping the content point at (px, py) (relative to the content
     * rectangle) where it is.
     */
    public void zoom(float factorX, float factorY, float px, float py) {
        float oldX = mScaleX;
        float oldY = mScaleY;
        setZoom(mScaleX * factorX, mScaleY * factorY);
        float rx = mScaleX / oldX;
        float ry = mScaleY / oldY;
        mTransX = px - (px - mTransX) * rx;
        mTransY = py - (py - mTransY) * ry;
        clampTranslation();
    }

    public void translate(float dx, float dy) {
        mTransX += dx;
        mTransY += dy;
        clampTranslation();
    }

    /** Resets zoom and pan to the whole chart; the minimum scales apply again when they are next set. */
    public void fitScreen() {
        mScaleX = 1f;
        mScaleY = 1f;
        mTransX = 0f;
        mTransY = 0f;
    }

    public boolean canScrollX() {
        return mScaleX > 1f;
    }

    private void clampTranslation() {
        float maxX = (mScaleX - 1f) * mContentRect.width();
        float maxY = (mScaleY - 1f) * mContentRect.height();
        mTransX = Math.min(0f, Math.max(-maxX, mTransX));
        mTransY = Math.max(0f, Math.min(maxY, mTransY));
    }

    public boolean isInBoundsX(float x) {
        return x >= mContentRect.left - 1f && x <= mContentRect.right + 1f;
    }

    public boolean isInBoundsY(float y) {
        return y >= mContentRect.top - 1f && y <= mContentRect.bottom + 1f;
    }
}
