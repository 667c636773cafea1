// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting): the settings shared by both axes,
// read by LineChart when it draws.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase {
    public boolean enabled = true;
    public boolean hasMinimum;
    public boolean hasMaximum;
    public float axisMinimum;
    public float axisMaximum;
    public int textColor = Color.BLACK;
    public float textSize = 10f;
    public int labelCount = 6;
    public boolean forceLabels;
    public boolean drawAxisLine = true;
    public boolean drawGridLines = true;
    public boolean drawLabels = true;
    public float granularity = 1f;
    public int gridColor = Color.GRAY;
    public int axisLineColor = Color.GRAY;
    public float axisLineWidth = 1f;
    public float[] gridDash;
    public float[] axisLineDash;
    public ValueFormatter valueFormatter;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setAxisMinimum(float min) {
        hasMinimum = true;
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        hasMaximum = true;
        axisMaximum = max;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /** In dp, as the library takes it. */
    public void setTextSize(float size) {
        // Stored as given; MPAndroidChart clamps it to 6–24 and converts dp to pixels.
        textSize = size;
    }

    public void setLabelCount(int count) {
        setLabelCount(count, false);
    }

    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, Math.min(25, count));
        forceLabels = force;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public void setGranularity(float granularity) {
        // The library also marks granularity enabled here; this class does not.
        this.granularity = granularity;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public void setAxisLineWidth(float width) {
        // Stored raw; the library converts it from dp to pixels.
        axisLineWidth = width;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDash = new float[]{lineLength, spaceLength, phase};
    }

    public void enableAxisLineDashedLine(float lineLength, float spaceLength, float phase) {
        axisLineDash = new float[]{lineLength, spaceLength, phase};
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** The label of value v: the formatter's text, else the number. */
    public String getFormattedLabel(float v) {
        // Takes a value, not an entry index as in the library, and calls getFormattedValue rather
        // than getAxisLabel.
        if (valueFormatter != null) return valueFormatter.getFormattedValue(v);
        return v == (int) v ? String.valueOf((int) v) : String.valueOf(v);
    }
}
