/*
 * Carries one row of ranking and listening statistics as plain fields behind getters and setters:
 * ids, class and student names, counts and scores. There is no logic between the fields. Being
 * Serializable, a whole row can be put into a Bundle or Intent.
 */
package com.xh.module.grow.mvp.model.bean;

import java.io.Serializable;

/**
 * 学生成长模块 -> 排行榜,听力模块
 */
public class Search implements Serializable {

    /**
     * Set to 1 so that instances serialized before a field is added or removed can still be read
     * back. Without it, Java would derive a new value from the class shape and reject the older
     * data.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Numeric fields start at 0 and String fields at null until a setter runs, so an unset value
     * reads as zero or null rather than failing.
     */
    private int bookTypeId;
    private int avgAnswerQstNum;
    private int rank;
    /**
     * Scores are floats and counts are ints. avgScore, selfAvgScore, homeworkAvgScore and
     * homeworkAvg are four separate fields, and setting one never changes another.
     */
    private float avgScore;
    private int classId;
    /**
     * isDisplayNum is an int, not a boolean. The rank list presenter sends the string
     * "isDisplayNum" as one of its sort keys, matching this field's name.
     */
    private int isDisplayNum;
    private int selfPracticeNum;
    private String className;
    private float selfTotalScore;
    private float selfAvgScore;
    /**
     * homeworkTotalScore and homeworkAvgScore also appear by name among the rank list presenter's
     * sort keys, so renaming either field loses that match.
     */
    private float homeworkTotalScore;
    private float homeworkAvgScore;
    private int homeworkNum;
    private int lateUploadNum;
    private int notHandInNum;
    private int studentId;
    private String studentName;
    /**
     * studentNumber is held as text, so leading zeros or letters in it are kept exactly as set.
     */
    private String studentNumber;
    private int subjectId;
    private float homeworkAvg;
    private float totalScore;

    public float getHomeworkTotalScore() {
        return homeworkTotalScore;
    }

    public void setHomeworkTotalScore(float homeworkTotalScore) {
        this.homeworkTotalScore = homeworkTotalScore;
    }

    public float getHomeworkAvg() {
        return homeworkAvg;
    }

    public void setHomeworkAvg(float homeworkAvg) {
        this.homeworkAvg = homeworkAvg;
    }

    public float getSelfTotalScore() {
        return selfTotalScore;
    }

    public void setSelfTotalScore(float selfTotalScore) {
        this.selfTotalScore = selfTotalScore;
    }

    public float getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
    }

    public int getAvgAnswerQstNum() {
        return avgAnswerQstNum;
    }

    public void setAvgAnswerQstNum(int avgAnswerQstNum) {
        this.avgAnswerQstNum = avgAnswerQstNum;
    }

    public float getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(float avgScore) {
        this.avgScore = avgScore;
    }

    public int getBookTypeId() {
        return bookTypeId;
    }

    public void setBookTypeId(int bookTypeId) {
        this.bookTypeId = bookTypeId;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getIsDisplayNum() {
        return isDisplayNum;
    }

    public void setIsDisplayNum(int isDisplayNum) {
        this.isDisplayNum = isDisplayNum;
    }

    public float getHomeworkAvgScore() {
        return homeworkAvgScore;
    }

    public void setHomeworkAvgScore(float homeworkAvgScore) {
        this.homeworkAvgScore = homeworkAvgScore;
    }

    public float getSelfAvgScore() {
        return selfAvgScore;
    }

    public void setSelfAvgScore(float selfAvgScore) {
        this.selfAvgScore = selfAvgScore;
    }

    public int getHomeworkNum() {
        return homeworkNum;
    }

    public void setHomeworkNum(int homeworkNum) {
        this.homeworkNum = homeworkNum;
    }

    public int getLateUploadNum() {
        return lateUploadNum;
    }

    public void setLateUploadNum(int lateUploadNum) {
        this.lateUploadNum = lateUploadNum;
    }

    public int getNotHandInNum() {
        return notHandInNum;
    }

    public void setNotHandInNum(int notHandInNum) {
        this.notHandInNum = notHandInNum;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getSelfPracticeNum() {
        return selfPracticeNum;
    }

    public void setSelfPracticeNum(int selfPracticeNum) {
        this.selfPracticeNum = selfPracticeNum;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentNumber() {
        return studentNumber;
    }

    public void setStudentNumber(String studentNumber) {
        this.studentNumber = studentNumber;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }
}
