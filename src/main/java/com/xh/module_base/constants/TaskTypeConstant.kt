/*
 * Homework type codes. validType lists the five types that count as valid, 2 and 1100 to 1400, and
 * leaves out ERROR 0, OLD_COMMON 1 and NONE 1000.
 */
package com.xh.module_base.constants

/**
 * 功能：作业的类型
 */
class TaskTypeConstant {
    companion object {

        @JvmField
        val validType = listOf<Int>(
            EXAM,
            NORMAL_ORAL,
            NORMAL_EXAM,
            NORMAL_WORD,
            NORMAL_PARAGRAPH,
        )

        /**
         * 系统异常
         */
        const val ERROR = 0

        /**
         * 模拟考试（老）
         */
        const val OLD_COMMON = 1

        /**
         * 模拟考试
         */
        const val EXAM = 2
        const val NONE = 1000

        /**
         * 口语
         */
        const val NORMAL_ORAL = 1100

        /**
         * 考试
         */
        const val NORMAL_EXAM = 1200

        /**
         * 题目+作文
         */
        const val NORMAL_WORD = 1300

        /**
         * 分章节段落
         */
        const val NORMAL_PARAGRAPH = 1400
    }
}
