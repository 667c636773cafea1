/*
 * Holds one small question's display data and decides whether its audio icon should show. That
 * requires the audioVisible flag, a non-blank listenerUrl, and an address that either passes
 * RegexUtil.isURL or names an existing local file.
 */
package com.xh.tingsd.business.questions.show.bean

import com.xh.tingsd.business.questions.utils.RegexUtil
import java.io.File

/**
 * desc : 小题节点
 *
 */
data class QuestionsSmallItemInfo(
    val indexText: String, // 小题序号、序号后缀

    val listenerUrl: String, // 音频播放地址
    val audioVisible: Boolean, // 是否显示音频

    val stemContent: String, // 小题题干
    val listAnswer: MutableList<QuestionsAnswerInfo>,

    val isShowAnswer: Boolean,

    val inputType: Int, // 小题题型

    val questionId: String = "",
    val showChangeScoreView: Boolean = false, // 是否展示改分页面
    val showStudentAnswer: Boolean = true, // 是否展示学生答案
) {

    fun getSmallAudioVisible(): Boolean {
        if (!audioVisible) {
            return false
        }

        if (listenerUrl.isBlank()) {
            return false
        }

        if (RegexUtil.isURL(listenerUrl)) {
            return true
        }

        // An address that is not a URL is treated as a local path, so a missing file hides the
        // audio.
        if (File(listenerUrl).exists()) {
            return true
        }

        return false
    }

}
