package com.xh.subject.hearexam.core.task

/**
 * 语音评测答题的倒计时任务类型
 *
 * @param totalTime 总的任务倒计时时间
 * @param canPause 是否可以暂停
 */
data class QuestionVoiceEvaluatingTaskType(
	override val totalTime: Long,//总时间
	override val canPause: Boolean = false,
) : SimpleCountDownTaskType() {


	/**
	 * The label appends "s" to totalTime, e.g. 30 gives "答题开始(30s)".
	 */
	override fun name(): String {
		return "答题开始(${totalTime}s)"
	}

	override fun logTag(): String {
		return "语音评测答题任务"
	}
}
