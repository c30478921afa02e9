// Stand-in for the report-chart library's LineChartView: draws the lines of a LineChartData with its axes inside a viewport, and reports the point a tap selects.
package com.lib.reportform.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lib.reportform.listener.LineChartOnValueSelectListener;
import com.lib.reportform.model.Axis;
import com.lib.reportform.model.Line;
import com.lib.reportform.model.LineChartData;
import com.lib.reportform.model.PointValue;
import com.lib.reportform.model.ValueShape;
import com.lib.reportform.model.Viewport;
import com.lib.reportform.util.ChartUtils;

import java.text.DecimalFormat;
import java.util.List;

public class LineChartView extends View {

    private LineChartData data;
    private final Viewport maximumViewport = new Viewport();
    private final Viewport currentViewport = new Viewport();
    private LineChartOnValueSelectListener touchListener;
    private boolean valueSelectionEnabled;
    private int selectedLine = -1;
    private int selectedPoint = -1;

    private final RectF content = new RectF();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private final Path path = new Path();
    private final DecimalFormat numberFormat = new DecimalFormat("#,##0.##");
    private float downX;
    private float downY;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(2f));
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(dp(11f));
        textPaint.setColor(ChartUtils.COORDINATE_TEXT_COLOR);
        gridPaint.setColor(ChartUtils.DEFAULT_DARKEN_COLOR);
        gridPaint.setStrokeWidth(dp(1f));
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /** Sets the data; both viewports become the data's bounds. */
    public void setLineChartData(LineChartData data) {
        this.data = data;
        selectedLine = -1;
        selectedPoint = -1;
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        if (data != null) {
            for (Line line : data.getLines()) {
                for (PointValue v : line.getValues()) {
                    minX = Math.min(minX, v.getX());
                    maxX = Math.max(maxX, v.getX());
                    minY = Math.min(minY, v.getY());
                    maxY = Math.max(maxY, v.getY());
                }
            }
        }
        if (minX > maxX) {
            maximumViewport.set(0, 0, 0, 0);
        } else {
            maximumViewport.set(minX, maxY, maxX, minY);
        }
        currentViewport.set(maximumViewport);
        invalidate();
    }

    public LineChartData getLineChartData() {
        return data;
    }

    public Viewport getMaximumViewport() {
        return maximumViewport;
    }

    public void setMaximumViewport(Viewport v) {
        maximumViewport.set(v);
        invalidate();
    }

    public Viewport getCurrentViewport() {
        return currentViewport;
    }

    /** Shows the given part of the chart, kept within the maximum viewport. */
    public void setCurrentViewport(Viewport v) {
        currentViewport.set(Math.max(v.left, maximumViewport.left), Math.min(v.top, maximumViewport.top),
                Math.min(v.right, maximumViewport.right), Math.max(v.bottom, maximumViewport.bottom));
        invalidate();
    }

    /** When enabled, the touched point stays selected and shows its label. */
    public void setValueSelectionEnabled(boolean enabled) {
        valueSelectionEnabled = enabled;
        if (!enabled) {
            selectedLine = -1;
            selectedPoint = -1;
        }
        invalidate();
    }

    public boolean isValueSelectionEnabled() {
        return valueSelectionEnabled;
    }

    public void setOnValueTouchListener(LineChartOnValueSelectListener listener) {
        touchListener = listener;
    }

    private float px(float x) {
        float w = currentViewport.width();
        return content.left + (w == 0 ? 0.5f : (x - currentViewport.left) / w) * content.width();
    }

    private float py(float y) {
        float h = currentViewport.height();
        return content.bottom - (h == 0 ? 0.5f : (y - currentViewport.bottom) / h) * content.height();
    }

    private String pointLabel(PointValue v) {
        return v.getLabel() != null ? v.getLabel() : numberFormat.format(v.getY());
    }

    /** Values for the y labels: about five evenly spaced, rounded steps across the viewport. */
    private float[] yLabelValues() {
        float range = currentViewport.height();
        if (!(range > 0)) return new float[]{currentViewport.bottom};
        double raw = range / 5.0;
        double mag = Math.pow(10, Math.floor(Math.log10(raw)));
        double d = raw / mag;
        double step = (d < 1.5 ? 1 : d < 3.5 ? 2 : d < 7.5 ? 5 : 10) * mag;
        double first = Math.ceil(currentViewport.bottom / step) * step;
        int n = (int) Math.floor((currentViewport.top - first) / step + 1e-6) + 1;
        float[] values = new float[Math.max(0, n)];
        for (int i = 0; i < values.length; i++) values[i] = (float) (first + i * step);
        return values;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) return;
        Axis axisX = data.getAxisXBottom();
        Axis axisY = data.getAxisYLeft();
        float pad = dp(8f);
        float textHeight = textPaint.getTextSize();
        float[] yValues = yLabelValues();

        float left = pad;
        float top = pad + textHeight;
        float bottom = getHeight() - pad;
        if (axisY != null) {
            float widest = 0f;
            for (float v : yValues) widest = Math.max(widest, textPaint.measureText(numberFormat.format(v)));
            left += widest + pad;
            if (axisY.getName() != null) left += textHeight + pad;
            if (axisY.getUnitY() != null) top += textHeight;
        }
        if (axisX != null) {
            float labelSpace = textHeight;
            if (axisX.hasTiltedLabels()) {
                float widest = 0f;
                for (String s : axisX.getValuesXList()) widest = Math.max(widest, textPaint.measureText(s == null ? "" : s));
                labelSpace = (widest + textHeight) * 0.7071f;
            }
            bottom -= labelSpace + pad;
            if (axisX.getName() != null) bottom -= textHeight + pad;
        }
        content.set(left, top, getWidth() - pad - dp(8f), bottom);
        if (content.width() <= 0 || content.height() <= 0) return;

        if (axisY != null) drawAxisY(canvas, axisY, yValues, textHeight, pad);
        if (axisX != null) drawAxisX(canvas, axisX, textHeight, pad);

        int save = canvas.save();
        canvas.clipRect(content.left - dp(6f), content.top - dp(6f), content.right + dp(6f), content.bottom + dp(6f));
        List<Line> lines = data.getLines();
        for (Line line : lines) drawLine(canvas, line);
        for (int i = 0; i < lines.size(); i++) drawPointsAndLabels(canvas, i, lines.get(i));
        canvas.restoreToCount(save);
    }

    private void drawAxisY(Canvas canvas, Axis axis, float[] values, float textHeight, float pad) {
        textPaint.setTextAlign(Paint.Align.RIGHT);
        for (float v : values) {
            float y = py(v);
            if (axis.hasLines()) canvas.drawLine(content.left, y, content.right, y, gridPaint);
            canvas.drawText(numberFormat.format(v), content.left - pad, y + textHeight / 3f, textPaint);
        }
        canvas.drawLine(content.left, content.top, content.left, content.bottom, gridPaint);
        if (axis.getUnitY() != null) {
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(axis.getUnitY(), content.left, content.top - pad, textPaint);
        }
        if (axis.getName() != null) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            int save = canvas.save();
            canvas.translate(pad + textHeight, content.centerY());
            canvas.rotate(-90f);
            canvas.drawText(axis.getName(), 0f, 0f, textPaint);
            canvas.restoreToCount(save);
        }
    }

    private void drawAxisX(Canvas canvas, Axis axis, float textHeight, float pad) {
        List<String> labels = axis.getValuesXList();
        for (int i = 0; i < labels.size(); i++) {
            float xValue = axis.getXForLabel(i);
            if (xValue < currentViewport.left || xValue > currentViewport.right) continue;
            float x = px(xValue);
            if (axis.hasLines()) canvas.drawLine(x, content.top, x, content.bottom, gridPaint);
            String label = labels.get(i) == null ? "" : labels.get(i);
            if (axis.hasTiltedLabels()) {
                textPaint.setTextAlign(Paint.Align.RIGHT);
                int save = canvas.save();
                canvas.translate(x, content.bottom + pad);
                canvas.rotate(-45f);
                canvas.drawText(label, 0f, textHeight / 2f, textPaint);
                canvas.restoreToCount(save);
            } else {
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(label, x, content.bottom + pad + textHeight, textPaint);
            }
        }
        canvas.drawLine(content.left, content.bottom, content.right, content.bottom, gridPaint);
        if (axis.getName() != null) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(axis.getName(), content.centerX(), getHeight() - pad, textPaint);
        }
    }

    private void drawLine(Canvas canvas, Line line) {
        List<PointValue> values = line.getValues();
        if (values.isEmpty()) return;
        path.reset();
        for (int j = 0; j < values.size(); j++) {
            float x = px(values.get(j).getX());
            float y = py(values.get(j).getY());
            if (j == 0) {
                path.moveTo(x, y);
            } else if (line.isCubic()) {
                float prevX = px(values.get(j - 1).getX());
                float prevY = py(values.get(j - 1).getY());
                float mid = prevX + (x - prevX) / 2f;
                path.cubicTo(mid, prevY, mid, y, x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        if (line.isFilled()) {
            float base = data.getBaseValue();
            float baseY = Float.isInfinite(base) ? content.bottom : Math.min(content.bottom, py(base));
            Path fill = new Path(path);
            fill.lineTo(px(values.get(values.size() - 1).getX()), baseY);
            fill.lineTo(px(values.get(0).getX()), baseY);
            fill.close();
            if (line.hasGradientToTransparent()) {
                fillPaint.setShader(new LinearGradient(0, content.top, 0, baseY, line.getColor(),
                        line.getColor() & 0x00FFFFFF, Shader.TileMode.CLAMP));
            } else {
                fillPaint.setShader(null);
                fillPaint.setColor((line.getColor() & 0x00FFFFFF) | 0x40000000);
            }
            canvas.drawPath(fill, fillPaint);
        }
        if (line.hasLines()) {
            linePaint.setColor(line.getColor());
            canvas.drawPath(path, linePaint);
        }
    }

    private void drawPointsAndLabels(Canvas canvas, int lineIndex, Line line) {
        float radius = dp(4f);
        List<PointValue> values = line.getValues();
        for (int j = 0; j < values.size(); j++) {
            PointValue v = values.get(j);
            float x = px(v.getX());
            float y = py(v.getY());
            boolean selected = lineIndex == selectedLine && j == selectedPoint;
            if (line.hasPoints() || selected) {
                pointPaint.setColor(line.getPointColor());
                float r = selected ? radius * 1.5f : radius;
                if (line.getShape() == ValueShape.SQUARE) {
                    canvas.drawRect(x - r, y - r, x + r, y + r, pointPaint);
                } else if (line.getShape() == ValueShape.DIAMOND) {
                    Path d = new Path();
                    d.moveTo(x, y - r);
                    d.lineTo(x + r, y);
                    d.lineTo(x, y + r);
                    d.lineTo(x - r, y);
                    d.close();
                    canvas.drawPath(d, pointPaint);
                } else {
                    canvas.drawCircle(x, y, r, pointPaint);
                }
            }
            if (line.hasLabels() || (line.hasLabelsOnlyForSelected() && selected)) {
                drawLabel(canvas, pointLabel(v), x, y - radius * 2f, line.getColor());
            }
        }
    }

    private void drawLabel(Canvas canvas, String text, float x, float bottom, int color) {
        float margin = dp(3f);
        float w = textPaint.measureText(text) + 2 * margin;
        float h = textPaint.getTextSize() + 2 * margin;
        labelBgPaint.setColor(color);
        canvas.drawRect(x - w / 2f, bottom - h, x + w / 2f, bottom, labelBgPaint);
        int textColor = textPaint.getColor();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, bottom - margin - textPaint.descent(), textPaint);
        textPaint.setColor(textColor);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    selectAt(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    /** Selects the point nearest to a tap, if one lies within touch reach; otherwise deselects. */
    private void selectAt(float tx, float ty) {
        float reach = dp(24f);
        float best = reach * reach;
        int bestLine = -1;
        int bestPoint = -1;
        List<Line> lines = data.getLines();
        for (int i = 0; i < lines.size(); i++) {
            List<PointValue> values = lines.get(i).getValues();
            for (int j = 0; j < values.size(); j++) {
                float dx = px(values.get(j).getX()) - tx;
                float dy = py(values.get(j).getY()) - ty;
                float d = dx * dx + dy * dy;
                if (d <= best) {
                    best = d;
                    bestLine = i;
                    bestPoint = j;
                }
            }
        }
        if (bestLine >= 0) {
            if (valueSelectionEnabled) {
                selectedLine = bestLine;
                selectedPoint = bestPoint;
                invalidate();
            }
            if (touchListener != null) {
                touchListener.onValueSelected(bestLine, bestPoint, lines.get(bestLine).getValues().get(bestPoint));
            }
        } else {
            boolean had = selectedLine >= 0;
            selectedLine = -1;
            selectedPoint = -1;
            if (had) invalidate();
            if (touchListener != null) touchListener.onValueDeselected();
        }
    }
}
