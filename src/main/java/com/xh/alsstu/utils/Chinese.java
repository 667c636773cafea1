/*
 * Tests for Chinese ideographs: the char overload checks one inclusive range, and the String
 * overload returns true at the first matching char, false for null or no match.
 */
package com.xh.alsstu.utils;

/**
 * 中文字符判断工具
 */

public class Chinese {
    public static boolean isChinese(String str) {
        if (str == null) {
            return false;
        } else {
            char[] chars = str.toCharArray();
            for (char c : chars) {
                if (isChinese(c)) {
                    return true;
                }
            }
            return false;
        }
    }

    public static boolean isChinese(char c) {
        return c >= 0x4E00 && c <= 0x9FA5;
    }

}
