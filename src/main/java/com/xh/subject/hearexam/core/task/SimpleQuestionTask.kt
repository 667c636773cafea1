/*
 * Question task that completes immediately once started, with no countdown.
 */
package com.xh.subject.hearexam.core.task

/**
 * 题目可执行任务
 */
class SimpleQuestionTask(override val taskType: TaskType) : QuestionTask() {

	override fun start() {
		super.start()
		//简单的立即播放就是立即完成
		complete()
	}

}
