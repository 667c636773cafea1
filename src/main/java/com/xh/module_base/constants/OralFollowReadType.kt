/*
 * Follow-read type codes, per their docs: 0 means self-training and 1 means homework.
 */
package com.xh.module_base.constants

/**
 * 功能： 口语跟读自训+训练作业的跟读类型
 */
class OralFollowReadType {
    companion object {
        /**
         * 自训
         */
        const val TASK_STATUS_UN_DONE = 0
        /**
         * 作业
         */
        const val TASK_STATUS_DONE = 1
    }
}
