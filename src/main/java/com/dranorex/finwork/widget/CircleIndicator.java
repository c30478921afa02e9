/*
 * Draws a horizontal row of filled circles for a page indicator, with the circle at mSelection in
 * the active colour and all others in the inactive one. Colours, radius and center-to-center
 * spacing come from XML attributes when given, otherwise from the field defaults. onMeasure sizes
 * the view to fit mCount circles plus padding unless the parent gives an exact size. setCount and
 * setSelection redraw; only setCount with force also requests a new layout so the width can follow
 * a changed count.
 */
package com.dranorex.finwork.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dranorex.finwork.R;

public class CircleIndicator extends View {

    private Paint mActivePaint;
    private Paint mInactivePaint;
    private int mActiveColor = 0xFFFFFFFF;
    private int mInactiveColor = 0x44FFFFFF;
    /**
     * Radius and spacing default to raw pixels; XML dimensions replace them with converted pixel
     * values.
     */
    private float mRadius = 4;
    /**
     * Distance between neighbouring circle centres, not the gap between circle edges.
     */
    private float spacing = 4;

    private int mCount;
    private int mSelection;

    public CircleIndicator(Context context) {
        super(context);

        init(context);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributeSet(context, attrs);
        init(context);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributeSet(context, attrs);
        init(context);
    }

    private void readAttributeSet(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator);
        // Reads attributes by index 0 to 3 of the CircleIndicator styleable, in the order declared
        // there.
        mActiveColor = a.getColor(0, mActiveColor);
        mInactiveColor = a.getColor(1, mInactiveColor);
        mRadius = a.getDimension(2, mRadius);
        spacing = a.getDimension(3, spacing);
        a.recycle();
    }

    /**
     * Paints take the colours present at construction; later colour changes would need new paints.
     */
    private void init(Context context) {
        mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mActivePaint.setColor(mActiveColor);
        mActivePaint.setAntiAlias(true);

        mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInactivePaint.setColor(mInactiveColor);
        mInactivePaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int x = 0;
        Paint paint = null;
        for (int i = 0; i < mCount; i++) {
            // Centre of circle i is left padding + radius + i*spacing; with radius 4, spacing 10
            // and no padding, centres fall at 4, 14 and 24.
            x = (int) ((getPaddingLeft() + mRadius) + (i * spacing));
            // A selection outside 0..mCount-1 leaves every circle inactive.
            paint = i == mSelection ? mActivePaint : mInactivePaint;
            canvas.drawCircle(x, (int) (getPaddingTop() + mRadius), mRadius, paint);
        }
    }

    private int measureWidth(int measureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Fits all circles: with 3 circles, radius 4, spacing 10 and no padding, 0 + 8 + 20 =
            // 28 px.
            result = (int) (getPaddingLeft() + getPaddingRight() + (mRadius * 2) + ((mCount - 1) * spacing));
            if (specMode == MeasureSpec.AT_MOST) {
                // Under AT_MOST the content width is capped at the parent's limit.
                return MeasureSpec.makeMeasureSpec(Math.min(result, specSize), MeasureSpec.AT_MOST);
            }
        }
        return MeasureSpec.makeMeasureSpec(result, MeasureSpec.EXACTLY);
    }

    private int measureHeight(int measureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // One circle diameter plus vertical padding plus one extra pixel, e.g. radius 4 with
            // no padding gives 9 px.
            result = (int) (mRadius * 2 + getPaddingTop() + getPaddingBottom() + 1);
            if (specMode == MeasureSpec.AT_MOST) {
                return MeasureSpec.makeMeasureSpec(Math.min(result, specSize), MeasureSpec.AT_MOST);
            }
        }
        result =  MeasureSpec.makeMeasureSpec(result, MeasureSpec.EXACTLY);
        return result;
    }

    /**
     * Only redraws; the measured width keeps its old value until something else requests a layout.
     */
    public void setCount(int count) {
        mCount = count;
        invalidate();
    }

    /**
     * Pass force as true when the count change should resize the view.
     */
    public void setCount(int count, boolean force) {
        mCount = count;
        invalidate();

        if (force) {
            requestLayout();
        }
    }

    public void setSelection(int selection) {
        mSelection = selection;
        invalidate();
    }
}
