// Stand-in for the chart library's touch handling of bar and line charts: tap highlights, drag pans, pinch and double tap zoom.
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.charts.BarLineChartBase;

public class BarLineChartTouchListener extends ChartTouchListener<BarLineChartBase<?>> {

    private final ScaleGestureDetector mScaleDetector;
    private final int mTouchSlop;
    private float mLastX;
    private float mLastY;
    private boolean mDragging;

    public BarLineChartTouchListener(BarLineChartBase<?> chart) {
        super(chart);
        mTouchSlop = ViewConfiguration.get(chart.getContext()).getScaledTouchSlop();
        mScaleDetector = new ScaleGestureDetector(chart.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float f = detector.getScaleFactor();
                float sx = mChart.isScaleXEnabled() ? f : 1f;
                // With pinch zoom off, y never scales here; the library instead zooms x or y
                // alone, depending on whether the fingers spread mostly horizontally or
                // vertically.
                float sy = mChart.isScaleYEnabled() && mChart.isPinchZoomEnabled() ? f : 1f;
                if (sx == 1f && sy == 1f) return false;
                mLastGesture = ChartGesture.PINCH_ZOOM;
                mChart.zoomBy(sx, sy, detector.getFocusX(), detector.getFocusY());
                OnChartGestureListener l = mChart.getOnChartGestureListener();
                // This stub passes null as the event; the library passes the current MotionEvent.
                if (l != null) l.onChartScale(null, sx, sy);
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!mChart.isTouchEnabled()) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mLastGesture = ChartGesture.NONE;
            startAction(event);
            mLastX = event.getX();
            mLastY = event.getY();
            mDragging = false;
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Movement stops when the finger lifts here; the library can keep the chart moving after a
        // fling through drag deceleration.
        if (action == MotionEvent.ACTION_MOVE && !mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
            float dx = event.getX() - mLastX;
            float dy = event.getY() - mLastY;
            if (mDragging || Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
                mDragging = true;
                mLastX = event.getX();
                mLastY = event.getY();
                if (mChart.isDragEnabled() && mChart.getViewPortHandler().canScrollX()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    mLastGesture = ChartGesture.DRAG;
                    mChart.getViewPortHandler().translate(dx, dy);
                    mChart.invalidate();
                    OnChartGestureListener l = mChart.getOnChartGestureListener();
                    if (l != null) l.onChartTranslate(event, dx, dy);
                }
            }
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mDragging = false;
            endAction(event);
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        mLastGesture = ChartGesture.DOUBLE_TAP;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) l.onChartDoubleTapped(e);
        if (mChart.isDoubleTapToZoomEnabled() && (mChart.isScaleXEnabled() || mChart.isScaleYEnabled())) {
            mChart.zoomBy(mChart.isScaleXEnabled() ? 1.4f : 1f, mChart.isScaleYEnabled() ? 1.4f : 1f, e.getX(), e.getY());
            // This stub reports 1.4 for both axes even when only one axis was zoomed; the library
            // reports the factors it actually applied.
            if (l != null) l.onChartScale(e, 1.4f, 1.4f);
        }
        return true;
    }
}
