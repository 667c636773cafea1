/*
 * Key names for values kept in local shared preferences: class id, name and type, the self-study
 * flag, school info, the self-study duration limit, control platform and help center.
 */
package com.xh.module_base.constants

/**
 * 功能： 本地SP保存的常量key
 */
class ConstantKeyForSP {
    companion object {
        /**
         * 班级ID
         */
        const val COURSE_CLASS_ID = "COURSE_CLASS_ID"
        /**
         * 用户Code
         */
        const val COURSE_NAME = "usname"
        /**
         * 班级名称
         */
        const val COURSE_CLASS_NAME = "COURSE_CLASS_NAME"
        /**
         * 班级类型
         */
        const val COURSE_CLASS_TYPE = "COURSE_CLASS_TYPE"
        /**
         * 是否自主学习
         */
        const val COURSE_SELF = "COURSE_self"

        /**
         * 学校信息
         */
        const val CLASS_INFO = "CLASS_INFO"
        /**
         * 自主学习时长限定参数名
         */
        const val AUDIO_LIMIT_DURATION = "AudioLimitDuration"
        /**
         * 控制平台
         */
        const val CONTROL_PLATFORM = "CONTROL_PLATFORM"

        /**
         * 帮助中心
         */
        const val HELP_CENTER = "HELP_CENTER"
    }
}
