/*
 * Full-size frame that lays out only its first child, centring it horizontally on maxW and putting
 * its top at topH, with the left edge clamped so the child stays inside the frame. The coordinates
 * take effect on the next layout pass, so they must be set before the frame is laid out again.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ProfitLy extends FrameLayout {
    private int maxW;
    private int topH;

    public ProfitLy(Context context) {
        super(context);
    }

    public ProfitLy(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfitLy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxW(int maxW) {
        this.maxW = maxW;
    }

    public void setTopH(int topH) {
        this.topH = topH;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The frame needs at least one child, since getChildAt(0) returns null otherwise.
        View child = this.getChildAt(0);
        int testMeasuredWidth = child.getMeasuredWidth();

        // Example: a frame 400 wide, a child 200 wide and maxW 350 give left 250, which the second
        // check clamps to 400 - 200 = 200. A child wider than the frame ends with a negative left.
        int left = maxW - testMeasuredWidth / 2;
        if (left < 0) {
            left = 0;
        }
        if (left > getWidth() - testMeasuredWidth) {
            left = getWidth() - testMeasuredWidth;
        }
        int r2 = left + testMeasuredWidth;
        int t2 = topH;
        int b2 = t2 + child.getMeasuredHeight();
        child.layout(left, t2, r2, b2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

}
