/*
 * Serializable holder for a server error with a numeric code, a message and a description, filled
 * from JSON by ErrorInfoUtil through Gson.
 */
package com.xh.module_base.bean;

import java.io.Serializable;

/**
 * 服务端业务错误信息：{"code":..., "msg":"...", "description":"..."}
 */
public class ErrorInfo implements Serializable {
    /**
     * A long, so codes beyond the int range still fit.
     */
    private long code;
    private String msg;
    private String description;

    public long getCode() {
        return code;
    }

    public void setCode(long code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        // Debug text for logs; null fields print as null.
        return "ErrorInfo{code=" + code + ", msg='" + msg + "', description='" + description + "'}";
    }
}
