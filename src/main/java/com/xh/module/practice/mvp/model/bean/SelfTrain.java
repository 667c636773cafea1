/*
 * A read-only item of the self-practice list: there are no setters or constructor, so the fields
 * are filled only by deserialisation.
 */
package com.xh.module.practice.mvp.model.bean;

import java.io.Serializable;

/**
 * 自练记录：GET /api/v2/homework/selfTraining 的列表项
 */
public class SelfTrain implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String bookId;
    private String title;
    private float score;
    /**
     * PracticeAdapter reads this value as epoch milliseconds when it builds the date key and the
     * hand-in time.
     */
    private long handedInTime;
    /**
     * 1100/1300/1400 口语，2/1200 听力；为空时按书本布置模式
     */
    private Integer taskType;
    private String divisionCode;

    public String getId() {
        return id;
    }

    public String getBookId() {
        return bookId;
    }

    public String getTitle() {
        return title;
    }

    public float getScore() {
        return score;
    }

    public long getHandedInTime() {
        return handedInTime;
    }

    public Integer getTaskType() {
        return taskType;
    }

    public String getDivisionCode() {
        return divisionCode;
    }
}
