// Stand-in for the maker's book library: a book of the shelf with its local state.
package com.xh.book.entity;

import java.io.Serializable;

/**
 * A book as the backend describes it (JSON fields of the same names), plus its local state kept
 * by {@link com.xh.book.BookHandler}: the version of the downloaded package and
 * {@link #getBookStateUi()}.
 */
public class Book implements Serializable {
    private static final long serialVersionUID = 1L;

    /** No package downloaded. */
    public static final int STATE_NOT_DOWNLOADED = 0;
    /** A package is downloaded but older than {@link #getPackageMaxVersion()}. */
    public static final int STATE_NEED_UPDATE = 1;
    /** The downloaded package is current. */
    public static final int STATE_READY = 2;

    private String bookId;
    private String bookName;
    private String bookCoverUrl;
    private String bookIntroduction;
    private String remark;
    private int count;
    private double size;
    private int subjectId;
    private int categoryId;
    private long packageMaxVersion;
    private int arrangeMode;
    private int stuUsable;
    private long localVersion;
    private int bookStateUi;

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

    public String getBookIntroduction() {
        return bookIntroduction;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /** Package size in MB. */
    public int getCount() {
        return count;
    }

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

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public long getPackageMaxVersion() {
        return packageMaxVersion;
    }

    public void setPackageMaxVersion(long packageMaxVersion) {
        this.packageMaxVersion = packageMaxVersion;
    }

    /** 1000 sea world, 1100 oral, 1200 exam, 1300 questions and writing. */
    public int getArrangeMode() {
        return arrangeMode;
    }

    public void setArrangeMode(int arrangeMode) {
        this.arrangeMode = arrangeMode;
    }

    public void setStuUsable(int stuUsable) {
        this.stuUsable = stuUsable;
    }

    /** Whether students may use the book (backend flag stuUsable = 1). */
    public boolean stuUsable() {
        return stuUsable == 1;
    }

    public void setLocalVersion(long localVersion) {
        this.localVersion = localVersion;
    }

    /** {@link #STATE_NOT_DOWNLOADED}, {@link #STATE_NEED_UPDATE} or {@link #STATE_READY}. */
    public int getBookStateUi() {
        return bookStateUi;
    }

    public void setBookStateUi(int bookStateUi) {
        this.bookStateUi = bookStateUi;
    }

    public boolean isExamMode() {
        return arrangeMode == 1200;
    }

    public boolean isOralMode() {
        return arrangeMode == 1100;
    }

    /** Whether the downloaded package is present and current. */
    public boolean canUseBookFile() {
        return bookStateUi == STATE_READY;
    }
}
