/*
 * Computes a scan area inset from the screen edges by 20% on the left and right and 30% on the top
 * and bottom. totalScreenSize must be called before getFactRect, which returns null until then.
 */
package com.dranorex.finwork.activity.settings;

import android.graphics.Rect;

public class ScanManager {


    /**
     * Fractions of the screen width and height cut from each side.
     */
    private static final double LEFT_PERCENT = 0.2D;
    private static final double RIGHT_PERCENT = 0.2D;
    private static final double TOP_PERCENT = 0.3D;
    private static final double BOTTOM_PERCENT = 0.3D;

    // 实际大小
    private Rect factRect;

    public void totalScreenSize(int screenWidth, int screenHeight) {

        // Each call replaces the rectangle; e.g. a 1080 by 1920 screen gives left 216, right 864,
        // top 576 and bottom 1344.
        this.factRect = new Rect();

        this.factRect.left = (int) (LEFT_PERCENT * screenWidth);
        this.factRect.right = (int) (screenWidth - RIGHT_PERCENT * screenWidth);

        this.factRect.top = (int) (screenHeight * TOP_PERCENT);
        this.factRect.bottom = (int) (screenHeight - BOTTOM_PERCENT * screenHeight);

    }

    public Rect getFactRect() {
        return factRect;
    }
}
