/*
 * A write-only request for a student's daily average accuracy over a time range. Any field that is
 * not set is sent as 0, including startTime and endTime.
 */
package com.xh.module.grow.mvp.model.bean;

import java.io.Serializable;

/**
 * 学生各天平均正确率的查询参数
 */
public class ScoreRes implements Serializable {
    private static final long serialVersionUID = 1L;

    private int bookTypeId;
    private int schoolId;
    private int studentId;
    private long startTime;
    private long endTime;

    public void setBookTypeId(int bookTypeId) {
        this.bookTypeId = bookTypeId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
