// Stand-in for the chart library's PieChart: a pie (or ring) chart view; slices can be turned by touch and a tap highlights a slice.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.listener.PieChartTouchListener;
import com.github.mikephil.charting.renderer.PieChartRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PieChart extends Chart<PieData> {

    private final RectF mCircleBox = new RectF();
    private float[] mDrawAngles = new float[0];
    private float[] mAbsoluteAngles = new float[0];
    private float mRawRotationAngle = 270f;
    private float mRotationAngle = 270f;
    private boolean mRotationDisabled;
    private boolean mDrawHoleDisabled;
    private boolean mDrawEntryLabelsDisabled;
    private boolean mUsePercentValues;
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private int mHoleColor = Color.WHITE;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mRenderer = new PieChartRenderer(this, mAnimator, mViewPortHandler);
        mChartTouchListener = new PieChartTouchListener(this);
    }

    /** Each slice's angle from its share of the total, and the running sums of those angles. */
    private void calcAngles() {
        IPieDataSet set = mData.getDataSet();
        int count = set == null ? 0 : set.getEntryCount();
        mDrawAngles = new float[count];
        mAbsoluteAngles = new float[count];
        float sum = mData.getYValueSum();
        float total = 0f;
        for (int j = 0; j < count; j++) {
            mDrawAngles[j] = sum == 0f ? 0f : Math.abs(set.getEntryForIndex(j).getY()) / Math.abs(sum) * 360f;
            total += mDrawAngles[j];
            mAbsoluteAngles[j] = total;
        }
    }

    /** Fits the pie's square into the content area, leaving room for the highlight shift. */
    private void calcCircleBox() {
        float[] legend = getLegendOffsets();
        float[] extra = getExtraOffsets();
        float min = Utils.convertDpToPixel(5f);
        mViewPortHandler.restrainViewPort(legend[0] + extra[0] + min, legend[1] + extra[1] + min,
                legend[2] + extra[2] + min, legend[3] + extra[3] + min);
        IPieDataSet set = mData.getDataSet();
        float shift = set != null && set.isHighlightEnabled() ? set.getSelectionShift() : 0f;
        RectF content = mViewPortHandler.getContentRect();
        float radius = Math.max(0f, Math.min(content.width(), content.height()) / 2f - shift);
        mCircleBox.set(content.centerX() - radius, content.centerY() - radius,
                content.centerX() + radius, content.centerY() + radius);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        calcAngles();
        calcCircleBox();
        PieChartRenderer renderer = (PieChartRenderer) mRenderer;
        renderer.drawData(canvas);
        if (valuesToHighlight()) renderer.drawHighlighted(canvas, mIndicesToHighlight);
        renderer.drawExtras(canvas);
        renderer.drawValues(canvas);
    }

    @Override
    protected List<String> getLegendLabels() {
        List<String> labels = new ArrayList<>();
        IPieDataSet set = mData.getDataSet();
        // This stub adds one legend label per entry. The library also appends the data set's own
        // label as a legend entry without a form, when that label is not null.
        for (int j = 0; set != null && j < set.getEntryCount(); j++) labels.add(set.getEntryForIndex(j).getLabel());
        return labels;
    }

    @Override
    protected List<Integer> getLegendColors() {
        List<Integer> colors = new ArrayList<>();
        IPieDataSet set = mData.getDataSet();
        for (int j = 0; set != null && j < set.getEntryCount(); j++) colors.add(set.getColor(j));
        return colors;
    }

    /** The slice under the touch; taps in the hole or outside the pie select nothing. */
    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || mData.getDataSet() == null) return null;
        float distance = distanceToCenter(x, y);
        // Here a tap inside the drawn hole gives no highlight. The library highlights the slice at
        // that angle for any tap within the radius, hole included.
        if (distance > getRadius() || (isDrawHoleEnabled() && distance < getRadius() * mHoleRadiusPercent / 100f)) {
            return null;
        }
        // The touch angle is used as it is. The library divides it by the animator's Y phase, so
        // slices still match the touch while the pie animates in.
        int index = getIndexForAngle(getAngleForPoint(x, y));
        IPieDataSet set = mData.getDataSet();
        if (index < 0 || index >= set.getEntryCount()) return null;
        PieEntry e = set.getEntryForIndex(index);
        return new Highlight(index, e.getY(), x, y, 0, set.getAxisDependency());
    }

    /** Index of the slice at the given angle (degrees, clockwise from 3 o'clock), or -1. */
    public int getIndexForAngle(float angle) {
        float a = ((angle - mRotationAngle) % 360f + 360f) % 360f;
        for (int j = 0; j < mAbsoluteAngles.length; j++) {
            if (mAbsoluteAngles[j] > a) return j;
        }
        return -1;
    }

    /** Angle of a pixel position around the centre, in degrees clockwise from 3 o'clock. */
    public float getAngleForPoint(float x, float y) {
        MPPointF c = getCenterCircleBox();
        double angle = Math.toDegrees(Math.atan2(y - c.y, x - c.x));
        MPPointF.recycleInstance(c);
        return (float) ((angle + 360.0) % 360.0);
    }

    public float distanceToCenter(float x, float y) {
        MPPointF c = getCenterCircleBox();
        float d = (float) Math.hypot(x - c.x, y - c.y);
        MPPointF.recycleInstance(c);
        return d;
    }

    public boolean needsHighlight(int index) {
        if (!valuesToHighlight()) return false;
        for (Highlight h : mIndicesToHighlight) {
            if ((int) h.getX() == index) return true;
        }
        return false;
    }

    public float getRadius() {
        return Math.min(mCircleBox.width(), mCircleBox.height()) / 2f;
    }

    /** The pie's centre; the caller recycles it with MPPointF.recycleInstance. */
    public MPPointF getCenterCircleBox() {
        return MPPointF.getInstance(mCircleBox.centerX(), mCircleBox.centerY());
    }

    public RectF getCircleBox() {
        return mCircleBox;
    }

    public float[] getDrawAngles() {
        return mDrawAngles;
    }

    public float[] getAbsoluteAngles() {
        return mAbsoluteAngles;
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) {
        mRawRotationAngle = angle;
        mRotationAngle = (angle % 360f + 360f) % 360f;
    }

    public float getRotationAngle() {
        return mRotationAngle;
    }

    public float getRawRotationAngle() {
        return mRawRotationAngle;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationDisabled = !enabled;
    }

    public boolean isRotationEnabled() {
        return !mRotationDisabled;
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return mUsePercentValues;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHoleDisabled = !enabled;
    }

    public boolean isDrawHoleEnabled() {
        return !mDrawHoleDisabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabelsDisabled = !enabled;
    }

    public boolean isDrawEntryLabelsEnabled() {
        return !mDrawEntryLabelsDisabled;
    }

    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public float getHoleRadius() {
        return mHoleRadiusPercent;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    public float getTransparentCircleRadius() {
        return mTransparentCircleRadiusPercent;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public int getHoleColor() {
        return mHoleColor;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public int getTransparentCircleColor() {
        return mTransparentCircleColor;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    public int getTransparentCircleAlpha() {
        return mTransparentCircleAlpha;
    }
}
