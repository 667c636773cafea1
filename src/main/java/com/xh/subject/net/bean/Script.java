/*
 * Serializable bean holding one homeWorkDetailId string, with a fixed serialVersionUID so
 * serialized copies stay readable while its fields are unchanged.
 */
package com.xh.subject.net.bean;

import java.io.Serializable;

public class Script implements Serializable {
    private static final long serialVersionUID = 1L;
    private String homeWorkDetailId;

    public String getHomeWorkDetailId() {
        return homeWorkDetailId;
    }

    public void setHomeWorkDetailId(String homeWorkDetailId) {
        this.homeWorkDetailId = homeWorkDetailId;
    }
}
