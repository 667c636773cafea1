/*
 * Tells Base64 text apart from other stored text; isOldData simply delegates to isBase64.
 */
package com.xh.module_base.util;

import java.util.regex.Pattern;

/**
 * 识别 Base64 编码的文本（旧版本保存的评测结果以 Base64 存储，新版本为 json）
 */
public class EncryptUtil {
    private static final Pattern BASE64 = Pattern.compile("^[A-Za-z0-9+/\\r\\n]+={0,2}$");

    public static boolean isBase64(String s) {
        if (s == null) {
            return false;
        }
        // Line breaks are stripped first, so wrapped Base64 still passes; e.g. "abcd\nef=="
        // becomes "abcdef==", length 8, and matches.
        String t = s.trim().replace("\n", "").replace("\r", "");
        // Length must be a nonzero multiple of four, with at most two '=' at the end.
        return t.length() > 0 && t.length() % 4 == 0 && BASE64.matcher(t).matches();
    }

    /**
     * 旧数据：Base64 存储的评测结果
     */
    public static boolean isOldData(String s) {
        return isBase64(s);
    }
}
