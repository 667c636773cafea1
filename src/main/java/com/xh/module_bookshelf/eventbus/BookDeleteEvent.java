/*
 * Event carrying only the id of a deleted book, fixed at construction with no setter.
 */
package com.xh.module_bookshelf.eventbus;

/**
 * 书本已删除
 */
public class BookDeleteEvent {
    private String bookId;

    public BookDeleteEvent(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }
}
