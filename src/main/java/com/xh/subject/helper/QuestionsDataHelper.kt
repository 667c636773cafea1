/*
 * Turns stored work records or prepared listening-exam items into display models: one
 * QuestionWrapperInfo per big question, holding a header and a list of sub-question rows. For work
 * records, the records are grouped by index, the question tree is loaded from the local book, and
 * a template is chosen for it. The header and body builders share that template to decide whether
 * audio symbols show. Each sub-question's answer rows are built by answer kind (choice, voice or
 * keyboard), matching the student's work by question id. All audio paths pass through one resolver
 * that turns relative names into paths under the book folder.
 */
package com.xh.subject.helper

import com.xh.library.data.entity.Template
import com.xh.module_base.constants.AudioPlayMode
import com.xh.module_base.help.book.BookHelper
import com.xh.module_bookshelf.book.model.bean.Questions
import com.xh.module_bookshelf.book.model.impl.QuestionModel
import com.xh.module_bookshelf.db.local.Answer
import com.xh.module_bookshelf.utils.FileUtil
import com.xh.subject.exammode.create.HearExamItem
import com.xh.subject.model.TemplateModel
import com.xh.subject.net.bean.Work
import com.xh.subject.util.MediaMetaInfoUtil
import com.xh.tingsd.business.questions.show.bean.QuestionWrapperInfo
import com.xh.tingsd.business.questions.show.bean.QuestionsAnswerInfo
import com.xh.tingsd.business.questions.show.bean.QuestionsBigItemInfo
import com.xh.tingsd.business.questions.show.bean.QuestionsRightAnswerInfo
import com.xh.tingsd.business.questions.show.bean.QuestionsSmallItemInfo
import com.xh.tingsd.business.questions.utils.NumberHelper
import com.xh.tingsd.business.questions.utils.RegexUtil
import com.xh.tingsd.commoncore.exception.CustomException

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.Pair
import kotlin.jvm.JvmStatic

object QuestionsDataHelper {

