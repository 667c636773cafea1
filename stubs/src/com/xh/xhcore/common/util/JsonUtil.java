// Stand-in for the maker's xhcore library: JSON on Gson. Text that is not JSON is URL-decoded first (answer
// contents are stored URL-encoded).
package com.xh.xhcore.common.util;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.List;

public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJsonString(Object o) {
        return GSON.toJson(o);
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return GSON.fromJson(plain(json), clazz);
    }

    public static <T> List<T> parseToList(String json, Type type) {
        return GSON.fromJson(plain(json), type);
    }

    private static String plain(String json) {
        if (json == null) {
            return null;
        }
        String t = json.trim();
        if (t.startsWith("{") || t.startsWith("[")) {
            return t;
        }
        try {
            return URLDecoder.decode(t, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return t;
        }
    }
}
