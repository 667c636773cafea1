/*
 * Carries only the bookId given at construction; there is no setter.
 */
package com.xh.module_bookshelf.common;

/**
 * 书本下载（或更新）完成
 */
public class DownBean {
    private String bookId;

    public DownBean(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }
}
