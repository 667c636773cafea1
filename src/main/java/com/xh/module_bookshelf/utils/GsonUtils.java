/*
 * Wraps a single lazily created Gson behind a singleton. Because the instance methods use the
 * static gson, callers must go through getInstance, which creates both objects on its first
 * synchronized call.
 */
package com.xh.module_bookshelf.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

@Deprecated
public class GsonUtils {
    static private Gson gson;
    static private GsonUtils gsonUtils;

    private GsonUtils() {
    }

    public static synchronized GsonUtils getInstance() {
        if (gsonUtils == null) {
            gsonUtils = new GsonUtils();
            gson = new Gson();
        }
        return gsonUtils;
    }

    /**
     * 获取单个Class类
     */
    @Deprecated
    public <T> T getClazz(String data, Class<T> pClass) {
        return gson.fromJson(data, pClass);
    }

    @Deprecated
    public <T> List<T> getListClazz(String data, Class<T> clazz) {
        // Building the List<clazz> type at runtime makes the elements deserialize as clazz rather
        // than as generic maps.
        return gson.fromJson(data, TypeToken.getParameterized(List.class, clazz).getType());
    }

    @Deprecated
    public String toJson(Object data) {
        return gson.toJson(data);
    }
}
