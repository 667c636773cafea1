/*
 * Builds and submits the listening exam report, either as homework or as self-practice depending
 * on the access configuration. initData stores the configuration and runs four steps in order:
 * create the submit parameters, handle homework state and the last catalog, compute the header
 * scores and verdict, then load the content list. The shared param object is created first and
 * then completed by the later steps, and by the asynchronous duration load for homework. submit()
 * reads the submitEnabled flag set by the header step and picks the request by the runtime type of
 * param.
 */
package com.xh.subject.presenter.impl

import com.xh.module_base.help.TaskStateHelper
import com.xh.module_base.util.BigDecimalUtil
import com.xh.module_base.util.NumberUtil
import com.xh.module_base.util.Settings
import com.xh.subject.contract.HearExamReportSubmitContract
import com.xh.subject.helper.BookCatalogUsageRecordHelper
import com.xh.subject.model.impl.HearExamReportSubmitModel
import com.xh.subject.net.requestbean.CommonSubmitParam
import com.xh.subject.net.requestbean.SelfSubmitParam
import com.xh.subject.net.requestbean.WorkSubmitParam
import com.xh.subject.util.numberConvertOnePoint
import com.xh.tingsd.commoncore.base.BasePresenter
import io.reactivex.functions.Consumer
import java.math.BigDecimal

class HearExamReportSubmitPresenter : BasePresenter<HearExamReportSubmitContract.View>(), HearExamReportSubmitContract.Presenter {
    private val model: HearExamReportSubmitContract.Model by lazy { return@lazy HearExamReportSubmitModel() }

    /**
     * Starts false and is set only in startBuildHeaderUi, so submit() refuses with the min-score
     * message until initData has built the header.
     */
    private var submitEnabled: Boolean = false

    private var config: HearExamReportSubmitContract.AccessConfiguration? = null

    /**
     * Created by bindCommonParams; startBuildHeaderUi later writes the sums and homework list into
     * it, and loadTaskDuration may add to its duration, so submit sends whatever has been filled
     * by then.
     */
    private var param: CommonSubmitParam? = null

    /**
     * Catalog of the last exam entry; it is saved for the book only after a successful
     * self-practice submit, never for homework.
     */
    private var lastUsedCatalogId: String? = null

    override fun initData(config: HearExamReportSubmitContract.AccessConfiguration) {
        this.config = config
        // bindCommonParams must run before startBuildHeaderUi, because the header step writes
        // scores into param through a null-safe call and would silently skip them if param were
        // not yet created.
        this.getConfigAndCheck {
            bindCommonParams(it)
            workHandel(it)
            startBuildHeaderUi(it)
            startBuildContentUi(it)
        }
    }

    /**
     * 作业时更新任务状态，并记录最后使用的目录
     */
    private fun workHandel(config: HearExamReportSubmitContract.AccessConfiguration) {
        config.homeWorkDetail?.also {
            // The task state is updated only for a redo or for a task never handed in
            // (handedInTime of 0); otherwise it is left unchanged.
            if (it.isRedo || it.handedInTime == 0L) {
                TaskStateHelper.updateTaskState(it.taskId, 2)
            }
        }
        // 最后使用的目录
        config.examList.also {
            if (it.isNotEmpty()) {
                lastUsedCatalogId = it[it.size - 1].catalogId
            }
        }
    }

    override fun submit() {
        if (!submitEnabled) {
            mView?.showNotReachedMinScoreMsg()
            return
        }

        getParam {
            when (it) {
                is SelfSubmitParam -> {
                    val submitSelf = model.submitSelf(it)
                    autoRequest(submitSelf, Consumer { state ->
                        // 保存最后一次使用的目录id
                        if (!lastUsedCatalogId.isNullOrBlank()) {
                            BookCatalogUsageRecordHelper.saveLastUsageCatalogId(it.bookId, lastUsedCatalogId)
                        }
                        mView?.submitSuccess()
                    })
                }
                is WorkSubmitParam -> {
                    /**
                     * 作业提交的事件
                     */
                    val submitWork = model.submitWork(it)
                    autoRequest(submitWork, Consumer { state ->
                        mView?.submitSuccess()
                    })
                }

                else -> {
                    mView?.killSelf("未知上传参数，请重进")
                }
            }
        }
    }

    override fun getName(): String? = if (config == null) null else (if (config!!.isWork) "作业" else "自练")

