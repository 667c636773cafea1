// Stand-in for the maker's common-core library: JSON with Gson.
package com.xh.tingsd.commoncore.help;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class JsonHelper {
    private static final Gson GSON = new Gson();

    /** JSON of {@code object}; null for null. */
    public static String toJson(Object object) {
        return object == null ? null : GSON.toJson(object);
    }

    /** Parses {@code json}; null for empty input. A malformed text throws. */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        return TextUtils.isEmpty(json) ? null : GSON.fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type type) {
        return TextUtils.isEmpty(json) ? null : GSON.fromJson(json, type);
    }

    /** Like {@link #fromJson(String, Class)}, but a malformed text gives null. */
    public static <T> T fromJsonSafe(String json, Class<T> classOfT) {
        try {
            return fromJson(json, classOfT);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The type {@code List<clazz>}. */
    public static Type getListType(Class<?> clazz) {
        return TypeToken.getParameterized(List.class, clazz).getType();
    }
}
