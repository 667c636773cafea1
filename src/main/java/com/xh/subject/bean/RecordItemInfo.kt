/*
 * Holds one recorded practice item: its text, translation, audio sources, question, playback and
 * evaluation state, and the history of its scores. It also grades the latest score into a level.
 */
package com.xh.subject.bean

import com.xh.module_bookshelf.book.model.bean.Questions
import com.xh.voicengine.entity.MeasureResult
import java.io.Serializable
import java.util.ArrayList

data class RecordItemInfo(
    val id: String,
    val content: String,
    val hasTranslation: Boolean,
    val translationValue: String,
    val localListeningUrl: String,
    val listeningUrl: String,
    val questions: Questions,
    val playStatus: Int,
    val listScore: ArrayList<Float> = arrayListOf(),
    val isFirstPlayOrigin: Boolean = true,
    /**
     * 是否显示为什么发音不好提示
     */
    val showBadTips: Boolean = false,

    val systemContent: String = "",//系统合成文件
    val result: MeasureResult? = null,  //评测结果数据
    //0 默认状态，1 等待评测，2 评测中，3 评测结束
    val recordStatus: Int = 0
) : Serializable {

    /**
     * Grades only the last score in the list. It returns 0 when no score exists yet, 1 for 90 or
     * more, 2 for at least 80, and 3 below 80. For example, scores [95, 85] give 2.
     */
    val level: Int
        get() {
            if (listScore.isEmpty()) {
                return 0
            } else {
                val size = listScore.size
                val score = listScore[size - 1]
                return if (score >= 90) {
                    1
                } else if (score >= 80) {
                    2
                } else {
                    3
                }
            }
        }
}
