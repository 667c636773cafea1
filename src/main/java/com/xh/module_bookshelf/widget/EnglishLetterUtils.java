/*
 * Returns true only when every character is printable ASCII, and an empty string passes.
 */
package com.xh.module_bookshelf.widget;

/**
 * 填空只能输入英文字符（字母、数字、标点、空格）
 */
public class EnglishLetterUtils {

    public static boolean isTextCanInput(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // 0x20 to 0x7e runs from space to tilde, so tabs, newlines and any non-ASCII character
            // such as Chinese are rejected.
            if (c < 0x20 || c > 0x7e) {
                return false;
            }
        }
        return true;
    }
}
