/*
 * Shows a finished exam's transcript as a header with the score and a grade band, followed by the
 * list of answered questions. load fetches the transcript by id and then decides whether answers
 * may be shown, using the homework detail when one is present and the catalog lock status
 * otherwise. The transcript and that flag then feed startBuildHeaderUi and startBuildContentUi.
 * loadTranscriptsInfo builds the same two parts from data the caller already holds, with no
 * transcript request.
 */
package com.xh.subject.presenter.impl

import com.xh.module_base.base.BasePresenter
import com.xh.module_base.bean.HomeWorkDetail
import com.xh.module_base.util.NumberUtil
import com.xh.module_base.util.Settings
import com.xh.module_base.util.UserEventUtil
import com.xh.subject.bean.local.Transcript
import com.xh.subject.helper.QuestionsDataHelper
import com.xh.subject.net.BookCatalogApi
import com.xh.subject.net.GetTranscript
import com.xh.subject.net.bean.Work
import com.xh.subject.presenter.IExamTranscriptsDonePresenter
import com.xh.subject.view.IExamTranscriptsDoneView

import io.reactivex.Single

class ExamTranscriptsDonePresenter : BasePresenter<IExamTranscriptsDoneView>(), IExamTranscriptsDonePresenter {

    /**
     * 根据后台反馈的id，来获取成绩信息
     */
    override fun load(id: String?, homeWorkDetail: HomeWorkDetail?) {
        // A null or blank id closes the page with a message and sends no request.
        if (id.isNullOrBlank()) {
            mView?.finishSelfPage("缺少必要参数")
            return
        }
        this.getTranscriptsInfo(id, homeWorkDetail)
    }

    /**
     * 根据本地数据源持久化的内容来加载数据
     */
    override fun loadTranscriptsInfo(homeWorkDetail: HomeWorkDetail?, score: Float, totalScore: Float, listWork: ArrayList<Work>) {
        startBuildHeaderUi(score, totalScore, homeWorkDetail?.title ?: "")
        startBuildContentUi(listWork, homeWorkDetail?.isShowAnswer ?: false, homeWorkDetail?.bookId ?: "")
    }

    /**
     * 获取本地练习报告
     */
    private fun getTranscriptsInfo(id: String, homeWorkDetail: HomeWorkDetail?) {
        // The response is unwrapped to its data and chained, so the answer flag is resolved before
        // any UI is built.
        val taskTranscriptSingle = GetTranscript.transcriptSingle(id)
            .map {
                return@map it.data
            }.flatMap {
                return@flatMap getSelfTranscriptAnswer(it, homeWorkDetail)
            }

        // The success block receives the transcript paired with the answer flag; on error the page
        // closes with the error's message.
        autoRequest(taskTranscriptSingle, {
            //顶部内容 UI 基础信息构建
            val resultData = it.first
            val score = resultData.score
            val totalScore = resultData.totalScore
            val taskTitle = homeWorkDetail?.title ?: ""
            startBuildHeaderUi(score, totalScore, taskTitle)

            //剩下提问 UI 内容构建
            val listWork = resultData.homework ?: arrayListOf()
            val isShowAnswer = it.second
            val bookId = resultData.bookId
            startBuildContentUi(listWork, isShowAnswer, bookId)
        }, {
            mView?.finishSelfPage(it.message)
        })
    }

    /**
     * 获取是否允许显示答案
     */
    private fun getSelfTranscriptAnswer(transcript: Transcript, homeWorkDetail: HomeWorkDetail?): Single<Pair<Transcript, Boolean>> {
        // Only the first work's catalogId is checked.
        val catalogId = transcript.homework?.firstOrNull()?.catalogId
        //如果 homeWorkDetail 不为空表示是从主页中进入的，那么 isShowAnswer 就以 homeWorkDetail 的数据为准
        if (homeWorkDetail != null || catalogId.isNullOrBlank()) {
            val isShowAnswer = homeWorkDetail?.isShowAnswer ?: false
            return Single.just(Pair(transcript, isShowAnswer))
        }
        //如果是从成绩列表进入，则需要从后台二次获取目录隐藏状态的数据
        UserEventUtil.customEvent(msg = "开始获取 bookId=${transcript.bookId} catalogId=$catalogId 目录锁定状态 ")
        return BookCatalogApi.getCatalogStatus(transcript.bookId, arrayListOf(catalogId))
            .onErrorReturnItem(arrayListOf())//出现异常就以空列表来处理
            .map {
                val sscn =  it.firstOrNull()
                //sscn 为空时不显示答案
                val isShowAnswer = sscn?.isShowAnswer() ?: false
                UserEventUtil.customEvent(msg = "获取成功：${if (isShowAnswer) "开" else "关"}  bookId=${transcript.bookId} catalogId=$catalogId 目录锁定状态  ")
                return@map Pair(transcript, isShowAnswer)
            }
    }

    /**
     * 构建头部信息
     */
    private fun startBuildHeaderUi(score: Float, totalScore: Float, taskTitle: String? ) {
        //按总分比例并结合及格线划分四个等级
        val per = Settings.getInstance().engLowScore / 100.0
        mView?.buildHeadTitleAndScore(taskTitle, totalScore, score)
        // corePer is totalScore times the pass fraction over 400. With totalScore 100 and
        // engLowScore 60, corePer is 0.15, which gives above 75.15, middle 50.3 and low 0.6.
        val corePer = NumberUtil.div(totalScore.toDouble() * per, 400.0, 3)
        val above = totalScore * 0.75 + corePer
        val middle = totalScore * 0.5 + 2 * corePer
        val low = 4 * corePer
        // Checked from the top, so the first threshold met wins. With the numbers above, a score
        // of 80 is perfect, 60 is great, 30 is good and 0 is bad.
        when {
            score.toDouble() >= above -> {
                mView?.showHeaderPerfectUi()
            }
            score.toDouble() >= middle -> {
                mView?.showHeaderGreatUi()
            }
            score >= low -> {
                mView?.showHeaderGoodUi()
            }
            else -> {
                mView?.showHeaderBadUi()
            }
        }
    }

    /**
     * 构建内容部分
     */
    private fun startBuildContentUi(listWork: List<Work>, isShowAnswer: Boolean, bookId: String) {
        // The result pairs the question list with a count; any count above zero triggers a toast
        // saying that some questions were hidden.
        val singleQuestionsContent = QuestionsDataHelper.workConvertToQuestionsWrapper(listWork, bookId, isShowAnswer)
        this.autoRequest(singleQuestionsContent, {
            mView?.dataLoadSuccess(it.first)
            if (it.second > 0) {
                mView?.showToast("由于题目更新，部分题目无法正常显示，已自动隐藏")
            }
        })
    }
}
