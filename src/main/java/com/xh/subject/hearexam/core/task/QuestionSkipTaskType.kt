/*
 * Describes a jump from question lastIndex to nextIndex, and name() shows both indices and the
 * time gap.
 */
package com.xh.subject.hearexam.core.task

/**
 * 题目跳转任务
 */
data class QuestionSkipTaskType(val lastIndex: Int, val nextIndex: Int, val time: Long) : TaskType() {
    override fun name(): String {
        return "题目跳转 :${lastIndex} ->${nextIndex}  间隔(${time})s"
    }

    override fun logTag(): String {
        return name()
    }
}
