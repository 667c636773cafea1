package com.xh.module_bookshelf.utils;

import com.xh.xhcore.common.base.XhBaseApplication;

/**
 * Describe:题库操作类
 */

public class DBForQuestionUtil {

    /**
     * Get question db helper by db path question db helper.
     *
     * @param path 数据库路径
     * @return the question db helper
     */
    public static QuestionDbHelper getQuestionDbHelperByDBPath(String path) {
        // Each call builds a new helper on the application context for the given path.
        return new QuestionDbHelper(XhBaseApplication.getXhBaseApplication(), path);
    }


}
