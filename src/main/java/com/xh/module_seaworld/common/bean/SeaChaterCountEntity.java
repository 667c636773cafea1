/*
 * Mutable holder of two counts for one book, filled through setters. Both counts default to 0
 * until they are set.
 */
package com.xh.module_seaworld.common.bean;

/**
 * 一本书的场景数（一级目录）与对话组数（一级目录的 count 之和）
 */
public class SeaChaterCountEntity {
    private String bookId;
    /**
     * Counts first-level entries only, not their children.
     */
    private int chatorCount;
    private int chatorSonCount;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getChatorCount() {
        return chatorCount;
    }

    public void setChatorCount(int chatorCount) {
        this.chatorCount = chatorCount;
    }

    public int getChatorSonCount() {
        return chatorSonCount;
    }

    public void setChatorSonCount(int chatorSonCount) {
        this.chatorSonCount = chatorSonCount;
    }
}
