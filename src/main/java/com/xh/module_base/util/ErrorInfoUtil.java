/*
 * Decides whether a JSON string is a server error object and, if so, maps it to ErrorInfo with
 * Gson and hands it to a callback.
 */
package com.xh.module_base.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.module_base.bean.ErrorInfo;

/**
 * 解析服务端返回的业务错误 json
 */
public class ErrorInfoUtil {

    public interface Callback {
        void onHandle(ErrorInfo errorInfo);
    }

    /**
     * @return true 表示 json 是服务端的错误信息（含 code 或 msg），此时 callback 收到解析结果
     */
    public static boolean handleErrorInfo(String json, Callback callback) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            JsonObject object = JsonParser.parseString(json).getAsJsonObject();
            // An object with neither a code nor a msg key is not treated as an error.
            if (!object.has("code") && !object.has("msg")) {
                return false;
            }
            ErrorInfo errorInfo = new Gson().fromJson(object, ErrorInfo.class);
            // The input still counts as an error when callback is null.
            if (callback != null) {
                callback.onHandle(errorInfo);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
