package com.xh.module_base.config

/**
 * 功能 用户训练配置类
 */

object UserPracticeConfig {
    /**
     * 听力训练默认的分数标准
     */
    const val HEAR_LOW_SCORE = 30

    /**
     * 跟读训练默认的分数标准
     */
    const val EXAM_LOW_SCORE = 30

    /**
     * 每次练习题目数量
     */
    const val PRACTICE_NUM = 100

    /**
     * 是否显示翻译
     */
    const val SHOW_TRANSLATE = 1

    /**
     * 已开启展示的文本
     */
    const val SHOW_TEXT_DISPLAY = 1

    /**
     * 自定义的语速播放倍数
     */
    const val REAL_RATE_TIME = 3.0f
}
