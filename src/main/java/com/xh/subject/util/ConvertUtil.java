/*
 * Deprecated wrapper that turns an int into Chinese numeral text by delegating to
 * NumberHelper.toCH.
 */
package com.xh.subject.util;

/**
 * 格式转换工具
 *
 */
@Deprecated
public class ConvertUtil {

    private static final String TAG = "ConvertUtil";

    /**
     * 将int型数字转换成汉语
     */
    public static String convertIntNumToZh(final int num) {
        return NumberHelper.toCH(num);
    }
}
