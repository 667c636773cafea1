/*
 * Posts exam events on the default EventBus so subscribers elsewhere react to question completion,
 * measurement errors, play errors, submission and per-item play errors. Three methods forward an
 * event the caller built; two build their own.
 */
package com.xh.subject.helper

import com.xh.subject.bean.event.ExamMeasureErrorEvent
import com.xh.subject.bean.event.ExamQuestionDoneEvent
import com.xh.subject.bean.event.ExamSubmitEvent
import com.xh.subject.bean.event.PlayErrorEvent
import com.xh.subject.bean.event.QuestionPlayItemErrorEvent

import org.greenrobot.eventbus.EventBus

object ExamEventHelper {
	@JvmStatic
	fun sendQuestionDone() {
		EventBus.getDefault().post(ExamQuestionDoneEvent())
	}

	@JvmStatic
	fun sendMeasureError() {
		// The message is fixed, so callers cannot pass details.
		EventBus.getDefault().post(ExamMeasureErrorEvent("评测参数非法NULL"))
	}

	/**
	 * 发送播放错误类型
	 */
	@JvmStatic
	fun sendPlayError(event: PlayErrorEvent){
		EventBus.getDefault().post(event)
	}

	@JvmStatic
	fun sendSubmit(event: ExamSubmitEvent) {
		EventBus.getDefault().post(event)
	}

	@JvmStatic
	fun sendQuestionPlayItemErrorEvent(event: QuestionPlayItemErrorEvent) {
		EventBus.getDefault().post(event)
	}
}
