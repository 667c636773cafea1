/*
 * Null-safe string helpers.
 */
package com.xh.module_base.util;

/**
 * 字符串工具
 */
public class StringUtil {
    public static boolean isEmpty(CharSequence s) {
        // Whitespace-only text counts as not empty.
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        // Two nulls are equal; null and any string are not.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * null 返回空串
     */
    public static String getSafeString(String s) {
        return s == null ? "" : s;
    }
}
