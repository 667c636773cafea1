/*
 * Maps playback errors and audio sources to user-facing Chinese messages. checkUrl returns null
 * when the path looks playable, and otherwise returns the message to show. Any exception during
 * the file or network checks counts as failure.
 */
package com.xh.tingsd.business.questions.utils

import android.content.Context
import android.net.ConnectivityManager

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.upstream.HttpDataSource

import java.io.File

object ExoPlayerHelper {
    /**
     *播放器异常时提供显示消息
     */
    fun getPlayExceptionMsg(error: ExoPlaybackException): String {
        // Only a source error caused by an HTTP data source exception gives the network prompt;
        // every other error gives the generic failure text.
        return if (error.type == ExoPlaybackException.TYPE_SOURCE) {
            val cause = error.sourceException
            if (cause is HttpDataSource.HttpDataSourceException) {
                "请检查网络"
            } else {
                "音频播放失败"
            }
        } else {
            "音频播放失败"
        }
    }

    fun checkUrl(
        path: String?,
        context: Context? = null
    ): String? {
        // The order matters: a blank path is rejected first, then URLs are network-checked, and
        // anything else is treated as a local file path.
        return if (path.isNullOrBlank()) {
            "暂无音频文件"
        } else if (RegexUtil.isURL(path)) {
            // Without a context the network is not checked, so a URL always passes.
            if (context != null && !checkWifiEnabled(context)) {
                "请检查网络"
            } else {
                null
            }
        } else {
            if (!checkFileCanUse(path)) {
                "本地音频不存在"
            } else {
                null
            }
        }
    }

    /**
     * 检查文件是否存在或有效
     */
    private fun checkFileCanUse(path: String): Boolean {
        return runCatching {
            val file = File(path)
            // An empty file counts as unusable, just like a missing one.
            file.exists() && file.length() > 0
        }.getOrDefault(false)
    }

    private fun checkWifiEnabled(context: Context): Boolean {
        return runCatching {
            val cm =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Passes for any available active network, whatever its type; no active network means
            // false.
            cm.activeNetworkInfo?.isAvailable ?: false
        }.getOrDefault(false)
    }
}
