/*
 * Replaces the bar chart's highlight drawing. Instead of shading only the selected bar, it fills a
 * rectangle spanning every data set's bar in the selected group, from the top of the canvas down
 * to the bar's bottom edge. For each highlight it resolves the entry and picks the y range to pass
 * to the base renderer's prepareBarHighlight. It then widens the resulting bar rectangle sideways.
 */
package com.dranorex.finwork.widget;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.highlight.Range;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * 本类作用: 重画高亮的背景设置
 */
public class CustomBarChartRenderer extends BarChartRenderer {

    public CustomBarChartRenderer(BarDataProvider chart, ChartAnimator animator,
                                  ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {

        BarData barData = mChart.getBarData();

        int setCount = barData.getDataSetCount();
        for (Highlight high : indices) {

            int index = high.getDataSetIndex();
            IBarDataSet set = barData.getDataSetByIndex(index);

            // Data sets that are missing or have highlighting turned off are skipped, as are
            // entries outside the visible x bounds.
            if (set == null || !set.isHighlightEnabled())
                continue;

            BarEntry e = set.getEntryForXValue(high.getX(), high.getY());

            if (!isInBoundsX(e, set))
                continue;

            Transformer trans = mChart.getTransformer(set.getAxisDependency());

            mHighlightPaint.setColor(set.getHighLightColor());
            mHighlightPaint.setAlpha(set.getHighLightAlpha());

            boolean isStack = (high.getStackIndex() >= 0
                    && e.isStacked()) ? true : false;

            final float y1;
            final float y2;

            // A stacked entry with a stack index narrows the range to that segment, unless the
            // chart highlights full bars, in which case the range runs from the positive sum down
            // to the negative sum; plain bars run from their value to zero.
            if (isStack) {

                if (mChart.isHighlightFullBarEnabled()) {

                    y1 = e.getPositiveSum();
                    y2 = -e.getNegativeSum();

                } else {

                    Range range = e.getRanges()[high.getStackIndex()];

                    y1 = range.from;
                    y2 = range.to;
                }

            } else {
                y1 = e.getY();
                y2 = 0.f;
            }

            // Fills mBarRect with the selected bar's pixel bounds; the rectangle below is derived
            // from it, so this call must come first.
            prepareBarHighlight(e.getX(), y1, y2, barData.getBarWidth() / 2f, trans);

            //重画高亮的背景范围 宽度和子statck 的第一-最后一项保持一致 高度为barchar的高度 y值从0 开始计算
            RectF rectF = new RectF();
            float width = mBarRect.width();
            // Treats the group as side-by-side bars of equal width: stepping back index widths
            // reaches the group's first bar, and setCount widths cover the whole group; e.g. with
            // 3 sets and 20 px bars, set 1 at left 140 gives 120 to 180.
            rectF.left = mBarRect.left - index * width;
            rectF.right = rectF.left + setCount * width;
            rectF.top = 0;
            rectF.bottom = mBarRect.bottom;
            setHighlightDrawPos(high, mBarRect); // 以小标的宽度  画竖线高度
            c.drawRect(rectF, mHighlightPaint);
        }
    }
}
