/*
 * Runs a follow-read page in two modes: self-practice when the intent carries no HomeWorkDetail,
 * and homework otherwise. initData loads the question list and the parent question through
 * OralQuestionRepo and binds them to the view. It then checks the media with BookQuestionHelper
 * and starts auto-play. Each recording goes through startRecord to the static VoiceEngine, and the
 * callback from configVoiceEngine writes the score into historyRecordPool. checkCompleteState
 * averages that pool against mMinScore to drive the footer, back handling and the stored pass
 * state. Homework results are uploaded by submitData before leaving or opening the test page, and
 * only one measurement runs at a time, tracked by lastPosition.
 */
package com.xh.subject.presenter.impl

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.xh.book.BookManager
import com.xh.library.data.LibraryDataRepo
import com.xh.module_base.base.BasePresenter
import com.xh.module_base.bean.HomeWorkDetail
import com.xh.module_base.constants.TaskCondition
import com.xh.module_base.help.OralFollowReadStateHelper
import com.xh.module_base.help.TaskStateHelper
import com.xh.module_base.help.TaskTypeHelper
import com.xh.module_base.help.book.BookQuestionHelper
import com.xh.module_base.http.HttpCallBack
import com.xh.module_base.util.AppUtils
import com.xh.module_base.util.CollectionUtil
import com.xh.module_base.util.JsonUtil
import com.xh.module_base.util.KFileUtil
import com.xh.module_base.util.Settings
import com.xh.module_base.util.StringUtil
import com.xh.module_base.util.UserEventUtil
import com.xh.module_base.widget.blackpop.BaseBlackPopupWindow
import com.xh.module_bookshelf.book.model.bean.Questions
import com.xh.module_bookshelf.help.QuestionTextHelper
import com.xh.module_bookshelf.utils.FileUtil
import com.xh.subject.R
import com.xh.subject.bean.FollowReadTipsInfo
import com.xh.subject.bean.event.StopVoiceMeasure
import com.xh.subject.common.manager.VoiceRequestFactory
import com.xh.subject.contract.OralFollowReadContract
import com.xh.subject.helper.QuestionsConvertHelper
import com.xh.subject.helper.SymbolHelper
import com.xh.subject.model.OralQuestionRepo
import com.xh.subject.model.TemplateModel
import com.xh.subject.model.bean.QuestionMediaInfo
import com.xh.subject.model.bean.QuestionRecordComposite
import com.xh.subject.model.bean.UserQuestionRecord
import com.xh.subject.model.impl.OralFollowReadModel
import com.xh.subject.net.TaskApi
import com.xh.subject.net.UpLoadTask
import com.xh.subject.net.bean.Submit
import com.xh.subject.util.EvaluationDurationHelper
import com.xh.subject.view.impl.TestPatternActivity
import com.xh.subject.view.impl.WholeActivity
import com.xh.tingsd.commoncore.help.DataPorterHelper
import com.xh.tingsd.commoncore.help.JsonHelper
import com.xh.tingsd.commoncore.help.MapKvHelper
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.tingsd.commoncore.rx.RxFunctions
import com.xh.tingsd.resourcebasic.net.dto.WordDetailDTO
import com.xh.voicengine.VoiceEngine
import com.xh.voicengine.core.Callback
import com.xh.voicengine.entity.MeasureResult
import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.http.strategy.LogUtils
import com.xh.xhcore.common.util.XHActivityUtil
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.Locale
import java.util.concurrent.TimeUnit

