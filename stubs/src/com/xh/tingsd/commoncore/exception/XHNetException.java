// Stand-in for the maker's common-core library: a failed request of RxNetHelper.
package com.xh.tingsd.commoncore.exception;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * A request that failed: the code and message of the request layer, and the server's business
 * error body ({@code {"code":..,"msg":..,"description":..}}) when it sent one.
 */
public class XHNetException extends RuntimeException {
    private final int code;
    private final ErrorInfo errorInfo;

    public XHNetException(int code, String msg, String businessErrorJson) {
        super(msg);
        this.code = code;
        this.errorInfo = parse(businessErrorJson);
    }

    private static ErrorInfo parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, ErrorInfo.class);
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }

    public int getCode() {
        return code;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    /** The message to show: the server's business message when there is one. */
    public String getShowMsg() {
        if (errorInfo != null && !TextUtils.isEmpty(errorInfo.getMsg())) {
            return errorInfo.getMsg();
        }
        return getMessage();
    }

    /** The server's business error. */
    public static class ErrorInfo {
        private Long code;
        private String msg;
        private String description;

        public Long getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public String getDescription() {
            return description;
        }
    }
}
