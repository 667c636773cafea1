/*
 * Wraps a Book entity for a multi-type list adapter. Each getter passes straight through to the
 * wrapped book, so a null book given to the constructor fails on the first getter call. The item
 * type is kept separately and picks the row style.
 */
package com.xh.module_bookshelf.book.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.book.entity.Book;

/**
 * 书籍基本信息
 */
public class BookBean implements MultiItemEntity {
    public static final int TYPE_HORIZONTAL = 0;
    public static final int TYPE_NORMAL = 1;


    private Book book;

    public Book getBook() {
        return book;
    }

    public BookBean(Book book) {
        this.book = book;
    }

    public String getBookId() {
        return book.getBookId();
    }

    public String getBookName() {
        return book.getBookName();
    }

    public String getBookCoverUrl() {
        return book.getBookCoverUrl();
    }

    public String getBookIntroduction() {
        return book.getBookIntroduction();
    }

    public String getRemark() {
        return book.getRemark();
    }

    public int getCount() {
        return book.getCount();
    }

    public int getSubjectId() {
        return book.getSubjectId();
    }

    public long getPackageMaxVersion() {
        return book.getPackageMaxVersion();
    }

    /**
     * Returns the book's UI state value, not a raw state field.
     */
    public int getState() {
        return book.getBookStateUi();
    }

    /**
     * The "book type" is the book's category id.
     */
    public int getBookType() {
        return book.getCategoryId();
    }

    public double getBookSize() {
        return book.getSize();
    }

    public boolean isStuAvailable() {
        return book.stuUsable();
    }

    public int getArrangeMode() {
        return book.getArrangeMode();
    }

    /**
     * 设置展示样式，如果不设置展示样式，走默认
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Never set means 0, which equals TYPE_HORIZONTAL, so rows default to the horizontal style.
     */
    private int itemType;

    /**
     * The adapter uses this value to choose the layout for the row.
     */
    @Override
    public int getItemType() {
        return itemType;
    }
}
