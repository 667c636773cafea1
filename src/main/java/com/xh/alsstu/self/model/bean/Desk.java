/*
 * Serializable holder for one desk record: arrange number, book id, package max version, size and
 * total score, each with a plain getter and setter and no validation. A list of these is the
 * success result of the desk request that LocalListPresenter sends, and it is passed on to the
 * view.
 */
package com.xh.alsstu.self.model.bean;

import java.io.Serializable;

public class Desk implements Serializable{

    /**
     * A fixed serialVersionUID keeps stored or passed instances readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private int arrangeNum;
    private String bookId;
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
