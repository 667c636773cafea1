/*
 * File helpers for the voice engine that append result log lines and read audio files into memory.
 */
package com.xh.voicengine.utils

import com.xh.voicengine.VoiceEngine
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FileUtil {

    /**
     * 评测结果追加写入缓存目录下的 voicengine/result.log
     */
    @JvmStatic
    fun writeLogFile(any: Any?) {
        // Does nothing until VoiceEngine.init has stored a context.
        val context = VoiceEngine.context ?: return
        try {
            // externalCacheDir is null when external storage is unavailable, so the internal cache
            // is used instead.
            val dir = File(context.externalCacheDir ?: context.cacheDir, "voicengine")
            dir.mkdirs()
            val text = if (any is String) any else JsonUtil.toJson(any)
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
            // Writes one line per call, prefixed with the local time; failures are only logged.
            File(dir, "result.log").appendText("$time $text\n")
        } catch (e: Exception) {
            LogUtil.e("FileUtil", "写入评测日志失败:${e.message}")
        }
    }

    /**
     * 读取音频文件全部内容，文件不存在时返回null
     */
    @JvmStatic
    fun readAudioFile(path: String?): ByteArray? {
        if (path.isNullOrEmpty()) return null
        val file = File(path)
        // A directory or a missing file gives null; otherwise the whole file is read at once.
        return if (file.isFile) file.readBytes() else null
    }
}
