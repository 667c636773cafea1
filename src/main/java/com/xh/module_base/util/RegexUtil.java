/*
 * Recognises http, https and ftp URLs.
 */
package com.xh.module_base.util;

import java.util.regex.Pattern;

/**
 * 正则工具
 */
public class RegexUtil {
    private static final Pattern URL = Pattern.compile("^(https?|ftp)://\\S+$", Pattern.CASE_INSENSITIVE);

    /**
     * 是否为网络地址（http/https/ftp）
     */
    public static boolean isURL(String s) {
        return s != null && URL.matcher(s.trim()).matches();
    }
}
