/*
 * Draws a count badge. A count of zero or less draws nothing. A count of 1 to 9 gives a circle
 * holding one digit, and a count of 10 or more gives a pill shape, with counts over 99 shown as
 * "99+". setCornerCount stores the count and requests layout, onMeasure sizes the view from the
 * text paint's line height and text width, and onDraw paints the shape and centers the text with
 * that same paint. The setters change the paints in place, so text size and colors are used at the
 * next measure or draw.
 */
package com.dranorex.finwork.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.android.myutils.util.DensityUtils;

/**
 * 本类作用 以文字显示小红点个数 比如美团底下的消息角标
 */

public class CornerTv extends View {


    private TextPaint mTextPaint;
    /**
     * Size in sp; init and setTextSize convert it to pixels for the paint, so assigning this field
     * alone after construction changes nothing drawn.
     */
    private int textSize = 15;
    private int bgColor = Color.parseColor("#fc6663");
    private int textColor = Color.WHITE;
    private Paint mBgPaint;
    private int  cornerCount;

    public CornerTv(Context context) {
        super(context);
        init(context);
    }

    public CornerTv(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CornerTv(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Builds both paints once; every constructor calls it, so the paints exist before any measure
     * or draw.
     */
    private void init(Context context) {
        mTextPaint = new TextPaint();
        float sp2px = DensityUtils.sp2px(context, textSize);
        mTextPaint.setTextSize(sp2px);
        mTextPaint.setColor(textColor);
        mTextPaint.setAntiAlias(true);

        mBgPaint = new Paint();
        mBgPaint.setColor(bgColor);
        mBgPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A count of zero or less draws nothing, and onMeasure gives such a view a 0×0 size.
        if (cornerCount <= 0) {

        } else if (cornerCount <10) {
            String text = cornerCount + "";
            canvas.drawCircle(canvas.getHeight() / 2, canvas.getWidth() / 2, canvas.getHeight() / 2, mBgPaint);
            canvas.save();
            canvas.translate(canvas.getWidth() / 2, canvas.getHeight() / 2);
            Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
            // After the translate, y=0 is the vertical middle, and half of |ascent+descent| is the
            // baseline offset that centers the glyphs there; e.g. ascent -30 and descent 8 put the
            // baseline 11 px below center.
            float baseLineY = Math.abs(fontMetrics.ascent + fontMetrics.descent) / 2;//基线中间点的y轴计算公式
            // Half the text width to the left of the translated origin, so the digit is centered
            // horizontally.
            float leftX = -(int)mTextPaint.measureText(text)/2;
            canvas.drawText(text, leftX, baseLineY, mTextPaint);
            canvas.restore();
        } else { //cornerCount >= 10
            String text = cornerCount > 99 ? "99+" : cornerCount + "";
            // The pill is two end circles of radius height/2 joined by the rectangle between their
            // centers.
            canvas.drawCircle(canvas.getHeight() / 2, canvas.getHeight() / 2, canvas.getHeight() / 2, mBgPaint);
            canvas.drawCircle(canvas.getWidth() - canvas.getHeight() / 2, canvas.getHeight() / 2, canvas.getHeight() / 2, mBgPaint);
            Rect rect = new Rect();
            rect.top = 0;
            rect.bottom = canvas.getHeight();
            rect.left = canvas.getHeight() / 2;
            rect.right = canvas.getWidth() - canvas.getHeight() / 2;
            canvas.drawRect(rect, mBgPaint);
            canvas.save();
            canvas.translate(canvas.getWidth() / 2, canvas.getHeight() / 2);
            Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
            float baseLineY = Math.abs(fontMetrics.ascent + fontMetrics.descent) / 2;//基线中间点的y轴计算公式
            float textTrimX = DensityUtils.dp2px(getContext(), 4); //修复99+文字大小到时看着不居中
            // Text starts 4 dp in from the left edge, half of the 8 dp padding onMeasure adds to
            // the text width, which leaves 4 dp on the right as well, so the label is centered in
            // the pill.
            float leftX = -canvas.getWidth() / 2 + (int) textTrimX;
            canvas.drawText(text, leftX, baseLineY, mTextPaint);
            canvas.restore();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (cornerCount > 0) {
            // One digit gets square bounds, so the circle drawn in onDraw fills them exactly.
            if (cornerCount < 10) {
                String text = cornerCount + "";
                width = (int) Math.abs(mTextPaint.descent() - mTextPaint.ascent()); // 字体高度 作为整体小红点的宽高
                mTextPaint.measureText(text);
                height = width;
            } else {
                String text = cornerCount > 99 ? "99+" : cornerCount + "";
                height = (int) Math.abs(mTextPaint.descent() - mTextPaint.ascent());
                int textWidth = (int) mTextPaint.measureText(text);
                // E.g. text 40 px wide at density 2 gives a width of 40 + 16 = 56 px.
                width = textWidth + (int) DensityUtils.dp2px(getContext(), 8); //设置左右宽度的padding
            }
        }
        // Both helpers ignore the parent's spec and return EXACTLY specs, so the view takes the
        // computed badge size whatever its layout params say.
        super.onMeasure(measureWidth(widthMeasureSpec, width), measureHeight(heightMeasureSpec, height));
    }


    private int measureWidth(int widthMeasureSpec, int width) {
        if (cornerCount <= 0) {
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
        } else {
            return MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
    }

    private int measureHeight(int heightMeasureSpec, int height) {
        if (cornerCount <= 0) {
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
        } else {
            return MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
    }


    /**
     * Only the paint changes; the badge size that depends on it is recomputed at the next measure
     * pass, which this method does not request.
     */
    public void setTextSize(int size) {
        this.textSize = size;
        float sp2px = DensityUtils.sp2px(getContext(), size);
        mTextPaint.setTextSize(sp2px);
    }

    public void setBgColor(int color) {
        this.bgColor = color;
        mBgPaint.setColor(color);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        mTextPaint.setColor(textColor);
    }

    /**
     * requestLayout reruns onMeasure with the new count, so the badge can grow from circle to pill
     * or collapse to 0×0.
     */
    public void setCornerCount(int count){
        this.cornerCount = count;
        requestLayout();
    }
}