class OralFollowReadPresenter : BasePresenter<OralFollowReadContract.IOralFollowReadView>(),
        OralFollowReadContract.IOralFollowReadPresenter {

    /**
     * Built in initData for the current book and given the view's progress controller. Every load
     * chain calls it in flatMap to check media, so it must be set before any init or prepare
     * method runs, or the lateinit access throws.
     */
    private lateinit var helper: BookQuestionHelper
    var mTaskId: String? = null
    var mBookId: String? = null
    var catalogId: String? = null
    var parentQuestionId: String? = null
    var mTitle = ""
    var userScore = 0f
    /**
     * Pass mark read by checkCompleteState, scrollToPosition and the replay rule in onResult. It
     * starts from the global setting, and homework replaces it with testScore in initData.
     */
    var mMinScore = Settings.getInstance().lowScore

    //Task的题目类型
    var taskTypeHelper: TaskTypeHelper? = null

    /**
     * Position of the item now being measured; while it is non-null, startRecord refuses a new
     * start. The engine callback clears it after informing the view, and startRecord clears it
     * when no measurement could be started.
     */
    var lastPosition: Int? = null
    /**
     * The item that the next measurement result is written into via update, and that is handed
     * back to the view with the result or error.
     */
    var followReadComposite: QuestionRecordComposite? = null
    var oralFollowReadModel: OralFollowReadContract.IOralFollowReadModel = OralFollowReadModel()
    var homeWorkDetail: HomeWorkDetail? = null
    /**
     * Set when VoiceEngine.start is called and cleared in both the result and error callbacks.
     * jumpToWholeListen reads it to stop a running recording.
     */
    var recording = false
    /**
     * Last chosen translation entry (value 3 or 4), returned by getLastMenuItem.
     */
    var menuEntity: BaseBlackPopupWindow.MenuEntity? = null
    var templateModel = TemplateModel()

    val questionRepo = OralQuestionRepo()

    var parentQuestion: Questions? = null

    /**
     * Changed only in self-practice by initHistoryRecordPool. getMenuData uses it to choose the
     * fuller or the shorter menu.
     */
    var isShowTranslateItemWhenPractice = true

    // 1. 题目ID  2. 评测记录
    var historyRecordPool: MutableMap<String, UserQuestionRecord?> = LinkedHashMap()

    /**
     * Captured when the presenter is built and passed to buildSubmitForTask as the session start
     * time.
     */
    val startTimestamp = System.currentTimeMillis()

    /**
     * Used only by startDelay and cleared in detach; the load chains go through addDisposable
     * instead.
     */
    private val disposable: CompositeDisposable by lazy {
        CompositeDisposable()
    }

    /**
     * Registering here lets onStopMeasureEvent receive StopVoiceMeasure posts; detach unregisters.
     */
    init {
        EventBus.getDefault().register(this)
    }

    /**
     * A null intent leaves the presenter unloaded. The engine callback is installed before any
     * loading so that no result arrives without a handler. mBookId!! throws in either branch if
     * the book id is missing.
     */
    override fun initData(intent: Intent?) {
        intent ?: return
        configVoiceEngine()

        val bundle = intent.extras
        homeWorkDetail = bundle?.getParcelable<HomeWorkDetail>(
                "PAGE_PARAM_HOME_WORK_DETAIL")

        if (homeWorkDetail == null) {
            mBookId = intent.getStringExtra("KEY_PAGE_PARAM_BOOK_ID")
            catalogId = intent.getStringExtra("KEY_PAGE_PARAM_CATALOG_ID")
            parentQuestionId = intent.getStringExtra("KEY_PAGE_PARAM_PARENT_QUESTION_ID")
            helper =
                    BookQuestionHelper.with(mBookId!!)
            helper.setViewController(mView?.getProgressController())
            initPracticeData(mBookId, catalogId, parentQuestionId)
            return
        }
        homeWorkDetail?.apply {
            // 当前是作业情况下初始化数据对象
            mTaskId = taskId
            mBookId = bookId
            // Homework uses only the first volume, and the first question id in it, as catalog and
            // parent question; an empty jobVolume or questionId list throws here.
            catalogId = jobVolume[0]?.catalogId
            parentQuestionId = jobVolume[0]?.questionId?.get(0)
            mMinScore = testScore
            mTitle = title
            // translation == 1 starts with the "显示翻译" entry (value 3); any other value starts with
            // "隐藏翻译" (value 4).
            menuEntity = if (translation == 1) {
                BaseBlackPopupWindow.MenuEntity("显示翻译", 3)
            } else {
                BaseBlackPopupWindow.MenuEntity("隐藏翻译", 4)
            }

            helper =
                    BookQuestionHelper.with(mBookId!!)
            helper.setViewController(mView?.getProgressController())
            // Only homework sets taskTypeHelper. In practice it stays null, so the difficult-word
            // checks in startRecord are false.
            taskTypeHelper = TaskTypeHelper(this)
            initHomeworkData(this)
        }

    }

    private fun configVoiceEngine() {
        // VoiceEngine is used through static calls, so this one callback serves whatever start is
        // running, and calling setCallback again replaces it.
        VoiceEngine.setCallback(object : Callback {
            override fun onStarted() {
            }

            override fun onStopped() {
            }

            override fun onError(code: Int, msg: String?) {
                // recording is freed at once, but lastPosition is reset only on the main thread
                // after the view has received the failed position.
                recording = false
                UserEventUtil.customEvent(msg = "跟读练-评测出错,结果如下-$code,$msg")
                // Code 70012 also stops the engine explicitly; other codes are only reported.
                if (code == 70012) {
                    VoiceEngine.stop()
                }
                RxFunctions.runMainThread {
                    mView?.notifyMeasureError(code, msg, followReadComposite, lastPosition)
                    lastPosition = null
                }
            }

            override fun onVolumeChanged(volume: Int) {
            }

            override fun onResult(origin: String, result: MeasureResult?) {
                recording = false
                UserEventUtil.customEvent(msg = "跟读练-评测完成,结果如下-" + JsonUtil.toJson(result))
                UserEventUtil.customEvent(
                        msg = "跟读练-评测完成," +
                                "当前评测的小题序号是-$lastPosition " +
                                "评测分数是-${result?.score ?: 0}"
                )
                // All view and pool updates run on the main thread. The result is written into the
                // composite first, so checkPassState then stores the new record in the pool and
                // recomputes the average.
                RxFunctions.runMainThread {
                    result?.let { followReadComposite?.update(it, mTaskId) }
                    mView?.notifyMeasureSuccess(result, followReadComposite, lastPosition)
                    checkPassState(followReadComposite)

                    // A null result counts as 0. Example: with mMinScore 60, a score of 45 replays
                    // the original audio, while a score of 60 does not.
                    if ((result?.score ?: 0) < mMinScore) {
                        mView?.rePlayOriginAudio()
                    }
                    lastPosition = null
                }
            }

            override fun onData(data: ByteArray?, size: Int) {
            }
        })
    }

    /**
     * Maps each question id to its record, where null means not yet measured. Insertion order
     * follows the bound list, so scrollToPosition can use map indexes as list positions. A
     * repeated id overwrites its earlier entry in place.
     */
    private fun initHistoryRecordPool(
            list: List<QuestionRecordComposite>
    ) {
        // 处理下只有自练会走到这里
        if (isSelfTraining()) {
            // The translate item is hidden only when the first question's explainContent is blank.
            // An empty list or a null in the chain gives true.
            isShowTranslateItemWhenPractice = !(list.firstOrNull()?.question?.question?.explainContent?.isBlank() ?: false)
            menuEntity = if (isShowTranslateItemWhenPractice) {
                BaseBlackPopupWindow.MenuEntity("显示翻译", 3)
            } else {
                BaseBlackPopupWindow.MenuEntity("隐藏翻译", 4)
            }
        }

        list.forEach {
            historyRecordPool[it.question.question.id] = it.record
        }
    }

    /**
     * 初始化数据(如果是自己练习)
     */
    private fun initPracticeData(mBookId: String?, catalogId: String?, parentQuestionId: String?) {
        // Any missing id stops loading without a message. The difficult flag sent to the view is
        // null, and the pass mark is the global setting.
        mBookId ?: return
        catalogId ?: return
        parentQuestionId ?: return
        mView?.bindDifficultAndMinScore(null, Settings.getInstance().lowScore)
        val containSymbol = SymbolHelper.getSymbolListInfo().contains(mBookId)
        // first(ArrayList()) turns the repo stream into a Single of its first list, or of an empty
        // list if the stream completes without one. An empty list only shows a toast; the chain
        // still goes on to the media check.
        val subscribe = questionRepo.getPracticeQuestionRecordList(mBookId, catalogId, parentQuestionId, containSymbol)
                .first(ArrayList())
                .doOnSuccess { list ->
                    if (list.size == 0) {
                        MessageHelper.showToast("没有获取到自练题目的信息")
                    } else {
                        // When the first record is the parent question itself, it becomes the
                        // header and is left out of both the pool and the bound list, so indexes
                        // start at the first child.
                        if (checkFirstIsParentQuestion(list.first())) {
                            addRecyclerHeader(list.first().question)
                            list.subList(1, list.size).also {
                                initHistoryRecordPool(it)
                                mView?.bindData(it, true)
                            }
                        } else {
                            list.also {
                                initHistoryRecordPool(it)
                                mView?.bindData(it, true)
                            }
                        }
                        mView?.setWholeListenVisible(true)
                        checkPassState(null)
                    }
                }
                .doOnSuccess {
                    mView?.getProgressController()?.setMsg("音频检查中...")
                }
                .flatMap {
                    // The check yields a String: a blank value means the media are usable, and
                    // auto-play and the tips follow; any other text is shown as the failure
                    // message.
                    val VideoList = QuestionsConvertHelper.getVideoList(it)
                    helper.checkCanContinue(VideoList, 2)
                }
                .doOnSuccess {
                    mView?.getProgressController()?.hideController()

                    @Suppress("LiftReturnOrAssignment")
                    if (it.isBlank()) {
                        mView?.startAutoPlay()
                        checkQuestionIllustrate()
                    } else {
                        mView?.showAudioDownLoadFailureMsg(it)
                    }
                }
                .doOnSubscribe {
                    mView?.showProgressViewController("题目加载中...")
                }
                .doOnError {
                    mView?.getProgressController()?.hideController()
                    MessageHelper.showToast(it.localizedMessage ?: it.toString())

                }.subscribe({}, { LogUtils.e(it) })
        // Loads the parent question alongside the list. startRecord reads parentQuestion to choose
        // the evaluation template, so a measurement started before it arrives is reported as an
        // error.
        parseParentQuestion(null)
        addDisposable(subscribe)
    }

    /**
     * 初始化数据(如果是作业)
     */
    private fun initHomeworkData(homework: HomeWorkDetail) {
        // Sets the task state to 1 before loading. The task condition then decides the difficult
        // flag sent to the view and which list is loaded; only the two difficult-word
        // sentence/selection conditions use the word list, and only the normal ones show
        // whole-listen.
        TaskStateHelper.updateTaskState(homework.taskId,1)
        val condition = TaskTypeHelper(homework).getCondition()
        when (condition) {
            TaskCondition.NORMAL_ORAL, TaskCondition.NORMAL_WORD -> {
                mView?.bindDifficultAndMinScore(null, homework.testScore)
                mView?.setWholeListenVisible(true)
                prepareTaskNormalQuestion(homework)
            }
            TaskCondition.ORAL_DIFFICULT_SENTENCE -> {
                mView?.bindDifficultAndMinScore(true, homework.testScore)
                prepareTaskNormalQuestion(homework)
            }
            TaskCondition.DIFFICULT_WORD_IN_SENTENCE, TaskCondition.DIFFICULT_WORD_IN_SELECTIONS -> {
                mView?.bindDifficultAndMinScore(false, homework.testScore)
                prepareTaskWordQuestion(homework)
            }
            TaskCondition.DIFFICULT_WORD_IN_WORD -> {
                mView?.bindDifficultAndMinScore(false, homework.testScore)
                prepareTaskNormalQuestion(homework)
            }

        }

    }

    private fun prepareTaskWordQuestion(homework: HomeWorkDetail) {
        // This path binds the list without adding it to historyRecordPool, so the following
        // checkPassState works on whatever the pool already holds.
        val subscribe = questionRepo.getTaskWordQuestionRecordList(homeWorkDetail).first(ArrayList())
                .doOnSuccess { list ->
                    mView?.bindData(list, homework.translation == 1)
                    checkPassState(null)
                }
                .doOnSuccess {
                    mView?.getProgressController()?.setMsg("音频检查中...")
                }
                .flatMap {
                    // Unlike the other paths, this media check uses the videos converted from the
                    // questions and calls checkCanContinueWithQuestionVideo.
                    helper.checkCanContinueWithQuestionVideo(
                            QuestionsConvertHelper.convertQuestionToVideoList(it), 2)
                }
                .doOnSuccess {
                    mView?.getProgressController()?.hideController()

                    @Suppress("LiftReturnOrAssignment")
                    if (it.isBlank()) {
                        mView?.startAutoPlay()
                        checkQuestionIllustrate()
                    } else {
                        mView?.showAudioDownLoadFailureMsg(it)
                    }
                }
                .doOnSubscribe {
                    mView?.showProgressViewController("题目加载中...")
                }
                .doOnError {
                    mView?.getProgressController()?.hideController()
                    MessageHelper.showToast(it.localizedMessage ?: it.toString())

                }.subscribe({}, { LogUtils.e(it) })
        parseParentQuestion(homework)
        addDisposable(subscribe)
    }

    private fun prepareTaskNormalQuestion(homework: HomeWorkDetail) {
        val containSymbol = SymbolHelper.getSymbolListInfo().contains(mBookId)
        // Same flow as initPracticeData, except that the translation flag comes from the homework.
        val subscribe = questionRepo.getTaskQuestionRecordList(homework, containSymbol).first(ArrayList())
                .doOnSuccess { list ->
                    if (list.size == 0) {
                        MessageHelper.showToast("没有获取到题目的信息")
                    } else {
                        if (checkFirstIsParentQuestion(list.first())) {
                            addRecyclerHeader(list.first().question)
                            list.subList(1, list.size).also {
                                initHistoryRecordPool(it)
                                mView?.bindData(it, homework.translation == 1)
                            }
                        } else {
                            list.also {
                                initHistoryRecordPool(it)
                                mView?.bindData(it, homework.translation == 1)
                            }
                        }
                        checkPassState(null)
                    }
                }
                .doOnSuccess {
                    mView?.getProgressController()?.setMsg("音频检查中...")
                }
                .flatMap {
                    helper.checkCanContinue(QuestionsConvertHelper.getVideoList(it), 2)
                }
                .doOnSubscribe {
                    // doOnSubscribe runs when subscribe is called, wherever it sits in the chain,
                    // so the progress view appears before loading here too.
                    mView?.showProgressViewController("题目加载中...")
                }
                .doOnSuccess {
                    mView?.getProgressController()?.hideController()

                    @Suppress("LiftReturnOrAssignment")
                    if (it.isBlank()) {
                        mView?.startAutoPlay()
                        checkQuestionIllustrate()
                    } else {
                        mView?.showAudioDownLoadFailureMsg(it)
                    }
                }
                .doOnError {
                    mView?.getProgressController()?.hideController()
                    MessageHelper.showToast(it.localizedMessage ?: it.toString())
                }.subscribe({}, { LogUtils.e(it) })
        parseParentQuestion(homework)
        addDisposable(subscribe)
    }

    /**
     * Only tips whose flag is absent are shown, and nothing is shown when both flags exist.
     */
    fun checkQuestionIllustrate() {
        val tempList = ArrayList<FollowReadTipsInfo>()
        val isIllustrateShown =
                MapKvHelper.haveFlag("IS_QUESTION_ILLUSTRATE_SHOWN") //题目说明
        val isTranslationShown =
                MapKvHelper.haveFlag("IS_QUESTION_TRANSLATION_SHOWN") //翻译
        if (!isIllustrateShown) {
            tempList.add(FollowReadTipsInfo("IS_QUESTION_ILLUSTRATE_SHOWN", R.mipmap.ic_dialog_explain))
        }
        if (!isTranslationShown) {
            tempList.add(FollowReadTipsInfo("IS_QUESTION_TRANSLATION_SHOWN", R.mipmap.ic_dialog_translation))
        }
        if (tempList.isNotEmpty()) {
            mView?.showQuestionIllustrate(tempList)
        }

    }

    /**
     * 解析父题目
     */
    private fun parseParentQuestion(homework: HomeWorkDetail?) {
        // Homework fetches the parent by task and tags it with the task id and book type. Practice
        // fills book id, name, category label and catalog from the local book record; an unknown
        // book gives null name and label and bookType 0. A null Single from the repo skips the
        // load.
        if (homework != null) {
            val subscribe = questionRepo.getTaskParentQuestion(homework)
                    ?.doOnSuccess {
                        parentQuestion = it
                        parentQuestion?.taskId = homework.taskId
                        parentQuestion?.bookType = homework.bookType
                    }
                    ?.doOnError {
                        it.localizedMessage?.let { MessageHelper.showLongToast(it) }
                    }?.subscribe()
            subscribe?.let { addDisposable(it) }
            return
        }
        val book = mBookId?.let { BookManager.getInstance().bookHandler.getBook(it) }
        val appCategory = book?.categoryId?.let {
            LibraryDataRepo.appCategory().getAppCategoryById(it)
        }

        val parentQuestionObservable = questionRepo.getPracticeParentQuestion(mBookId, parentQuestionId, true)
        val disposable1 = parentQuestionObservable
                ?.doOnSuccess {
                    parentQuestion = it
                    parentQuestion?.bookId = mBookId
                    parentQuestion?.bookName = book?.bookName
                    parentQuestion?.label = appCategory?.categoryName
                    parentQuestion?.bookType = book?.categoryId ?: 0
                    parentQuestion?.catalogId = catalogId
                }
                ?.doOnError {
                    it.localizedMessage?.let { MessageHelper.showLongToast(it) }

                }?.subscribe()
        disposable1?.let { addDisposable(it) }
    }

    /**
     * A non-null composite replaces its question's record before the completion check; with null
     * the pool is only re-evaluated.
     */
    private fun checkPassState(composite: QuestionRecordComposite?) {
        if (composite != null) {
            historyRecordPool[composite.question.question.id] = composite.record
        }
        checkCompleteState {
            updateFooter(it)
        }
    }

    private fun updateFooter(isPass: Boolean) {
        RxFunctions.runMainThread {
            // With testRequire 1, passing is allowed only if isPass; any other homework value
            // always allows it. In practice there is no homework, so isPass passes through
            // unchanged and the last argument defaults to true.
            var isAllowPass = isPass
            homeWorkDetail?.apply {
                mView?.setMinScoreVisible(testRequire == 1)

                isAllowPass = !(this.testRequire == 1 && isAllowPass.not())
            }
            mView?.updateFooter(userScore.toInt(), isAllowPass, (homeWorkDetail?.testRequire ?: 1) == 1)
        }
    }

    /**
     * 检测两个条件, 结果交给 handleResult
     * 1. 所有题目都有评测记录
     * 2. 所有题目的平均分 >= 及格分
     */
    private fun checkCompleteState(
            handleResult: (Boolean) -> Unit
    ) {
        // Example: scores 80 and 50 and one null record give (80+50+0)/3 ≈ 43.3, and all() is
        // false because of the null. An empty pool gives 0/0, which is NaN and fails the >= test,
        // while all() is true, so the result is false.
        val entries = historyRecordPool.entries
        val isCompleteMinScore = Single.just(entries)
                .map {
                    val totalSize = it.size
                    var currentScore = 0f
                    it.forEach {
                        currentScore += it.value?.score ?: 0f
                    }
                    // Stored as a side effect; updateFooter and submitData read it later.
                    userScore = currentScore / totalSize
                    userScore >= mMinScore
                }
        val isCompleteAll = Observable
                .fromIterable(entries)
                .all {
                    it.value != null
                }
        // There is no subscribeOn, so zip runs on the calling thread. observeOn comes after
        // doOnSuccess, so handleResult runs on that thread too, and updateFooter moves to the main
        // thread itself.
        val subscribe = Single
                .zip(isCompleteMinScore, isCompleteAll,
                        BiFunction { isCompleteMinScore, isCompleteAll ->
                            isCompleteMinScore && isCompleteAll
                        })
                .doOnSuccess {
                    // The pass state is saved per task for homework and per catalog for practice,
                    // as 1 or 0.
                    homeWorkDetail?.apply {
                        OralFollowReadStateHelper.updateState(taskId, if (it) 1 else 0)
                    } ?: run {
                        OralFollowReadStateHelper.updateState(catalogId, if (it) 1 else 0)
                    }
                    handleResult(it)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError {
                    LogUtils.e(it)
                }.subscribe()
        addDisposable(subscribe)
    }

    override fun isSelfTraining(): Boolean {
        return homeWorkDetail == null
    }

    /**
     * Uploads first; the test page opens only from submitData's callback, which practice calls at
     * once.
     */
    override fun jumpToTest() {
        // 1.调用提交接口
        submitData {
            // 2.跳转测试
            onJumpToTest()
        }
    }

    override fun stopRecord(followReadComposite: QuestionRecordComposite?, position: Int?) {
        VoiceEngine.stop()
    }

    /**
     * Example: while position 2 is being measured, a start at 2 shows the repeat toast, and a
     * start at 3 says sentence 3 (lastPosition + 1) is running. Neither call starts the engine.
     */
    override fun startRecord(followReadComposite: QuestionRecordComposite, position: Int) {
        UserEventUtil.customEvent(msg = "开始评测,上一次的位置是$lastPosition  当前的位置是$position")
        if (lastPosition == position) {
            MessageHelper.showToast("请勿重复评测")
            return
        }
        if (lastPosition != null && lastPosition != position) {
            //上次评测未结束
            MessageHelper.showToast("正在评测第${lastPosition!! + 1}句，请等待...")
            return
        }
        // The lock is taken before the checks below, so every branch must either start the engine
        // or clear lastPosition.
        this.followReadComposite = followReadComposite
        this.lastPosition = position
        val question = followReadComposite.question
        question.bookId = mBookId
        val info = QuestionMediaInfo(mBookId!!, question)
        UserEventUtil.customEvent(msg = "评测的questionId = ${question.question?.id}")
        val duration = info.mediaDuration
        var recodeTime = 0L
        var isAllowMeasure = false
        // Difficult-word tasks always measure, using mode 6 and a length taken from the media
        // duration. Without a loaded parentQuestion, measuring is refused with mode 1. Otherwise
        // the template config for the parent's system and user types decides, and a failed check
        // also gives mode 1 and a refusal.
        val convertType: Int
        /**
         * 需要根据配置表判断是否进行评测
         */
        if (taskTypeHelper?.getCondition() == TaskCondition.DIFFICULT_WORD_IN_SENTENCE ||
                taskTypeHelper?.getCondition() == TaskCondition.DIFFICULT_WORD_IN_SELECTIONS) {
            convertType = 6
            recodeTime = EvaluationDurationHelper.reCalcRecodeTime(duration, homeWorkDetail)
            isAllowMeasure = true
        } else if (parentQuestion == null) {
            convertType = 1
            isAllowMeasure = false
        } else {
            val templateSystemId = parentQuestion!!.question.questionSystemType
            val templateUseId = parentQuestion!!.question.questionUserType
            val checkConfigInfo = templateModel.checkConfigInfo(templateSystemId, templateUseId)
            if (checkConfigInfo) {
                val voiceTemplate = templateModel.getTemplate(templateUseId, templateSystemId)
                convertType = voiceTemplate!!.evaluationMode
                isAllowMeasure = true
            } else {
                convertType = 1
                UserEventUtil.printEventLog(
                        "templateModel",
                        "配置表检测未通过:检测的系统题型为 $templateSystemId,用户题型为 $templateUseId"
                )
            }
            // User type 2003 gets the fixed maximum record time; other types derive it from the
            // media duration. This runs even when the config check has failed.
            if (templateUseId == 2003) {
                recodeTime = EvaluationDurationHelper.MAX_RECORD_TIME
            } else {
                recodeTime = EvaluationDurationHelper.reCalcRecodeTime(duration, homeWorkDetail)
            }
        }

        val reqType = VoiceRequestFactory.create(convertType,
                info.recordFilePath,
                false,
                recodeTime.toInt(),
                followReadComposite.question,
                false)
        // A null request from the factory also counts as a failure. The factory's own error text
        // is then shown instead of the config message, with -1 as the code.
        if (isAllowMeasure && reqType != null) {
            UserEventUtil.customEvent(msg = "跟读练-启动评测($position),参数如下-${JsonUtil.toJson(reqType)}")
            VoiceEngine.start(reqType)
            recording = true
        } else {
            mView?.notifyMeasureError(
                    -1,
                    if (reqType == null) VoiceRequestFactory.getError()
                    else "配置表出错\n 配置表检测结果:$isAllowMeasure",
                    followReadComposite,
                    lastPosition
            )
            lastPosition = null
        }
    }

    /**
     * Practice closes at once. Homework closes only after upload, and only when every question has
     * a record and the average reaches the pass mark; otherwise the exit dialog is shown.
     */
    override fun onBackPressed() {
        if (isSelfTraining()) {
            // 自练场景,直接退出
            AppUtils.killCurrentActivity()
            return
        }
        // 判断是否满足两个条件: 1.及格分 2.所有题目都做了一次
        checkCompleteState {
            if (it) {
                // Inside the callback, `it` is still the true result of checkCompleteState, so the
                // page closes.
                submitData {
                    onPageClose(it)
                }
            } else {
                onPageClose(false)
            }
        }

    }

    fun onPageClose(pass: Boolean) {
        if (pass) {
            AppUtils.killCurrentActivity()
        } else {
            mView?.showExitTipDialog()
        }
    }

    // 跳转测试页面
    private fun onJumpToTest() {
        UserEventUtil.printEventLog(msg = "即将由 跟读练 跳转到 测试页面")
        // Null parent or catalog ids become empty strings. If mBookId!! or either cast throws, the
        // error is only logged and the page stays open.
        try {
            TestPatternActivity.openActivity(
                    AppUtils.getCurrentActivity() as Context,
                    mBookId!!,
                    if (parentQuestionId == null) "" else parentQuestionId!!,
                    if (catalogId == null) "" else catalogId!!,
                    "",
                    homeWorkDetail
            )
            (mView as Activity).finish()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 跳转 WholeActivity
     */
    override fun jumpToWholeListen() {
        // Stops a running measurement before leaving. The extras use the same keys that initData
        // reads, and homework goes through DataPorterHelper.save.
        if (recording) {
            VoiceEngine.stop()
        }
        val intent = Intent()
        homeWorkDetail?.apply {
            intent.putExtra("PAGE_PARAM_HOME_WORK_DETAIL",
                    DataPorterHelper.save(this))
        }
        intent.putExtra("KEY_PAGE_PARAM_BOOK_ID", mBookId)
        intent.putExtra("KEY_PAGE_PARAM_CATALOG_ID", catalogId)
        intent.putExtra("KEY_PAGE_PARAM_PARENT_QUESTION_ID", parentQuestionId)
        XHActivityUtil.startActivity(mView as Activity, WholeActivity::class.java, intent)
    }

    /**
     * 点击了更多菜单，3 显示翻译    4 隐藏翻译
     */
    override fun onMenuClick(menuEntity: BaseBlackPopupWindow.MenuEntity?, position: Int) {
        // 1 always shows the illustrate tip, whatever its stored flag. 2 opens error reporting,
        // except for difficult-word-by-sentence homework, where the return ends the whole method.
        // 3 and 4 store the entry and toggle translation.
        menuEntity ?: return
        when (menuEntity.value) {
            1 -> {
                val tempList = ArrayList<FollowReadTipsInfo>()
                tempList.add(FollowReadTipsInfo("IS_QUESTION_ILLUSTRATE_SHOWN", R.mipmap.ic_dialog_explain))
                mView?.showQuestionIllustrate(tempList)
            }
            2 -> {
                homeWorkDetail?.apply {
                    if (TaskTypeHelper(homeWorkDetail!!).isDifficultWordBySentence()) {
                        MessageHelper.showToast("该任务类型暂不支持报错功能")
                        return
                    }
                }

                mView?.showReportErrorDialog(parentQuestionId)
            }
            3 -> {
                this.menuEntity = menuEntity
                mView?.updateTranslateVisible(true)
            }
            4 -> {
                this.menuEntity = menuEntity
                mView?.updateTranslateVisible(false)
            }
        }
    }

    /**
     * 提交跟读练数据,完成后回调 handleResult
     */
    override fun submitData(handleResult: () -> Unit) {
        // Practice calls handleResult and returns without uploading. For homework, a null submit
        // returns without calling handleResult. When no sentence has textContent, handleResult
        // runs without an upload; otherwise the upload runs behind a progress dialog.
        UserEventUtil.customEvent(msg = "call submitData")
        val submit: Submit?
        if (isSelfTraining()) {
            // 自练不提交
            handleResult()
            submit = null
            UserEventUtil.customEvent(msg = "自练跳过 submitData")
        } else {
            val adapterData = mView?.getAdapterData()
            submit = oralFollowReadModel.buildSubmitForTask(
                    userScore, startTimestamp, homeWorkDetail, adapterData)
        }
        if (submit == null) {
            return
        }
        UserEventUtil.customEvent(msg = "提交跟读练数据 " + JsonHelper.toJson(submit))

        val questionList = ArrayList<String>()
        submit.sentence?.forEach {
            it?.apply {
                this.textContent?.let { questionList.add(it) }
            }
        }
        if (CollectionUtil.isListEmpty(questionList)) {
            UserEventUtil.customEvent(msg = "一道题都没有做")
            handleResult()
            return
        }
        AppUtils.showProgress("数据保存中")
        UserEventUtil.customEvent(msg = "开始上传跟读练数据")

        UpLoadTask(
                XhBaseApplication.getXhBaseApplication(),
                submit,
                object : HttpCallBack<String> {
                    override fun netSuccess(s: String) {
                        AppUtils.hideProgress()
                        UserEventUtil.customEvent(msg = "跟读练数据上传完成")
                        handleResult()
                    }

                    // A non-empty updateInfo is shown in place of msg. handleResult goes to the
                    // dialog, so whether the flow continues is up to the view.
                    override fun netFailure(code: Int, msg: String, obj: Any?, updateInfo: String?) {
                        AppUtils.hideProgress()
                        UserEventUtil.customEvent(
                                msg = "跟读练数据上传失败:$code,$msg,$updateInfo")
                        mView?.showSubmitFailDialog(code, if (StringUtil.isNotEmpty(updateInfo)) updateInfo else msg,
                                handleResult)
                    }

                })
                .check()
    }

    /**
     * 停止评测
     */
    @Subscribe
    fun onStopMeasureEvent(event: StopVoiceMeasure) {
        // Any StopVoiceMeasure post stops the engine; the result or error callback then frees
        // lastPosition.
        VoiceEngine.stop()
    }

    override fun detach() {
        // Clears startDelay's timers and unregisters from EventBus before the base detach.
        disposable.clear()
        EventBus.getDefault().unregister(this)
        super.detach()
    }

    fun getLastMenuItem(): BaseBlackPopupWindow.MenuEntity? {
        return menuEntity
    }

    fun getMenuData(): List<BaseBlackPopupWindow.MenuEntity> {
        // Practice chooses the menu by whether translations exist, and homework by translation ==
        // 1.
        val data = if (isSelfTraining()) {
            if (isShowTranslateItemWhenPractice) {
                BaseBlackPopupWindow.MenuEntity.createOralDefault()
            } else {
                BaseBlackPopupWindow.MenuEntity.createOralDefaultLess()
            }
        } else {
            if (homeWorkDetail?.translation == 1) {
                BaseBlackPopupWindow.MenuEntity.createOralDefault()
            } else {
                BaseBlackPopupWindow.MenuEntity.createOralDefaultLess()
            }
        }
        return data
    }

    override fun scrollToPosition() {
        // The first unmeasured question comes first; its map index is its list position.
        val playTargetEntry = historyRecordPool.entries.firstOrNull { it.value == null }
        if (playTargetEntry != null) {
            val indexOf = historyRecordPool.entries.indexOf(playTargetEntry)
            if (indexOf != -1) {
                mView?.scrollToPosition(indexOf)
                return
            }
        }

        // Otherwise the first record below the pass mark is chosen, with a null score counting as
        // 0. Example: mMinScore 60 with scores 80, 55 and 70 scrolls to index 1. If every record
        // passes, nothing scrolls.
        val scoreTargetEntry = historyRecordPool.values.firstOrNull { (it?.score ?: 0f) < mMinScore }
        if (scoreTargetEntry != null) {
            val indexOf = historyRecordPool.values.indexOf(scoreTargetEntry)
            if (indexOf != -1) {
                mView?.scrollToPosition(indexOf)
            }
        }
    }

    override fun checkAllQuestionsRead(): Boolean {
        // True when no record is null, and also for an empty pool.
        return historyRecordPool.entries.firstOrNull { it.value == null } == null
    }

    override fun onWordFind(word: String) {
        if (word.isBlank()) return
        // The word is lower-cased with the default locale. An empty result gives an empty
        // WordDetailDTO with the flag true; otherwise the first entry is used with false.
        val actionLoadWordInfo = TaskApi.wordContent(word.lowercase(Locale.getDefault()))
        autoRequest(actionLoadWordInfo) {
            if (it.isEmpty()) {
                mView?.wordTranstionInfoLoadSuccess(WordDetailDTO(), word, true)
                return@autoRequest
            }
            mView?.wordTranstionInfoLoadSuccess(it[0], word, false)
        }
    }

    override fun startDelay(position: Int) {
        // Delivers delaySuccess on the main thread after 10 ms. The subscription goes into the
        // local container so that detach cancels it.
        Observable.timer(10L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    disposable.add(it)
                }
                .doOnNext {
                    mView?.delaySuccess(position)
                }.subscribe()
    }

    private fun addRecyclerHeader(parentQuestions: Questions) {
        val question = parentQuestions.question ?: return
        // The audio path is the book folder plus the question's local url. It is never blank, so
        // when the stem text is blank only file availability can show the header. The header key
        // joins the question id and task id with '_', for example "q1_" in practice.
        val bookAbsolutePath = FileUtil.getBookPath() + "/" + mBookId
        val stemContent = question.stemContent ?: ""
        val text = QuestionTextHelper.toShowText(stemContent)
        val listeningUrl = bookAbsolutePath + (question.localListeningUrl ?: "")
        if (text.isNotBlank() || (listeningUrl.isNotBlank() && KFileUtil.isFileAvailable(listeningUrl))) {
            mView?.addRecyclerHeader(text,
                    listeningUrl,
                    stemContent,
                    (question.id ?: "") + "_" + (mTaskId ?: ""))
        }

    }

    private fun checkFirstIsParentQuestion(
            question: QuestionRecordComposite
    ): Boolean {
        // A null parentQuestionId matches only a question whose id is also null.
        return question.question.question.id == parentQuestionId
    }

    override fun cancelRequest() {
        clearDisposable()
    }
}
