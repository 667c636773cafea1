/*
 * Records a textbook held on the device: ids, grade and series, the version at download, download
 * and operate times, cover, label, last viewed item name, download state and item total. Instances
 * sort by operateTime with the newest first through compareTo, so a sorted list puts the most
 * recently touched book at the front.
 */
package com.xh.module_bookshelf.book.model.bean;

import java.io.Serializable;

/**
 * Ordering looks only at operateTime and equals is not overridden, so two records with the same
 * time compare as 0 while still being unequal objects.
 */
public class Local implements Serializable, Comparable<Local> {
    private static final long serialVersionUID = 1L;
    /** 课本ID */
    private String bookId;
    /** 年级 */
    private int grade;
    /** 册次 */
    private int series;
    /** 下载时版本号 */
    private long version;
    /** 下载时间 */
    private long downTime;
    /** 封面地址 */
    private String coverUrl;
    /** 标签 */
    private String lable;
    /** 操作时间 */
    private long operateTime;
    /** 课本名字 */
    private String bookName;
    /** 最后查看的ITEM名字 */
    private String lastName;
    /** 下载状态 0：准备下载  1：正在下载 2：下载结束 */
    private int states = 2;
    /** 课本类型  0  课程类 1 绘本类 */
    private int bookType;
    /** 课本数量 */
    private  int totalNum;
    /** 临时字段 库版本 */
    public long tempVersion;
    /**
     * Package-private; outside its accessors only the full constructor sets it.
     */
    int arrangeMode;


    /**
     * Parameter order differs from field order: bookType comes right after lable and before
     * operateTime, and states follows totalNum, so match this signature and not the field list.
     */
    public Local(String bookId, int grade, int series, long version, long downTime, String coverUrl, String lable, int bookType, long operateTime, String bookName, String lastName, int totalNum, int states, long tempVersion, int arrangeMode) {
        this.bookId = bookId;
        this.grade = grade;
        this.series = series;
        this.version = version;
        this.downTime = downTime;
        this.coverUrl = coverUrl;
        this.lable = lable;
        this.bookType = bookType;
        this.operateTime = operateTime;
        this.bookName = bookName;
        this.lastName = lastName;
        this.totalNum = totalNum;
        // Replaces the field's default of 2 with whatever state the caller passes, including
        // values outside 0 to 2.
        this.states = states;
        this.tempVersion = tempVersion;
        this.arrangeMode = arrangeMode;
    }

    /**
     * A no-arg Local keeps states at 2, the finished value, rather than 0; every other field
     * starts null or zero.
     */
    public Local() {
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getSeries() {
        return series;
    }

    public void setSeries(int series) {
        this.series = series;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public long getDownTime() {
        return downTime;
    }

    public void setDownTime(long downTime) {
        this.downTime = downTime;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public long getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(long operateTime) {
        this.operateTime = operateTime;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public int getStates() {
        return states;
    }

    public void setStates(int states) {
        this.states = states;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public long getTempVersion() {
        return tempVersion;
    }

    public void setTempVersion(long tempVersion) {
        this.tempVersion = tempVersion;
    }

    public int getArrangeMode() {
        return arrangeMode;
    }

    public void setArrangeMode(int arrangeMode) {
        this.arrangeMode = arrangeMode;
    }

    /**
     * Arguments are reversed so a larger operateTime sorts first: for this=200 and o=100,
     * Long.compare(100, 200) returns -1, which places this ahead. Long.compare avoids the overflow
     * that subtracting the two longs and casting to int could hit.
     */
    @Override
    public int compareTo(Local o) {
        // Newest operate time first
        return  Long.compare(o.getOperateTime(), getOperateTime());
    }
}
