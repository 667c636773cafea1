/*
 * Describes the question explanation audio task with playPath, originalAudio, explainText and
 * playCont, which defaults to 1.
 */
package com.xh.subject.hearexam.core.task

/**
 * 题目说明音频任务
 */
data class QuestionExplainAudioTaskType(
    override val playPath: String,
    override val originalAudio: String,
    override val playCont: Int = 1,
    val explainText: String
) : AudioPlayTaskType() {
    override fun name(): String {
        return "题目说明音频"
    }

    override fun logTag(): String {
        return name()
    }
}
