/*
 * Entry-mode codes 1000 to 1300, matching NONE, NORMAL_ORAL, NORMAL_EXAM and NORMAL_WORD in
 * TaskTypeConstant.
 */
package com.xh.module_base.constants

/**
 * 功能： 写作任务与作文任务的进入页面
 */
class ArrangeModeConstant {
    companion object {
        const val NONE = 1000

        /**
         * 口语
         */
        const val ORAL = 1100

        /**
         * 考试
         */
        const val EXAM = 1200

        /**
         * 题目+作文
         */
        const val WORD = 1300
    }
}
