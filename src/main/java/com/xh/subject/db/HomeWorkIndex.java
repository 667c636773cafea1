package com.xh.subject.db;

/**
 * Position to resume a task at: id is the task id (or the self-practice key), index the question group.
 */
public class HomeWorkIndex {

    private String id;
    private int index;

    public HomeWorkIndex(String id, int index) {
        this.id = id;
        this.index = index;
    }

    public HomeWorkIndex() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
