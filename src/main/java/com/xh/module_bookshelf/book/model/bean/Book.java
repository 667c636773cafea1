/*
 * Holds one textbook's metadata as a serializable bean. The full constructor copies eighteen
 * values in field-declaration order, and each field has a plain getter and setter with no checks,
 * so coded fields such as bookType, state or stuUsable accept any int.
 */
package com.xh.module_bookshelf.book.model.bean;

import java.io.Serializable;

/**
 * size is a double in megabytes, and label is a String even though it carries numeric category
 * ids. tempVersion is public and also has accessors, so it can change through either path.
 */
public class Book implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized Books readable across compatible edits of this
     * class; removing or retyping fields can still break deserialization of stored data.
     */
    private static final long serialVersionUID = 1L;
    /** 课本ID */
    private String bookId;
    /** 课本名称 */
    private String bookName;
    /** 课本封面地址 */
    private String bookCoverUrl;
    /** 年级 */
    private int bookGrade;
    /** 课本简介 */
    private String bookIntroduction;
    /** 课本描述 */
    private String remark;
    /** 课自己数量 */
    private int count;
    /** 有资源的课自己数量 */
    private int downloadCount;
    /** 文件大小（M） */
    private double size;
    /** 科目 */
    private int subjectId;
    /** 标签组Id（类别Id）：0（全部） 1（字母） 2（古诗） ……，用规定Id区分书标签的类别 */
    private String label;
    /** 资源包最大版本：不分组，该资源包包含的所有课本资源的全局最大库版本 */
    private long packageMaxVersion;
    /** 课本状态 */
    private int state;
    /** 课本类型：0未分册 1分册 */
    private int bookType;
    /** 册次 如0 1 */
    private int series;
    /** 学生端是否可用 1：可用  0：不可用 */
    private int stuUsable;
    /** 临时字段 库版本  */
    public long tempVersion;
    /**
     * Package-private and undocumented; outside its accessors only the full constructor sets it,
     * so a Book built with the no-arg constructor starts with 0.
     */
    int arrangeMode;

    /**
     * Arguments follow the field order exactly; with many adjacent int and long parameters, a
     * swapped argument still compiles, so check positions when calling.
     */
    public Book(String bookId, String bookName, String bookCoverUrl, int bookGrade, String bookIntroduction, String remark, int count, int downloadCount, double size, int subjectId, String label, long packageMaxVersion, int state, int bookType, int series, int stuUsable, long tempVersion, int arrangeMode) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.bookCoverUrl = bookCoverUrl;
        this.bookGrade = bookGrade;
        this.bookIntroduction = bookIntroduction;
        this.remark = remark;
        this.count = count;
        this.downloadCount = downloadCount;
        this.size = size;
        this.subjectId = subjectId;
        this.label = label;
        this.packageMaxVersion = packageMaxVersion;
        this.state = state;
        this.bookType = bookType;
        this.series = series;
        this.stuUsable = stuUsable;
        this.tempVersion = tempVersion;
        this.arrangeMode = arrangeMode;
    }

    /**
     * Leaves strings null and numbers zero for callers that fill the bean through setters.
     */
    public Book() {
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookCoverUrl() {
        return bookCoverUrl;
    }

    public void setBookCoverUrl(String bookCoverUrl) {
        this.bookCoverUrl = bookCoverUrl;
    }

    public int getBookGrade() {
        return bookGrade;
    }

    public void setBookGrade(int bookGrade) {
        this.bookGrade = bookGrade;
    }

    public String getBookIntroduction() {
        return bookIntroduction;
    }

    public void setBookIntroduction(String bookIntroduction) {
        this.bookIntroduction = bookIntroduction;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * downloadCount is independent of count; nothing here keeps it at or below count.
     */
    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    /**
     * The value is returned as stored, with no rounding or unit conversion.
     */
    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getPackageMaxVersion() {
        return packageMaxVersion;
    }

    public void setPackageMaxVersion(long packageMaxVersion) {
        this.packageMaxVersion = packageMaxVersion;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public int getSeries() {
        return series;
    }

    public void setSeries(int series) {
        this.series = series;
    }

    public int getStuUsable() {
        return stuUsable;
    }

    public void setStuUsable(int stuUsable) {
        this.stuUsable = stuUsable;
    }

    /**
     * Returns the same value as reading the public tempVersion field directly.
     */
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
}
