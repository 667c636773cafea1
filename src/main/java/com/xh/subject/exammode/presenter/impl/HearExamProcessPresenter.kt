/*
 * Runs a listening-and-speaking exam session one question page at a time. initData reads the
 * configuration, seeds the answer cache, queues the items still to do and starts the first. toNext
 * saves the current page's answers, then polls the queue to show the next page or end the exam.
 * Each page is a Fragment; when it implements SonController, this presenter passes it state-end
 * notices, voice measurement results and skip requests. Voice evaluation goes through VoiceEngine
 * with one shared callback, and the last StartObject is kept so a measurement can be retried. When
 * the queue runs out, the report submit screen opens and the activity finishes.
 */
package com.xh.subject.exammode.presenter.impl

import android.app.Activity
import androidx.fragment.app.Fragment
import com.xh.book.entity.Book
import com.xh.module_base.bean.HomeWorkDetail
import com.xh.module_base.help.TaskStateHelper
import com.xh.module_base.service.IMediaPlayer
import com.xh.module_base.util.UserEventUtil
import com.xh.module_base.util.UserInfoUtil
import com.xh.module_bookshelf.book.model.bean.Questions
import com.xh.subject.bean.event.NotifyEvent
import com.xh.subject.contract.HearExamReportSubmitContract
import com.xh.subject.db.DBUtil
import com.xh.subject.db.HomeWorkIndex
import com.xh.subject.exammode.contract.HearExamDoWorkContract
import com.xh.subject.exammode.contract.HearExamProcessContract
import com.xh.subject.exammode.create.HearExamItem
import com.xh.subject.exammode.presenter.MediaPlayerController
import com.xh.subject.exammode.view.impl.ExamProcessSonViewV2Fragment
import com.xh.subject.model.TaskModel
import com.xh.subject.net.bean.Work
import com.xh.subject.view.impl.HearExamReportSubmitAct
import com.xh.tingsd.commoncore.base.BasePresenter
import com.xh.tingsd.commoncore.help.JsonHelper
import com.xh.tingsd.commoncore.help.LogHelper
import com.xh.tingsd.commoncore.rx.RxFunctions
import com.xh.voicengine.VoiceEngine
import com.xh.voicengine.core.Callback
import com.xh.voicengine.entity.MeasureResult
import com.xh.voicengine.entity.StartObject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.TimeUnit

/**
 * 描述：听说考试模式组卷界面presenter
 */
