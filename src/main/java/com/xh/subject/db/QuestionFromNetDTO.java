/*
 * Plain mutable bean for one cached question: its id, its book and parent ids, the raw JSON text
 * and a long timestamp.
 */
package com.xh.subject.db;

/**
 * A question fetched from /api/v1/question/content, kept as its JSON under the question id.
 */
public class QuestionFromNetDTO {

    private String questionId;
    private String bookId;
    private String parentId;
    /**
     * Kept as text; parsing is left to whoever reads it.
     */
    private String questionJson;
    /**
     * Primitive, so 0 when built by the no-argument constructor; nothing here sets or checks its
     * unit.
     */
    private long timeStamp;

    /**
     * Stores the five arguments in field order; questionId, bookId and parentId are all Strings,
     * so a swap still compiles.
     */
    public QuestionFromNetDTO(String questionId, String bookId, String parentId, String questionJson, long timeStamp) {
        this.questionId = questionId;
        this.bookId = bookId;
        this.parentId = parentId;
        this.questionJson = questionJson;
        this.timeStamp = timeStamp;
    }

    public QuestionFromNetDTO() {
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getQuestionJson() {
        return questionJson;
    }

    public void setQuestionJson(String questionJson) {
        this.questionJson = questionJson;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

}
