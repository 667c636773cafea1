/*
 * Carries one book's metadata as a bean, with a getter and setter for each field, and turns it
 * into the shared `Book` entity through `toBook`. The fields start at Java defaults, so zero or
 * null, until set. `toBook` reads them at call time, so callers should fill every setter they need
 * before calling it. Later changes to this object do not reach a `Book` that was already built.
 */
package com.xh.module.task.common.bean;

import com.xh.book.entity.Book;

public class BookInfoOutputDTO {
    private int arrangeMode;
    private String bookCoverUrl;
    private String bookId;
    private String bookName;
    private int catalogId;
    private String catalogName;
    private long packageMaxVersion;
    private String remark;
    private double size;
    private int stuUsable;
    private int subjectId;

    public int getArrangeMode() {
        return arrangeMode;
    }

    public void setArrangeMode(int arrangeMode) {
        this.arrangeMode = arrangeMode;
    }

    public String getBookCoverUrl() {
        return bookCoverUrl;
    }

    public void setBookCoverUrl(String bookCoverUrl) {
        this.bookCoverUrl = bookCoverUrl;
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

    public int getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(int catalogId) {
        this.catalogId = catalogId;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public long getPackageMaxVersion() {
        return packageMaxVersion;
    }

    public void setPackageMaxVersion(long packageMaxVersion) {
        this.packageMaxVersion = packageMaxVersion;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public int getStuUsable() {
        return stuUsable;
    }

    public void setStuUsable(int stuUsable) {
        this.stuUsable = stuUsable;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    /**
     * Builds a new `Book` and copies the fields one by one. `catalogId` goes into the book's
     * `categoryId`. `catalogName` is not copied, so it stays only on this object. Strings are
     * passed by reference, so the book shares the same String instances.
     */
    public Book toBook(){
        Book book = new Book();
        book.setBookId(bookId);
        book.setArrangeMode(arrangeMode);
        book.setBookCoverUrl(bookCoverUrl);
        book.setBookName(bookName);
        // The source field and the target field have different names here, so keep them paired
        // when renaming either one.
        book.setCategoryId(catalogId);
        book.setPackageMaxVersion(packageMaxVersion);
        book.setRemark(remark);
        book.setSize(size);
        book.setStuUsable(stuUsable);
        book.setSubjectId(subjectId);
        return book;
    }
}
