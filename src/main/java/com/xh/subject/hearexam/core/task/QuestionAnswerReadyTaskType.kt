/*
 * Countdown task type for preparation before answering. Its name embeds totalTime with an "s".
 */
package com.xh.subject.hearexam.core.task

/**
 * 题目说明语音播放完成后准备时间任务类型
 */
data class QuestionAnswerReadyTaskType(override val totalTime: Long) : SimpleCountDownTaskType() {
    override fun name(): String = "答题准备(${totalTime}s)"

    override fun logTag(): String = "答题准备任务"
}
