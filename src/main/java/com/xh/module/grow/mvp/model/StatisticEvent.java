/*
 * Event object carrying a single int type set at construction.
 */
package com.xh.module.grow.mvp.model;

public class StatisticEvent {
    private int type;

    public StatisticEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
