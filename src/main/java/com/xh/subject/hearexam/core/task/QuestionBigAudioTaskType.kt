/*
 * Audio task type for the big-question audio. Its log tag is the same text as its name.
 */
package com.xh.subject.hearexam.core.task

/**
 * 播放“大题音频”任务类型
 */
data class QuestionBigAudioTaskType(
    override val playPath: String,
    override val originalAudio: String,
    override val playCont: Int,
) : AudioPlayTaskType() {
    override fun logTag(): String = name()

    override fun name(): String = "大题音频"
}
