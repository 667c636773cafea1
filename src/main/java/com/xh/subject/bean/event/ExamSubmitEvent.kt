package com.xh.subject.bean.event

/**
 * An exam was handed in (isSuccess) or its hand-in failed.
 */
data class ExamSubmitEvent(val isSuccess: Boolean, val taskId: String?, val title: String?)
