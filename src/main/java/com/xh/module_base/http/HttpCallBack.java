/*
 * Result callback for a request: netSuccess gets the parsed data, netFailure a code, message,
 * extra data and update text.
 */
package com.xh.module_base.http;

/**
 * 业务层请求回调
 */
public interface HttpCallBack<T> {
    void netSuccess(T data);

    void netFailure(int code, String msg, Object data, String updateInfo);
}
