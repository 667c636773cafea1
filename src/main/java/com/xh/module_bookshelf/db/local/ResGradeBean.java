/*
 * Holds one int stage value, set through the constructor or setter and read back by getStage.
 */
package com.xh.module_bookshelf.db.local;

public class ResGradeBean {
    int stage;

    public ResGradeBean(int stage) {
        this.stage = stage;
    }
    public ResGradeBean() {

    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }
}
