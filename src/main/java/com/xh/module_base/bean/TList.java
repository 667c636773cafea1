/*
 * Generic wrapper holding a single data field typed by the caller.
 */
package com.xh.module_base.bean;

/**
 * 列表响应包装：{"data": [...]}
 */
public class TList<T> {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
