/*
 * Builds the exam items for a book. Each item comes from one job volume: it reads that volume's
 * question tree from the question store and stamps it with the book's category id and the category
 * name. It then looks up the template for the question's user and system types and creates one
 * Work per answerable question, keyed by question id. Any supplied answer records with a matching
 * questionId replace the generated ones. A missing question, answer, template or valid score
 * throws inside the Single, so subscribers receive it as onError.
 */
package com.xh.subject.exammode.create

import com.xh.book.entity.Book
import com.xh.library.data.entity.AppCategory
import com.xh.library.data.entity.Template
import com.xh.module_base.util.JsonUtil
import com.xh.module_base.util.UserEventUtil
import com.xh.module_bookshelf.book.model.bean.ChoiceAnswer
import com.xh.module_bookshelf.book.model.bean.Questions
import com.xh.module_bookshelf.book.model.impl.QuestionModel
import com.xh.subject.helper.ExamProgressHelper
import com.xh.subject.model.TemplateModel
import com.xh.subject.net.bean.Work
import com.xh.tingsd.commoncore.help.JsonHelper
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * 听说考试题目加载器
 */
class HearExamModel(val book: Book, val appCategory: AppCategory) {
    companion object {
        const val TAG = "HearExamModel"
    }

    init {
        UserEventUtil.printEventLog(TAG, "构建听说题目加载器：book-> ${JsonHelper.toJson(book)}")
        UserEventUtil.printEventLog(TAG, "构建听说题目加载器：appCategory-> ${JsonHelper.toJson(appCategory)}")
    }

    /**
     * Created on first use, which happens inside the callable, so on the subscribing thread.
     */
    private val questionModel by lazy {
        QuestionModel(book.bookId, book.bookName)
    }

    private val templateModel = TemplateModel()

    /**
     * 获取一个章节的做题数据(数据库读取)
     */
    fun getDoExerciseData(
        jobVolumes: List<HearExamJobVolume>,
        works: List<Work> = ArrayList()
    ): Single<List<HearExamItem>> {
        // Any failing volume errors the whole list rather than dropping that item, and an empty
        // jobVolumes list yields an empty result.
        return Observable.fromIterable(jobVolumes).flatMap { volume ->
            this.getDoExerciseData(volume, works).toObservable()
        }.toList().subscribeOn(Schedulers.io())
    }

    fun getDoExerciseData(
        jobVolume: HearExamJobVolume,
        works: List<Work> = ArrayList()
    ): Single<HearExamItem> {
        // Nothing runs until subscription, and this overload sets no scheduler of its own, so the
        // database reads happen on whatever thread subscribes.
        return Single.fromCallable {
            val index = jobVolume.index
            val catalogId = jobVolume.catalogId
            val pid = jobVolume.questionId
            val son = jobVolume.sonQuestionId
            val questions = questionModel.getQuestionTreeByTopQuestionId(catalogId, pid, son)
            // A null tree or a tree without its top question is treated as bad data for pid, not
            // as an empty item.
            if (questions == null || questions.question == null) {
                val errMsg = "题目数据异常,未查询到题目信息:$pid"
                throw QuestionException(pid, errMsg)
            }
            questions.bookType = book.categoryId
            questions.label = appCategory.categoryName

            val sysType = questions.question.questionSystemType
            val userType = questions.question.questionUserType
            UserEventUtil.printEventLog(
                TAG,
                "开始获取获取配置表信息:题目Id:${pid} 系统题型(${sysType}),用户题型(${userType})"
            )
            // The exception message is whatever printEventLog returns, so the failure is logged
            // and reported with the same text.
            val template = templateModel.getTemplate(
                userType,
                sysType,
            ) ?: throw TemplateException(
                pid,
                sysType,
                userType, UserEventUtil.printEventLog(TAG, "配置表信息获取失败")
            )


            val workMap = genWorkMap(index,catalogId, pid, questions, template)

            // 用已有的作答记录替换默认生成的记录
            if (works.isNotEmpty()) {
                // Only existing keys are overwritten, so records for ids absent from workMap are
                // ignored. With duplicate questionIds in works, the first match wins.
                for (item in workMap) {
                    val key = item.key
                    val value = item.value
                    val find = works.find {
                        key == it.questionId
                    }
                    if (find != null) {
                        workMap[key] = find
                    }
                }

            }
            HearExamItem(
                index = index,
                bookId = book.bookId,
                catalogId = catalogId,
                questionId = pid,
                questions = questions,
                template = template,
                works = workMap
            )
        }
    }

