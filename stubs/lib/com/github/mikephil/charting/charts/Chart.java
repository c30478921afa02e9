// Stand-in for the chart library's Chart: the base chart view holding the data, description, legend, x axis, highlights, marker and listeners.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    protected T mData;
    protected Description mDescription;
    protected Legend mLegend;
    protected XAxis mXAxis;
    protected MarkerView mMarker;
    protected DataRenderer mRenderer;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected ChartTouchListener<?> mChartTouchListener;
    protected Highlight[] mIndicesToHighlight;
    protected OnChartValueSelectedListener mSelectionListener;
    protected OnChartGestureListener mGestureListener;

    protected Paint mInfoPaint;
    protected Paint mDescPaint;
    protected Paint mLegendLabelPaint;
    protected Paint mLegendFormPaint;

    private String mNoDataText;
    private boolean mTouchDisabled;
    private boolean mHighlightPerTapDisabled;
    private float mDragDecelerationFrictionCoef;
    private float mExtraLeftOffset;
    private float mExtraTopOffset;
    private float mExtraRightOffset;
    private float mExtraBottomOffset;

    public Chart(Context context) {
        super(context);
        init();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /** Creates the chart's parts; subclasses add theirs (renderer, touch handling) after calling super. */
    protected void init() {
        setWillNotDraw(false);
        mAnimator = new ChartAnimator(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                postInvalidate();
            }
        });
        mViewPortHandler = new ViewPortHandler();
        mDescription = new Description();
        mLegend = new Legend();
        mXAxis = new XAxis();
        mNoDataText = "";
        mDragDecelerationFrictionCoef = 0.9f;
        mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(Utils.convertDpToPixel(12f));
        mDescPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLegendLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLegendFormPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Unlike the library, setData here only stores the data and recomputes it; it does not reset
     * the highlights or any offsets computed earlier.
     */
    public void setData(T data) {
        mData = data;
        if (data == null) return;
        notifyDataSetChanged();
    }

    /** Recomputes the data's min/max after its entries changed, and redraws. */
    public void notifyDataSetChanged() {
        if (mData != null) mData.notifyDataChanged();
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void clear() {
        mData = null;
        mIndicesToHighlight = null;
        invalidate();
    }

    public boolean isEmpty() {
        return mData == null || mData.getEntryCount() <= 0;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setDescription(Description desc) {
        mDescription = desc;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public MarkerView getMarker() {
        return mMarker;
    }

    public void setRenderer(DataRenderer renderer) {
        if (renderer != null) mRenderer = renderer;
    }

    public DataRenderer getRenderer() {
        return mRenderer;
    }

    public ChartAnimator getAnimator() {
        return mAnimator;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    public void setOnChartGestureListener(OnChartGestureListener l) {
        mGestureListener = l;
    }

    public OnChartGestureListener getOnChartGestureListener() {
        return mGestureListener;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchDisabled = !enabled;
    }

    public boolean isTouchEnabled() {
        return !mTouchDisabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapDisabled = !enabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return !mHighlightPerTapDisabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = Math.max(0f, Math.min(0.999f, coef));
    }

    public float getDragDecelerationFrictionCoef() {
        return mDragDecelerationFrictionCoef;
    }

    /** Extra space around the chart's content, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeftOffset = Utils.convertDpToPixel(left);
        mExtraTopOffset = Utils.convertDpToPixel(top);
        mExtraRightOffset = Utils.convertDpToPixel(right);
        mExtraBottomOffset = Utils.convertDpToPixel(bottom);
    }

    protected float[] getExtraOffsets() {
        return new float[]{mExtraLeftOffset, mExtraTopOffset, mExtraRightOffset, mExtraBottomOffset};
    }

    public void animateX(int durationMillis) {
        mAnimator.animateX(durationMillis);
    }

    public void animateY(int durationMillis) {
        mAnimator.animateY(durationMillis);
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        mAnimator.animateX(durationMillisX);
        mAnimator.animateY(durationMillisY);
    }

    /** The highlight for a touch at (x, y) pixels, or null when nothing is there. */
    public abstract Highlight getHighlightByTouchPoint(float x, float y);

    public Highlight[] getHighlighted() {
        return mIndicesToHighlight;
    }

    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0 && mIndicesToHighlight[0] != null;
    }

    /** Sets the highlights without telling the selection listener; null or empty clears them. */
    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    public void highlightValue(Highlight high) {
        highlightValue(high, false);
    }

    /** Highlights one entry (null clears), optionally telling the selection listener. */
    public void highlightValue(Highlight high, boolean callListener) {
        Entry e = null;
        if (high != null && mData != null) e = mData.getEntryForHighlight(high);
        if (e == null) {
            mIndicesToHighlight = null;
        } else {
            mIndicesToHighlight = new Highlight[]{high};
        }
        // The library also hands the new highlight to the chart's touch listener as its last
        // highlight. This stub only stores it in mIndicesToHighlight.
        if (callListener && mSelectionListener != null) {
            if (e == null) {
                mSelectionListener.onNothingSelected();
            } else {
                mSelectionListener.onValueSelected(e, high);
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This override does not check isTouchEnabled. The library's chart views ignore touches
        // while touch is disabled.
        if (mChartTouchListener == null || mData == null) return false;
        return mChartTouchListener.onTouch(this, event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In this stub, data that is set but has no entries also gets the no-data text. The
        // library shows that text only when the data is null.
        if (isEmpty()) {
            if (!TextUtils.isEmpty(mNoDataText)) {
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            }
            return;
        }
        if (!mViewPortHandler.hasChartDimens()) return;
        drawChart(canvas);
        drawDescription(canvas);
        drawLegend(canvas, false);
        drawMarkers(canvas);
    }

    /** Lays out and draws the axes (if any) and the data with its highlights and values. */
    protected abstract void drawChart(Canvas canvas);

    protected void drawDescription(Canvas c) {
        if (mDescription == null || !mDescription.isEnabled() || TextUtils.isEmpty(mDescription.getText())) return;
        mDescPaint.setTypeface(mDescription.getTypeface());
        mDescPaint.setTextSize(mDescription.getTextSize());
        mDescPaint.setColor(mDescription.getTextColor());
        mDescPaint.setTextAlign(mDescription.getTextAlign());
        MPPointF pos = mDescription.getPosition();
        // Without a set position, this stub measures the description's x and y offsets from the
        // view's bottom-right corner. The library measures them from the content area's right and
        // bottom edges, after subtracting the view port offsets.
        float x = pos != null ? pos.x : getWidth() - mDescription.getXOffset();
        float y = pos != null ? pos.y : getHeight() - mDescription.getYOffset();
        c.drawText(mDescription.getText(), x, y, mDescPaint);
    }

    /** Labels of the legend entries, one per data set. */
    protected List<String> getLegendLabels() {
        List<String> labels = new ArrayList<>();
        for (IDataSet<? extends Entry> set : mData.getDataSets()) labels.add(set.getLabel());
        return labels;
    }

    /** Colours of the legend entries, one per data set. */
    protected List<Integer> getLegendColors() {
        List<Integer> colors = new ArrayList<>();
        for (IDataSet<? extends Entry> set : mData.getDataSets()) colors.add(set.getColor());
        return colors;
    }

    /**
     * Lays out the legend and, unless measureOnly, draws it. Returns its width and height; entries
     * go in rows across the chart, or in one column for a vertical legend.
     */
    protected float[] drawLegend(Canvas c, boolean measureOnly) {
        if (mLegend == null || !mLegend.isEnabled() || mData == null) return new float[]{0f, 0f};
        List<String> labels = getLegendLabels();
        List<Integer> colors = getLegendColors();
        mLegendLabelPaint.setTextSize(mLegend.getTextSize());
        mLegendLabelPaint.setColor(mLegend.getTextColor());
        mLegendLabelPaint.setTypeface(mLegend.getTypeface());
        float formSize = Utils.convertDpToPixel(mLegend.getFormSize());
        float formGap = Utils.convertDpToPixel(4f);
        float entryGap = Utils.convertDpToPixel(8f);
        float textHeight = Utils.calcTextHeight(mLegendLabelPaint, "Q");
        float rowHeight = Math.max(textHeight, formSize) + Utils.convertDpToPixel(3f);
        float maxWidth = getWidth() - 2 * mLegend.getXOffset();
        boolean vertical = mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        List<List<Integer>> rows = new ArrayList<>();
        List<Float> rowWidths = new ArrayList<>();
        List<Integer> row = new ArrayList<>();
        float rowWidth = 0f;
        float widest = 0f;
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i) == null ? "" : labels.get(i);
            float w = formSize + formGap + mLegendLabelPaint.measureText(label);
            float add = row.isEmpty() ? w : entryGap + w;
            if (!row.isEmpty() && (vertical || rowWidth + add > maxWidth)) {
                rows.add(row);
                rowWidths.add(rowWidth);
                row = new ArrayList<>();
                add = w;
                rowWidth = 0f;
            }
            row.add(i);
            rowWidth += add;
            widest = Math.max(widest, rowWidth);
        }
        if (!row.isEmpty()) {
            rows.add(row);
            rowWidths.add(rowWidth);
        }
        float height = rows.size() * rowHeight;
        if (measureOnly) return new float[]{widest, height};
        float top;
        switch (mLegend.getVerticalAlignment()) {
            case TOP:
                top = mLegend.getYOffset();
                break;
            case CENTER:
                top = (getHeight() - height) / 2f;
                break;
            default:
                top = getHeight() - mLegend.getYOffset() - height;
                break;
        }
        for (int r = 0; r < rows.size(); r++) {
            float w = vertical ? widest : rowWidths.get(r);
            float x;
            switch (mLegend.getHorizontalAlignment()) {
                case CENTER:
                    x = (getWidth() - w) / 2f;
                    break;
                case RIGHT:
                    x = getWidth() - mLegend.getXOffset() - w;
                    break;
                default:
                    x = mLegend.getXOffset();
                    break;
            }
            float centerY = top + r * rowHeight + rowHeight / 2f;
            for (int i : rows.get(r)) {
                drawLegendForm(c, x, centerY, formSize, colors.get(i));
                x += formSize + formGap;
                String label = labels.get(i) == null ? "" : labels.get(i);
                c.drawText(label, x, centerY + textHeight / 2f, mLegendLabelPaint);
                x += mLegendLabelPaint.measureText(label) + entryGap;
            }
        }
        return new float[]{widest, height};
    }

    private void drawLegendForm(Canvas c, float x, float centerY, float size, int color) {
        mLegendFormPaint.setColor(color);
        switch (mLegend.getForm()) {
            case NONE:
            case EMPTY:
                break;
            case CIRCLE:
                mLegendFormPaint.setStyle(Paint.Style.FILL);
                c.drawCircle(x + size / 2f, centerY, size / 2f, mLegendFormPaint);
                break;
            case LINE:
                mLegendFormPaint.setStyle(Paint.Style.STROKE);
                mLegendFormPaint.setStrokeWidth(Utils.convertDpToPixel(mLegend.getFormLineWidth()));
                c.drawLine(x, centerY, x + size, centerY, mLegendFormPaint);
                break;
            default:
                mLegendFormPaint.setStyle(Paint.Style.FILL);
                c.drawRect(x, centerY - size / 2f, x + size, centerY + size / 2f, mLegendFormPaint);
                break;
        }
    }

    /** Space the legend takes at the chart's edges (left, top, right, bottom) when drawn outside the content. */
    protected float[] getLegendOffsets() {
        float[] offsets = new float[4];
        if (mLegend == null || !mLegend.isEnabled() || mLegend.isDrawInsideEnabled()) return offsets;
        float[] size = drawLegend(null, true);
        if (mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL) {
            if (mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT) {
                offsets[0] = size[0] + mLegend.getXOffset();
            } else if (mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
                offsets[2] = size[0] + mLegend.getXOffset();
            }
        } else if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
            offsets[1] = size[1] + mLegend.getYOffset();
        } else if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) {
            offsets[3] = size[1] + mLegend.getYOffset();
        }
        return offsets;
    }

    protected void drawMarkers(Canvas canvas) {
        if (mMarker == null || !valuesToHighlight()) return;
        for (Highlight h : mIndicesToHighlight) {
            Entry e = mData.getEntryForHighlight(h);
            if (e == null) continue;
            float x = h.getDrawX();
            float y = h.getDrawY();
            if (!mViewPortHandler.isInBoundsX(x) || !mViewPortHandler.isInBoundsY(y)) continue;
            mMarker.refreshContent(e, h);
            mMarker.draw(canvas, x, y);
        }
    }
}
