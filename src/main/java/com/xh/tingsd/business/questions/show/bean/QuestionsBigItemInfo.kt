/*
 * Describes one big question: its numbering, title, stem text and audio. bigAudioVisible offers
 * the audio only when the flag is set and the source is a non-blank URL or an existing file.
 */
package com.xh.tingsd.business.questions.show.bean

import com.xh.tingsd.business.questions.utils.RegexUtil
import java.io.File

data class QuestionsBigItemInfo(
    val indexText: String, //1.
    val title: String?,//是否包含分数信息 15分
    val description: String,
    val listenerUrl: String,
    val duration: Long,
    val audioVisible: Boolean,
    val stemContent: String, //题干内容
    val parentQuestionsId: String = "",//为空 就是独立的小题
    val showReportView: Boolean = false,
    val titleScoreVisible: Boolean = true,//第一次进入作答不显示分数，点提交后作答/回顾才显示分数
) {

    /**
     * 检查是否存在有效的大题音频
     */
    val bigAudioVisible: Boolean
        get() {
            var ret = audioVisible
            if (ret) {
                //判断听力url是否合法
                ret = listenerUrl.isNotBlank()
            }
            // Checks the URL form first, so the disk is touched only for non-URL paths.
            if (ret) {//判断听力url是否为网址 或 文件是不是在磁盘存在
                // The disk is checked on every read, so a file deleted later hides the audio.
                ret = RegexUtil.isURL(listenerUrl) || File(listenerUrl).exists()
            }

            return ret
        }
}
