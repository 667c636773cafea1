/*
 * Request body carrying a book id, a list of catalog ids, an int subjects code and a long user id.
 * Fields are package-private and filled through the setters or the all-fields constructor.
 */
package com.xh.subject.net.requestbean;

import java.util.List;

public class RequestCatalogShowAnswer {

    String bookId;
    List<String> catalogIds;
    int subjects;
    long userId;

    public RequestCatalogShowAnswer() {

    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public List<String> getCatalogIds() {
        return catalogIds;
    }

    public void setCatalogIds(List<String> catalogIds) {
        this.catalogIds = catalogIds;
    }

    public int getSubjects() {
        return subjects;
    }

    public void setSubjects(int subjects) {
        this.subjects = subjects;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public RequestCatalogShowAnswer(String bookId, List<String> catalogIds, int subjects, long userId) {
        this.bookId = bookId;
        // Stores the caller's list itself, not a copy, so later changes to that list show up in
        // this request.
        this.catalogIds = catalogIds;
        this.subjects = subjects;
        this.userId = userId;
    }
}
