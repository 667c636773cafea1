/*
 * Passes its arguments unchanged to XianShengPredUtil.getScore, so the score and any use of
 * babushkaText come from that method.
 */
package com.xh.module_bookshelf.utils;

import com.xh.module_base.widget.BabushkaText;

/**
 * 先声评测结果（逐字 details 列表）打分，与 XianShengPredUtil 同一格式
 */
public class XianShengPchaUtil {

    public static int getScore(String json, BabushkaText babushkaText, String str) {
        return XianShengPredUtil.getScore(json, babushkaText, str);
    }
}
