/*
 * Keeps a per-question, per-task listened flag in MapKvHelper under the key
 * questionId_taskId_listen_state. A null taskId becomes the text null in the key.
 */
package com.xh.subject.util

import com.xh.tingsd.commoncore.help.MapKvHelper

/**
 * 原音播放状态持久化
 */
class SourceListenStateChecker(val taskId: String?) {

    fun getState(questionId: String): Boolean {
        return MapKvHelper.haveFlag(questionId + "_" + taskId + "_listen_state")
    }

    fun addFlag(questionId: String) {
        MapKvHelper.addFlag(questionId + "_" + taskId + "_listen_state")
    }

    fun remove(questionId: String) {
        MapKvHelper.remove(questionId + "_" + taskId + "_listen_state")
    }
}
