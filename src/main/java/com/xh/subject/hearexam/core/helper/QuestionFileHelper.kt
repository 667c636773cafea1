/*
 * Checks whether an audio path can be played before playback starts. The overload that returns a
 * nullable exception does the actual check, and the callback overload sends that result to exactly
 * one of its two callbacks.
 */
package com.xh.subject.hearexam.core.helper

import com.xh.subject.hearexam.core.exception.QuestionAudioFileException
import com.xh.xhcore.common.util.XHFileUtil

/**
 * 试题文件Helper
 */
object QuestionFileHelper {
    /**
     * [path] 地址
     * [canPlay] 可以播放回调
     * [error] 不能播放回调
     */
    fun checkFileCanPlay(
        path: String,
        canPlay: (path: String) -> Unit,
        error: ((error: QuestionAudioFileException) -> Unit)
    ) {
        // When the check returns an exception, it goes to error. That call yields Unit, which is
        // non-null, so the elvis branch is skipped and canPlay runs only when the check returns
        // null.
        checkFileCanPlay(path)?.let(error) ?: canPlay(path)
    }

    /**
     * 检查文件是否可以播放
     * [path] 地址
     * @return 不能播放时的异常，可以播放时为null
     */
    fun checkFileCanPlay(path: String): QuestionAudioFileException? = when {
        path.isBlank() -> QuestionAudioFileException(path, "播放地址为空")
        else -> when {
            // The blank check comes first, so a path of only spaces reports an empty address. Any
            // exception thrown by the existence check counts as a missing file rather than
            // propagating.
            runCatching { XHFileUtil.isFileExists(path) }.getOrDefault(false) -> null
            else -> QuestionAudioFileException(path, "文件不存在")
        }
    }
}
