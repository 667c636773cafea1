/*
 * Stateless helpers for exam answering: classify a stored answer by input type, pick a template
 * score for it, strip and render question stem HTML, check a local audio file before playback, and
 * parse answer content JSON into detail, choice or blank structures. getScoreByAnswer relies on
 * the input-type checks.
 */
package com.xh.subject.helper

import android.text.Html
import android.text.Spanned

import com.google.gson.reflect.TypeToken
import com.xh.library.data.entity.Template
import com.xh.module_base.util.DrawableUtils
import com.xh.module_base.util.JsonUtil
import com.xh.module_base.util.UserEventUtil
import com.xh.module_bookshelf.book.model.bean.AnswerDetail
import com.xh.module_bookshelf.db.local.Answer
import com.xh.module_bookshelf.widget.BlankAnswer
import com.xh.module_seaworld.common.util.HtmlUtil
import com.xh.subject.model.bean.QuestionsChoiceAnswerInfo
import com.xh.tingsd.commoncore.help.JsonHelper
import com.xh.xhcore.common.util.XHFileUtil

import java.util.regex.Pattern

//真题答题工具
object ExamProgressHelper {

	//ANSWER_INPUT_TYPE = 1 选择题
	//ANSWER_INPUT_TYPE = 2 键盘入力/填空题/文本
	//ANSWER_INPUT_TYPE = 4 单句语音朗读/句子跟读题
	const val ANSWER_INPUT_CHOICE = 1 //选择式答题
	const val ANSWER_INPUT_KEYBOARD = 2 //键盘答题式
	const val ANSWER_INPUT_VOICE = 4//语音评测答题式


	private const val SINGLE_ANSWER = 3 //单句跟读录音，答案是一个 json 对象
	private const val MULT_ANSWER = 5 //多个句子录音，答案是 json 数组
	private const val ANSWER_READY_TIME = 1

	//是否是选择题答题
	fun isChoice(answer: Answer?): Boolean {
		return answer != null && ANSWER_INPUT_CHOICE == answer.inputType
	}

	//是否是键盘答题
	fun isKeyboard(answer: Answer?): Boolean {
		return answer != null && ANSWER_INPUT_KEYBOARD == answer.inputType
	}

	//是否是语音答题
	fun isVoice(answer: Answer?): Boolean {
		return answer != null && ANSWER_INPUT_VOICE == answer.inputType
	}


	/**
	 * 根据答题情况获取分数
	 */
	@JvmStatic
	fun getScoreByAnswer(answerList: List<Answer>?, template: Template): Float? {
		val answer: Answer? = answerList?.getOrNull(0)
		// Size is at least 1, so a null or empty list still counts one blank; three answers with
		// blankScore 2 give 6.
		val size = ((answerList?.size ?: 0)).coerceAtLeast(1)//默认都是至少有一条答案汇总的，没有就默认一个吧
		UserEventUtil.printEventLog("HearExamModel", "获取的答题方式：${answer?.inputType}")
		// Only the first answer's input type picks the branch: choice and voice take the whole
		// score, keyboard scales blankScore by answer count, and an unknown or missing type gives
		// null.
		return when {
			isChoice(answer) -> { //选择题
				UserEventUtil.printEventLog("HearExamModel", "选择题（1）-分数值取 score=${template.score}")
				template.score
			}
			isVoice(answer) -> { //语音题
				UserEventUtil.printEventLog("HearExamModel", "语音题（4）-分数值取 score=${template.score}")
				template.score
			}
			isKeyboard(answer) -> { //填空题/问答题
				UserEventUtil.printEventLog("HearExamModel", "填空题（2）-分数值取 blankScore=${template.blankScore} ,size=$size")
				template.blankScore.times(size)
			}
			else -> { //其他
				UserEventUtil.printEventLog("HearExamModel", "未知答题方式，不知道取什么")
				null
			}
		}
	}


	/**
	 * 获取这道题的问题文本内容
	 */
	@JvmStatic
	fun getStemContentText(html: String): String {
		//去除标签
		var newStemString = HtmlUtil.removeAnswerTags(html)
		//去除首尾标签
		newStemString = if (newStemString.startsWith("<p>")) {
			// The startsWith check ensures replaceFirst removes the leading tag, not one inside
			// the text.
			newStemString.replaceFirst("<p>", "")
		} else newStemString
		// Only one trailing tag is removed, so inner paragraph tags stay in the result.
		newStemString = if (newStemString.endsWith("</p>")) {
			newStemString.removeSuffix("</p>")
		} else newStemString
		return newStemString
	}

	/**
	 * 获取这道题的问题文本内容
	 */
	fun getStemContentSpanned(stemContent: String): Spanned {
		return Html.fromHtml(
			getStemContentText(stemContent),
			DrawableUtils.getImageGetter(),
			null
		)
	}

	/**
	 * 判断是否可以播放音频
	 */
	fun canPlay(playPath: String?): Boolean {
		if (playPath.isNullOrBlank()) return false
		// Playable only when the path is non-blank, is a file, exists and has positive length.
		return !(!XHFileUtil.isFile(playPath)
			|| !XHFileUtil.isFileExists(playPath)
			|| XHFileUtil.getFileLength(playPath) <= 0)
	}

	fun getAnswerDetails(answer: Answer): MutableList<AnswerDetail> {
		val detailList = ArrayList<AnswerDetail>()
		// A null contentType falls to the else branch, which wraps the raw content as
		// answerContent with answerAudioUrl set to an empty string.
		when (answer.contentType?.toInt()) {
			SINGLE_ANSWER -> {
				val answerDetail =
					JsonUtil.fromUrlDecodeJson(answer.content, AnswerDetail::class.java)
				detailList.add(answerDetail)
			}
			MULT_ANSWER -> {
				detailList.addAll(
					JsonUtil.listFromUrlDecodeJson(
						answer.content,
						object : TypeToken<List<AnswerDetail>>() {}.type
					)
				)
			}
			else -> {
				val answerDetail = AnswerDetail().apply {
					answerContent = answer.content
					answerAudioUrl = ""
				}
				detailList.add(answerDetail)
			}
		}
		return detailList
	}

	/**
	 * 解析选择题用户的答案
	 */
	fun getMyAnswerWithChoice(content: String): QuestionsChoiceAnswerInfo? {
		return JsonHelper.fromJson(content, QuestionsChoiceAnswerInfo::class.java)
	}

	/**
	 * 解析输入题用户的填空答题信息
	 */
	fun getMyBlankAnswerWithInput(content: String): MutableList<BlankAnswer> {
		// A null parse result becomes an empty mutable list, so callers never receive null.
		return JsonHelper.fromJson(content, JsonHelper.getListType(BlankAnswer::class.java))
			?: mutableListOf()
	}

	//把连续的空白字符合并为一个空格
	@JvmStatic
	fun moreBlankToOne(input: String): String {
		// Example: "a \t\n b" becomes "a b"; leading or trailing whitespace collapses to one space
		// rather than being removed.
		return Pattern.compile("\\s+").matcher(input).replaceAll(" ")
	}

	/**
	 * 获取题目跳过时间，目前默认写的 1秒
	 */
	fun getQuestionSkipTime(): Int {
		// Always returns ANSWER_READY_TIME, so changing that constant changes every skip time.
		return ANSWER_READY_TIME
	}
}
