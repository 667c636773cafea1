/*
 * Marks the end of sub-question index, and logTag adds an end marker after the numbered name().
 */
package com.xh.subject.hearexam.core.task

/**
 * 小题结束
 */
data class QuestionEndTaskType(val index: Int, val questionName: String) :TaskType() {
    override fun name(): String {
        return "第${index}小题：${questionName}"
    }

    override fun logTag(): String {
        return "${name()} -->结束"
    }
}
