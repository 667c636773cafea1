/*
 * Holds the query for a user's last report on one catalog of a book: a numeric user id plus string
 * book and catalog ids, read and written through plain getters and setters.
 */
package com.xh.subject.net.bean;

/**
 * Query of /api/v1/homework/lastTranscript: the user's last report of a book catalog.
 */
public class Last {

    private int userId;
    private String bookId;
    private String catalogId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }
}
