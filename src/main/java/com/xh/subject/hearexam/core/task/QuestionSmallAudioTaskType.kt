/*
 * Describes playback of sub-question audio at index, using playPath, originalAudio and playCont;
 * name and logTag return one fixed label.
 */
package com.xh.subject.hearexam.core.task

/**
 * 小题音频播放
 */
data class QuestionSmallAudioTaskType(
    val index: Int, override val playPath: String,
    override val originalAudio: String,
    override val playCont: Int
) : AudioPlayTaskType() {
    override fun name(): String {
        return "小题音频"
    }

    override fun logTag(): String {
        return name()
    }
}
