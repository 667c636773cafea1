package com.xh.subject.bean.event

/**
 * Step reached in the oral question's training (2 = training done).
 */
data class OralQuestionsWritingStepEvent(val step: Int)
