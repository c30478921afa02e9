/*
 * Draws a row of equal-width text segments in a rounded frame, around one selected index shared by
 * drawing and touch handling. The constructor reads the texts from the layout attribute. onMeasure
 * asks for enough width to give every segment the widest text plus a margin. onDraw paints the
 * background, then the selected fill, the frame with dividers and the texts. onTouchEvent turns
 * the x of a released tap into an index and reports it.
 */
package com.dranorex.finwork.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dranorex.finwork.R;

/**
 * 分段选择控件：一排等宽的分段，选中段用主题色填充、白字，其余为白底主题色字。
 * 分段文字来自布局属性sc_texts（用"|"分隔）或setText。点击某段时选中它并回调OnSegmentControlClickListener。
 * setSelectedIndex(-1)可以取消所有选中。
 */
public class SegmentControl extends View {

    private String[] mTexts = new String[0];
    /**
     * Starts at 0, so the first segment is selected until told otherwise.
     */
    private int mSelectedIndex = 0;
    private int mThemeColor;
    private Paint mFramePaint;
    private Paint mFillPaint;
    private Paint mTextPaint;
    private float mRadius;
    private OnSegmentControlClickListener mListener;

    public SegmentControl(Context context) {
        this(context, null);
    }

    public SegmentControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SegmentControl);
        String texts = a.getString(R.styleable.SegmentControl_sc_texts);
        a.recycle();
        if (!TextUtils.isEmpty(texts)) {
            // split takes a regex, so the pipe is escaped. "A|B|C" gives three segments, and
            // because split drops trailing empty strings, "A|B|" gives two.
            mTexts = texts.split("\\|");
        }
        init(context);
    }

    private void init(Context context) {
        mThemeColor = ContextCompat.getColor(context, R.color.text_theme_color);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 4 * density;

        mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(density);
        mFramePaint.setColor(mThemeColor);

        mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(mThemeColor);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String... texts) {
        // null gives no segments, which draws nothing and leaves touches to View. requestLayout is
        // needed because the measured width depends on the texts. The selected index is kept, so
        // if it now lies past the last segment, none shows as selected.
        mTexts = texts == null ? new String[0] : texts;
        requestLayout();
        invalidate();
    }

    /**
     * Selects the segment without calling the listener. -1 (or any index outside the segments)
     * leaves none selected.
     */
    public void setSelectedIndex(int index) {
        mSelectedIndex = index;
        invalidate();
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setOnSegmentControlClickListener(OnSegmentControlClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        int desiredHeight = textHeight + (int) (16 * density) + getPaddingTop() + getPaddingBottom();
        float maxText = 0;
        for (String text : mTexts) {
            maxText = Math.max(maxText, mTextPaint.measureText(text == null ? "" : text));
        }
        // Every segment gets the widest text plus 24 dp. At density 2, with a widest text of 56 px
        // and three segments, that is (56 + 48) * 3 = 312 px plus padding. resolveSize then fits
        // it to the parent's limits.
        int desiredWidth = (int) ((maxText + 24 * density) * mTexts.length) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mTexts.length;
        if (count == 0) {
            return;
        }
        // Insetting by half the stroke keeps the whole frame line inside the view. Example: width
        // 312, no padding and a 2 px stroke put the frame from 1 to 311, so each of three segments
        // is about 103.3 px wide.
        float half = mFramePaint.getStrokeWidth() / 2;
        RectF frame = new RectF(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        float segmentWidth = frame.width() / count;

        Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
        bg.setColor(Color.WHITE);
        canvas.drawRoundRect(frame, mRadius, mRadius, bg);

        if (mSelectedIndex >= 0 && mSelectedIndex < count) {
            float left = frame.left + segmentWidth * mSelectedIndex;
            RectF sel = new RectF(left, frame.top, left + segmentWidth, frame.bottom);
            // The end segments keep the frame's rounded corners on their outer side.
            float[] radii = new float[8];
            // radii holds x,y pairs for the top-left, top-right, bottom-right and bottom-left
            // corners. The first segment rounds its left pairs, the last its right pairs and a
            // lone segment all four, while middle segments stay square.
            if (mSelectedIndex == 0) {
                radii[0] = radii[1] = radii[6] = radii[7] = mRadius;
            }
            if (mSelectedIndex == count - 1) {
                radii[2] = radii[3] = radii[4] = radii[5] = mRadius;
            }
            Path path = new Path();
            path.addRoundRect(sel, radii, Path.Direction.CW);
            canvas.drawPath(path, mFillPaint);
        }

        // The frame and dividers are drawn after the fill, so the selected segment does not cover
        // its border.
        canvas.drawRoundRect(frame, mRadius, mRadius, mFramePaint);
        for (int i = 1; i < count; i++) {
            float x = frame.left + segmentWidth * i;
            canvas.drawLine(x, frame.top, x, frame.bottom, mFramePaint);
        }

        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // ascent is negative, so subtracting the mean of ascent and descent puts the text's middle
        // on the frame's centre line.
        float baseline = frame.centerY() - (fm.ascent + fm.descent) / 2;
        for (int i = 0; i < count; i++) {
            mTextPaint.setColor(i == mSelectedIndex ? Color.WHITE : mThemeColor);
            String text = mTexts[i] == null ? "" : mTexts[i];
            canvas.drawText(text, frame.left + segmentWidth * i + segmentWidth / 2, baseline, mTextPaint);
        }
    }

    /**
     * A tap released inside a segment selects it and calls the listener, also when that segment
     * was already selected.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mTexts.length == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                float x = event.getX() - getPaddingLeft();
                // A release on the padding or outside the view is consumed without changing the
                // selection, so dragging off cancels the tap.
                if (x < 0 || x >= contentWidth || event.getY() < 0 || event.getY() > getHeight()) {
                    return true;
                }
                // The index comes from the content-relative x. With 300 px of content and three
                // segments, x = 250 gives 250 / 100 = index 2. The bounds check above keeps it
                // below the segment count.
                int index = (int) (x / (contentWidth / mTexts.length));
                mSelectedIndex = index;
                invalidate();
                if (mListener != null) {
                    mListener.onSegmentControlClick(index);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnSegmentControlClickListener {
        void onSegmentControlClick(int index);
    }
}
