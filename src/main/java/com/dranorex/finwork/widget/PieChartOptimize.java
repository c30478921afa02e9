/*
 * Adds a PieChartRendererOptimize renderer to PieChartFixCover and forwards an all-zero flag to
 * it.
 */
package com.dranorex.finwork.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.teaanddogdog.mpandroidchartutil.PieChartFixCover;

public class PieChartOptimize extends PieChartFixCover {

    private boolean isAllZero;

    /**
     * This casts mRenderer, so it depends on init having installed PieChartRendererOptimize.
     */
    public void setAllZero(boolean allZero) {
        isAllZero = allZero;
        ((PieChartRendererOptimize) mRenderer).setAllZero(isAllZero);
    }

    public PieChartOptimize(Context context) {
        super(context);
    }

    public PieChartOptimize(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChartOptimize(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        // Assigning the renderer after super.init means it replaces whatever renderer the parent
        // set.
        mRenderer = new PieChartRendererOptimize(this, mAnimator, mViewPortHandler);
    }
}
