// Stand-in for the chart library's BarChartRenderer: draws the bars of each data set (upright, or sideways for a horizontal bar chart), their value texts and the highlighted bar.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChartRenderer extends DataRenderer {

    protected BarDataProvider mChart;
    protected RectF mBarRect = new RectF();
    protected Paint mShadowPaint;

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mHighlightPaint.setStyle(Paint.Style.FILL);
        mShadowPaint = new Paint();
        mShadowPaint.setStyle(Paint.Style.FILL);
    }

    private boolean isHorizontal() {
        return mChart instanceof HorizontalBarChart;
    }

    /** Whether the entry is among those revealed so far by an x animation. */
    protected boolean isInBoundsX(Entry e, IBarDataSet set) {
        if (e == null) return false;
        int index = set.getValues().indexOf(e);
        return index >= 0 && index < Math.ceil(set.getEntryCount() * mAnimator.getPhaseX());
    }

    @Override
    public void drawData(Canvas c) {
        BarData data = mChart.getBarData();
        float half = data.getBarWidth() / 2f;
        for (IBarDataSet set : data.getDataSets()) {
            if (!set.isVisible() || set.getEntryCount() == 0) continue;
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                if (!isInBoundsX(e, set)) continue;
                if (mChart.isDrawBarShadowEnabled()) {
                    mBarRect.set(e.getX() - half, 0f, e.getX() + half, 0f);
                    trans.rectValueToPixel(mBarRect);
                    if (isHorizontal()) {
                        mBarRect.left = mViewPortHandler.contentLeft();
                        mBarRect.right = mViewPortHandler.contentRight();
                    } else {
                        mBarRect.top = mViewPortHandler.contentTop();
                        mBarRect.bottom = mViewPortHandler.contentBottom();
                    }
                    mShadowPaint.setColor(set.getBarShadowColor());
                    c.drawRect(mBarRect, mShadowPaint);
                }
                // Each bar is one rectangle from 0 to getY(). This stub draws no stacked segments
                // for entries with several y values and no bar borders, both of which the
                // library's BarChartRenderer draws.
                prepareBarHighlight(e.getX(), e.getY(), 0f, half, trans);
                mRenderPaint.setColor(set.getColor(j));
                c.drawRect(mBarRect, mRenderPaint);
            }
        }
    }

    @Override
    public void drawValues(Canvas c) {
        BarData data = mChart.getBarData();
        float half = data.getBarWidth() / 2f;
        float offset = Utils.convertDpToPixel(4.5f);
        for (IBarDataSet set : data.getDataSets()) {
            // Values are drawn whatever the entry count. The library also checks
            // isDrawingValuesAllowed against the chart's max visible count before drawing them.
            if (!set.isVisible() || !set.isDrawValuesEnabled() || set.getEntryCount() == 0) continue;
            applyValueTextStyle(set);
            ValueFormatter formatter = set.getValueFormatter();
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            float textHeight = Utils.calcTextHeight(mValuePaint, "8");
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                if (!isInBoundsX(e, set)) continue;
                prepareBarHighlight(e.getX(), e.getY(), 0f, half, trans);
                String text = formatter.getBarLabel(e);
                if (text == null) continue;
                // Text always goes just outside the bar end, beyond the top for positive values
                // and below for negative ones. isDrawValueAboveBarEnabled is not read here, unlike
                // the library, which can place the text inside the bar.
                boolean negative = e.getY() < 0;
                if (isHorizontal()) {
                    mValuePaint.setTextAlign(negative ? Paint.Align.RIGHT : Paint.Align.LEFT);
                    float x = negative ? mBarRect.left - offset : mBarRect.right + offset;
                    drawValue(c, text, x, mBarRect.centerY() + textHeight / 2f, set.getValueTextColor(j));
                } else {
                    mValuePaint.setTextAlign(Paint.Align.CENTER);
                    float y = negative ? mBarRect.bottom + offset + textHeight : mBarRect.top - offset;
                    drawValue(c, text, mBarRect.centerX(), y, set.getValueTextColor(j));
                }
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        BarData barData = mChart.getBarData();
        for (Highlight high : indices) {
            IBarDataSet set = barData.getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) continue;
            BarEntry e = set.getEntryForXValue(high.getX(), high.getY());
            if (!isInBoundsX(e, set)) continue;
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            mHighlightPaint.setColor(set.getHighLightColor());
            mHighlightPaint.setAlpha(set.getHighLightAlpha());
            prepareBarHighlight(e.getX(), e.getY(), 0f, barData.getBarWidth() / 2f, trans);
            setHighlightDrawPos(high, mBarRect);
            c.drawRect(mBarRect, mHighlightPaint);
        }
    }

    /** Puts into mBarRect the pixel rectangle of a bar at x spanning y1..y2 (scaled by the y animation). */
    protected void prepareBarHighlight(float x, float y1, float y2, float barWidthHalf, Transformer trans) {
        float phaseY = mAnimator.getPhaseY();
        mBarRect.set(x - barWidthHalf, y1 * phaseY, x + barWidthHalf, y2 * phaseY);
        trans.rectValueToPixel(mBarRect);
    }

    /** The marker of a highlighted bar sits at the end of the bar. */
    protected void setHighlightDrawPos(Highlight high, RectF bar) {
        if (isHorizontal()) {
            high.setDraw(bar.right, bar.centerY());
        } else {
            high.setDraw(bar.centerX(), bar.top);
        }
    }
}
