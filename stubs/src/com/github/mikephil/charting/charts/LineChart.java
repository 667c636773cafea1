// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting): a View that draws the line chart
// of its LineData: grid, axis lines and labels (through the axes' formatters), the line with its
// circles and values; a window of at most the visible x range that can be dragged sideways.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private Description description = new Description();
    private LineData data;
    /**
     * The library's default is false; this stub fills the plot area with the light grey background
     * unless told otherwise.
     */
    private boolean drawGridBackground = true;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private float visibleXRangeMax = Float.MAX_VALUE;
    private float scrollX;
    private float lastTouchX;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /**
     * Only stored here: this stub never zooms on either axis, while the library pinch-zooms by
     * default.
     */
    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setData(LineData data) {
        this.data = data;
        scrollX = 0;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMax = maxXRange;
        invalidate();
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /** [min, max] of x over all points, the axis minimum taking precedence. */
    private float[] xBounds() {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        if (data != null) {
            for (LineDataSet set : data.getDataSets()) {
                for (Entry e : set.getValues()) {
                    min = Math.min(min, e.getX());
                    max = Math.max(max, e.getX());
                }
            }
        }
        if (min > max) {
            min = 0;
            max = 1;
        }
        if (xAxis.hasMinimum) min = xAxis.axisMinimum;
        if (xAxis.hasMaximum) max = xAxis.axisMaximum;
        if (max <= min) max = min + 1;
        return new float[]{min, max};
    }

    /**
     * The span is exactly the data's min and max, with no 10% head room at the top and bottom as
     * the library adds.
     */
    private float[] yBounds() {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        if (data != null) {
            for (LineDataSet set : data.getDataSets()) {
                for (Entry e : set.getValues()) {
                    min = Math.min(min, e.getY());
                    max = Math.max(max, e.getY());
                }
            }
        }
        if (min > max) {
            min = 0;
            max = 1;
        }
        if (axisLeft.hasMinimum) min = axisLeft.axisMinimum;
        if (axisLeft.hasMaximum) max = axisLeft.axisMaximum;
        if (max <= min) max = min + 1;
        return new float[]{min, max};
    }

    /**
     * Only sideways dragging is handled: there is no fling after release, no zoom and no highlight
     * of a tapped point, all of which the library does by default.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !dragEnabled) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollX += lastTouchX - event.getX();
                lastTouchX = event.getX();
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /**
     * No legend is drawn, unlike the library's default. The right axis only reserves room for its
     * labels and draws no labels, grid or line.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] xb = xBounds();
        float[] yb = yBounds();
        float range = Math.min(visibleXRangeMax, xb[1] - xb[0]);
        float left = dp(8) + (axisLeft.enabled && axisLeft.drawLabels ? labelWidth(axisLeft, yb) : 0);
        float right = getWidth() - dp(8) - (axisRight.enabled && axisRight.drawLabels ? labelWidth(axisRight, yb) : 0);
        float top = dp(8);
        float bottom = getHeight() - dp(8) - (xAxis.enabled && xAxis.drawLabels ? dp(xAxis.textSize) + dp(4) : 0);
        if (right <= left || bottom <= top) return;

        // the window [x0, x0 + range], moved by dragging within the data
        float unitWidth = (right - left) / range;
        float maxScroll = Math.max(0, (xb[1] - xb[0] - range) * unitWidth);
        scrollX = Math.max(0, Math.min(scrollX, maxScroll));
        float x0 = xb[0] + scrollX / unitWidth;

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(left, top, right, bottom, paint);
        }
        // horizontal grid and left labels
        int yCount = axisLeft.labelCount;
        for (int i = 0; i < yCount; i++) {
            float v = yb[0] + (yb[1] - yb[0]) * i / (yCount - 1);
            float y = yOf(v, yb, top, bottom);
            if (axisLeft.enabled && axisLeft.drawGridLines) line(canvas, left, y, right, y, axisLeft.gridColor, 1, axisLeft.gridDash);
            if (axisLeft.enabled && axisLeft.drawLabels) {
                text(canvas, axisLeft, axisLeft.getFormattedLabel(v), left - dp(4), y + dp(axisLeft.textSize) / 3, Paint.Align.RIGHT);
            }
        }
        // vertical grid and bottom labels, granularity-sized steps within the window
        float step = Math.max(xAxis.granularity, (float) Math.ceil(range / xAxis.labelCount));
        for (float v = (float) Math.ceil(x0 / step) * step; v <= x0 + range + 1e-3f; v += step) {
            float x = left + (v - x0) * unitWidth;
            if (xAxis.enabled && xAxis.drawGridLines) line(canvas, x, top, x, bottom, xAxis.gridColor, 1, xAxis.gridDash);
            if (xAxis.enabled && xAxis.drawLabels) {
                text(canvas, xAxis, xAxis.getFormattedLabel(v), x, bottom + dp(xAxis.textSize) + dp(2), Paint.Align.CENTER);
            }
        }
        if (axisLeft.enabled && axisLeft.drawAxisLine) line(canvas, left, top, left, bottom, axisLeft.axisLineColor, axisLeft.axisLineWidth, axisLeft.axisLineDash);
        if (xAxis.enabled && xAxis.drawAxisLine) line(canvas, left, bottom, right, bottom, xAxis.axisLineColor, xAxis.axisLineWidth, xAxis.axisLineDash);

        // With no data the library draws only its "No chart data available." text; this stub still
        // draws grid and axes.
        if (data == null) return;
        canvas.save();
        canvas.clipRect(left - dp(8), top - dp(8), right + dp(8), bottom);
        for (LineDataSet set : data.getDataSets()) {
            Path path = new Path();
            boolean first = true;
            for (Entry e : set.getValues()) {
                float x = left + (e.getX() - x0) * unitWidth;
                float y = yOf(e.getY(), yb, top, bottom);
                if (first) path.moveTo(x, y);
                else path.lineTo(x, y);
                first = false;
            }
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, paint);
            for (Entry e : set.getValues()) {
                float x = left + (e.getX() - x0) * unitWidth;
                float y = yOf(e.getY(), yb, top, bottom);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, dp(set.getCircleRadius()), paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(0xFFFFFFFF);
                    canvas.drawCircle(x, y, dp(set.getCircleRadius()) / 2, paint);
                }
                if (data.isDrawValuesEnabled()) {
                    paint.setColor(set.getColor());
                    paint.setTextSize(dp(9));
                    paint.setTextAlign(Paint.Align.CENTER);
                    float value = e.getY();
                    canvas.drawText(value == (int) value ? String.valueOf((int) value) : String.valueOf(value),
                            x, y - dp(set.getCircleRadius()) - dp(3), paint);
                }
            }
        }
        canvas.restore();
        if (description != null && description.isEnabled()) {
            paint.setColor(0xFF000000);
            paint.setTextSize(dp(8));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), right, bottom - dp(4), paint);
        }
    }

    private float yOf(float v, float[] yb, float top, float bottom) {
        float f = (v - yb[0]) / (yb[1] - yb[0]);
        if (axisLeft.inverted) f = 1 - f;
        return bottom - f * (bottom - top);
    }

    private float labelWidth(YAxis axis, float[] yb) {
        paint.setTextSize(dp(axis.textSize));
        return Math.max(paint.measureText(axis.getFormattedLabel(yb[0])), paint.measureText(axis.getFormattedLabel(yb[1]))) + dp(6);
    }

    private void line(Canvas canvas, float x1, float y1, float x2, float y2, int color, float widthDp, float[] dash) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(dp(widthDp));
        paint.setPathEffect(dash != null && dash[0] > 0 ? new DashPathEffect(new float[]{dash[0], dash[1]}, dash[2]) : null);
        canvas.drawLine(x1, y1, x2, y2, paint);
        paint.setPathEffect(null);
    }

    private void text(Canvas canvas, AxisBase axis, String s, float x, float y, Paint.Align align) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(axis.textColor);
        paint.setTextSize(dp(axis.textSize));
        paint.setTextAlign(align);
        canvas.drawText(s == null ? "" : s, x, y, paint);
    }
}
