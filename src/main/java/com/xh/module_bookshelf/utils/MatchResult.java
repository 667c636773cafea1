/*
 * Holds a start/end pair that is filled through setters, and both values stay -1 until they are
 * set.
 */
package com.xh.module_bookshelf.utils;

/**
 * 匹配位置，未匹配时为 -1
 */
public class MatchResult {
    public int start = -1;
    public int end = -1;

    public void setStart(int start) {
        this.start = start;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
