/*
 * Countdown task type for reading time after the explanation audio. Its name embeds totalTime with
 * an "s".
 */
package com.xh.subject.hearexam.core.task

/**
 * 题目播放完成后准备时间任务类型（阅题时间）
 */
data class ExplainAfterReadyTaskType(override val totalTime: Long) : SimpleCountDownTaskType() {
    override fun name(): String = "题目说明后的阅题时间(${totalTime}s)"

    override fun logTag(): String = "题目说明音频任务"
}
