/*
 * Generic wrapper whose only content is the data payload of a response.
 */
package com.xh.module_base.bean;

/**
 * 服务端响应的数据包装：{"data": ...}
 */
public class PageResponse<T> {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Delegates to data's toString; a null data prints as null.
        return "PageResponse{data=" + data + '}';
    }
}
