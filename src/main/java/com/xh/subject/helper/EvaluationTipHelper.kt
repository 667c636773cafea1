/*
 * Builds a fixed evaluation error tip that appends the given code.
 */
package com.xh.subject.helper

object EvaluationTipHelper {

	/**
	 * 翻译是哪个编码的错误提示
	 */
	fun getEvaluationTipByCode(code: Int): String {
		return "语音评测还有你提交的评测任务未完成，无法进行新的评测任务，请检查网络是否通畅？稍后再试...\n" +
			"错误代码：${code}"
	}
}
