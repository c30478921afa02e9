// Stand-in for the chart library's touch handling of pie charts: tap highlights a slice, drag turns the pie, a fling keeps it turning and slows down.
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.PieChart;

public class PieChartTouchListener extends ChartTouchListener<PieChart> {

    private float mStartAngle;
    private float mVelocity;
    private long mLastFrame;

    public PieChartTouchListener(PieChart chart) {
        super(chart);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!mChart.isTouchEnabled()) return false;
        mGestureDetector.onTouchEvent(event);
        if (!mChart.isRotationEnabled()) return true;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastGesture = ChartGesture.NONE;
                startAction(event);
                mVelocity = 0f;
                mStartAngle = mChart.getAngleForPoint(x, y) - mChart.getRawRotationAngle();
                mLastFrame = event.getEventTime();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mChart.distanceToCenter(x, y) > 0) {
                    float before = mChart.getRawRotationAngle();
                    float angle = mChart.getAngleForPoint(x, y) - mStartAngle;
                    float delta = angle - before;
                    if (delta > 180f) delta -= 360f;
                    if (delta < -180f) delta += 360f;
                    if (mLastGesture == ChartGesture.ROTATE || Math.abs(delta) > 1f) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        mLastGesture = ChartGesture.ROTATE;
                        long dt = Math.max(1, event.getEventTime() - mLastFrame);
                        mVelocity = delta / dt * 1000f;
                        mLastFrame = event.getEventTime();
                        mChart.setRotationAngle(angle);
                        mChart.invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The fling keeps turning whenever the last rotation speed is above 1 degree per
                // second. This stub never reads isDragDecelerationEnabled, while the library's pie
                // touch listener only decelerates when that flag is on.
                if (mLastGesture == ChartGesture.ROTATE && Math.abs(mVelocity) > 1f) {
                    mLastFrame = System.currentTimeMillis();
                    mChart.postOnAnimation(mDeceleration);
                }
                endAction(event);
                break;
            default:
                break;
        }
        return true;
    }

    /** Keeps turning the pie after a fling, slowing by the chart's friction coefficient. */
    private final Runnable mDeceleration = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            float dt = (now - mLastFrame) / 1000f;
            mLastFrame = now;
            mVelocity *= mChart.getDragDecelerationFrictionCoef();
            mChart.setRotationAngle(mChart.getRawRotationAngle() + mVelocity * dt);
            mChart.invalidate();
            if (Math.abs(mVelocity) >= 1f) mChart.postOnAnimation(this);
        }
    };
}
