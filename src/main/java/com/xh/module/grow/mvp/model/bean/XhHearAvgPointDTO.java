/*
 * One point of a daily series. Nothing here sets point or date, so the values come only from
 * deserialisation.
 */
package com.xh.module.grow.mvp.model.bean;

import java.io.Serializable;

/**
 * 某一天的听力平均正确率
 */
public class XhHearAvgPointDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private float point;
    private long date;

    public float getPoint() {
        return point;
    }

    public long getDate() {
        return date;
    }
}
