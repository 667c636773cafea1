/*
 * Serializable record of one book on the student desk: its book id, arrangement number, package
 * version, size and total score. Each value has a plain getter and setter.
 */
package com.xh.module.practice.mvp.model.bean;

import java.io.Serializable;

public class Desk implements Serializable{


    /**
     * Changing this value stops earlier serialized Desk data from deserializing.
     */
    private static final long serialVersionUID = 1L;

    private String bookId;
    private int arrangeNum;
    private long packageMaxVersion;

    private float size;

    private float totalScore;


    public int getArrangeNum() {
        return arrangeNum;
    }

    public void setArrangeNum(int arrangeNum) {
        this.arrangeNum = arrangeNum;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public long getPackageMaxVersion() {
        return packageMaxVersion;
    }

    public void setPackageMaxVersion(long packageMaxVersion) {
        this.packageMaxVersion = packageMaxVersion;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }


    public float getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
    }
}
