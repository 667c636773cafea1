/*
 * Mutable holder for four integer scores, read, sence, speak and dhdb, each with a plain getter
 * and setter; the time field is declared without accessors.
 */
package com.xh.alsstu.utils;

/**
 * 打分实体
 */

public class Scores {
    private int read;
    private int sence;
    private int speak;
    private int dhdb;
    private int time;

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int getSence() {
        return sence;
    }

    public void setSence(int sence) {
        this.sence = sence;
    }

    public int getSpeak() {
        return speak;
    }

    public void setSpeak(int speak) {
        this.speak = speak;
    }

    public int getDhdb() {
        return dhdb;
    }

    public void setDhdb(int dhdb) {
        this.dhdb = dhdb;
    }
}
