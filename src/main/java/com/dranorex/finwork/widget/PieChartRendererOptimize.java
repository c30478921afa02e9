/*
 * Draws the labels of a pie chart, and in its default layout lines outside labels up in two evenly
 * spaced columns to the left and right of the pie instead of placing each one beside its slice.
 * drawValues first stores the view height and the vertical space left over by the pie's diameter,
 * and drawValuesWithAVG uses these as the top and bottom of the columns. For each data set it
 * makes two passes over the entries. The first pass counts how many outside labels fall on each
 * side and in each group. The second pass draws connector lines, text and icons, using those
 * counts for spacing and slot offsets. The isAllZero flag, set from outside, decides whether
 * zero-share entries get labels.
 */
package com.dranorex.finwork.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.teaanddogdog.mpandroidchartutil.renderer.PieChartRendererFixCover;

import java.util.List;

public class PieChartRendererOptimize extends PieChartRendererFixCover {
    String text = "2.0%";
    private int measuredHeight;
    private float topAndBottomSpace;

    private String mode;

    private boolean auto_adapt_text_size = true; // 是否字体大小自适应间隙范围

    // 是否全部分类数值为0
    private boolean isAllZero;

    /**
     * Must be set before the chart draws. When true, zero-share entries are labeled too and each
     * data set is limited to its first 10 entries.
     */
    public void setAllZero(boolean allZero) {
        isAllZero = allZero;
    }

