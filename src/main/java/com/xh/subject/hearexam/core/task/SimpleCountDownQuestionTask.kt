/*
 * Countdown question task whose timer length and tick come from its type; resume resets the time
 * first only when the type cannot pause.
 */
package com.xh.subject.hearexam.core.task

/**
 * 倒计时题目任务
 */
class SimpleCountDownQuestionTask(taskType: SimpleCountDownTaskType) :
	BaseCountDownQuestionTask() {

	override val taskType: SimpleCountDownTaskType = taskType

	init {
		initTime(taskType.totalTime, taskType.countDownInterval)
	}

	override fun resume() {
		if (!taskType.canPause) {
			resetTime()
		}
		super.resume()
	}
}