    private fun genWorkMap(
        index: Int,
        catalogId: String,
        pid: String,
        questions: Questions,
        template: Template
    ): HashMap<String, Work> {
        val sysType = questions.question.questionSystemType
        val userType = questions.question.questionUserType
        UserEventUtil.printEventLog(
            TAG,
            "获取配置表信息:系统题型(${sysType}),用户题型(${userType})template:${JsonHelper.toJson(template)}"
        )
        // A non-null result from checkConfig is taken as a configuration problem and aborts
        // building this item.
        templateModel.checkConfig(template)?.run {
            throw TemplateException(
                pid,
                sysType,
                userType,
                UserEventUtil.printEventLog(TAG, "配置表检查，出现异常：${this}")
            )
        }

        val workMap = LinkedHashMap<String, Work>()
        val son = questions.sons

        // With no sons, the top question itself is the only Work, with parent id "0".
        if (son.isEmpty()) {
            //无子题目
            val work = Work()
                .setQuestionId(questions.question.id)
                .setParentId("0")
                .setCatalogId(catalogId)
                .setIndex(index)
                .setSystemTopic(sysType)
                .setUserQuestions(userType)
                .setTotalScore(checkAndGetScore(questions, template))
            workMap[work.questionId!!] = work
        } else {
            // Each son becomes its own Work whose parent is the top question id, and all sons
            // share the top question's types.
            for (item in son) {
                val parentId = pid
                val work = Work()
                    .setQuestionId(item.question.id)
                    .setParentId(parentId)
                    .setCatalogId(catalogId)
                    .setIndex(index)
                    .setSystemTopic(sysType)
                    .setUserQuestions(userType)
                    .setTotalScore(checkAndGetScore(item, template))
                //默认答案填充
                if (sysType == 14) {
                    // For system type 14 the record starts with empty text and the son's correct
                    // answer content stored as right, serialized to JSON.
                    val correctAnswer = item.answer?.content
                    val answerModel = ChoiceAnswer()
                    answerModel.text = ""
                    answerModel.right = correctAnswer
                    work.textContent = JsonUtil.toJson(answerModel)

                }

                // Sons sharing an id overwrite each other, so the map keeps the last one while
                // still holding its first insertion position.
                workMap[work.questionId!!] = work
            }
        }

        UserEventUtil.printEventLog(TAG, "题目数据预处理完成($pid),共${workMap.size}条数据")
        return workMap
    }

    /**
     * Requires a non-null answer and a strictly positive score from the answer list and template.
     * For example, a computed 0F or a null score throws TemplateException.
     */
    private fun checkAndGetScore(questions: Questions, template: Template): Float {
        when {
            questions.answer == null -> {
                throw QuestionException(
                    questions.question.id,
                    UserEventUtil.printEventLog(
                        TAG, "题目丢失答案,题目id(${questions.question.id}),系统题型(${questions.question.questionSystemType}),用户题型(${questions.question.questionUserType})"
                    )
                )
            }
        }
        var score: Float? = ExamProgressHelper.getScoreByAnswer(questions.answerList, template)
        if (score == null || score <= 0F) {
            var msg =
                "题目配置信息无效,无法准确计算分数:题目id(${questions.question.id}),系统题型(${questions.question.questionSystemType}),用户题型(${questions.question.questionUserType})"
            UserEventUtil.printEventLog(TAG, msg)
            throw TemplateException(
                questions.question.id,
                questions.question.questionSystemType,
                questions.question.questionUserType,
                msg
            )
        }

        return score
    }

}
