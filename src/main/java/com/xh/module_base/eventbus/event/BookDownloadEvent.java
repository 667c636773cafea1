/*
 * Immutable event describing one book's download: a status type, a progress value, a description
 * and the book id, all fixed at construction.
 */
package com.xh.module_base.eventbus.event;

/**
 * 书本下载状态：type 为状态码，progress 为进度，description 为提示文本
 */
public class BookDownloadEvent {
    private final int type;
    private final int progress;
    private final String description;
    private final String bookId;

    public BookDownloadEvent(int type, int progress, String description, String bookId) {
        this.type = type;
        this.progress = progress;
        this.description = description;
        this.bookId = bookId;
    }

    public int getType() {
        return type;
    }

    public int getProgress() {
        return progress;
    }

    public String getDescription() {
        return description;
    }

    public String getBookId() {
        return bookId;
    }
}
