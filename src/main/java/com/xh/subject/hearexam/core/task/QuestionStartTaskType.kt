/*
 * Marks the start of sub-question index, and logTag adds a start marker after the numbered name().
 */
package com.xh.subject.hearexam.core.task

/**
 * 小题开始
 */
data class QuestionStartTaskType(val index: Int, val questionName: String) : TaskType() {
    override fun name(): String {
        return "第${index}小题：${questionName}"
    }

    override fun logTag(): String {
        return "${name()} -->开始"
    }
}
