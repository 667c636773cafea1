/*
 * A request body for listening statistics and rankings. Callers fill it through setters, and only
 * studentId and userId can be read back.
 */
package com.xh.module.grow.mvp.model.bean;

import java.io.Serializable;

/**
 * 听力统计/排行查询参数（POST /api/v1/pri/bigdata/xhhear/search）
 */
public class HearRankInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private int bookTypeId;
    private int classId;
    private int dimGroupId;
    /**
     * schooId and schoolId are separate fields, each with its own setter. Setting one leaves the
     * other unchanged.
     */
    private int schooId;
    private int schoolId;
    /**
     * Every int field that is never set stays 0, and sort stays null, so the request carries those
     * defaults rather than leaving the fields out.
     */
    private int searchType;
    private String sort;
    private int studentId;
    private int subjectId;
    private int userId;
    private int userType;

    public void setBookTypeId(int bookTypeId) {
        this.bookTypeId = bookTypeId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setDimGroupId(int dimGroupId) {
        this.dimGroupId = dimGroupId;
    }

    public void setSchooId(int schooId) {
        this.schooId = schooId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
