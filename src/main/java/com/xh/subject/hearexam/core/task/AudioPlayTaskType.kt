package com.xh.subject.hearexam.core.task

/**
 * 启动播放音频任务的类型
 */
abstract class AudioPlayTaskType : TaskType() {
    //播放地址
    abstract val playPath: String

    //原始音频
    abstract val originalAudio: String

    //播放遍数
    abstract val playCont: Int
}
