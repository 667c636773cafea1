/*
 * Plain data holder for a textbook series: its id, its name and its subject id. Both constructors
 * leave the object mutable through the setters.
 */
package com.xh.module_bookshelf.book.model.bean;

/**
 * 系列教材
 */
public class Series {

    private static final long serialVersionUID = 1L;

    /**
     * 系列教材ID
     */
    private int bookSeriesId;
    /**
     * 系列教材名字
     */
    private String bookSeriesName;
    /**
     * 科目
     */
    private int subjectId;

    public Series(int bookSeriesId, String bookSeriesName, int subjectId) {
        this.bookSeriesId = bookSeriesId;
        this.bookSeriesName = bookSeriesName;
        this.subjectId = subjectId;
    }

    /**
     * Leaves both ids at 0 and the name null until the setters are called.
     */
    public Series() {
    }

    public int getBookSeriesId() {
        return bookSeriesId;
    }

    public void setBookSeriesId(int bookSeriesId) {
        this.bookSeriesId = bookSeriesId;
    }

    public String getBookSeriesName() {
        return bookSeriesName;
    }

    public void setBookSeriesName(String bookSeriesName) {
        this.bookSeriesName = bookSeriesName;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }
}
