/*
 * Plain mutable holder of one score record: a boxed id, book and question ids, the id of the
 * homework detail it belongs to, and a float score.
 */
package com.xh.subject.bean;

/**
 * Last known transcript of one question group of a book: the report id and score.
 */
public class QuestionMsg {

    /**
     * Boxed, so it can be null; the no-argument constructor leaves it null and score at 0.
     */
    private Long id;
    private String bookId;
    private String qid;
    private String homeWorkDetailId;
    private float score;

    /**
     * Stores the arguments in field order without checking them, so null ids are kept as given.
     */
    public QuestionMsg(Long id, String bookId, String qid, String homeWorkDetailId, float score) {
        this.id = id;
        this.bookId = bookId;
        this.qid = qid;
        this.homeWorkDetailId = homeWorkDetailId;
        this.score = score;
    }

    public QuestionMsg() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getHomeWorkDetailId() {
        return homeWorkDetailId;
    }

    public void setHomeWorkDetailId(String homeWorkDetailId) {
        this.homeWorkDetailId = homeWorkDetailId;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

}
