/*
 * Holds one student's dialogue statistics for a book and catalog entry: average and total score,
 * duration, self-practice and excellent counts. It also carries a type code for multi-type list
 * rows. The type lives in mType and is exposed through two getter and setter pairs that read and
 * write the same field.
 */
package com.xh.module_seaworld.common.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class XHStatisticEntity implements MultiItemEntity {

    /**
     * Stays -1 until set through the constructor, setItemType or setMType.
     */
    private int mType = -1;
    /**
     * A boxed Long, so it can be null, unlike the other numeric fields, which default to zero.
     */
    private Long id;
    private float avgScore;
    private String bookId;
    private String catalogId;
    private int classId;
    private long dialogueDuration;   //时长
    private int selfPracticeNum;   //自主练习数
    private int studentId;
    private String studentName;
    private int superiorNum;    //优秀数
    private float totalScore;     //总得分


    public XHStatisticEntity() {
    }

    /**
     * Arguments follow field order except mType, which is declared first but passed last; a caller
     * mixing this up with the field order puts the type into id.
     */
    public XHStatisticEntity(Long id, float avgScore, String bookId, String catalogId, int classId, long dialogueDuration, int selfPracticeNum, int studentId, String studentName, int superiorNum, float totalScore, int mType) {
        this.id = id;
        this.avgScore = avgScore;
        this.bookId = bookId;
        this.catalogId = catalogId;
        this.classId = classId;
        this.dialogueDuration = dialogueDuration;
        this.selfPracticeNum = selfPracticeNum;
        this.studentId = studentId;
        this.studentName = studentName;
        this.superiorNum = superiorNum;
        this.totalScore = totalScore;
        this.mType = mType;
    }

    @Override
    public int getItemType() {
        return mType;
    }

    /**
     * Writes the same field as setMType, so the two setters are interchangeable.
     */
    public void setItemType(int type) {
        this.mType = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }


    public float getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(float avgScore) {
        this.avgScore = avgScore;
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

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public long getDialogueDuration() {
        return dialogueDuration;
    }

    public void setDialogueDuration(long dialogueDuration) {
        this.dialogueDuration = dialogueDuration;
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

    public int getSuperiorNum() {
        return superiorNum;
    }

    public void setSuperiorNum(int superiorNum) {
        this.superiorNum = superiorNum;
    }

    public float getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
    }

    /**
     * Returns the same value as getItemType.
     */
    public int getMType() {
        return mType;
    }

    public void setMType(int mType) {
        this.mType = mType;
    }
}
