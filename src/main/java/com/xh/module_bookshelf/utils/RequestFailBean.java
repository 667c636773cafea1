/*
 * Holds a failure code and message that are set once in the constructor and only read afterwards.
 */
package com.xh.module_bookshelf.utils;

/**
 * 请求失败信息
 */
public class RequestFailBean {
    private int code;
    private String msg;

    public RequestFailBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
