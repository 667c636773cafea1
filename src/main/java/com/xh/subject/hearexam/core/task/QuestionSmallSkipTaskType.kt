/*
 * Describes the countdown gap between sub-questions; name() includes totalTime, while logTag stays
 * the same fixed text.
 */
package com.xh.subject.hearexam.core.task

/**
 * 小题的跳转时间间隔
 */
data class QuestionSmallSkipTaskType(override val totalTime: Long) : SimpleCountDownTaskType() {
    override fun name(): String {
        return "题目跳转间隔(${totalTime}s)"
    }

    override fun logTag(): String {
        return "题目跳转间隔任务"
    }
}