class HearExamProcessPresenter : BasePresenter<HearExamProcessContract.View>(),
    HearExamProcessContract.Presenter {

    /**
     * Only these questionSystemType values get a page built. For other values buildQuestionView
     * builds nothing and returns null.
     */
    private val validQuestionSystemTypes = listOf(14, 15, 16, 17, 24)

    /**
     * Shared audio player: it is handed to pages through getMediaPlayerController and is stopped
     * on skip, at exam end and on detach.
     */
    private val mediaPlayerController: MediaPlayerController = MediaPlayerController()

    /**
     * Built lazily and registered with VoiceEngine only in initData. Errors and results may arrive
     * off the main thread, so both are moved to the main thread before they touch the view or the
     * page.
     */
    private val mVoiceCallback: Callback by lazy {
        object : Callback {
            override fun onStarted() {
                UserEventUtil.printEventLog(TAG, "语音评测->录音开始")
            }

            override fun onData(data: ByteArray, size: Int) {
            }

            override fun onStopped() {
                UserEventUtil.printEventLog(TAG, "语音评测->录音结束")
            }

            override fun onError(code: Int, msg: String?) {
                UserEventUtil.printEventLog(TAG, "语音评测->错误提示:code $code,msg $msg")
                // After onExamEnd has set isSubmitDialogShown, late engine errors are only logged,
                // so no retry dialog appears over the submit flow.
                RxFunctions.runMainThread {
                    if (isSubmitDialogShown) {
                        UserEventUtil.printEventLog(TAG, "已经开始提交考试数据,所有的评测错误不再提示:code $code,msg $msg")
                        return@runMainThread
                    }
                    mView?.showMeasureErrorDialog("网络出现问题，请尝试连接或更换网络重试($code)")
                }
            }

            override fun onVolumeChanged(volume: Int) {
            }

            override fun onResult(origin: String, result: MeasureResult?) {
                // A null result is logged as score 0, but it is still passed to the page as null.
                val score = result?.score ?: 0
                UserEventUtil.printEventLog(TAG, "语音评测->评测完成 分数：$score")
                UserEventUtil.recordMeasureResult("unknown", result)
                // notifySubPageMeasureResult also clears mLastStartObject, so a
                // reStartVoiceMeasure after a result arrives shows the error dialog instead of
                // measuring again.
                RxFunctions.runMainThread { notifySubPageMeasureResult(result) }
            }
        }
    }

    companion object {
        const val TAG = "考试模式-HearExamProcessPresenter"
    }

    //是否是自练模式
    private var selfModel = false

    //课本数据
    private var book: Book? = null

    //配置数据
    private var configuration: HearExamProcessContract.AccessConfiguration? = null

    //已开始的题目数
    private var doIndex: Int = 0

    //答题开始时间
    private var startTime = 0L

    //题目总数
    private var totalQuestionCount = 0

    //评测开始的参数，在结果回调中置为null
    private var mLastStartObject: StartObject? = null

    //当前题目
    private var currentHearExamItem: HearExamItem? = null

    //当前题目页面
    private var mCurrentFragment: Fragment? = null

    //答题记录集合，按大题id缓存
    private var mWorkMap: HashMap<String, List<Work>> = LinkedHashMap()

    /**
     * Holds only the items not yet started. It is filled once in initData and drained one item per
     * toNext call.
     */
    private val questionQueue: Queue<HearExamItem> = LinkedList()

    /**
     * 作业id
     */
    private var taskId = ""

    private var title = ""

    //老师布置的作业ID，如果是作业模式有此字段
    private var homeworkDetailId: String = ""

    //作业详细信息，如果是作业模式有此字段
    private var homeWorkDetail: HomeWorkDetail? = null

    //答题结束后置为true
    var isSubmitDialogShown: Boolean = false

    var isStop: Boolean = false//是否终止答题

    var skipDesc = true //是否能够跳过题目说明，默认跳过

    /**
     * TaskModel对象，用于操作Task表
     */
    private val taskModel by lazy { TaskModel() }

    override fun getTaskId(): String {
        return taskId
    }

    /**
     * 检查配置，配置存在时执行block
     */
    private inline fun getConfigAndCheck(block: (HearExamProcessContract.AccessConfiguration) -> Unit) {
        // A missing configuration shows a toast and asks the view to close itself. The block is
        // then skipped, because let does not run on null.
        if (configuration == null) {
            mView?.showToast("配置信息异常，请退出稍后再试")
            killMySelf()
        }
        configuration?.let(block)
    }

    private fun changeTitle(title: String) {
        this.title = title
        mView?.setTitle(title)
    }

    override fun initData(configuration: HearExamProcessContract.AccessConfiguration) {
        this.configuration = configuration
        UserEventUtil.printEventLog(TAG, "初始化做题")
        getConfigAndCheck {
            selfModel = it.isSelf
            UserEventUtil.printEventLog(TAG, "当前做题模式:" + if (selfModel) "自练" else "作业")
            book = it.book
            taskId = it.taskId
            UserEventUtil.printEventLog(TAG, "任务Id:$taskId")
            it.homeWorkDetail?.run {
                homeWorkDetail = this
                homeworkDetailId = this.taskDetailId
            }

            changeTitle(it.title)

            //是否可以跳过题目说明
            skipDesc = it.skipDesc
            UserEventUtil.printEventLog(TAG, "是否可以跳过题目说明：$skipDesc")

            //一共有多少题
            totalQuestionCount = it.examList.size
            UserEventUtil.printEventLog(TAG, "一共需要做${totalQuestionCount}题目")

            val array = HashMap<Int, ArrayList<Questions>>()
            // The cache starts with each item's earlier answers, keyed by big-question id. If two
            // items share an id, the later item's list wins.
            it.examList.forEach { item ->
                mWorkMap[item.questionId] = item.workList
                array[item.index] = arrayListOf(item.questions)
            }

            UserEventUtil.printEventLog(TAG, "从第${it.position + 1}开始做题")
            // Resume point: with 10 items and position 3, leftCount is 7, and takeLast(7) queues
            // the items at positions 3 to 9. A position past the end gives 0, the queue stays
            // empty, and the toNext call below ends the exam at once.
            val leftCount = (totalQuestionCount - it.position).coerceAtLeast(0)

            it.examList.takeLast(leftCount).forEach { item -> questionQueue.offer(item) }

            UserEventUtil.printEventLog(TAG, "还需要做${questionQueue.size}题")

            VoiceEngine.setCallback(mVoiceCallback)

            //开始做题
            UserEventUtil.printEventLog(TAG, "开始做题")
            // On this first call currentHearExamItem is still null, so saveCurrentQuestion saves
            // nothing.
            toNext(true)
        }
    }


    /**
     * normal is only logged. Saving happens before poll so the page's answers are stored under the
     * item they belong to. The task state becomes 2 when the queue is empty and 1 while items
     * remain.
     */
    override fun toNext(normal: Boolean) {
        UserEventUtil.printEventLog(TAG, "开始进入下一题 :${if (normal) "正常" else "跳过"}")
        saveCurrentQuestion()
        val item = questionQueue.poll()
        if (item == null) {
            homeWorkDetail?.apply { TaskStateHelper.updateTaskState(this.taskId, 2) }
            onExamEnd()
        } else {
            homeWorkDetail?.apply { TaskStateHelper.updateTaskState(this.taskId, 1) }
            startDo(item)
        }
    }


    private fun startDo(hearExamItem: HearExamItem) {
        currentHearExamItem = hearExamItem
        // doIndex counts pages started. The first page is shown at once; each later one is shown
        // after a 2-second timer with a progress dialog, and the subscription is registered
        // through addDisposable.
        doIndex++
        val sequence = hearExamItem.index + 1
        if (doIndex > 1) {
            mView?.showProgress("数据处理中")
            val disposable = Observable.timer(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete { changeQuestion(sequence, hearExamItem) }
                .doOnError { e -> LogHelper.e(TAG, e.message) }
                .doFinally { mView?.hideProgress() }
                .onErrorResumeNext(Observable.never<Long>())
                .subscribe()
            addDisposable(disposable)
        } else {
            changeQuestion(sequence, hearExamItem)
        }
    }


    /**
     * 切换题目
     */
    private fun changeQuestion(sequence: Int, hearExamItem: HearExamItem) {
        UserEventUtil.printEventLog(TAG, "------当前是第${sequence}题,共${totalQuestionCount}题------")
        // While stopped, no page is built and startTime keeps its old value.
        if (isStop) {
            UserEventUtil.printEventLog(TAG, "------当前处于中止中，不需要构建题目------")
            return
        }
        // The view may receive a null fragment when the question type is not supported.
        mView?.changeQuestion(sequence, totalQuestionCount, buildQuestionView(hearExamItem))
        // Marks when this page appeared; saveTask measures the duration it adds from this time.
        startTime = System.currentTimeMillis()
    }


    private fun buildQuestionView(hearExamItem: HearExamItem): Fragment? {
        val bookId = hearExamItem.bookId
        val questions = hearExamItem.questions
        val question = questions.question
        val template = hearExamItem.template
        val questionSystemType = question.questionSystemType
        val questionUserType = question.questionUserType
        if (validQuestionSystemTypes.contains(questionSystemType)) {
            UserEventUtil.printEventLog(TAG, "----------开始构建:${template.questionsName}(${questionSystemType}|${questionUserType})---------")
            mCurrentFragment = ExamProcessSonViewV2Fragment.newInstance(bookId, questions, template)
        } else {
            UserEventUtil.printEventLog(TAG, "暂不支持题型:($questionSystemType)")
            mCurrentFragment = null
        }
        // For an unsupported type the field is cleared, so null is returned.
        return mCurrentFragment
    }


    override fun processOnStateEnd(state: Int) {
        // State 5 stops the voice engine before the page is told, so the page reacts after
        // recording has stopped.
        if (state == 5) VoiceEngine.stop()
        val fragment = mCurrentFragment
        if (fragment is HearExamDoWorkContract.SonController) fragment.processOnStateEnd(state)
    }


    internal fun notifySubPageMeasureResult(measureResult: MeasureResult?) {
        mLastStartObject = null
        val fragment = mCurrentFragment
        if (fragment is HearExamDoWorkContract.SonController) fragment.setMeasureResult(measureResult)
    }


    /**
     * Does nothing unless a current item exists and the page is a SonController.
     */
    override fun saveCurrentQuestion() {
        val current = currentHearExamItem
        val fragment = mCurrentFragment
        if (fragment is HearExamDoWorkContract.SonController && current != null) {
            val workMap = fragment.getWorkMap()
            val questionId = current.questionId
            val sequence = current.index
            val workList = workMap[questionId] ?: ArrayList()
            // Only a non-empty list from the page replaces the cached answers, so a page with no
            // answers does not wipe the seeded history.
            if (workList.isNotEmpty()) mWorkMap[questionId] = workList

            UserEventUtil.printEventLog(TAG, "正在保存题目做题数据,大题id:$questionId")

            //只有非自练模式且存在taskId时才保存作业数据
            if (!selfModel && taskId.isNotEmpty()) {
                saveTask(current, workList)
                // Reset after saving, so a second save before the next page appears counts only
                // the time since this save.
                startTime = System.currentTimeMillis()
                // Stores the next item's zero-based index. Saving the item at index 4 stores 5,
                // which initData later reads as the position and logs as the 6th question.
                DBUtil.getHomeWorkIndexService().saveWorkIndex(HomeWorkIndex(taskId, sequence + 1))
                EventBus.getDefault().post(NotifyEvent())
                UserEventUtil.printEventLog(TAG, "下次进来，从第${sequence + 2}开始做 开始做")
            }
        }
    }

    /**
     * Sums the scores of the works; for example, works scored 3 of 5 and 4 of 5 give a score of 7
     * and a total of 10. It then fills in the task row for this book, task and question and
     * inserts it.
     */
    private fun saveTask(current: HearExamItem, workList: List<Work>) {
        val task =
            taskModel.getTask(current.bookId, taskId, current.questionId)
        var score = 0f
        var totalScore = 0f
        for (work in workList) {
            score += work.score
            totalScore += work.totalScore
        }
        // Adds the time elapsed since startTime to the task's duration.
        task.addDuration((System.currentTimeMillis() - startTime).toInt())
        task.homeworkList = JsonHelper.toJson(workList)
        task.score = score
        task.totalScore = totalScore
        task.title = configuration?.title ?: ""
        task.userId = UserInfoUtil.getIdWithInt()
        task.bookType = current.questions.bookType
        task.label = current.questions.label
        task.iUploadTime = System.currentTimeMillis()
        task.num = current.sonSize
        task.totalson = 1
        task.cid = current.catalogId
        taskModel.insert(task)
        UserEventUtil.printEventLog(
            TAG,
            "正在保存题目做题数据至Task表,bookId:${current.bookId} taskId:" + taskId + " iQuestId:" + current.questionId
        )
    }

    override fun isSkipDesc(): Boolean {
        return skipDesc
    }

    override fun getParentQuestionId(): String? {
        return currentHearExamItem?.questionId
    }

    override fun isSelf(): Boolean {
        return selfModel
    }

    /**
     * The flag check at the top lets this run only once. The report screen opens and the activity
     * finishes only when the view is an Activity, but the flag is set and the engine cancelled in
     * every case.
     */
    private fun onExamEnd() {
        UserEventUtil.printEventLog(TAG, "所有题目已经做完")
        if (isSubmitDialogShown) return
        mediaPlayerController.stop()
        val view = mView
        if (view is Activity) {
            val theBook = book
            if (theBook != null && configuration != null) {
                val accessConfiguration = HearExamReportSubmitContract.AccessConfiguration(
                    title, theBook, configuration?.examList ?: ArrayList()
                )
                accessConfiguration.homeWorkDetail = homeWorkDetail
                // At this point startTime was last set when the final page appeared or was saved,
                // so the duration covers only that span.
                accessConfiguration.duration = System.currentTimeMillis() - startTime
                HearExamReportSubmitAct.open(view, accessConfiguration)
            } else {
                mView?.showToast("丢失重要参数，无法继续")
            }
            view.finish()
        }
        isSubmitDialogShown = true
        VoiceEngine.cancel(true)
        UserEventUtil.printEventLog(TAG, "听说做题结束")
    }

    /**
     * Returns the cached answers for a big question, or null if the id was never cached.
     */
    fun getWorkListByQuestionId(questionId: String): List<Work>? {
        return mWorkMap[questionId]
    }

    private fun killMySelf() {
        mView?.killMySelf()
    }

    /**
     * Stops playback and recording before the base class detaches the view.
     */
    override fun detach() {
        mediaPlayerController.stop()
        VoiceEngine.stop()
        super.detach()
    }

    override fun getMediaPlayerController(): IMediaPlayer {
        return mediaPlayerController
    }

    /**
     * Stops the playing description audio, then lets the page move past its description.
     */
    override fun notifyJump() {
        UserEventUtil.printEventLog(msg = "跳过 说明音频")
        mediaPlayerController.stop()
        val fragment = mCurrentFragment
        if (fragment is HearExamDoWorkContract.SonController) fragment.jumpDesc()
    }

    /**
     * Reuses the parameters of the last started measurement. They are null before any start and
     * after a result has arrived.
     */
    override fun reStartVoiceMeasure() {
        val lastStartObject = mLastStartObject
        if (lastStartObject != null) {
            startVoiceMeasure(lastStartObject)
        } else {
            mView?.showMeasureErrorDialog("评测参数非法NULL")
        }
    }

    /**
     * Keeps the parameters so reStartVoiceMeasure can start the same measurement again after an
     * error.
     */
    override fun startVoiceMeasure(startObject: StartObject) {
        mLastStartObject = startObject
        VoiceEngine.start(startObject)
        UserEventUtil.printEventLog(TAG, "考试模式-评测已启动")
    }

    /**
     * Rebuilds the current page at once, without the delay and without touching the queue or
     * doIndex. It does nothing once the exam has ended.
     */
    fun reStart() {
        if (isSubmitDialogShown) return
        currentHearExamItem?.let {
            UserEventUtil.printEventLog(TAG, "由于切到后台，重新构建第${it.index}题")
            changeQuestion(it.index + 1, it)
        }
    }
}
