// Stand-in for the pie-chart add-on's PieChartRendererFixCover: a pie renderer whose outside labels are spread evenly in a column on each side so they don't cover each other.
package com.teaanddogdog.mpandroidchartutil.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.renderer.PieChartRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PieChartRendererFixCover extends PieChartRenderer {

    public PieChartRendererFixCover(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    public void drawValues(Canvas c) {
        drawValuesWithAVG(c);
    }

    /** Labels at each slice's own angle, as the plain pie renderer places them. */
    public void drawValuesSimple(Canvas c) {
        super.drawValues(c);
    }

    /**
     * Outside labels are put in two columns, right and left of the pie, one evenly spaced row per
     * slice in top-to-bottom order of the slices; inside labels stay on their slices.
     */
    public void drawValuesWithAVG(Canvas c) {
        PieData data = mChart.getData();
        IPieDataSet set = data.getDataSet();
        if (set == null || !set.isVisible()) return;
        final boolean drawValues = set.isDrawValuesEnabled();
        final boolean drawLabels = mChart.isDrawEntryLabelsEnabled();
        final boolean valueOutside = drawValues && set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        final boolean labelOutside = drawLabels && set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        if (!valueOutside && !labelOutside) {
            super.drawValues(c);
            return;
        }
        applyValueTextStyle(set);
        float lineHeight = Utils.calcTextHeight(mValuePaint, "Q") + Utils.convertDpToPixel(4f);
        float sum = data.getYValueSum();
        int count = Math.min(set.getEntryCount(), mChart.getDrawAngles().length);
        List<Integer> left = new ArrayList<>();
        List<Integer> right = new ArrayList<>();
        final float[] sin = new float[count];
        for (int j = 0; j < count; j++) {
            float angle = sliceMiddle(j) * Utils.FDEG2RAD;
            sin[j] = (float) Math.sin(angle);
            (Math.cos(angle) >= 0 ? right : left).add(j);
        }
        Comparator<Integer> topToBottom = new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Float.compare(sin[a], sin[b]);
            }
        };
        Collections.sort(left, topToBottom);
        Collections.sort(right, topToBottom);
        mValueLinePaint.setColor(set.getValueLineColor());
        mValueLinePaint.setStrokeWidth(Utils.convertDpToPixel(set.getValueLineWidth()));
        drawColumn(c, set, right, true, sum, lineHeight, valueOutside, labelOutside);
        drawColumn(c, set, left, false, sum, lineHeight, valueOutside, labelOutside);
        boolean valueInside = drawValues && !valueOutside;
        boolean labelInside = drawLabels && !labelOutside;
        for (int j = 0; j < count && (valueInside || labelInside); j++) {
            drawInside(c, set, j, valueInside ? valueText(set, j, sum) : null, lineHeight, valueInside, labelInside);
        }
    }

    private void drawColumn(Canvas c, IPieDataSet set, List<Integer> slices, boolean right, float sum,
                            float lineHeight, boolean valueOutside, boolean labelOutside) {
        if (slices.isEmpty()) return;
        MPPointF center = mChart.getCenterCircleBox();
        float radius = mChart.getRadius();
        float step = 2f * radius / slices.size();
        float side = right ? 1f : -1f;
        float columnX = center.x + side * radius * (1f + set.getValueLinePart1Length());
        Paint.Align align = right ? Paint.Align.LEFT : Paint.Align.RIGHT;
        for (int k = 0; k < slices.size(); k++) {
            int j = slices.get(k);
            PieEntry e = set.getEntryForIndex(j);
            float angle = sliceMiddle(j) * Utils.FDEG2RAD;
            float r0 = radius * set.getValueLinePart1OffsetPercentage() / 100f;
            float x0 = center.x + r0 * (float) Math.cos(angle);
            float y0 = center.y + r0 * (float) Math.sin(angle);
            float y = center.y - radius + step * (k + 0.5f);
            float x2 = columnX + side * radius * set.getValueLinePart2Length();
            c.drawLine(x0, y0, columnX, y, mValueLinePaint);
            c.drawLine(columnX, y, x2, y, mValueLinePaint);
            float tx = x2 + side * Utils.convertDpToPixel(3f);
            mValuePaint.setTextAlign(align);
            mEntryLabelsPaint.setTextAlign(align);
            String text = valueText(set, j, sum);
            if (valueOutside && text != null) drawValue(c, text, tx, y, set.getValueTextColor(j));
            if (labelOutside && e.getLabel() != null) {
                drawEntryLabel(c, e.getLabel(), tx, valueOutside ? y + lineHeight : y);
            }
        }
        MPPointF.recycleInstance(center);
    }
}
