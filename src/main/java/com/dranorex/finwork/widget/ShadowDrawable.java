/*
 * Draws a view background as a rounded rectangle in one colour with a blurred, offset shadow
 * around it. The static setShadowDrawable builds a white instance and installs it on a view.
 * onBoundsChange computes the shape rectangle once per size, and draw paints the shadow pass and
 * then the fill pass over that same rectangle. Alpha and colour filter changes go to both paints,
 * so shape and shadow always change together.
 */
package com.dranorex.finwork.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 带阴影的背景：白色（可圆角）矩形，四周留出阴影半径的空白，阴影按偏移量画在矩形下方。
 */
public class ShadowDrawable extends Drawable {

    /**
     * Carries only the shadow layer; mBgPaint then paints over the same shape, so what stays
     * visible is the part of the shadow outside it.
     */
    private final Paint mShadowPaint;
    private final Paint mBgPaint;
    private final int mShapeRadius;
    private final int mShadowRadius;
    private final int mOffsetX;
    private final int mOffsetY;
    /**
     * Null until the first bounds change; draw paints nothing until then.
     */
    private RectF mRect;

    private ShadowDrawable(int shapeRadius, int bgColor, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        mShapeRadius = shapeRadius;
        mShadowRadius = shadowRadius;
        mOffsetX = offsetX;
        mOffsetY = offsetY;

        mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShadowPaint.setColor(Color.TRANSPARENT);
        mShadowPaint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);

        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setColor(bgColor);
    }

    /**
     * Sets a white background with the given shadow on view. The view is switched to a software
     * layer, which shadow layers need.
     */
    public static void setShadowDrawable(View view, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        ShadowDrawable drawable = new ShadowDrawable(shapeRadius, Color.WHITE, shadowColor, shadowRadius, offsetX, offsetY);
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setBackground(drawable);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // For bounds 0,0,300,100 with shadow radius 10, offsetX 0 and offsetY 4, the shape runs
        // from 10,6 to 290,86; the shadow, moved down 4 and blurred by 10, reaches 0 to 100
        // vertically.
        super.onBoundsChange(bounds);
        // The shape is inset by the shadow radius on every side and then shifted away from the
        // offset, so the blurred shadow stays inside the bounds.
        mRect = new RectF(bounds.left + mShadowRadius - mOffsetX, bounds.top + mShadowRadius - mOffsetY,
                bounds.right - mShadowRadius - mOffsetX, bounds.bottom - mShadowRadius - mOffsetY);
    }

    @Override
    public void draw(Canvas canvas) {
        if (mRect == null) {
            return;
        }
        // Shadow first, so the fill pass covers it inside the shape.
        canvas.drawRoundRect(mRect, mShapeRadius, mShapeRadius, mShadowPaint);
        canvas.drawRoundRect(mRect, mShapeRadius, mShapeRadius, mBgPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mShadowPaint.setAlpha(alpha);
        mBgPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mShadowPaint.setColorFilter(colorFilter);
        mBgPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the shadow margins and rounded corners are left transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
