/*
 * Serializable bean filled from the report endpoints and passed around whole. taskType is a boxed
 * Integer, so it stays null when absent, while score, totalScore and translation default to 0. The
 * homework list carries the per-question answers as Work objects.
 */
package com.xh.subject.bean.local;

import com.xh.subject.net.bean.Work;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A report as the server keeps it (/api/v1/homework/transcript, /lastTranscript): the id of the
 * handed-in homework, its scores and the answers.
 */
public class Transcript implements Serializable {

    /**
     * An explicit value stops Java serialization from deriving one from the class shape, so adding
     * a field does not by itself make older serialized forms unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String bookId;
    private String taskId;
    /**
     * Boxed, so null when not set, unlike the primitive fields next to it.
     */
    private Integer taskType;
    private String title;
    private float score;
    private float totalScore;
    private int translation;
    /**
     * Serializing a Transcript also serializes every Work in this list, so Work must be
     * serializable as well.
     */
    private ArrayList<Work> homework;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public Integer getTaskType() {
        return taskType;
    }

    public void setTaskType(Integer taskType) {
        this.taskType = taskType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
    }

    public int getTranslation() {
        return translation;
    }

    public void setTranslation(int translation) {
        this.translation = translation;
    }

    /**
     * Returns the list itself, not a copy, and may return null.
     */
    public ArrayList<Work> getHomework() {
        return homework;
    }

    public void setHomework(ArrayList<Work> homework) {
        this.homework = homework;
    }
}
