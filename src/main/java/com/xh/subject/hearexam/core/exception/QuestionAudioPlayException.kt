package com.xh.subject.hearexam.core.exception

import com.google.android.exoplayer2.ExoPlaybackException

/**
 * 音频播放异常
 */
data class QuestionAudioPlayException(val error: ExoPlaybackException, override val message: String?) :
    QuestionTaskException()
