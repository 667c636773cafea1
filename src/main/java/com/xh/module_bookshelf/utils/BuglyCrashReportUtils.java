package com.xh.module_bookshelf.utils;

import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.xhcore.common.http.strategy.LogUtils;

/**
 * Describe:Bugly
 */

@Deprecated
public class BuglyCrashReportUtils {

    /**
     * Upload message.
     *
     * @param questions the questions
     * @param msg       the msg
     */
    public static void uploadMessage(Questions questions, String msg) {
        // Only logs the message. The questions argument is not used.
        LogUtils.d("BuglyCrashReportUtils-" + msg);
    }
}
