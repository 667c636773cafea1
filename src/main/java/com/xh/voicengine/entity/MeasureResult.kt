/*
 * Evaluation result filled by JsonResultParser and adjusted in place by MagicChangeUtil; score
 * stays null until set, and details holds per-word scores.
 */
package com.xh.voicengine.entity

import java.io.Serializable

/**
 * 评测结果
 */
class MeasureResult : Serializable {
    var score: Int? = null
    var filePath: String? = null
    var audioUrl: String? = null
    var requestId: String? = null
    var recordId: String? = null
    var request: StartObject? = null
    var details: List<MeasureWord>? = null

    /**
     * 单词得分
     */
    data class MeasureWord(var word: String?, var score: Int) : Serializable
}
