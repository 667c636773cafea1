/*
 * Presenter for a result screen that turns a homework detail and the student's submitted Work
 * records into PatternItemInfo rows and drives the view's score header, footer and evaluation
 * list. buildRecyclerView chooses between a word-based and an ordinary question load through
 * OralQuestionRepo. Both loads feed rebuildQuestionListInfo, which pairs each Work with its
 * question, parses the stored MeasureResult JSON, and hands the rows to questionListRebuildSuccess
 * to pick the header and word or sentence mode. Every Rx chain maps on the io scheduler, delivers
 * on the main thread, and registers its subscription in one shared CompositeDisposable.
 */
package com.xh.subject.presenter.impl

import com.xh.module_base.base.BasePresenter
import com.xh.module_base.bean.HomeWorkDetail
import com.xh.module_base.help.TaskTypeHelper
import com.xh.module_bookshelf.book.model.bean.Questions
import com.xh.module_bookshelf.db.SubjectDBUtil
import com.xh.module_bookshelf.db.local.Question
import com.xh.module_bookshelf.utils.FileUtil
import com.xh.module_bookshelf.utils.HtmlUtil
import com.xh.subject.model.OralQuestionRepo
import com.xh.subject.model.bean.PatternItemInfo
import com.xh.subject.net.TaskApi
import com.xh.subject.net.bean.Work
import com.xh.subject.presenter.IExcellentTranscriptsFPresenter
import com.xh.subject.util.getScoreLevel
import com.xh.subject.view.IExcellentTranscriptsFView
import com.xh.tingsd.commoncore.help.JsonHelper
import com.xh.tingsd.resourcebasic.net.dto.WordDetailDTO
import com.xh.voicengine.entity.MeasureResult
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Locale

class ExcellentTranscriptsFPresenter : BasePresenter<IExcellentTranscriptsFView>(), IExcellentTranscriptsFPresenter {

    /**
     * Shared by every Rx subscription in this presenter so they can be disposed together; created
     * on first access.
     */
    private val disposable: CompositeDisposable by lazy { CompositeDisposable() }

    /**
     * getScoreLevel compares averageScore with the task minimum to produce a level, and
     * buildHeadAndFooterUi maps levels 0 to 3 onto the perfect, great, good or bad header.
     */
    override fun buildHeaderAndBottomUi(homeWorkDetail: HomeWorkDetail?, averageScore: Int) {

        // A null homework detail is scored against a minimum of 0.
        val taskMinScoreLevel = homeWorkDetail?.minScore ?: 0

        mView?.refreshHeaderScoreUi(averageScore.toString()) // 顶部大分数
        buildHeadAndFooterUi(getScoreLevel(taskMinScoreLevel, averageScore)) // 设置头部和尾部 UI
    }

    /**
     * Requires a non-null detail; without one the view shows its no-detail message and nothing
     * loads. Both branches end in rebuildQuestionListInfo with the same listWork.
     */
    override fun buildRecyclerView(homeWorkDetail: HomeWorkDetail?, averageScore: Int, list: ArrayList<Work>) {

        if (homeWorkDetail == null) {
            mView?.showNoHomeWorkDetailInfoMsg()
            return
        }

        // True only for difficult-word tasks taken from sentences or sections; those questions are
        // keyed by Work.word instead of Work.questionId, so they need the word-specific repo call.
        if (checkIsWorkInSentence(homeWorkDetail)) {

            // 句子单词信息
            getTaskWordQuestionList(homeWorkDetail, list)
        } else {

            // 普通习题信息
            getTaskQuestionList(homeWorkDetail, list)
        }
    }

