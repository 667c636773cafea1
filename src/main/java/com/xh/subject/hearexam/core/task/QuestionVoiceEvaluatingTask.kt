/*
 * Runs the countdown for a voice-evaluation answering step, sized from its task type's total time
 * and tick interval.
 */
package com.xh.subject.hearexam.core.task

/**
 * 语音评测答题任务处理，要设置一个点击开始播放后的事件倒计时
 */
class QuestionVoiceEvaluatingTask(taskType: QuestionVoiceEvaluatingTaskType) :
	BaseCountDownQuestionTask() {

	override val taskType: QuestionVoiceEvaluatingTaskType = taskType

	init {
		initTime(taskType.totalTime, taskType.countDownInterval)
	}

	override fun start() {
		super.start()
	}

	override fun resume() {
		// Resume always calls resetTime before start, unlike SimpleCountDownQuestionTask, which
		// resets only when pausing is disallowed.
		resetTime()
		start()
	}

	override fun pause() {
		super.pause()
	}

	override fun onFinish() {
		super.onFinish()
	}

	override fun skip() {
		super.skip()
	}

	override fun complete(skip: Boolean) {
		super.complete(skip)
	}


}
