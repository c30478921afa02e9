// Stand-in for the chart library's LineChartRenderer: draws each line data set (straight, stepped or curved), its fill, points, value texts and highlight lines.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChartRenderer extends DataRenderer {

    protected LineChart mChart;
    private final Path mPath = new Path();
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartRenderer(LineChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStyle(Paint.Style.FILL);
    }

    /** Pixel positions (x0, y0, x1, y1, ...) of the entries revealed by the x animation. */
    private float[] pixels(ILineDataSet set) {
        int count = (int) Math.ceil(set.getEntryCount() * mAnimator.getPhaseX());
        float[] pts = new float[count * 2];
        for (int j = 0; j < count; j++) {
            Entry e = set.getEntryForIndex(j);
            pts[j * 2] = e.getX();
            pts[j * 2 + 1] = e.getY() * mAnimator.getPhaseY();
        }
        mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(pts);
        return pts;
    }

    private void buildPath(ILineDataSet set, float[] p) {
        mPath.reset();
        int n = p.length / 2;
        if (n == 0) return;
        mPath.moveTo(p[0], p[1]);
        for (int j = 1; j < n; j++) {
            float px = p[j * 2 - 2], py = p[j * 2 - 1], x = p[j * 2], y = p[j * 2 + 1];
            LineDataSet.Mode mode = set.getMode();
            if (mode == LineDataSet.Mode.STEPPED) {
                mPath.lineTo(x, py);
                mPath.lineTo(x, y);
            } else if (mode == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float mid = px + (x - px) / 2f;
                mPath.cubicTo(mid, py, mid, y, x, y);
            } else if (mode == LineDataSet.Mode.CUBIC_BEZIER) {
                // Catmull-Rom style control points from the neighbouring points.
                float ppx = j >= 2 ? p[j * 2 - 4] : px, ppy = j >= 2 ? p[j * 2 - 3] : py;
                float nx = j + 1 < n ? p[j * 2 + 2] : x, ny = j + 1 < n ? p[j * 2 + 3] : y;
                // Curve tension is fixed at 0.2 here. The library reads it from the set's cubic
                // intensity, which is 0.2 by default, so setCubicIntensity has no effect in this
                // stub.
                float k = 0.2f;
                mPath.cubicTo(px + (x - ppx) * k, py + (y - ppy) * k, x - (nx - px) * k, y - (ny - py) * k, x, y);
            } else {
                mPath.lineTo(x, y);
            }
        }
    }

    @Override
    public void drawData(Canvas c) {
        LineData data = mChart.getLineData();
        for (ILineDataSet set : data.getDataSets()) {
            if (!set.isVisible() || set.getEntryCount() == 0) continue;
            float[] p = pixels(set);
            if (p.length == 0) continue;
            buildPath(set, p);
            if (set.isDrawFilledEnabled() && p.length >= 4) {
                Transformer trans = mChart.getTransformer(set.getAxisDependency());
                // The fill reaches down to the axis minimum, clamped to the content bottom. The
                // set's fill formatter, which the library asks for the fill line position, is
                // never consulted.
                float bottom = Math.min(mViewPortHandler.contentBottom(),
                        trans.getPixelForValues(0f, mChart.getAxis(set.getAxisDependency()).getAxisMinimum()).y);
                Path fill = new Path(mPath);
                fill.lineTo(p[p.length - 2], bottom);
                fill.lineTo(p[0], bottom);
                fill.close();
                Drawable d = set.getFillDrawable();
                if (d != null) {
                    int save = c.save();
                    c.clipPath(fill);
                    d.setBounds((int) mViewPortHandler.contentLeft(), (int) mViewPortHandler.contentTop(),
                            (int) mViewPortHandler.contentRight(), (int) mViewPortHandler.contentBottom());
                    d.draw(c);
                    c.restoreToCount(save);
                } else {
                    Paint fp = new Paint(Paint.ANTI_ALIAS_FLAG);
                    fp.setStyle(Paint.Style.FILL);
                    fp.setColor(set.getFillColor());
                    fp.setAlpha(set.getFillAlpha());
                    c.drawPath(fill, fp);
                }
            }
            mRenderPaint.setColor(set.getColor());
            // A dashed line set on the data set is not applied to the stroke here, unlike in the
            // library.
            mRenderPaint.setStrokeWidth(set.getLineWidth());
            c.drawPath(mPath, mRenderPaint);
            if (set.isDrawCirclesEnabled()) {
                float r = set.getCircleRadius();
                for (int j = 0; j < p.length / 2; j++) {
                    mCirclePaint.setColor(set.getCircleColor(j));
                    c.drawCircle(p[j * 2], p[j * 2 + 1], r, mCirclePaint);
                    if (set.isDrawCircleHoleEnabled()) {
                        mCirclePaint.setColor(set.getCircleHoleColor());
                        // The hole is always half the circle radius; the set's circle hole radius,
                        // which the library uses, is ignored.
                        c.drawCircle(p[j * 2], p[j * 2 + 1], r / 2f, mCirclePaint);
                    }
                }
            }
        }
    }

    @Override
    public void drawValues(Canvas c) {
        LineData data = mChart.getLineData();
        float offset = Utils.convertDpToPixel(5f);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        for (ILineDataSet set : data.getDataSets()) {
            // There is no max-visible-count check before drawing values, unlike the library's
            // isDrawingValuesAllowed.
            if (!set.isVisible() || !set.isDrawValuesEnabled() || set.getEntryCount() == 0) continue;
            applyValueTextStyle(set);
            ValueFormatter formatter = set.getValueFormatter();
            float[] p = pixels(set);
            float lift = (set.isDrawCirclesEnabled() ? set.getCircleRadius() : 0f) + offset;
            for (int j = 0; j < p.length / 2; j++) {
                String text = formatter.getPointLabel(set.getEntryForIndex(j));
                if (text != null) drawValue(c, text, p[j * 2], p[j * 2 + 1] - lift, set.getValueTextColor(j));
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        LineData data = mChart.getLineData();
        for (Highlight h : indices) {
            ILineDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) continue;
            Entry e = set.getEntryForXValue(h.getX(), h.getY());
            if (e == null || set.getEntryIndex(e) >= Math.ceil(set.getEntryCount() * mAnimator.getPhaseX())) continue;
            float[] p = {e.getX(), e.getY() * mAnimator.getPhaseY()};
            mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(p);
            mHighlightPaint.setColor(set.getHighLightColor());
            mHighlightPaint.setStrokeWidth(set.getHighlightLineWidth());
            if (set.isVerticalHighlightIndicatorEnabled()) {
                c.drawLine(p[0], mViewPortHandler.contentTop(), p[0], mViewPortHandler.contentBottom(), mHighlightPaint);
            }
            if (set.isHorizontalHighlightIndicatorEnabled()) {
                c.drawLine(mViewPortHandler.contentLeft(), p[1], mViewPortHandler.contentRight(), p[1], mHighlightPaint);
            }
            h.setDraw(p[0], p[1]);
        }
    }
}
