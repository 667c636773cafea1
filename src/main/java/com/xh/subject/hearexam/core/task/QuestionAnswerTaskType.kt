/*
 * Countdown task type for the answering period. Its name embeds totalTime with an "s".
 */
package com.xh.subject.hearexam.core.task

/**
 * 答题时间任务类型
 */
data class QuestionAnswerTaskType(private val answerType: Int, override val totalTime: Long) :
    SimpleCountDownTaskType() {
    override fun name(): String = "答题开始(${totalTime}s)"

    override fun logTag(): String = "答题任务"
}
