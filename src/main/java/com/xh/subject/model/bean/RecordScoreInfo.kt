package com.xh.subject.model.bean

/**
 * 录音评测总成绩
 */
data class RecordScoreInfo(
    val score: Int,
    val list: List<Record>,
    val duration: Long,
    val answerTimes: Int
)