    public PieChartRendererOptimize(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    public void drawValues(Canvas c) {
        // Both fields are read by drawValuesWithAVG. Labels are laid out in a band from
        // topAndBottomSpace/2 down to measuredHeight - topAndBottomSpace/2. For example, height
        // 600 and radius 200 give topAndBottomSpace 200 and a band from 100 to 500.
        measuredHeight = mChart.getMeasuredHeight();
        topAndBottomSpace = measuredHeight - mChart.getRadius() * 2;

        // A null or empty mode, "1", and any value other than "2" all select the evenly spaced
        // layout; only "2" selects drawValuesSimple.
        if (TextUtils.isEmpty(mode) || TextUtils.equals(mode, "1"))
            drawValuesWithAVG(c);
        else if (TextUtils.equals(mode, "2"))
            drawValuesSimple(c);
        else
            drawValuesWithAVG(c);
    }


    /**
     * 由drawValues方法重构而来，调整了标签的位置布局
     */
    @Override
    public void drawValuesWithAVG(Canvas c) {
        MPPointF center = mChart.getCenterCircleBox();

        // get whole the radius
        float radius = mChart.getRadius();
        float rotationAngle = mChart.getRotationAngle();
        float[] drawAngles = mChart.getDrawAngles();
        float[] absoluteAngles = mChart.getAbsoluteAngles();
        float phaseX = mAnimator.getPhaseX();
        float phaseY = mAnimator.getPhaseY();

        final float holeRadiusPercent = mChart.getHoleRadius() / 100.f;
        // Without a hole, labels sit at 0.64 of the radius. With a hole, the offset is half the
        // ring's thickness, so inside labels land mid-ring; radius 100 and hole 50% give offset 25
        // and labelRadius 75.
        float labelRadiusOffset = radius / 10f * 3.6f;

        if (mChart.isDrawHoleEnabled()) {
            labelRadiusOffset = (radius - (radius * holeRadiusPercent)) / 2f;
        }

        final float labelRadius = radius - labelRadiusOffset;

        PieData data = mChart.getData();
        List<IPieDataSet> dataSets = data.getDataSets();

        float yValueSum = data.getYValueSum();

        boolean drawEntryLabels = mChart.isDrawEntryLabelsEnabled();

        float angle;
        int xIndex = 0;

        c.save();

        // Gap in pixels between the end of a connector line and its text, applied away from the
        // pie on each side.
        float offset = Utils.convertDpToPixel(5f);

        for (int i = 0; i < dataSets.size(); i++) {

            IPieDataSet dataSet = dataSets.get(i);

            final boolean drawValues = dataSet.isDrawValuesEnabled();

            if (!drawValues && !drawEntryLabels) {
                continue;
            }

            final PieDataSet.ValuePosition xValuePosition = dataSet.getXValuePosition();
            final PieDataSet.ValuePosition yValuePosition = dataSet.getYValuePosition();

            applyValueTextStyle(dataSet);

            // Vertical step between a value and its entry label: the height of a capital letter
            // plus 4dp.
            float lineHeight = Utils.calcTextHeight(mValuePaint, "Q")
                    + Utils.convertDpToPixel(4f);

            ValueFormatter formatter = dataSet.getValueFormatter();

            int entryCount = dataSet.getEntryCount();

            mValueLinePaint.setColor(dataSet.getValueLineColor());
            mValueLinePaint.setStrokeWidth(Utils.convertDpToPixel(dataSet.getValueLineWidth()));

            final float sliceSpace = getSliceSpace(dataSet);

            MPPointF iconsOffset = MPPointF.getInstance(dataSet.getIconsOffset());
            iconsOffset.x = Utils.convertDpToPixel(iconsOffset.x);
            iconsOffset.y = Utils.convertDpToPixel(iconsOffset.y);

            final int length = isAllZero ? Math.min(entryCount, 10) : entryCount;

            // These are counts from the first pass. leftLeftAllCount and rightLeftAllCount are the
            // outside labels on each side. The other three count labels that the second pass
            // places in separate groups, and they serve as slot offsets so later groups start
            // after the slots already taken.
            int rightRightLowCount = 0;
            int rightRightTopCount = 0;
            int leftLeftAllCount = 0;
            int leftLeftTopCount = 0;
            int rightLeftAllCount = 0;

            // 先统计左右两侧需要绘制的标签数量
            for (int j = 0; j < length; j++) {

                PieEntry entry = dataSet.getEntryForIndex(j);

                float valueBefore = entry.getY();
                float value = mChart.isUsePercentValuesEnabled() ? valueBefore / yValueSum * 100f : valueBefore;

                String entryLabel = formatter.getPieLabel(value, entry);

                // The formatter's label must hold the share inside its last parentheses, as in
                // "Food (12.5%)". The substring runs from after the last '(' to before the
                // character preceding the last ')', giving "12.5" once spaces are removed. A label
                // without that shape makes substring or parseDouble throw.
                double totalPercent = Double.parseDouble(entryLabel.substring(entryLabel.lastIndexOf("(") + 1, entryLabel.lastIndexOf(")") - 1).replace(" ", ""));

                // 占比为0的分类不绘制标签
                if (totalPercent == 0 && !isAllZero) {
                    // xIndex still advances so it keeps matching the entry's index into drawAngles
                    // and absoluteAngles.
                    xIndex++;
                    continue;
                }

                float sliceAngle = drawAngles[xIndex];
                // Slice spacing in pixels is turned into degrees of arc at labelRadius, so half of
                // it can be taken off the slice before finding its middle.
                float sliceSpaceMiddleAngle = sliceSpace / (Utils.FDEG2RAD * labelRadius);

                //offset needed to center the drawn text in the slice
                angle = xIndex == 0 ? 0.f : absoluteAngles[xIndex - 1] * phaseX;
                // This is the middle of the slice measured from the start of the sweep, scaled by
                // the animation phases. The copy keeps it without rotationAngle so the code can
                // tell whether the slice lies in the first or second half of the sweep.
                float transformedAngle = (angle + ((sliceAngle - sliceSpaceMiddleAngle / 2.f) / 2.f)) * phaseY;
                float transformedAngleCopy = transformedAngle;
                transformedAngle = rotationAngle + transformedAngle;

                final boolean drawXOutside = drawEntryLabels && xValuePosition == PieDataSet.ValuePosition.OUTSIDE_SLICE;
                final boolean drawYOutside = drawValues && yValuePosition == PieDataSet.ValuePosition.OUTSIDE_SLICE;

                if (drawXOutside || drawYOutside) {

                    // An angle from 90 to 270 degrees points left of the center on the canvas, so
                    // that label belongs to the left column.
                    double value1 = (transformedAngle) % 360;
                    if (value1 >= 90 && value1 <= 270) {
                        leftLeftAllCount++;
                        double value4 = (transformedAngleCopy % 360);
                        if (rotationAngle % 360 >= 90 && rotationAngle % 360 <= 270 && rotationAngle != 270 && (value4 > 180 && value4 < 360)) {
                            leftLeftTopCount++;
                        }
                    } else {
                        rightLeftAllCount++;
                        double value1_ = (transformedAngleCopy % 360);
                        if (rotationAngle != 270 && (value1_ > 180 && value1_ < 360)) {
                            rightRightLowCount++;
                        } else if (rotationAngle % 360 >= 90 && rotationAngle % 360 <= 270 && rotationAngle != 270 && (value1_ <= 180 && value1_ >= 0)) {
                            rightRightTopCount++;
                        }
                    }
                }
                xIndex++;
            }

            // 右边label间距
            float rightSpace = rightLeftAllCount > 1 ? 2 * radius / (rightLeftAllCount - 1) : radius / 2f;
            float leftSpace = leftLeftAllCount > 1 ? 2 * radius / (leftLeftAllCount - 1) : radius / 2f;

            int leftTopIndex = 0;
            int rightLowIndex = 0;
            int rightIndex = 0;
            int leftLowIndex = 0;
            int leftIndex = 0;
            int rightTopIndex = 0;
            // Reset so the second pass walks the angle arrays from the first slice again.
            xIndex = 0;
            for (int j = 0; j < length; j++) {

                PieEntry entry = dataSet.getEntryForIndex(j);

                float valueBefore = entry.getY();
                float value = mChart.isUsePercentValuesEnabled() ? valueBefore / yValueSum * 100f : valueBefore;

                String entryLabel = formatter.getPieLabel(value, entry);

                double totalPercent = Double.parseDouble(entryLabel.substring(entryLabel.lastIndexOf("(") + 1, entryLabel.lastIndexOf(")") - 1).replace(" ", ""));

                if (totalPercent == 0 && !isAllZero) {
                    xIndex++;
                    continue;
                }

                float sliceAngle = drawAngles[xIndex];
                float sliceSpaceMiddleAngle = sliceSpace / (Utils.FDEG2RAD * labelRadius);

                //offset needed to center the drawn text in the slice
                angle = xIndex == 0 ? 0.f : absoluteAngles[xIndex - 1] * phaseX;
                float transformedAngle = (angle + ((sliceAngle - sliceSpaceMiddleAngle / 2.f) / 2.f)) * phaseY;
                float transformedAngleCopy = transformedAngle;
                transformedAngle = rotationAngle + transformedAngle;

                final boolean drawXOutside = drawEntryLabels && xValuePosition == PieDataSet.ValuePosition.OUTSIDE_SLICE;
                final boolean drawYOutside = drawValues && yValuePosition == PieDataSet.ValuePosition.OUTSIDE_SLICE;
                final boolean drawXInside = drawEntryLabels && xValuePosition == PieDataSet.ValuePosition.INSIDE_SLICE;
                final boolean drawYInside = drawValues && yValuePosition == PieDataSet.ValuePosition.INSIDE_SLICE;

                if (drawXOutside || drawYOutside) {

                    final float valueLineLength1 = dataSet.getValueLinePart1Length();
                    final float valueLinePart1OffsetPercentage = dataSet.getValueLinePart1OffsetPercentage() / 100.f;

                    float pt2x;
                    float labelPtx, labelPty;

                    float line1Radius;

                    // The connector starts a set fraction of the way across the ring, or across
                    // the full radius without a hole. For example, radius 100, hole 50% and an
                    // offset of 80% give 50*0.8+50 = 90.
                    if (mChart.isDrawHoleEnabled())
                        line1Radius = (radius - (radius * holeRadiusPercent))
                                * valueLinePart1OffsetPercentage
                                + (radius * holeRadiusPercent);
                    else
                        line1Radius = radius * valueLinePart1OffsetPercentage;

                    final float pt0x = line1Radius * (float) Math.cos(transformedAngle * Utils.FDEG2RAD) + center.x;
                    final float pt0y = line1Radius * (float) Math.sin(transformedAngle * Utils.FDEG2RAD) + center.y;

                    // The connector's elbow lies past labelRadius by the part-1 length, taken as a
                    // fraction of labelRadius.
                    final float r = labelRadius * (1f + valueLineLength1);

                    final float pt1x = r * (float) Math.cos(transformedAngle * Utils.FDEG2RAD) + center.x;
                    final float pt1y = r * (float) Math.sin(transformedAngle * Utils.FDEG2RAD) + center.y;

                    double value1 = (transformedAngle) % 360;
                    //if angle in 90<90-270，draw data on the left part
                    if (value1 >= 90 && value1 <= 270) {

                        // In the left column the line ends 5px outside the pie's left edge, and
                        // the text is right-aligned so it grows away from the pie.
                        pt2x = center.x - radius - 5f;
                        labelPtx = pt2x;
                        double value4 = (transformedAngleCopy % 360);
                        if (rotationAngle != 270 && (value4 <= 180 && value4 >= 0)) {
                            // Left labels stack upward from the bottom of the band, one leftSpace
                            // per slot, after the top group's slots. With bottom 500, leftSpace
                            // 100, leftLowIndex 2 and one top label, y is 500 - 3*100 = 200.
                            labelPty = measuredHeight - topAndBottomSpace / 2f - ((leftLowIndex + leftLeftTopCount) * leftSpace);
                            leftLowIndex++;
                            leftIndex++;
                        } else if (rotationAngle % 360 >= 90 && rotationAngle % 360 <= 270 && rotationAngle != 270 && (value4 > 180 && value4 < 360)) {
                            labelPty = measuredHeight - topAndBottomSpace / 2f - ((leftTopIndex) * leftSpace);
                            leftTopIndex++;
                        } else {
                            if (leftLeftAllCount > 1) {
                                labelPty = measuredHeight - topAndBottomSpace / 2f - ((leftIndex + leftLeftTopCount) * leftSpace);
                            } else {
                                // A lone label on this side keeps the elbow's height, so its
                                // second line segment is horizontal.
                                labelPty = pt1y;
                            }
                            leftIndex++;
                        }

                        mValuePaint.setTextAlign(Paint.Align.RIGHT);
                        if (drawXOutside) {
                            getPaintEntryLabels().setTextAlign(Paint.Align.RIGHT);
                        }

                        // 调整label文字的位置
                        labelPtx -= offset;

                    } else {
                        //if right part,put the data on the right
                        pt2x = center.x + radius + 5f;
                        labelPtx = pt2x;

                        double value4 = (transformedAngleCopy % 360);
                        if (rotationAngle != 270 && (value4 > 180 && value4 < 360)) {
                            // Right labels stack downward from the top of the band, one rightSpace
                            // per slot, after the slots held by the top group.
                            labelPty = topAndBottomSpace / 2f + (rightLowIndex + rightRightTopCount) * rightSpace;
                            rightLowIndex++;
                            rightIndex++;
                        } else if (rotationAngle % 360 >= 90 && rotationAngle % 360 <= 270 && rotationAngle != 270 && (value4 <= 180 && value4 >= 0)) {
                            labelPty = topAndBottomSpace / 2f + (rightTopIndex * rightSpace);
                            rightIndex++;
                            rightTopIndex++;
                        } else {
                            if (rightLeftAllCount > 1) {
                                labelPty = topAndBottomSpace / 2f + (rightIndex + rightRightLowCount + rightRightTopCount) * rightSpace;
                                rightIndex++;
                            } else {
                                labelPty = pt1y;
                            }
                        }

                        // Left alignment makes right-column text grow away from the pie.
                        mValuePaint.setTextAlign(Paint.Align.LEFT);
                        if (drawXOutside) {
                            getPaintEntryLabels().setTextAlign(Paint.Align.LEFT);
                        }

                        /**调整label文字的位置**/
                        labelPtx += offset;
                    }

                    // A value line color of exactly 0x112233 suppresses both segments. Any other
                    // color draws one segment from the slice to the elbow and one from the elbow
                    // to the label's row in the column.
                    if (dataSet.getValueLineColor() != 0x112233) {

                        c.drawLine(pt0x, pt0y, pt1x, pt1y, mValueLinePaint);
                        c.drawLine(pt1x, pt1y, pt2x, labelPty, mValueLinePaint);


                    }

                    // draw everything, depending on settings
                    if (drawXOutside && drawYOutside) {

                        // The value text goes on the label's row and the entry name one lineHeight
                        // below it.
                        drawValue(c, entryLabel, labelPtx, labelPty, dataSet.getValueTextColor(j));

                        // The entry name is drawn only while j is below the chart's total entry
                        // count and the entry has a label.
                        if (j < data.getEntryCount() && entry.getLabel() != null)
                            drawEntryLabel(c, entry.getLabel(), labelPtx, labelPty + lineHeight);

                    } else if (drawXOutside) {
                        if (j < data.getEntryCount() && entry.getLabel() != null)
                            drawEntryLabel(c, entry.getLabel(), labelPtx, labelPty + lineHeight / 2f);

                    } else if (drawYOutside) {

                        // The value text shrinks to the tighter of the two column spacings so
                        // stacked values cannot overlap; 40px text with 30px spacing becomes 30px.
                        // lineHeight is then recomputed for the half-line shift below.
                        float space = Math.min(rightSpace, leftSpace);
                        if (auto_adapt_text_size) {
                            if (mValuePaint.getTextSize() > space) {
                                mValuePaint.setTextSize(space);
                                lineHeight = Utils.calcTextHeight(mValuePaint, "Q");
                            }
                        }

                        drawValue(c, entryLabel, labelPtx, labelPty + lineHeight / 2f, dataSet.getValueTextColor(j));

                    }
                }


                // Inside labels are centered on the slice's middle angle at labelRadius.
                if (drawXInside || drawYInside) {
                    // calculate the text position
                    float x2 = labelRadius * (float) Math.cos(transformedAngle * Utils.FDEG2RAD);
                    float y2 = labelRadius * (float) Math.sin(transformedAngle * Utils.FDEG2RAD);

                    float x = center.x + x2;
                    float y = center.y + y2;

                    mValuePaint.setTextAlign(Paint.Align.CENTER);

                    // draw everything, depending on settings
                    if (drawXInside && drawYInside) {

                        drawValue(c, entryLabel, x, y, dataSet.getValueTextColor(j));

                        if (j < data.getEntryCount() && entry.getLabel() != null)
                            drawEntryLabel(c, entry.getLabel(), x, y + lineHeight);

                    } else if (drawXInside) {
                        if (j < data.getEntryCount() && entry.getLabel() != null)
                            drawEntryLabel(c, entry.getLabel(), x, y + lineHeight / 2f);
                    } else if (drawYInside) {
                        drawValue(c, entryLabel, x, y + lineHeight / 2f, dataSet.getValueTextColor(j));
                    }
                }
                if (entry.getIcon() != null && dataSet.isDrawIconsEnabled()) {

                    Drawable icon = entry.getIcon();

                    // iconsOffset.y moves the icon outward along the slice's middle angle, while
                    // iconsOffset.x is added to its vertical position.
                    float x2 = (labelRadius + iconsOffset.y)
                            * (float) Math.cos(transformedAngle * Utils.FDEG2RAD);
                    float y2 = (labelRadius + iconsOffset.y)
                            * (float) Math.sin(transformedAngle * Utils.FDEG2RAD);

                    x2 += center.x;
                    y2 += center.y;
                    y2 += iconsOffset.x;

                    Utils.drawImage(
                            c,
                            icon,
                            (int) x2,
                            (int) y2,
                            icon.getIntrinsicWidth(),
                            icon.getIntrinsicHeight());
                }

                xIndex++;
            }

            // Each set's pooled point is returned here, while center is released only after the
            // loop because every set uses it.
            MPPointF.recycleInstance(iconsOffset);
        }
        MPPointF.recycleInstance(center);
        // Matches the save made before the data set loop.
        c.restore();
    }


}
