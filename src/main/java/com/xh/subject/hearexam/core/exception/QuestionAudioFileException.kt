package com.xh.subject.hearexam.core.exception

/**
 * 音频播放器检测文件存在、可播放 异常
 */
data class QuestionAudioFileException(val playPath: String, override val message: String?) : QuestionTaskException()
