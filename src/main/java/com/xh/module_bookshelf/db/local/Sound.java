/*
 * Serializable pair of a path string and an int time, set through the constructor or setters and
 * returned unchanged; nothing checks that the path exists or that time is non-negative.
 */
package com.xh.module_bookshelf.db.local;

import java.io.Serializable;

public class Sound implements Serializable {
    private static final long serialVersionUID = 1L;
    private String path;
    private int time;

    public Sound() {
    }

    public Sound(String path, int time) {
        this.path = path;
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
