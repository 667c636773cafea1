/*
 * Serializable filter of school, user, grade, subject, textbook version, category, stage and book
 * series ids. The three-argument constructor sets only category, grade and book series, leaving
 * the other ints at 0 and userId null, so callers fill those through setters when needed.
 */
package com.xh.module_bookshelf.net.bean;

import java.io.Serializable;

public class BookMark implements Serializable {
    private static final long serialVersionUID = 1L;
    private int schoolId;
    /**
     * userId is the only String field; every other id here is an int.
     */
    private String userId;
    private int gradeId;
    private int subjectId;
    /**
     * textBookVersion is an int code; no mapping to names lives in this class.
     */
    private int textBookVersion;
    private int categoryId;
    private int stageType;
    private int bookSeriesId;

    public BookMark() {
    }

    /**
     * Parameter order is category, grade, series, unlike the field order; all three are ints, so a
     * mix-up compiles without warning.
     */
    public BookMark(int categoryId, int gradeId, int bookSeriesId) {
        this.categoryId = categoryId;
        this.gradeId = gradeId;
        this.bookSeriesId = bookSeriesId;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getGradeId() {
        return gradeId;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public int getTextBookVersion() {
        return textBookVersion;
    }

    public void setTextBookVersion(int textBookVersion) {
        this.textBookVersion = textBookVersion;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getStageType() {
        return stageType;
    }

    public void setStageType(int stageType) {
        this.stageType = stageType;
    }

    public int getBookSeriesId() {
        return bookSeriesId;
    }

    public void setBookSeriesId(int bookSeriesId) {
        this.bookSeriesId = bookSeriesId;
    }
}
