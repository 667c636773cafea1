/*
 * Holds one accepted answer and its optional audio source.
 */
package com.xh.tingsd.business.questions.show.bean

import com.xh.tingsd.business.questions.utils.RegexUtil
import java.io.File

/**
 * 题目答案信息
 */
data class QuestionsRightAnswerInfo(
    val rightAnswer: String,//题目答案
    val audioFile: String,//音频url url 或 本地路径
) {
    /**
     * 是否存在音频
     */
    val audioVisible: Boolean
        get() {
            var ret = audioFile.isNotBlank()
            if (ret) {//判断音频是否为网址 或 文件是不是在磁盘存在
                // Worked out on each read: a blank value, or a non-URL path with no file on disk,
                // gives false.
                ret = RegexUtil.isURL(audioFile) || File(audioFile).exists()
            }
            return ret
        }
}
