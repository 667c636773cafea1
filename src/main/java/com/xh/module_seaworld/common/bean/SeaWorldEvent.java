/*
 * Wraps a list of SeaWorldTimesInfo in one object; the constructor and setter store the caller's
 * list reference without copying it.
 */
package com.xh.module_seaworld.common.bean;

import java.util.ArrayList;

public class SeaWorldEvent {
    private ArrayList<SeaWorldTimesInfo> list;

    public SeaWorldEvent(ArrayList<SeaWorldTimesInfo> list) {
        this.list = list;
    }

    public void setList(ArrayList<SeaWorldTimesInfo> list) {
        this.list = list;
    }

    public ArrayList<SeaWorldTimesInfo> getList() {
        return list;
    }
}