    /**
     * Builds a new list of copies in which only the item at position is marked playing (1) and all
     * others 0. For example, position 2 in a four-item list gives statuses 0,0,1,0, and an
     * out-of-range position leaves every item at 0.
     */
    override fun startPlayRecord(position: Int, list: ArrayList<PatternItemInfo>) {
        Observable.just(list)
            .map {
                val newList = arrayListOf<PatternItemInfo>()
                for ((index, item) in it.withIndex()) {
                    newList.add(item.copy(playStatus = if (position == index) 1 else 0))
                }
                newList
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ArrayList<PatternItemInfo>> {
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onNext(list: ArrayList<PatternItemInfo>) {

                    // 刷新评测详情 UI
                    mView?.refreshEvaluationDetailUi(list)
                }

                // Errors are dropped, so the view keeps its previous list.
                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }

            })
    }

    /**
     * Copies every item with playStatus 0, so no row shows as playing after the refresh.
     */
    override fun stopPlayRecord(list: ArrayList<PatternItemInfo>) {

        Observable.just(list)
            .map {
                val newList = arrayListOf<PatternItemInfo>()
                for (item in it) {
                    newList.add(item.copy(playStatus = 0))
                }
                newList
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ArrayList<PatternItemInfo>> {
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onNext(list: ArrayList<PatternItemInfo>) {

                    // 刷新评测详情 UI
                    mView?.refreshEvaluationDetailUi(list)
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }

            })
    }

    /**
     * 查词
     */
    override fun onWordFind(word: String) {

        val inputWord = word

        // Blank input sends no request and leaves the view unchanged.
        if (inputWord.isNotBlank()) {

            // Only the query is lowercased with the default locale; the view is still given the
            // word exactly as typed.
            val findWord = inputWord
                .lowercase(Locale.getDefault())
            // An empty response list gives the view a blank WordDetailDTO with the not-found flag
            // true. Otherwise only the first entry is shown and the rest are ignored.
            autoRequest(TaskApi.wordContent(findWord)) { wordInfoDTO ->

                if (wordInfoDTO.isEmpty()) {
                    // 没有找到该单词的内容
                    mView?.wordTranstionInfoLoadSuccess(WordDetailDTO(), inputWord, true)
                    return@autoRequest
                }

                val list = wordInfoDTO
                val transInfo = list[0]

                mView?.wordTranstionInfoLoadSuccess(transInfo, inputWord, false)
            }
        }
    }

    /**
     * 获取任务习题集
     */
    private fun getTaskQuestionList(homeWorkDetail: HomeWorkDetail, listWork: ArrayList<Work>) {

        // A new repo instance is created per call. Any error in the load shows the no-detail
        // message instead of an empty list.
        OralQuestionRepo()
            .getTaskQuestionList(homeWorkDetail, true, false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<Questions>> {
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onNext(listQuestion: List<Questions>) {
                    rebuildQuestionListInfo(
                        homeWorkDetail = homeWorkDetail,
                        listQuestion = listQuestion,
                        listWork = listWork
                    )
                }

                override fun onError(e: Throwable) {
                    mView?.showNoHomeWorkDetailInfoMsg()
                }

                override fun onComplete() {
                }

            })
    }

    /**
     * 获取任务习题集（单词）
     */
    private fun getTaskWordQuestionList(homeWorkDetail: HomeWorkDetail, listWork: ArrayList<Work>) {

        // The works themselves are passed in so the repo can look up word questions from them;
        // errors show the no-detail message.
        OralQuestionRepo()
            .getTaskWordQuestionListByWork(listWork, homeWorkDetail)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<Questions>> {
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onNext(listQuestion: List<Questions>) {
                    rebuildQuestionListInfo(
                        homeWorkDetail = homeWorkDetail,
                        listQuestion = listQuestion,
                        listWork = listWork
                    )
                }

                override fun onError(e: Throwable) {
                    mView?.showNoHomeWorkDetailInfoMsg()
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * 组装评测结果页习题集信息
     */
    private fun rebuildQuestionListInfo(
        homeWorkDetail: HomeWorkDetail,
        listQuestion: List<Questions>,
        listWork: ArrayList<Work>
    ) {
        // Sorting, HTML stripping and JSON parsing all run inside this map on the io scheduler,
        // keeping them off the main thread.
        Observable.just(listWork)
            .map {

                val listPattern = arrayListOf<PatternItemInfo>()                        // 用来存放组装结果
                val isChineseVisible = checkTranslationVisible(homeWorkDetail)          // 判断译文显隐
                val homeWorkMinScore = homeWorkDetail.minScore                          // 作业最低通过分数
                val homeWorkTitle = homeWorkDetail.title ?: ""                  // 作业标题

                val bookId = homeWorkDetail.bookId ?: ""
                // Local files are resolved under the book's folder, e.g. bookId "b1" gives
                // getBookPath() + "/b1", and each stem file path is that folder plus the
                // question's localListeningUrl.
                val bookPath = FileUtil.getBookPath() + "/$bookId"  // 解压路径

                // Sorts the caller's list in place by Work.index, so positions follow that index
                // and the caller sees the reordered list too.
                if (listWork.size > 1) {
                    listWork.sortBy {
                        it.index
                    }
                }

                for ((index: Int, item: Work) in listWork.withIndex()) {

                    // A Work with no matching question gets an empty Questions(), so every field
                    // below falls back to "" or its default.
                    val questions = getQuestionByQuestionId(item, listQuestion, homeWorkDetail) // 通过Id，获取当前问题
                    val currentQuestion = questions.question
                    val questionId = currentQuestion?.id ?: ""                      // 题目唯一标识
                    val questionType = currentQuestion?.role ?: ""                  // 题型编码
                    val questionStem = currentQuestion?.stemContent ?: ""           // 题干
                    val questionAnalysis = currentQuestion?.explainContent ?: ""    // 解析
                    // dropAnswers may return null, which is turned into an empty title.
                    val question = HtmlUtil.dropAnswers(questionStem)
                        ?: ""                        // 题目
                    val questionName = HtmlUtil.dropNotes(question, true)
                    val chinese = HtmlUtil.splitAndFilterString(questionAnalysis)       // 翻译
                    val userVoice = item.audioFile ?: ""                      // 录音文件
                    val questionVoice = currentQuestion?.listeningUrl ?: ""           // 听力播放音频地址
                    val isOralWord = questions.isOralWord                            // 是否是单词卡片
                    // filePath is filled from the same audioFile as localListeningUrl.
                    val eAnswerAnalysis = item.audioFile ?: ""
                    val measureResultInfoJson = item.textContent ?: ""
                    // The Work's textContent holds the evaluation result as JSON; a null
                    // textContent is parsed as an empty string.
                    val measureResult = getMeasureResultByQuestionId(measureResultInfoJson)  // 评测结果实体
                    val stemPicUrl = currentQuestion?.localListeningUrl ?: ""
                    val stemPicFile = bookPath + stemPicUrl                           // 本地听力文件路径
                    // Every row carries the same total, the number of Works.
                    val totalSize = listWork.size                                    // 总题数
                    val position = index                                               // 当前是第几个问题

                    listPattern.add(
                        PatternItemInfo(
                            id = questionId,
                            content = questionName,          // 题目
                            originContent = questionStem,                    // 题干
                            originExplain = questionAnalysis,                  // 解析
                            explain = chinese,                                // 中文翻译
                            role = questionType,                      // 题型编码
                            isRolePlay = false,                                // 是否在提交预览时，显示加入重难点按钮
                            isReciteSetVisible = true,                           // 是否第二个按钮，回放按钮的 UI 显隐
                            isTranslationVisible = isChineseVisible,              // 是否显示中文
                            localListeningUrl = userVoice,                            // 录音地址
                            listeningUrl = questionVoice,                    // 题目发音
                            patternMode = 0,
                            position = position,                              // 当前第几条
                            questions = questions,                          // 题目实体
                            isOralWord = isOralWord,                          // 是否是单词卡
                            totalCount = totalSize,                            // 总共多少题
                            minScore = homeWorkMinScore,              // 作业最低通过分数
                            title = homeWorkTitle,                    // 作业标题
                            filePath = eAnswerAnalysis,
                            result = measureResult,                // 评测结果实体信息
                            localListenerFullUrl = stemPicFile
                        )
                    )
                }

                listPattern
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ArrayList<PatternItemInfo>> {
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onNext(list: ArrayList<PatternItemInfo>) {

                    // Runs on the main thread after the whole list has been built, so the view
                    // gets all rows at once.
                    questionListRebuildSuccess(list, homeWorkDetail)
                }

                // Any exception thrown inside the map step ends up here and replaces the list with
                // the no-detail message.
                override fun onError(e: Throwable) {
                    mView?.showNoHomeWorkDetailInfoMsg()
                }

                override fun onComplete() {
                }

            })
    }

    /**
     * 组装后的习题集加载成功
     */
    private fun questionListRebuildSuccess(
        list: ArrayList<PatternItemInfo>,
        homeWorkDetail: HomeWorkDetail
    ) {
        // Word tasks built from sentences or sections always use word mode without a database
        // check. Other tasks read the first question of the first job volume from the book
        // database to decide between word and sentence mode.
        if (checkIsWorkInSentence(homeWorkDetail)) {

            // 头部重难点单词 UI
            mView?.showHeaderDifficultWordUi()

            buildEvaluationDetailUi(list, true)
        } else {

            val bookId = homeWorkDetail.bookId
            val questionId = getQuestionIdByHomeWorkDetail(homeWorkDetail)
            // The database read runs on the main thread, since this is called from onNext. An
            // empty questionId is passed when the detail has no job volume or question ids.
            val question = SubjectDBUtil
                .getQuestionService(bookId) //题目
                .getQuestionByQid(questionId)

            val isOralWord = checkHomeWorkIsOralWork(question) // 判断是否是单词

            if (isOralWord) {

                // 头部重难点单词 UI
                buildHeaderDifficultWordUi(homeWorkDetail)

                buildEvaluationDetailUi(list, true)
            } else {

                // 头部重难点句子 UI
                buildHeaderDifficultSentenceUi(homeWorkDetail)

                buildEvaluationDetailUi(list, false)
            }
        }
    }

    /**
     * 构建评测结果 UI
     */
    private fun buildEvaluationDetailUi(
        list: ArrayList<PatternItemInfo>,
        isOralWord: Boolean
    ) {

        // The word or sentence flag is sent before the rows so the list is drawn in the chosen
        // mode.
        mView?.refreshEvaluationOralWord(isOralWord)
        mView?.refreshEvaluationDetailUi(list)
    }

    /**
     * 头部重难点句子 UI
     */
    private fun buildHeaderDifficultSentenceUi(homeWorkDetail: HomeWorkDetail) {

        val taskTypeHelper = TaskTypeHelper(homeWorkDetail)

        // For other task types no sentence header is shown.
        if (taskTypeHelper.isDifficultSentence()) {
            mView?.showHeaderDifficultSentenceUi()
        }
    }

    /**
     * 头部重难点单词 UI
     */
    private fun buildHeaderDifficultWordUi(homeWorkDetail: HomeWorkDetail) {

        val taskTypeHelper = TaskTypeHelper(homeWorkDetail)

        // Either of the two difficult-word task types shows the word header.
        if (taskTypeHelper.isDifficultWordBySentence() || taskTypeHelper.isDifficultWordByWord()) {
            mView?.showHeaderDifficultWordUi()
        }
    }

    /**
     * 判断译文的显隐
     */
    private fun checkTranslationVisible(homeWorkDetail: HomeWorkDetail): Boolean =
        homeWorkDetail.translation == 1

    /**
     * 根据记录 id 获取对应的习题集信息
     */
    private fun getQuestionByQuestionId(
        work: Work,
        listQuestion: List<Questions>,
        homeWorkDetail: HomeWorkDetail?
    ): Questions {
        // The lookup key depends on the task type. The first question whose id matches wins, so
        // later duplicates are ignored.
        val questionId = if (checkIsWorkInSentence(homeWorkDetail)) {
            work.word
        } else {
            work.questionId
        }
        for (item in listQuestion) {

            if (item.question?.id == questionId) {
                return item
            }
        }
        return Questions()
    }

    /**
     * 根据习题集 id 获取对应的评测结果
     */
    private fun getMeasureResultByQuestionId(measureResultInfoJson: String): MeasureResult {
        // Delegates parsing to JsonHelper; its behaviour on empty or malformed JSON decides what
        // this returns.
        return JsonHelper.fromJson(
            measureResultInfoJson,
            MeasureResult::class.java
        )
    }

    /**
     * 校验是从单词或者句子获取的任务
     */
    private fun checkIsWorkInSentence(homeWorkDetail: HomeWorkDetail?): Boolean {

        if (homeWorkDetail == null) {
            return false
        }

        // Creates two helper instances, one per check; either condition alone makes the task
        // sentence-derived.
        if (TaskTypeHelper(homeWorkDetail).isDifficultWordBySentence()
            || TaskTypeHelper(homeWorkDetail).isDifficultWordBySections()
        ) {
            return true
        }
        return false
    }

    /**
     * 根据分数等级设置顶部和尾部 UI
     */
    private fun buildHeadAndFooterUi(level: Int) {

        // Levels outside 0 to 3 leave the header unchanged.
        when (level) {
            0 -> {
                mView?.showHeaderPerfectUi()
            }
            1 -> {
                mView?.showHeaderGreatUi()
            }
            2 -> {
                mView?.showHeaderGoodUi()
            }
            3 -> {
                mView?.showHeaderBadUi()
            }
        }
    }

    /**
     * 根据 HomeWorkDetail 获取到 questionId
     */
    private fun getQuestionIdByHomeWorkDetail(homeWorkDetail: HomeWorkDetail): String {

        // Returns the first question id of the first job volume, or "" when either list is null or
        // empty.
        val jobVolume = homeWorkDetail.jobVolume ?: arrayListOf()

        if (jobVolume.size > 0) {
            val questionList = jobVolume[0].questionId ?: arrayListOf()
            if (questionList.size > 0) {
                return questionList[0]
            }
        }

        return ""
    }

    /**
     * 判断是否是单词
     */
    private fun checkHomeWorkIsOralWork(it: Question?): Boolean {

        // A missing question row counts as not a word; only questionUserType 2002 counts as one.
        return if (it != null) {
            it.questionUserType == 2002
        } else {
            false
        }
    }

}
