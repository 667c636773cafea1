/*
 * Serializable score/scale pair with both a no-arg constructor plus setters and an all-args
 * constructor, so it can be built in one call or field by field.
 */
package com.xh.module_bookshelf.utils;

import java.io.Serializable;

public class Weight implements Serializable {
    /**
     * Fixed explicitly so that serialized objects still match this class while the fields stay the
     * same.
     */
    private static final long serialVersionUID = 1L;
    private int score;
    private int scale;

    public Weight() {
    }

    public Weight(int score, int scale) {
        this.score = score;
        this.scale = scale;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }
}
