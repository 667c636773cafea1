/*
 * Immutable blank span with end exclusive, so end - start is the blank's length.
 */
package com.xh.module_bookshelf.widget;

/**
 * 填空在文本中的位置 [start, end)
 */
public class RangAnswer {
    private int start;
    private int end;

    public RangAnswer(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
