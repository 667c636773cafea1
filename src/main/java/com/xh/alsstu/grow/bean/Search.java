/*
 * Carries one row of a class ranking result as a plain Serializable bean: student and class
 * identity, homework and self-practice counts, and several score figures.
 * ClazzRankListChildPresenter's callback receives a List of these and passes it to its view. Each
 * accessor reads or writes one field with no check, so numbers stay 0 and Strings stay null until
 * set.
 */
package com.xh.alsstu.grow.bean;

import java.io.Serializable;

public class Search implements Serializable {
    /**
     * Fixed at 1 so Java serialization still accepts instances after compatible field changes;
     * change it only when older serialized forms must be refused.
     */
    private static final long serialVersionUID = 1L;
    private int avgAnswerQstNum;
    private float avgScore;
    private int bookTypeId;
    private int classId;
    private String className;
    /**
     * homeworkAvg and homeworkAvgScore are separate fields with separate accessors; nothing here
     * derives one from the other.
     */
    private float homeworkAvg;
    /**
     * Its name matches sort key index 0 in ClazzRankListChildPresenter.
     */
    private float homeworkAvgScore;
    private int homeworkNum;
    /**
     * Its name matches sort key index 1 in ClazzRankListChildPresenter.
     */
    private float homeworkTotalScore;
    /**
     * Its name matches sort key index 2 in ClazzRankListChildPresenter; it is held as an int, not
     * a boolean.
     */
    private int isDisplayNum;
    private int lateUploadNum;
    private int notHandInNum;
    /**
     * Stored as received; no method here computes it or checks it against the scores.
     */
    private int rank;
    private float selfAvgScore;
    private int selfPracticeNum;
    private float selfTotalScore;
    /**
     * Numeric, while studentNumber is a String, so the two are not interchangeable.
     */
    private int studentId;
    private String studentName;
    private String studentNumber;
    private int subjectId;//+ 科目的id
    private float totalScore;

    public int getAvgAnswerQstNum() {
        return this.avgAnswerQstNum;
    }

    public void setAvgAnswerQstNum(int avgAnswerQstNum) {
        this.avgAnswerQstNum = avgAnswerQstNum;
    }

    public float getAvgScore() {
        return this.avgScore;
    }

    public void setAvgScore(float avgScore) {
        this.avgScore = avgScore;
    }

    public int getBookTypeId() {
        return this.bookTypeId;
    }

    public void setBookTypeId(int bookTypeId) {
        this.bookTypeId = bookTypeId;
    }

    public int getClassId() {
        return this.classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return this.className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getIsDisplayNum() {
        return this.isDisplayNum;
    }

    public void setIsDisplayNum(int isDisplayNum) {
        this.isDisplayNum = isDisplayNum;
    }

    public float getHomeworkAvgScore() {
        return this.homeworkAvgScore;
    }

    public void setHomeworkAvgScore(float homeworkAvgScore) {
        this.homeworkAvgScore = homeworkAvgScore;
    }

    public float getSelfAvgScore() {
        return this.selfAvgScore;
    }

    public void setSelfAvgScore(float selfAvgScore) {
        this.selfAvgScore = selfAvgScore;
    }

    public int getHomeworkNum() {
        return this.homeworkNum;
    }

    public void setHomeworkNum(int homeworkNum) {
        this.homeworkNum = homeworkNum;
    }

    public int getLateUploadNum() {
        return this.lateUploadNum;
    }

    public void setLateUploadNum(int lateUploadNum) {
        this.lateUploadNum = lateUploadNum;
    }

    public int getNotHandInNum() {
        return this.notHandInNum;
    }

    public void setNotHandInNum(int notHandInNum) {
        this.notHandInNum = notHandInNum;
    }

    public int getRank() {
        return this.rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getSelfPracticeNum() {
        return this.selfPracticeNum;
    }

    public void setSelfPracticeNum(int selfPracticeNum) {
        this.selfPracticeNum = selfPracticeNum;
    }

    public int getStudentId() {
        return this.studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return this.studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentNumber() {
        return this.studentNumber;
    }

    public void setStudentNumber(String studentNumber) {
        this.studentNumber = studentNumber;
    }

    public int getSubjectId() {
        return this.subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public float getTotalScore() {
        return this.totalScore;
    }

    public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
    }

    public float getSelfTotalScore() {
        return selfTotalScore;
    }

    public void setSelfTotalScore(float selfTotalScore) {
        this.selfTotalScore = selfTotalScore;
    }

    public float getHomeworkAvg() {
        return homeworkAvg;
    }

    public void setHomeworkAvg(float homeworkAvg) {
        this.homeworkAvg = homeworkAvg;
    }

    public float getHomeworkTotalScore() {
        return homeworkTotalScore;
    }

    public void setHomeworkTotalScore(float homeworkTotalScore) {
        this.homeworkTotalScore = homeworkTotalScore;
    }
}