    /**
     * Fails at once with a CustomException when the book is not stored locally, before any work is
     * read. Otherwise it builds on the io scheduler and delivers on the main thread. The pair's
     * second value counts index groups whose question tree could not be loaded; for example, 4
     * groups with one missing tree give 3 wrappers and 1.
     */
    @JvmStatic
    fun workConvertToQuestionsWrapper(
        listWorks: List<Work>, bookId: String, isShowAnswer: Boolean
    ): Single<Pair<ArrayList<QuestionWrapperInfo>, Int>> {

        if (BookHelper.getBook(bookId) == null) {
            return Single.error(CustomException("本地暂无书本信息，请下载书本"))
        }

        val questionHelper = QuestionModel(bookId)
        return Single.just(listWorks).map {
            val result: ArrayList<QuestionWrapperInfo> = ArrayList()
            val mapData: MutableMap<Int, MutableList<Work>> = mutableMapOf()
            for (work in it) {
                // Works that share an index belong to one big question. Insertion order within a
                // group is kept, so the first work added drives the lookups below.
                mapData.getOrPut(work.index, { ArrayList() })
                    .add(work)
            }

            // Every group is visited in ascending index order. With indexes 0,1,3 the count is 3
            // and the groups at 0, 1 and 3 are all read.
            val sortedData = mapData.toSortedMap()
            val originalTotal = sortedData.size
            for (index in sortedData.keys) {

                // The empty fallback only guards against null and is skipped by the check below.
                val listWork = mapData[index] ?: ArrayList()
                if (listWork.isNotEmpty()) {

                    val itemWork = listWork[0]
                    val parentId = itemWork.parentId ?: ""
                    val catalogId = itemWork.catalogId ?: ""
                    // Ids are passed only when the group holds two or more works; a single work
                    // passes null instead of a one-item list.
                    val questionIds = listWork.map { it.questionId }
                        .takeIf { it.size > 1 }

                    // A parentId of "0" or empty marks the work as itself the top question;
                    // otherwise its parent is the top of the tree.
                    val questionTopId = if (parentId == "0" || parentId == "") {
                        itemWork.questionId
                    } else {
                        parentId
                    }

                    val questionsBean = questionHelper.getQuestionTreeByTopQuestionId(
                        catalogId, questionTopId, questionIds
                    )

                    // A missing tree skips the group silently and is counted only through the
                    // pair's second value.
                    if (questionsBean != null) {

                        val template = getTemplateByQuestions(questionsBean)
                        // The work index, not the position in result, numbers the header, so gaps
                        // in the indexes leave gaps in the numbering.
                        val questionsBigItemInfo = buildQuestionHeaderByQuestions(
                            questionsBean, index, template, bookId
                        )
                        val listQuestionBody = buildQuestionBodyByQuestions(
                            questionsBean, template, bookId, listWork, isShowAnswer
                        )
                        result.add(QuestionWrapperInfo(questionsBigItemInfo, listQuestionBody))
                    }
                }
            }

            Pair(result, originalTotal - result.size)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Each item already carries its question tree, template, book and works, so no book check or
     * lookup happens here. Items keep their input order through toList, and with no observeOn the
     * list is emitted on an io thread.
     */
    fun hearExamConvertToQuestionsWrapper(
        list: List<HearExamItem>, isShowAnswer: Boolean
    ): Single<List<QuestionWrapperInfo>> {

        return Observable.fromIterable(list)
            .map {
                val questionsBean: Questions = it.questions
                val bookId: String = it.bookId
                val listWork: List<Work> = it.workList

                val template = it.template
                val questionsBigItemInfo =
                    buildQuestionHeaderByQuestions(questionsBean, it.index, template, bookId)
                val listQuestionBody = buildQuestionBodyByQuestions(
                    questionsBean, template, bookId, listWork, isShowAnswer
                )
                QuestionWrapperInfo(questionsBigItemInfo, listQuestionBody)
            }
            .toList()
            .subscribeOn(Schedulers.io())
    }

    /**
     * Creates a fresh TemplateModel on each call and picks the template by the question's user
     * type and system type. A null result is treated downstream as PLAY_NONE.
     */
    private fun getTemplateByQuestions(questionsBean: Questions): Template? {
        return TemplateModel().getTemplate(
            questionsBean.question.questionUserType,
            questionsBean.question.questionSystemType, questionsBean
        )
    }

    //构建大题头信息
    private fun buildQuestionHeaderByQuestions(
        questionsBean: Questions, index: Int, template: Template?, bookId: String
    ): QuestionsBigItemInfo {

        // The big-question order label is NumberHelper.toCH applied to index + 1, followed by a
        // separator mark.
        val questionsOrder = NumberHelper.toCH(index + 1) + "、"
        val stemName = template?.questionsName ?: ""
        val stemContent = template?.description ?: ""
        val localListeningUrl = questionsBean.question?.localListeningUrl ?: ""
        val newLocalListeningUrl = getRealAudioUrl(localListeningUrl, bookId)
        // The duration is read from the resolved path and falls back to 0 when no value comes
        // back.
        val duration = MediaMetaInfoUtil.getDuration(newLocalListeningUrl) ?: 0L
        val audioPlayMode = if (template == null) AudioPlayMode.PLAY_NONE else template.audioPlayMode
        // The header audio symbol appears only for modes that play the big question, PLAY_BIG or
        // PLAY_BIG_SMALL, so a null template never shows it.
        val isShowSymbol = audioPlayMode == AudioPlayMode.PLAY_BIG || audioPlayMode == AudioPlayMode.PLAY_BIG_SMALL
        val stemContentTopic = questionsBean.question?.stemContent ?: ""
        return QuestionsBigItemInfo(
            questionsOrder, stemName, stemContent, newLocalListeningUrl, duration,
            isShowSymbol, stemContentTopic
        )
    }

    private fun buildQuestionBodyByQuestions(
        questionsBean: Questions, template: Template?, bookId: String, listWork: List<Work>,
        isShowAnswer: Boolean
    ): ArrayList<QuestionsSmallItemInfo> {

        val result: ArrayList<QuestionsSmallItemInfo> = ArrayList()
        val listSubQuestions = questionsBean.sons
        // With no sub-questions, or no works at all, the question becomes one row only if it is a
        // voice question; any other kind gives an empty body. Sub-questions are not listed when
        // the work list is empty.
        if (listSubQuestions.isEmpty() || listWork.isEmpty()) {
            val answer: Answer? = questionsBean.answer
            val isVoice = ExamProgressHelper.isVoice(answer)
            if (isVoice) {
                val questionId = questionsBean.question?.id ?: ""
                val work = getWorkByQuestionId(listWork, questionId)
                val listAnswerInfo = getQuestionsAnswerListInfo(
                    questionsBean, work, bookId
                )
                // The single voice row has an empty label, audio and stem and no symbol, but its
                // answer rows still come from the matched work.
                result.add(
                    QuestionsSmallItemInfo(
                        "", "", false, "", listAnswerInfo.toMutableList(), isShowAnswer,
                        5
                    )
                )
            }
        } else {
            val audioPlayMode = if (template == null) AudioPlayMode.PLAY_NONE else template.audioPlayMode
            // Sub-question rows show the symbol only for PLAY_SMALL or PLAY_BIG_SMALL, mirroring
            // the header rule.
            val isShowSymbol = audioPlayMode == AudioPlayMode.PLAY_SMALL || audioPlayMode == AudioPlayMode.PLAY_BIG_SMALL
            for ((index, itemQuestions) in listSubQuestions.withIndex()) {

                val questionsId = itemQuestions.question?.id ?: ""
                val work = getWorkByQuestionId(listWork, questionsId)

                // The label uses the 1-based position among sons, so the third son is labelled
                // with 3.
                val hardNumber = StringBuffer().append("第").append(index + 1).append("小题")
                    .toString()
                val listeningUrl = itemQuestions.question?.listeningUrl ?: ""
                val newListeningUrl = getRealAudioUrl(listeningUrl, bookId)
                val stemContent = itemQuestions.question?.stemContent ?: ""
                val listAnswerInfo = getQuestionsAnswerListInfo(
                    itemQuestions, work, bookId
                )
                val answer = itemQuestions.answer
                // A sub-question with no answer gets inputType -1.
                val inputType = answer?.inputType ?: -1
                result.add(
                    QuestionsSmallItemInfo(
                        hardNumber, newListeningUrl, isShowSymbol, stemContent,
                        listAnswerInfo.toMutableList(), isShowAnswer, inputType
                    )
                )
            }
        }

        return result
    }

    /**
     * A linear scan that returns the first work with this question id, or null. When ids repeat,
     * later works are ignored.
     */
    private fun getWorkByQuestionId(listWork: List<Work>, questionId: String): Work? {
        for (itemWork in listWork) {
            if (itemWork.questionId == questionId) {
                return itemWork
            }
        }
        return null
    }

    /**
     * Maps each reference answer detail to its text and a resolved audio path; missing fields
     * become empty strings.
     */
    private fun getReferencesAnswerListInfo(
        answer: Answer, bookId: String
    ): List<QuestionsRightAnswerInfo> {
        return ExamProgressHelper.getAnswerDetails(answer).map {
            val answerContent = it.answerContent ?: ""
            val answerAudioUrl = it.answerAudioUrl ?: ""
            val newAnswerAudioUrl = getRealAudioUrl(answerAudioUrl, bookId)
            QuestionsRightAnswerInfo(answerContent, newAnswerAudioUrl)
        }
    }

    /**
     * Answer kinds are tested in the order choice, voice, keyboard, and the first match wins. An
     * answer of no known kind gives no rows.
     */
    private fun getQuestionsAnswerListInfo(
        questionsBean: Questions, work: Work?, bookId: String
    ): List<QuestionsAnswerInfo> {
        val answer = questionsBean.answer
        val isChoice = ExamProgressHelper.isChoice(answer)
        if (isChoice) {
            return convertAnswerChoiceToAnswer(work)
        }

        val isVoice = ExamProgressHelper.isVoice(answer)
        if (isVoice) {
            return convertAnswerVoiceToAnswer(work, answer, bookId)
        }

        val isKeyboard = ExamProgressHelper.isKeyboard(answer)
        if (isKeyboard) {
            val listAnswer = questionsBean.answerList ?: ArrayList()
            return convertAnswerInputToAnswer(work, listAnswer, bookId)
        }

        return ArrayList()
    }

    //选择题
    private fun convertAnswerChoiceToAnswer(work: Work?): List<QuestionsAnswerInfo> {

        // The student's choice is parsed from the work's text; a missing work parses an empty
        // string.
        val answerChoice = ExamProgressHelper.getMyAnswerWithChoice(work?.textContent ?: "")

        val result = ArrayList<QuestionsAnswerInfo>()
        val answerText = answerChoice?.text ?: ""
        val yourScore = work?.score ?: 0f
        val totalScore = work?.totalScore ?: 0f

        // The correct option comes from the same parsed record as the student's reply, not from
        // the question's answer, and it carries no audio.
        val answerContent = answerChoice?.right ?: ""
        val answerRight = QuestionsRightAnswerInfo(answerContent, "")
        result.add(
            QuestionsAnswerInfo(
                "", answerText, yourScore, totalScore, arrayListOf(answerRight)
            )
        )
        return result
    }

    //口头题
    private fun convertAnswerVoiceToAnswer(
        work: Work?, answer: Answer, bookId: String
    ): List<QuestionsAnswerInfo> {

        val result = ArrayList<QuestionsAnswerInfo>()

        val yourScore = work?.score ?: 0f
        val totalScore = work?.totalScore ?: 0f
        // The student's recording path is passed on as stored, without the book-path resolution
        // used for reference audio.
        val userAudioUrl = work?.audioFile ?: ""
        val referencesAnswerListInfo = getReferencesAnswerListInfo(answer, bookId)
        result.add(
            QuestionsAnswerInfo(
                "", userAudioUrl, yourScore, totalScore, referencesAnswerListInfo
            )
        )
        return result
    }

    //键盘题
    private fun convertAnswerInputToAnswer(
        work: Work?, listAnswer: List<Answer>, bookId: String
    ): List<QuestionsAnswerInfo> {
        val result = ArrayList<QuestionsAnswerInfo>()

        val textContent = work?.textContent ?: ""
        val listAnswerBlank = ExamProgressHelper.getMyBlankAnswerWithInput(textContent)
        // Each blank's full score is the work total split evenly over the parsed student blanks.
        // For example, a total of 10 with 4 blanks gives 2.5 each; with no blanks the divisor
        // stays 1, giving 10.
        val useScore = (work?.totalScore ?: 0f) / listAnswerBlank.size.coerceAtLeast(1)
        // There is one row per reference answer, not per student blank. A blank is matched when
        // its answerIndex equals the row position; otherwise the reply is empty and the score is
        // 0.
        for ((index, item) in listAnswer.withIndex()) {

            val answerBlank = listAnswerBlank.find { it.answerIndex == index }
            val referencesAnswerListInfo = getReferencesAnswerListInfo(item, bookId)
            result.add(
                QuestionsAnswerInfo(
                    "${index + 1}.", answerBlank?.stuReply ?: "",
                    answerBlank?.blankScore ?: 0f, useScore, referencesAnswerListInfo
                )
            )
        }
        return result
    }

    /**
     * A blank url gives an empty string, while full URLs and paths already under the book folder
     * pass through unchanged. Anything else is treated as relative to the book, so "a.mp3" for
     * book "b1" becomes bookPath/b1/a.mp3.
     */
    private fun getRealAudioUrl(url: String, bookId: String): String {
        if (url.isBlank()) return ""
        if (RegexUtil.isURL(url)) return url
        val bookPath = FileUtil.getBookPath()
        if (url.contains(bookPath)) return url
        return "$bookPath/$bookId/$url"
    }

}
