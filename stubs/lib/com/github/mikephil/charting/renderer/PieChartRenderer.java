// Stand-in for the chart library's PieChartRenderer: draws the slices, the shifted highlighted slice, the centre hole and the value and entry labels (inside the slices or outside with a connecting line).
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class PieChartRenderer extends DataRenderer {

    protected PieChart mChart;
    protected Paint mHolePaint;
    protected Paint mTransparentCirclePaint;
    protected Paint mValueLinePaint;
    protected Paint mEntryLabelsPaint;
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public PieChartRenderer(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHolePaint.setStyle(Paint.Style.FILL);
        mTransparentCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTransparentCirclePaint.setStyle(Paint.Style.FILL);
        mValueLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mValueLinePaint.setStyle(Paint.Style.STROKE);
        mEntryLabelsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mEntryLabelsPaint.setColor(Color.WHITE);
        mEntryLabelsPaint.setTextAlign(Paint.Align.CENTER);
        mEntryLabelsPaint.setTextSize(Utils.convertDpToPixel(13f));
        mValuePaint.setColor(Color.WHITE);
        mValuePaint.setTextSize(Utils.convertDpToPixel(13f));
    }

    public Paint getPaintEntryLabels() {
        return mEntryLabelsPaint;
    }

    /** The gap between slices, or none when at most one slice has a value. */
    protected float getSliceSpace(IPieDataSet dataSet) {
        // Only the count of non-zero slices is checked. The library also drops the spacing when
        // automatic slice-space disabling is on and the space is large compared with the smallest
        // slice; this stub skips that.
        int nonZero = 0;
        for (int j = 0; j < dataSet.getEntryCount(); j++) {
            if (Math.abs(dataSet.getEntryForIndex(j).getY()) > 0f) nonZero++;
        }
        return nonZero <= 1 ? 0f : dataSet.getSliceSpace();
    }

    /** Start angle (degrees, clockwise from 3 o'clock) of slice j, with the animation applied. */
    protected float sliceStart(int j) {
        float before = j == 0 ? 0f : mChart.getAbsoluteAngles()[j - 1];
        return mChart.getRotationAngle() + before * mAnimator.getPhaseX() * mAnimator.getPhaseY();
    }

    protected float sliceMiddle(int j) {
        return sliceStart(j) + mChart.getDrawAngles()[j] * mAnimator.getPhaseY() / 2f;
    }

    private void drawSlice(Canvas c, IPieDataSet set, int j, float radius, float space) {
        float sweep = mChart.getDrawAngles()[j] * mAnimator.getPhaseY();
        if (sweep <= 0f) return;
        MPPointF center = mChart.getCenterCircleBox();
        float gap = radius > 0 ? space / (Utils.FDEG2RAD * radius) : 0f;
        float start = sliceStart(j) + gap / 2f;
        float drawn = Math.max(0f, sweep - gap);
        mRect.set(center.x - radius, center.y - radius, center.x + radius, center.y + radius);
        mPath.reset();
        if (drawn >= 360f) {
            mPath.addCircle(center.x, center.y, radius, Path.Direction.CW);
        } else {
            mPath.moveTo(center.x, center.y);
            mPath.arcTo(mRect, start, drawn);
            mPath.close();
        }
        MPPointF.recycleInstance(center);
        mRenderPaint.setColor(set.getColor(j));
        c.drawPath(mPath, mRenderPaint);
    }

    @Override
    public void drawData(Canvas c) {
        IPieDataSet set = mChart.getData().getDataSet();
        if (set == null || !set.isVisible()) return;
        float space = getSliceSpace(set);
        for (int j = 0; j < set.getEntryCount() && j < mChart.getDrawAngles().length; j++) {
            // Slices are always whole wedges reaching the centre, and the middle is left for
            // drawExtras to cover. The library draws ring-shaped slices around the hole unless
            // drawing slices under the hole is enabled.
            if (!mChart.needsHighlight(j)) drawSlice(c, set, j, mChart.getRadius(), space);
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        IPieDataSet set = mChart.getData().getDataSet();
        if (set == null) return;
        for (Highlight h : indices) {
            int j = (int) h.getX();
            if (j < 0 || j >= set.getEntryCount() || j >= mChart.getDrawAngles().length) continue;
            float radius = mChart.getRadius() + (set.isHighlightEnabled() ? set.getSelectionShift() : 0f);
            drawSlice(c, set, j, radius, getSliceSpace(set));
            MPPointF center = mChart.getCenterCircleBox();
            float mid = sliceMiddle(j) * Utils.FDEG2RAD;
            h.setDraw(center.x + radius * (float) Math.cos(mid), center.y + radius * (float) Math.sin(mid));
            MPPointF.recycleInstance(center);
        }
    }

    /** Draws the centre hole and the translucent ring around it. */
    public void drawExtras(Canvas c) {
        // Only the hole and the ring are drawn here. The library's drawExtras also draws the
        // chart's centre text, and it draws the translucent ring only when that ring's radius is
        // larger than the hole's.
        if (!mChart.isDrawHoleEnabled()) return;
        MPPointF center = mChart.getCenterCircleBox();
        float radius = mChart.getRadius();
        float transparent = radius * mChart.getTransparentCircleRadius() / 100f;
        if (transparent > 0f) {
            mTransparentCirclePaint.setColor(mChart.getTransparentCircleColor());
            mTransparentCirclePaint.setAlpha(mChart.getTransparentCircleAlpha());
            c.drawCircle(center.x, center.y, transparent, mTransparentCirclePaint);
        }
        mHolePaint.setColor(mChart.getHoleColor());
        c.drawCircle(center.x, center.y, radius * mChart.getHoleRadius() / 100f, mHolePaint);
        MPPointF.recycleInstance(center);
    }

    /** The value text of slice j: its percentage when percent values are on, else its value. */
    protected String valueText(IPieDataSet set, int j, float yValueSum) {
        PieEntry e = set.getEntryForIndex(j);
        float value = mChart.isUsePercentValuesEnabled() && yValueSum != 0f ? e.getY() / yValueSum * 100f : e.getY();
        ValueFormatter formatter = set.getValueFormatter();
        return formatter.getPieLabel(value, e);
    }

    /** Radius at which labels inside the slices are centred: the middle of the ring, or 64% without a hole. */
    protected float insideLabelRadius() {
        float radius = mChart.getRadius();
        if (mChart.isDrawHoleEnabled()) {
            return radius - (radius - radius * mChart.getHoleRadius() / 100f) / 2f;
        }
        return radius * 0.64f;
    }

    @Override
    public void drawValues(Canvas c) {
        PieData data = mChart.getData();
        IPieDataSet set = data.getDataSet();
        if (set == null || !set.isVisible()) return;
        boolean drawValues = set.isDrawValuesEnabled();
        boolean drawLabels = mChart.isDrawEntryLabelsEnabled();
        if (!drawValues && !drawLabels) return;
        applyValueTextStyle(set);
        float lineHeight = Utils.calcTextHeight(mValuePaint, "Q") + Utils.convertDpToPixel(4f);
        float sum = data.getYValueSum();
        MPPointF center = mChart.getCenterCircleBox();
        float radius = mChart.getRadius();
        mValueLinePaint.setColor(set.getValueLineColor());
        mValueLinePaint.setStrokeWidth(Utils.convertDpToPixel(set.getValueLineWidth()));
        for (int j = 0; j < set.getEntryCount() && j < mChart.getDrawAngles().length; j++) {
            PieEntry e = set.getEntryForIndex(j);
            String text = drawValues ? valueText(set, j, sum) : null;
            float angle = sliceMiddle(j) * Utils.FDEG2RAD;
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            boolean valueOutside = drawValues && set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
            boolean labelOutside = drawLabels && set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
            if (valueOutside || labelOutside) {
                float r0 = radius * set.getValueLinePart1OffsetPercentage() / 100f;
                float r1 = radius * (1f + set.getValueLinePart1Length());
                float x1 = center.x + r1 * cos;
                float y1 = center.y + r1 * sin;
                boolean right = cos >= 0;
                float x2 = x1 + (right ? 1 : -1) * radius * set.getValueLinePart2Length();
                c.drawLine(center.x + r0 * cos, center.y + r0 * sin, x1, y1, mValueLinePaint);
                c.drawLine(x1, y1, x2, y1, mValueLinePaint);
                Paint.Align align = right ? Paint.Align.LEFT : Paint.Align.RIGHT;
                float tx = x2 + (right ? 1 : -1) * Utils.convertDpToPixel(3f);
                mValuePaint.setTextAlign(align);
                mEntryLabelsPaint.setTextAlign(align);
                if (valueOutside && text != null) drawValue(c, text, tx, y1, set.getValueTextColor(j));
                if (labelOutside && e.getLabel() != null) {
                    drawEntryLabel(c, e.getLabel(), tx, valueOutside ? y1 + lineHeight : y1);
                }
            }
            drawInside(c, set, j, text, lineHeight, drawValues && !valueOutside, drawLabels && !labelOutside);
        }
        MPPointF.recycleInstance(center);
    }

    /** Draws the value and/or entry label of slice j centred inside the slice. */
    protected void drawInside(Canvas c, IPieDataSet set, int j, String text, float lineHeight,
                              boolean value, boolean label) {
        if (!value && !label) return;
        PieEntry e = set.getEntryForIndex(j);
        MPPointF center = mChart.getCenterCircleBox();
        float angle = sliceMiddle(j) * Utils.FDEG2RAD;
        float r = insideLabelRadius();
        float x = center.x + r * (float) Math.cos(angle);
        float y = center.y + r * (float) Math.sin(angle);
        MPPointF.recycleInstance(center);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mEntryLabelsPaint.setTextAlign(Paint.Align.CENTER);
        if (value && text != null) drawValue(c, text, x, y, set.getValueTextColor(j));
        if (label && e.getLabel() != null) drawEntryLabel(c, e.getLabel(), x, value ? y + lineHeight : y);
    }

    protected void drawEntryLabel(Canvas c, String label, float x, float y) {
        c.drawText(label, x, y, mEntryLabelsPaint);
    }
}
