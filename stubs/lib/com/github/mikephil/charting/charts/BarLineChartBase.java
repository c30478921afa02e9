// Stand-in for the chart library's BarLineChartBase: a chart with an x axis and two y axes; lays out the axes, draws grid, labels and limit lines, and handles zoom, pan and tap-to-highlight.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.BarLineChartTouchListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    private enum Side {LEFT, TOP, RIGHT, BOTTOM}

    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;

    protected Paint mGridBackgroundPaint;
    protected Paint mBorderPaint;
    private Paint mAxisLabelPaint;
    private Paint mLinePaint;

    private boolean mDrawGridBackground;
    private boolean mDrawBorders;
    private boolean mPinchZoomEnabled;
    private boolean mDoubleTapToZoomDisabled;
    private boolean mScaleXDisabled;
    private boolean mScaleYDisabled;
    private boolean mDragDisabled;
    private float mVisibleXRangeMaximum;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mChartTouchListener = new BarLineChartTouchListener(this);
        mVisibleXRangeMaximum = Float.MAX_VALUE;
        mGridBackgroundPaint = new Paint();
        mGridBackgroundPaint.setStyle(Paint.Style.FILL);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        mBorderPaint = new Paint();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.BLACK);
        mBorderPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStyle(Paint.Style.STROKE);
    }

    /** True for charts whose x axis runs upwards and y axes sideways. */
    protected boolean isHorizontal() {
        return false;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    public float getXChartMin() {
        return mXAxis.mAxisMinimum;
    }

    public float getXChartMax() {
        return mXAxis.mAxisMaximum;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundPaint.setColor(color);
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return mPinchZoomEnabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomDisabled = !enabled;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return !mDoubleTapToZoomDisabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXDisabled = !enabled;
        mScaleYDisabled = !enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXDisabled = !enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYDisabled = !enabled;
    }

    public boolean isScaleXEnabled() {
        return !mScaleXDisabled;
    }

    public boolean isScaleYEnabled() {
        return !mScaleYDisabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragDisabled = !enabled;
    }

    public boolean isDragEnabled() {
        return !mDragDisabled;
    }

    /** At most this much of the x range is visible at once; the rest is reached by dragging. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        // The range is only stored here and is turned into a minimum x scale on every draw, so
        // calling it before or after setData gives the same result. The chart library computes the
        // minimum scale once, at this call, from the current axis range, so there it must follow
        // setData.
        mVisibleXRangeMaximum = maxXRange;
        invalidate();
    }

    /** Shows the whole chart again: no zoom, no pan. */
    public void fitScreen() {
        mViewPortHandler.fitScreen();
        invalidate();
    }

    /** Zooms in by the given factors, keeping the point at pixel (x, y) in place. */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        zoomBy(scaleX, scaleY, x, y);
    }

    public void zoomBy(float scaleX, float scaleY, float x, float y) {
        mViewPortHandler.zoom(scaleX, scaleY, x - mViewPortHandler.contentLeft(), y - mViewPortHandler.contentBottom());
        invalidate();
    }

    /** Sets the axis ranges from the data. */
    protected void calcMinMax() {
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        float[] left = mData.getYRange(YAxis.AxisDependency.LEFT);
        float[] right = mData.getYRange(YAxis.AxisDependency.RIGHT);
        if (left == null) left = right;
        if (right == null) right = left;
        if (left == null) {
            left = new float[]{0f, 0f};
            right = left;
        }
        mAxisLeft.calculate(left[0], left[1]);
        mAxisRight.calculate(right[0], right[1]);
    }

    private Side xSide() {
        boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP || mXAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE;
        if (isHorizontal()) return top ? Side.RIGHT : Side.LEFT;
        return top ? Side.TOP : Side.BOTTOM;
    }

    private Side ySide(YAxis axis) {
        boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        if (isHorizontal()) return left ? Side.TOP : Side.BOTTOM;
        return left ? Side.LEFT : Side.RIGHT;
    }

    private float labelRotation(AxisBase axis, Side side) {
        if (axis == mXAxis && (side == Side.TOP || side == Side.BOTTOM)) return mXAxis.getLabelRotationAngle();
        return 0f;
    }

    /** Room the axis' labels need beside the content. */
    private float axisSpace(AxisBase axis, Side side) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) return 0f;
        mAxisLabelPaint.setTextSize(axis.getTextSize());
        mAxisLabelPaint.setTypeface(axis.getTypeface());
        float textHeight = Utils.calcTextHeight(mAxisLabelPaint, "Q");
        float maxWidth = 0f;
        for (int i = 0; i < axis.mEntryCount; i++) {
            maxWidth = Math.max(maxWidth, mAxisLabelPaint.measureText(axis.getFormattedLabel(i)));
        }
        double a = Math.toRadians(labelRotation(axis, side));
        if (side == Side.TOP || side == Side.BOTTOM) {
            return (float) (Math.abs(maxWidth * Math.sin(a)) + Math.abs(textHeight * Math.cos(a))) + axis.getYOffset();
        }
        return maxWidth + axis.getXOffset();
    }

    /** Computes ranges, labels, the content rectangle and the value-to-pixel mapping. */
    protected void prepare() {
        calcMinMax();
        mXAxis.computeAxisValues();
        mAxisLeft.computeAxisValues();
        mAxisRight.computeAxisValues();
        float[] o = getLegendOffsets();
        float[] extra = getExtraOffsets();
        float[] space = new float[4];
        space[xSide().ordinal()] += axisSpace(mXAxis, xSide());
        space[ySide(mAxisLeft).ordinal()] += axisSpace(mAxisLeft, ySide(mAxisLeft));
        space[ySide(mAxisRight).ordinal()] += axisSpace(mAxisRight, ySide(mAxisRight));
        // Each side keeps at least a fixed 10dp. The chart library's default minimum offset is
        // 15dp and can be changed with setMinOffset.
        float min = Utils.convertDpToPixel(10f);
        mViewPortHandler.restrainViewPort(
                Math.max(min, o[0] + space[0] + extra[0]),
                Math.max(min, o[1] + space[1] + extra[1]),
                Math.max(min, o[2] + space[2] + extra[2]),
                Math.max(min, o[3] + space[3] + extra[3]));
        float minScale = mXAxis.mAxisRange / mVisibleXRangeMaximum;
        if (isHorizontal()) {
            mViewPortHandler.setMinimumScale(1f, minScale);
        } else {
            mViewPortHandler.setMinimumScale(minScale, 1f);
        }
        mLeftAxisTransformer.setHorizontal(isHorizontal());
        mRightAxisTransformer.setHorizontal(isHorizontal());
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
    }

    /** Pixel position along the axis' direction of an axis value. */
    private float axisPixel(AxisBase axis, float value) {
        float[] p;
        Transformer t;
        if (axis == mXAxis) {
            t = mLeftAxisTransformer;
            p = new float[]{value, mAxisLeft.mAxisMinimum};
        } else {
            t = getTransformer(((YAxis) axis).getAxisDependency());
            p = new float[]{mXAxis.mAxisMinimum, value};
        }
        t.pointValuesToPixel(p);
        boolean alongX = (axis == mXAxis) != isHorizontal();
        return alongX ? p[0] : p[1];
    }

    private void drawGridAndLimitLines(Canvas c, AxisBase axis, Side side) {
        boolean vertical = side == Side.TOP || side == Side.BOTTOM;
        if (axis.isEnabled() && axis.isDrawGridLinesEnabled()) {
            mLinePaint.setColor(axis.getGridColor());
            mLinePaint.setStrokeWidth(axis.getGridLineWidth());
            mLinePaint.setPathEffect(axis.getGridDashPathEffect());
            for (int i = 0; i < axis.mEntryCount; i++) {
                float p = axisPixel(axis, axis.mCenteredEntries[i]);
                drawCrossLine(c, p, vertical);
            }
            mLinePaint.setPathEffect(null);
        }
        for (LimitLine l : axis.getLimitLines()) {
            if (!l.isEnabled()) continue;
            float p = axisPixel(axis, l.getLimit());
            mLinePaint.setColor(l.getLineColor());
            mLinePaint.setStrokeWidth(l.getLineWidth());
            mLinePaint.setPathEffect(l.getDashPathEffect());
            if (drawCrossLine(c, p, vertical) && l.getLabel() != null && l.getLabel().length() > 0) {
                mAxisLabelPaint.setTextSize(l.getTextSize());
                mAxisLabelPaint.setColor(l.getTextColor());
                mAxisLabelPaint.setTextAlign(Paint.Align.RIGHT);
                // Limit-line labels are always right-aligned: left of a vertical line near the
                // top, or at the right edge above a horizontal line. No label position is read.
                // The library places them by the line's LimitLabelPosition, whose default puts an
                // x-axis label to the right of its line.
                if (vertical) {
                    c.drawText(l.getLabel(), p - l.getXOffset(), mViewPortHandler.contentTop() + l.getTextSize(), mAxisLabelPaint);
                } else {
                    c.drawText(l.getLabel(), mViewPortHandler.contentRight() - l.getXOffset(), p - l.getYOffset(), mAxisLabelPaint);
                }
            }
            mLinePaint.setPathEffect(null);
        }
    }

    /** A line across the content at pixel p: vertical, or horizontal. Returns false when p is outside. */
    private boolean drawCrossLine(Canvas c, float p, boolean vertical) {
        if (vertical) {
            if (!mViewPortHandler.isInBoundsX(p)) return false;
            c.drawLine(p, mViewPortHandler.contentTop(), p, mViewPortHandler.contentBottom(), mLinePaint);
        } else {
            if (!mViewPortHandler.isInBoundsY(p)) return false;
            c.drawLine(mViewPortHandler.contentLeft(), p, mViewPortHandler.contentRight(), p, mLinePaint);
        }
        return true;
    }

    private void drawAxisLineAndLabels(Canvas c, AxisBase axis, Side side) {
        if (!axis.isEnabled()) return;
        float left = mViewPortHandler.contentLeft();
        float right = mViewPortHandler.contentRight();
        float top = mViewPortHandler.contentTop();
        float bottom = mViewPortHandler.contentBottom();
        if (axis.isDrawAxisLineEnabled()) {
            mLinePaint.setColor(axis.getAxisLineColor());
            mLinePaint.setStrokeWidth(axis.getAxisLineWidth());
            switch (side) {
                case LEFT:
                    c.drawLine(left, top, left, bottom, mLinePaint);
                    break;
                case RIGHT:
                    c.drawLine(right, top, right, bottom, mLinePaint);
                    break;
                case TOP:
                    c.drawLine(left, top, right, top, mLinePaint);
                    break;
                default:
                    c.drawLine(left, bottom, right, bottom, mLinePaint);
                    break;
            }
        }
        if (!axis.isDrawLabelsEnabled()) return;
        mAxisLabelPaint.setTextSize(axis.getTextSize());
        mAxisLabelPaint.setTypeface(axis.getTypeface());
        mAxisLabelPaint.setColor(axis.getTextColor());
        float textHeight = Utils.calcTextHeight(mAxisLabelPaint, "Q");
        float rotation = labelRotation(axis, side);
        for (int i = 0; i < axis.mEntryCount; i++) {
            float p = axisPixel(axis, axis.mCenteredEntries[i]);
            String label = axis.getFormattedLabel(i);
            if (side == Side.LEFT || side == Side.RIGHT) {
                if (!mViewPortHandler.isInBoundsY(p)) continue;
                mAxisLabelPaint.setTextAlign(side == Side.LEFT ? Paint.Align.RIGHT : Paint.Align.LEFT);
                float x = side == Side.LEFT ? left - axis.getXOffset() : right + axis.getXOffset();
                c.drawText(label, x, p + textHeight / 2f, mAxisLabelPaint);
            } else {
                if (!mViewPortHandler.isInBoundsX(p)) continue;
                boolean below = side == Side.BOTTOM;
                float anchorY = below ? bottom + axis.getYOffset() : top - axis.getYOffset();
                if (rotation == 0f) {
                    mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
                    c.drawText(label, p, below ? anchorY + textHeight : anchorY, mAxisLabelPaint);
                } else {
                    // The text's end (or start) touches the axis and the text turns away from the content.
                    boolean endAtAxis = below == (rotation < 0f);
                    mAxisLabelPaint.setTextAlign(endAtAxis ? Paint.Align.RIGHT : Paint.Align.LEFT);
                    int save = c.save();
                    c.translate(p, anchorY);
                    c.rotate(rotation);
                    c.drawText(label, 0f, textHeight / 2f, mAxisLabelPaint);
                    c.restoreToCount(save);
                }
            }
        }
    }

    @Override
    protected void drawChart(Canvas c) {
        prepare();
        if (mDrawGridBackground) c.drawRect(mViewPortHandler.getContentRect(), mGridBackgroundPaint);
        // Limit lines are drawn here, before the data, so bars cover them. In the chart library,
        // limit lines are drawn over the data unless setDrawLimitLinesBehindData is turned on.
        drawGridAndLimitLines(c, mXAxis, xSide());
        drawGridAndLimitLines(c, mAxisLeft, ySide(mAxisLeft));
        drawGridAndLimitLines(c, mAxisRight, ySide(mAxisRight));
        int save = c.save();
        c.clipRect(mViewPortHandler.getContentRect());
        mRenderer.drawData(c);
        if (valuesToHighlight()) mRenderer.drawHighlighted(c, mIndicesToHighlight);
        // Values are drawn inside the content clip, so a value label above the tallest bar can be
        // cut at the top edge. The chart library draws values without this clip unless clipping
        // values to the content is turned on.
        mRenderer.drawValues(c);
        c.restoreToCount(save);
        drawAxisLineAndLabels(c, mXAxis, xSide());
        drawAxisLineAndLabels(c, mAxisLeft, ySide(mAxisLeft));
        drawAxisLineAndLabels(c, mAxisRight, ySide(mAxisRight));
        if (mDrawBorders) c.drawRect(mViewPortHandler.getContentRect(), mBorderPaint);
    }

    /** The entry nearest to the touch along the x axis (ties go to the nearest in y). */
    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || !mViewPortHandler.isInBoundsX(x) || !mViewPortHandler.isInBoundsY(y)) return null;
        Highlight best = null;
        float bestAlong = Float.MAX_VALUE;
        float bestAcross = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            if (!set.isVisible() || !set.isHighlightEnabled() || set.getEntryCount() == 0) continue;
            Transformer t = getTransformer(set.getAxisDependency());
            MPPointF v = t.getValuesByTouchPoint(x, y);
            Entry e = set.getEntryForXValue(v.x, v.y);
            MPPointF.recycleInstance(v);
            if (e == null) continue;
            MPPointF p = t.getPixelForValues(e.getX(), e.getY());
            float along = isHorizontal() ? Math.abs(p.y - y) : Math.abs(p.x - x);
            float across = isHorizontal() ? Math.abs(p.x - x) : Math.abs(p.y - y);
            if (along < bestAlong - 0.5f || (Math.abs(along - bestAlong) <= 0.5f && across < bestAcross)) {
                bestAlong = along;
                bestAcross = across;
                best = new Highlight(e.getX(), e.getY(), p.x, p.y, i, set.getAxisDependency());
            }
            MPPointF.recycleInstance(p);
        }
        return best;
    }
}
