package com.xh.subject.bean.event

/**
 * The speech evaluation of an exam question failed; msg says why.
 */
data class ExamMeasureErrorEvent(val msg: String?)
