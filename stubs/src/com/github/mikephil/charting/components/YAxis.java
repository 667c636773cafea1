// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting): a vertical axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    public boolean inverted;
    public YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    /**
     * This stub's LineChart ignores this; its labels always stay outside.
     */
    public void setPosition(YAxisLabelPosition pos) {
        position = pos;
    }
}
