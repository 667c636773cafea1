/*
 * Drives a spoken-test screen. It loads questions for either self-practice or a homework task,
 * converts them into PatternItemInfo items on an io thread, and feeds the view a sliding window of
 * two items at a time. Each recorded evaluation or finished original-audio playback goes through
 * dealWithEvaluationData, which stores scored copies in resultList and, at the end of the list,
 * either moves to the next role in role play or opens a report. For homework, finished attempts
 * are kept in evaluationTimesResultList, persisted per task through OralWorkDataHelper and counted
 * on the server. Each Observer subscribed here adds its Disposable to one CompositeDisposable that
 * detach clears.
 */
package com.xh.subject.presenter.impl

import com.xh.module_base.base.BasePresenter
import com.xh.module_base.bean.HomeWorkDetail
import com.xh.module_base.help.TaskTypeHelper
import com.xh.module_base.rx.RxErrorHandle
import com.xh.module_base.util.Settings
import com.xh.module_base.util.UserEventUtil
import com.xh.module_bookshelf.book.model.bean.Questions
import com.xh.module_bookshelf.db.SubjectDBUtil
import com.xh.module_bookshelf.utils.FileUtil
import com.xh.module_bookshelf.utils.HtmlUtil
import com.xh.subject.helper.OralWorkDataHelper
import com.xh.subject.model.OralQuestionRepo
import com.xh.subject.model.bean.OralTimeDurationInfo
import com.xh.subject.model.bean.PatternItemInfo
import com.xh.subject.model.bean.Record
import com.xh.subject.model.bean.RecordScoreInfo
import com.xh.subject.model.bean.RolePatternInfo
import com.xh.subject.model.impl.TestModel
import com.xh.subject.presenter.ITestModePresenter
import com.xh.subject.view.ITestModeView
import com.xh.tingsd.commoncore.help.JsonHelper
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.voicengine.entity.MeasureResult
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class TestModePresenter : BasePresenter<ITestModeView>(), ITestModePresenter {

    /**
     * Every item built from the loaded questions, in question order; filled by
     * rebuildQuestionListInfo and indexed by the position values the view sends back.
     */
    private val originList by lazy { arrayListOf<PatternItemInfo>() }

    /**
     * Distinct question roles in order of first appearance; its size sets how many passes over
     * originList a role-play test takes.
     */
    private val roleList by lazy { arrayListOf<String>() }

    /**
     * Scored copies of the items for the attempt in progress; emptied by clearResultData after a
     * report is opened.
     */
    private val resultList by lazy { arrayListOf<PatternItemInfo>() }

    /**
     * One entry per finished attempt, each a copy of that attempt's resultList; replaced from
     * local history and trimmed in saveEvaluationData.
     */
    private val evaluationTimesResultList by lazy { arrayListOf<ArrayList<PatternItemInfo>>() }

    private val disposable by lazy { CompositeDisposable() }

    /**
     * Set false when a recording starts and true one second later by startCountDown's timer;
     * stopRecord refuses to stop until it is true.
     */
    private var recordClicked = false

    /**
     * Index into roleList of the role the user speaks in role play; advanced after each full pass
     * and reset to 0 once every role has had a turn.
     */
    private var roleIndex = 0

    /**
     * Set whenever the recording UI is shown; dealWithEvaluationData subtracts it from the finish
     * time to get each item's duration, so buildBottomUi must run before the matching
     * evaluationResult.
     */
    private var startTime = 0L

    /**
     * Threshold for trimming saved attempts; saveEvaluationData shows how many end up kept.
     */
    private val MAX_SIZE = 4

    /**
     * Picks the loading path: no homework means self-practice, homework of either difficult-word
     * type loads the word list, and any other homework loads the normal task questions. Each path
     * ends in rebuildQuestionListInfo or in showNoQuestionMsgInfo.
     */
    override fun dealWithData(
        homeWorkDetail: HomeWorkDetail?,
        bookId: String,
        questionId: String,
        catalogId: String,
        name: String
    ) {
        if (homeWorkDetail == null) {
            UserEventUtil.customEvent(msg = "进入测试页面的入口是从自练进入的")
            getPracticeQuestionList(bookId, catalogId, questionId, name)
        } else {
            UserEventUtil.customEvent(msg = "进入测试页面的入口是从任务作业进入的")
            if (TaskTypeHelper(homeWorkDetail).isDifficultWordBySentence() || TaskTypeHelper(homeWorkDetail).isDifficultWordBySections()) {
                getTaskWordQuestionList(homeWorkDetail, name, bookId, questionId)
            }else{
                getTaskQuestionList(homeWorkDetail, name, bookId, questionId)
            }
        }
    }

    /**
     * Only the first item of the window decides the bottom UI. Role-play items record only when
     * their role equals the user's role and otherwise play the original audio with the bar hidden;
     * other items always record. startTime is reset only when recording UI is shown.
     */
    override fun buildBottomUi(list: List<PatternItemInfo>, role: String) {
        if (list.isEmpty()){
            mView?.hideBottomUi()
            UserEventUtil.customEvent(msg = "测试开始，界面上元素的总条数为0")
            return
        }
        val info = list[0]
        if (info.isRolePlay) {
            if (info.role == role){
                startTime = System.currentTimeMillis()
                UserEventUtil.customEvent(msg = "开始角色扮演当前是自己录音模式 角色是: $role  开始时间是: $startTime")
                mView?.showBottomRecordingUi(info)
            }else{
                mView?.hideBottomUi()
                UserEventUtil.customEvent(msg = "开始角色扮演当前是播放原音模式 角色是: $role")
                mView?.startPlayOriginRecord(info)
            }
        }else{
            startTime = System.currentTimeMillis()
            UserEventUtil.customEvent(msg = "不是角色扮演开始录音，开始时间是: $startTime")
            mView?.showBottomRecordingUi(info)
        }
    }

    /**
     * Successful evaluation path: logs the result as JSON and passes flag 1, so the scored item is
     * stored before the position advances.
     */
    override fun evaluationResult(
        position: Int,
        result: MeasureResult?,
        filePath: String,
        homeWorkDetail: HomeWorkDetail?
    ) {
        UserEventUtil.customEvent(msg = "评测成功，评测结果是: ${JsonHelper.toJson(result) ?: ""}")
        dealWithEvaluationData(position, homeWorkDetail, result, filePath, 1)
    }

    /**
     * Reached when original audio finishes; flag 0 advances to the next item without adding
     * anything to resultList.
     */
    override fun audioRecordPlayComplete(
        position: Int,
        homeWorkDetail: HomeWorkDetail?,
    ) {
        UserEventUtil.customEvent(msg = "原音播放完成: position = $position")
        dealWithEvaluationData(position, homeWorkDetail, null, "", 0)
    }

    /**
     * Role play wins over recite when both flags are set. The suffix is "/" plus the homework's
     * testPass, or "/1" for self-practice; testPass 3 gives "/3".
     */
    override fun initHeaderTitleMode(homeWorkDetail: HomeWorkDetail?) {
        var title = "朗读模式"
        val num = if (homeWorkDetail != null) {
            if (homeWorkDetail.isRolePlay) {
                title = "对话模式"
            } else if (homeWorkDetail.isReciteSet) {
                title = "背诵模式"
            }
            homeWorkDetail.testPass
        } else 1
        mView?.onTitleReceived(title, "/$num")
    }

    /**
     * Must be called when recording starts: it clears recordClicked and, after one second on the
     * main thread, sets it, so stopRecord rejects recordings shorter than a second.
     */
    override fun startCountDown() {
        recordClicked = false
        Observable.timer(1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onNext(t: Any) {
                    recordClicked = true
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }

            })
    }

    /**
     * Before the one-second mark only the too-short message is shown and nothing is stopped here;
     * after it the view is told to stop and produce a result.
     */
    override fun stopRecord() {
        if (!recordClicked) {
            mView?.showRecordTimeShortMsg()
            return
        }
        mView?.stopRecordWithResult()
    }

    /**
     * Replaces evaluationTimesResultList with the stored attempts for this task and tells the view
     * the number of the attempt about to start: stored times 2 gives 3, no stored info gives 1.
     * Null homework does nothing, so the list stays as it was.
     */
    override fun loadLocalPatternListInfo(homeWorkDetail: HomeWorkDetail?) {
        homeWorkDetail?.let {
            val taskId = it.taskId ?: ""
            val localOralWorkList = OralWorkDataHelper.getHistoryOralWorkData(taskId)
            evaluationTimesResultList.clear()
            evaluationTimesResultList.addAll(localOralWorkList)
            val localTimes = OralWorkDataHelper.getOralTestTimesDurationInfo(taskId)?.times ?: 0
            mView?.localDataLoadSuccess(localTimes + 1)
        }
    }

    /**
     * clear() disposes every pending timer and request but leaves the composite usable for later
     * subscriptions, unlike dispose().
     */
    override fun detach() {
        super.detach()
        disposable.clear()
    }

    /**
     * 获取自练的内容
     */
    private fun getPracticeQuestionList(
        bookId: String,
        catalogId: String,
        questionId: String,
        name: String
    ) {
        // The training allowance is checked only after the data arrives, so the fetch still runs
        // for a user with no attempts left before the page closes. An empty list and a fetch error
        // both end in the no-question message and closing the page.
        OralQuestionRepo().getPracticeQuestionList(bookId, catalogId, questionId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<List<Questions>> {
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onNext(list: List<Questions>) {
                    if (checkUserCanTrain()) {
                        if (list.isEmpty()) {
                            UserEventUtil.customEvent(msg = "没有获取到自练的数据")
                            showNoQuestionMsgInfo()
                        } else {
                            UserEventUtil.customEvent(msg = "自练数据的长度是: ${list.size}")
                            rebuildQuestionListInfo(
                                null, list, name, bookId, questionId, false
                            )
                        }
                    } else {
                        UserEventUtil.customEvent(msg = "自练的次数已经用完")
                        showCanNotTrainMsgInfo()
                    }
                }

                override fun onError(e: Throwable) {
                    UserEventUtil.customEvent(msg = "获取自练的数据失败: ${e.message ?: ""}")
                    showNoQuestionMsgInfo()
                }

                override fun onComplete() {

                }
            })
    }

    /**
     * 获取作业的数据
     */
    private fun getTaskQuestionList(
        homeWorkDetail: HomeWorkDetail,
        name: String,
        bookId: String,
        questionId: String
    ) {
        // The two boolean arguments go to the repository as they stand; an empty result closes the
        // page, otherwise the list is converted with isDifficultWord false.
        OralQuestionRepo().getTaskQuestionList(homeWorkDetail, true, false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<List<Questions>> {
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onError(e: Throwable) {

                }

                override fun onNext(list: List<Questions>) {
                    UserEventUtil.customEvent(msg = "获取普通作业总数目是: ${list.size}")
                    if (list.isEmpty()) {
                        showNoQuestionMsgInfo()
                    } else {
                        rebuildQuestionListInfo(
                            homeWorkDetail, list, name, bookId, questionId, false
                        )
                    }
                }

                override fun onComplete() {

                }

            })
    }

    /**
     * Same flow as getTaskQuestionList for difficult-word homework; passing true to
     * rebuildQuestionListInfo makes the items non-paragraph and zeroes their system and user
     * question types.
     */
    private fun getTaskWordQuestionList(
        homeWorkDetail: HomeWorkDetail,
        name: String,
        bookId: String,
        questionId: String
    ){
        OralQuestionRepo().getTaskWordQuestionList(homeWorkDetail)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<List<Questions>>{
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onError(e: Throwable) {

                }

                override fun onNext(list: List<Questions>) {
                    UserEventUtil.customEvent(msg = "获取难句作业中的难词总数目是: ${list.size}")
                    if (list.isEmpty()) {
                        showNoQuestionMsgInfo()
                    } else {
                        rebuildQuestionListInfo(
                            homeWorkDetail, list, name, bookId, questionId, true
                        )
                    }
                }

                override fun onComplete() {

                }

            })
    }

    /**
     * 处理评测结果
     */
    private fun dealWithEvaluationData(
        position: Int,
        homeWorkDetail: HomeWorkDetail?,
        result: MeasureResult?,
        filePath: String,
        flag: Int,
    ) {
        // A position outside originList only reports the size and position to the view; nothing is
        // recorded or advanced.
        if (originList.size > position && position >= 0) {
            // Only flag 1 stores a result; the copy keeps the original item and adds the recording
            // path, result, finish time, time since startTime and the attempt number from the
            // view, 1 when there is no view.
            if (flag == 1) {
                val info = originList[position]
                val endTime = System.currentTimeMillis()
                val testTime = mView?.getCurrentTestTimes() ?: 1
                resultList.add(
                    info.copy(
                        filePath = filePath,
                        result = result,
                        completeTime = endTime,
                        duration = endTime - startTime,
                        currentTestTimes = testTime
                    )
                )
                UserEventUtil.customEvent(msg = "评测成功了，评测用了${endTime - startTime}时间")
            }
            // While items remain, the next window starts at position + 1; with 5 items, position 2
            // moves the window to items 3 and 4.
            if (originList.size > position + 1) {
                UserEventUtil.customEvent(msg = "还没有评测完成原始大小是:${originList.size} 当前评测到: ${position + 1}")
                startSubList(position + 1)
            } else {
                // End of the list. In role play one pass covers one role, so roleIndex counts
                // passes: with roles A and B the first end raises it to 1 and plays the
                // role-change animation, the second reaches 2, resets it to 0 and finishes the
                // attempt.
                if (checkTestModeIsRolePlay(homeWorkDetail)) {
                    roleIndex += 1
                    if (roleIndex == roleList.size) {
                        roleIndex = 0
                        if (homeWorkDetail == null) {
                            mView?.openReportActivity(
                                homeWorkDetail, ArrayList(resultList), evaluationTimesResultList
                            )
                        }else {
                            // Finishing order for homework: the attempt is counted on the server,
                            // a copy of resultList is added to the saved history before
                            // clearResultData empties it, and the view receives the updated
                            // history.
                            uploadTestCount(homeWorkDetail)
                            saveEvaluationData(resultList, homeWorkDetail)
                            UserEventUtil.customEvent(msg = "全部都评测完成，角色扮演，跳转到本地成绩单页面 size = ${resultList.size} total = ${evaluationTimesResultList.size}")
                            mView?.openLocalReportActivity(evaluationTimesResultList)
                            clearResultData()
                        }
                    } else {
                        mView?.startChangeRoleAnim()
                        UserEventUtil.customEvent(msg = "角色扮演当前角色评测完成，准备开始下一个角色")
                    }
                } else {
                    // Self-practice gets a copy of resultList because clearResultData runs right
                    // after and would otherwise empty the list the view receives.
                    if (homeWorkDetail == null) {
                        UserEventUtil.customEvent(msg = "全部都评测完成，自练模式，跳转到成绩单页面 size = ${resultList.size} total = ${evaluationTimesResultList.size}")
                        mView?.openReportActivity(
                            homeWorkDetail, ArrayList(resultList), evaluationTimesResultList
                        )
                        clearResultData()
                    } else {
                        // Homework without role play finishes in the same order as the role-play
                        // branch above.
                        uploadTestCount(homeWorkDetail)
                        saveEvaluationData(resultList, homeWorkDetail)
                        UserEventUtil.customEvent(msg = "全部都评测完成，任务作业模式，跳转到本地成绩单页面 size = ${resultList.size} total = ${evaluationTimesResultList.size}")
                        mView?.openLocalReportActivity(evaluationTimesResultList)
                        clearResultData()
                    }
                }
            }
        } else {
            mView?.showUnKnowMsg(originList.size, position)
        }
    }

    /**
     * 检查自练权限
     */
    private fun checkUserCanTrain(): Boolean {
        // The allowance comes from the global Settings instance, not from the loaded questions.
        return Settings.getInstance().canTrain()
    }

    /**
     * 没有获取到包含字段的列表
     */
    private fun showNoQuestionMsgInfo() {
        // Shows the empty-list message and closes the page; used for empty results and for
        // self-practice fetch errors.
        mView?.apply {
            showQuestionListInfoMsg()
            finishSelfPage()
        }
    }

    /**
     * 用户次数已经用完不能练习
     */
    private fun showCanNotTrainMsgInfo() {
        mView?.apply {
            showUserCanNotTrainMsg()
            finishSelfPage()
        }
    }

    /**
     * 根据获取到的题目列表，初始化成需要的数据
     */
    private fun rebuildQuestionListInfo(
        homeWorkDetail: HomeWorkDetail?,
        listQuestion: List<Questions>,
        name: String,
        bookId: String,
        parentQuestionId: String,
        isDifficultWord: Boolean
    ) {
        // Runs the conversion on an io thread because it reads the parent question from the book
        // database. Page-wide values such as mode, minimum score, title, translation flag and
        // parent question types are computed once and copied into every item; minScore falls back
        // to the low score in Settings and the title to name for self-practice.
        Observable.just(listQuestion)
            .map {
                val listPattern = arrayListOf<PatternItemInfo>()
                val listRole = arrayListOf<String>()
                val isRolePlay = checkTestModeIsRolePlay(homeWorkDetail)
                val isReciteSet = checkIsReciteSetVisible(homeWorkDetail)
                val showTranslation = checkTranslationVisible(homeWorkDetail, listQuestion)
                val testMode = getTestMode(homeWorkDetail)
                val minScore = homeWorkDetail?.minScore ?: Settings.getInstance().getLowScore()
                val studentName = homeWorkDetail?.title ?: name
                val isSelfTrain = homeWorkDetail == null
                // Each item's localListeningUrl is appended to this base with no separator added,
                // so a local url that starts with a slash, such as /a.mp3 for book 12, gives a
                // path ending in /12/a.mp3.
                val localBaseUrl = "${FileUtil.getBookPath()}/$bookId"
                val parentQuestions = SubjectDBUtil.getQuestionService(bookId).getQuestionByQid(parentQuestionId)
                // Difficult-word lists are never paragraph text and get 0 for both question types,
                // as does a missing parent question.
                val isStoryText = parentQuestions?.questionUserType == 2003 && !isDifficultWord
                val systemTopic = if(isDifficultWord || parentQuestions == null) 0 else parentQuestions.questionSystemType
                val userQuestionType = if(isDifficultWord || parentQuestions == null) 0 else parentQuestions.questionUserType
                it.forEachIndexed { index, questions ->
                    val question = questions.question
                    val id = question?.id ?: ""
                    val questionRole = question?.role ?: ""
                    val textContent = question?.stemContent ?: ""
                    val explainContent = question?.explainContent ?: ""
                    // Answers are dropped from the stem first, then notes from that result;
                    // content gets the note-free text while originContent keeps the raw stem. A
                    // null from any HTML helper becomes an empty string.
                    val content = HtmlUtil.dropAnswers(textContent) ?: ""
                    val textWithNoNote =
                        HtmlUtil.dropNotes(content, true) ?: ""
                    val explain = HtmlUtil.splitAndFilterString(explainContent) ?: ""
                    val localUrl = question?.localListeningUrl ?: ""
                    val listeningUrl = question?.listeningUrl ?: ""
                    val isOralWord = questions.isOralWord
                    val filePath = "$localBaseUrl$localUrl"
                    val listSize = it.size
                    val info = PatternItemInfo(
                        id = id,
                        content = textWithNoNote,
                        originContent = textContent,
                        originExplain = explainContent,
                        explain = explain,
                        role = questionRole,
                        isRolePlay = isRolePlay,
                        isReciteSetVisible = isReciteSet,
                        isTranslationVisible = showTranslation,
                        localListeningUrl = localUrl,
                        listeningUrl = listeningUrl,
                        patternMode = testMode,
                        position = index,
                        questions = questions,
                        isOralWord = isOralWord,
                        totalCount = listSize,
                        minScore = minScore,
                        title = studentName,
                        isSelfTrain = isSelfTrain,
                        localListenerFullUrl = filePath,
                        isParagraph = isStoryText,
                        questionSystemType = systemTopic,
                        questionUserType = userQuestionType
                    )
                    listPattern.add(info)
                    // Keeps roles unique in first-seen order; questions without a role all share
                    // the empty role, so a non-empty question list always yields at least one
                    // role.
                    if (!listRole.contains(questionRole)) {
                        listRole.add(questionRole)
                    }
                }
                RolePatternInfo(listRole, listPattern)
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<RolePatternInfo> {
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onError(e: Throwable) {

                }

                override fun onNext(rolePatternInfo: RolePatternInfo) {
                    // The view gets the roles before originList and roleList are filled; both
                    // lists are appended to, not replaced, and the first window starts at position
                    // 0.
                    mView?.initRoleList(rolePatternInfo.roleList, roleIndex)
                    originList.addAll(ArrayList(rolePatternInfo.patternList))
                    roleList.addAll(ArrayList(rolePatternInfo.roleList))
                    startSubList(0)
                }

                override fun onComplete() {

                }

            })
    }

    /**
     * 检查当前是否是角色扮演模式
     */
    private fun checkTestModeIsRolePlay(homeWorkDetail: HomeWorkDetail?): Boolean {
        // Role play needs homework; self-practice is never role play.
        return homeWorkDetail != null && homeWorkDetail.isRolePlay
    }

    private fun checkIsReciteSetVisible(
        homeWorkDetail: HomeWorkDetail?,
    ): Boolean {
        // For homework the result is the opposite of isReciteSet, so true means the text may be
        // shown; self-practice always shows it.
        return if (homeWorkDetail == null) {
            true
        } else {
            !homeWorkDetail.isReciteSet
        }
    }

    private fun checkTranslationVisible(
        homeWorkDetail: HomeWorkDetail?,
        list: List<Questions>,
    ): Boolean {
        // Homework shows translation only when its translation field equals 1; self-practice
        // decides from the questions themselves.
        if (homeWorkDetail == null) {
            return checkSelfTranslationTrainVisible(list)
        } else {
            return homeWorkDetail.translation == 1
        }
    }

    private fun checkSelfTranslationTrainVisible(list: List<Questions>): Boolean {
        // Only the first question is checked: translation shows when its explanation, after
        // filtering, is not blank; an empty list shows none.
        if (list.isEmpty()) {
            return false
        } else {
            val question = list[0]
            val explain = question.question?.explainContent ?: ""
            val filterExplain = HtmlUtil.splitAndFilterString(explain) ?: ""
            return filterExplain.isNotBlank()
        }
    }

    /**
     * 获取内容检测的模式
     *     0 朗读模式 正常的检测
     *     1 背诵模式 不显示文本
     *     2 对话设置 不显示文本，并且是角色扮演
     */
    private fun getTestMode(homeWorkDetail: HomeWorkDetail?): Int {
        // Role play is checked before recite, so homework with both flags gets mode 2.
        return if (homeWorkDetail == null) {
            0
        } else {
            if (homeWorkDetail.isRolePlay) {
                2
            } else if (homeWorkDetail.isReciteSet) {
                1
            } else {
                0
            }
        }
    }

    /**
     * Sends the view a window of at most two items. With 5 items, start 3 gives items 3 and 4,
     * while start 4 or any start past the end gives only the last item; an empty originList is
     * passed as it is.
     */
    override fun startSubList(start: Int) {
        mView?.updateUserRole(roleIndex)
        val list = if (originList.size >= start + 2) {
            ArrayList(originList.subList(start, start + 2))
        } else {
            if (originList.size > 0) {
                arrayListOf(originList[originList.size - 1])
            } else {
                originList
            }
        }
        mView?.dataLoadSuccess(list)
    }

    /**
     * 解析数据，并跳转到报告单页面
     */
    override fun parsePatternListToRecordList(
        list: ArrayList<PatternItemInfo>,
        homeWorkDetail: HomeWorkDetail?,
        bookId: String,
        catalogId: String,
    ) {
        // Mapping runs on an io thread and turns each result into JSON. The average score covers
        // only the passed list, while duration and answerTimes cover every attempt in
        // evaluationTimesResultList.
        Observable.just(list)
            .map { list ->
                val reportList = arrayListOf<Record>()
                val averageScore = getAverageScore(list)
                list.forEachIndexed { index, info ->
                    val record = Record()
                    // An item with no result scores 0; text and content both hold the same JSON of
                    // the result.
                    record.score = info.result?.score ?: 0
                    record.iQuestId = info.id
                    record.text = JsonHelper.toJson(info.result)
                    record.content = JsonHelper.toJson(info.result)
                    record.sSomeId = homeWorkDetail?.taskId ?: ""
                    record.iBookId = bookId
                    record.path = info.filePath
                    record.catalogId = catalogId
                    record.systemTopic = info.questions.question?.questionSystemType ?: 0
                    record.userQuestions = info.questions.question?.questionUserType ?: 0
                    record.explainContent = info.explain
                    record.pId = info.questions.question?.parentQuestionId
                    // index is the item's order in the passed list, not its position field.
                    record.index = index
                    reportList.add(record)
                }
                RecordScoreInfo(
                    score = averageScore,
                    list = reportList,
                    duration = getTotalDuration(),
                    answerTimes = evaluationTimesResultList.size
                )
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<RecordScoreInfo> {
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onError(e: Throwable) {

                }

                override fun onNext(t: RecordScoreInfo) {
                    mView?.openReportActivity(t)
                }

                override fun onComplete() {

                }

            })
    }

    /**
     * Only the current attempt's results are cleared; history and roleIndex stay.
     */
    override fun clearResultData() {
        resultList.clear()
    }

    /**
     * Lets the view restart role play from the first role.
     */
    override fun resetRoleIndex() {
        roleIndex = 0
    }

    override fun startSmoothScrollTo() {
        // Waits 150 ms, then scrolls to the top in onComplete; the timer's single onNext value is
        // ignored.
        Observable.timer(150, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: io.reactivex.Observer<Any>{
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onError(e: Throwable) {

                }

                override fun onNext(t: Any) {

                }

                override fun onComplete() {
                    mView?.startSmoothScrollToPosition(0)
                }

            })
    }

    /**
     * Integer mean in which missing results count as 0 but still add to the count: scores 80, 85
     * and a missing one give 165 / 3 = 55, while 80 and 85 alone give 82 after truncation.
     */
    private fun getAverageScore(list: ArrayList<PatternItemInfo>): Int {
        if (list.isEmpty()) {
            return 0
        } else {
            var allScore = 0
            list.forEach {
                allScore += it.result?.score ?: 0
            }
            return allScore / list.size
        }
    }

    private fun saveEvaluationData(resultList: ArrayList<PatternItemInfo>, homeWorkDetail: HomeWorkDetail?) {
        // With more than MAX_SIZE stored attempts, they are sorted by average score ascending and
        // the four highest kept; stored scores 60, 90, 70, 80, 50 keep 60, 70, 80, 90. The new
        // attempt is added after trimming, so it is always kept, and the list holds at most five
        // entries after a save.
        if (evaluationTimesResultList.size > MAX_SIZE) {
            evaluationTimesResultList.apply {
                if (size > 1) sortBy { getAverageScore(it) }
            }
            val takeLast = evaluationTimesResultList.takeLast(MAX_SIZE)
            evaluationTimesResultList.apply {
                clear();addAll(takeLast)
            }
        }
        evaluationTimesResultList.add(ArrayList(resultList))
        // Saves the history, then updates the per-task counters: times grows by 1, passNum grows
        // when this attempt's average reaches minScore, and this attempt's duration is added to
        // the stored total. Stored 2, 1 and 40000 ms plus a passing 12000 ms attempt become 3, 2
        // and 52000.
        if (homeWorkDetail != null) {
            val taskId = homeWorkDetail.taskId ?: ""
            OralWorkDataHelper.saveHistoryOralWorkData(evaluationTimesResultList, taskId)
            val localDescription = OralWorkDataHelper.getOralTestTimesDurationInfo(taskId)
            var localTimes = localDescription?.times ?: 0
            localTimes += 1
            var passNum = localDescription?.passNum ?: 0
            val isReachScore = checkScoreIsReach(resultList, homeWorkDetail)
            if (isReachScore) passNum += 1
            val duration = getTotalDuration(resultList) + (localDescription?.totalDuration ?: 0L)
            val info = OralTimeDurationInfo(localTimes, duration, passNum)
            OralWorkDataHelper.saveOralTestTimesDurationInfo(taskId, info)
        }
    }

    /**
     * Passing is inclusive: an average equal to minScore counts.
     */
    private fun checkScoreIsReach(resultList: ArrayList<PatternItemInfo>, homeWorkDetail: HomeWorkDetail): Boolean {
        val averageScore = getAverageScore(resultList)
        return averageScore >= homeWorkDetail.minScore
    }

    /**
     * Sums per-item durations in milliseconds, each measured from startTime to the end of its
     * evaluation.
     */
    private fun getTotalDuration(resultList: ArrayList<PatternItemInfo>): Long {
        var duration = 0L
        resultList.forEach {
            duration += it.duration
        }
        return duration
    }

    /**
     * Nothing is sent when the homework or its taskDetailId is missing. A failure shows the error
     * message as a toast, logs it and returns true from the handler; success only logs.
     */
    private fun uploadTestCount(homeWorkDetail: HomeWorkDetail?) {
        val id = homeWorkDetail?.taskDetailId ?: ""
        if (id.isEmpty()) {
            UserEventUtil.customEvent(msg = "开始上传测试次数id为空")
            return
        }
        autoRequestHandleErrorNoLoading(
            TestModel().uploadTestCount(id),
            {
                UserEventUtil.customEvent(msg = "测试次数上传成功 id = $id")
            },
            object: RxErrorHandle.BaseErrorHandlerAdapter<Throwable>(){
                override fun handle(data: Throwable?): Boolean {
                    MessageHelper.showToast(data?.message ?: "")
                    UserEventUtil.customEvent(msg = "测试次数上传失败 id = $id")
                    return true
                }
            }
        )
    }

    /**
     * Sums durations over every stored attempt, including one just added by saveEvaluationData.
     */
    private fun getTotalDuration(): Long {
        var allDuration = 0L
        evaluationTimesResultList.forEach {
            allDuration += getTotalDuration(it)

        }
        return allDuration
    }

}