    /**
     * 绑定参数
     */
    private fun bindCommonParams(config: HearExamReportSubmitContract.AccessConfiguration) {
        param = if (config.isWork) {
            WorkSubmitParam(config.taskId)
        } else {
            SelfSubmitParam()
        }
        param!!.also {
            it.title = config.title
            it.bookId = config.book.bookId
            it.bookType = config.book.categoryId
            it.duration = config.duration
            if (config.isWork) {
                loadTaskDuration(config.taskId, it)
            }
        }
    }

    /**
     * 加载之前的练听时长
     */
    private fun loadTaskDuration(taskId: String, param: CommonSubmitParam) {
        // This is asynchronous. Until it returns, param.duration holds config.duration. When it
        // returns, the summed value is added to that duration.
        autoRequestNoLoading(model.loadAlreadyTask(taskId), Consumer {
            var old = 0L
            // An empty task list leaves the duration unchanged.
            it.forEach { task ->
                old += task.duration
            }
            param.also { p ->
                p.duration += old
            }
        })
    }

    private fun startBuildHeaderUi(config: HearExamReportSubmitContract.AccessConfiguration) {
        val title = config.title

        var score = BigDecimal("0.0")

        var totalScore = BigDecimal("0.0")

        // The homework items of all exam entries are concatenated in exam order and sent with the
        // submit parameters.
        val workList = config.examList.flatMap { it.workList }

        val iterator = config.examList.iterator()
        while (iterator.hasNext()) {
            val element = iterator.next()
            // Each value is turned into a BigDecimal through its text form, so the additions are
            // decimal-exact; only the final sums are converted back to float.
            score = score.add(BigDecimal(element.score.toString()))
            totalScore = totalScore.add(BigDecimal(element.totalScore.toString()))
        }

        val scoreSum = score.toFloat().numberConvertOnePoint()
        val totalScoreSum = totalScore.toFloat().numberConvertOnePoint()

        param?.also {
            it.score = scoreSum
            it.totalScore = totalScoreSum
            it.homeworkList = workList
        }

        // 1. 第一步展示标题
        mView?.buildHeadTitleAndScore(title, totalScoreSum, scoreSum)

        // 2. 第二步展示不同形象
        val bookPass = Settings.getInstance().engLowScore
        // The setting is used as a percentage of the total: with engLowScore 60 and totalScoreSum
        // 100, bookPassScore is 60.0, rounded to one decimal.
        val bookPassScore = BigDecimalUtil.formatScale(bookPass * totalScoreSum / 100.0, 1).toDouble()

        // Continuing the example, per is 60 / 400 = 0.15, the small offset added to each tier
        // threshold.
        val per = NumberUtil.div(bookPassScore, 400.0, 3)

        // With total 100 and per 0.15, the tiers are perfect at 75.15, great at 50.3 and good at
        // 0.6.
        val perfectResult = totalScoreSum * 0.75 + per
        val greatResult = totalScoreSum * 0.5 + 2 * per

        val noGoodResult = 4 * per

        // 如果没有达到最低标准就不可以提交
        submitEnabled = config.isWork || scoreSum >= bookPassScore

        // The first matching branch wins: in the example, a score of 80 shows perfect, 60 great,
        // 30 good and 0.5 bad.
        when {
            scoreSum >= perfectResult -> {
                mView?.showHeaderPerfectUi()
            }
            scoreSum >= greatResult -> {
                mView?.showHeaderGreatUi()
            }
            scoreSum >= noGoodResult -> {
                mView?.showHeaderGoodUi()
            }
            else -> {
                mView?.showHeaderBadUi()
            }
        }
    }

    private fun startBuildContentUi(config: HearExamReportSubmitContract.AccessConfiguration) {
        // The model converts the exam list asynchronously, and the result reaches the view without
        // a loading indicator.
        val workConvertToQuestionsWrapper = model.workConvertToQuestionsWrapper(config.examList)
        autoRequestNoLoading(workConvertToQuestionsWrapper, Consumer {
            mView?.dataLoadSuccess(it)
        })
    }

    private fun getConfigAndCheck(block: (config: HearExamReportSubmitContract.AccessConfiguration) -> Unit) {
        // The block runs only when a configuration exists; without one, the view is told to close
        // itself with a message.
        if (config != null) {
            block(config!!)
        }
        if (config == null) {
            mView?.killSelf("缺少重要参数，请重进")
        }
    }

    private fun getParam(block: (param: CommonSubmitParam) -> Unit) {
        if (param != null) {
            block(param!!)
        }
        if (param == null) {
            mView?.killSelf("缺少重要参数，请重进")
        }
    }
}
