/*
 * Defines the hear-exam report screen. The presenter takes an AccessConfiguration through initData
 * and later submits. The model loads earlier tasks, wraps HearExamItem results as
 * QuestionWrapperInfo lists and submits either self-training or homework, each as a Single. The
 * view shows one of four header grades, the title and score, the question list, submission success
 * or a below-minimum-score message, or closes itself with an error text.
 */
package com.xh.subject.contract

import com.xh.book.entity.Book
import com.xh.module_base.bean.HomeWorkDetail
import com.xh.subject.exammode.create.HearExamItem
import com.xh.subject.model.bean.Task
import com.xh.subject.net.requestbean.SelfSubmitParam
import com.xh.subject.net.requestbean.WorkSubmitParam
import com.xh.tingsd.business.questions.show.bean.QuestionWrapperInfo
import com.xh.xhcore.common.base.IBasePresenter
import com.xh.xhcore.common.base.IBaseView
import io.reactivex.Single

/**
 * Feature:进行耳听考试结果界面的Contract
 */
interface HearExamReportSubmitContract {
    /**
     * Every model call returns a Single, so results arrive asynchronously to whoever subscribes.
     */
    interface Model {
        /**
         * 加载已做的任务
         */
        fun loadAlreadyTask(taskId: String): Single<List<Task>>

        /**
         * 生成
         * @param list:耳听结果
         *
         * @return Single<List < QuestionWrapperInfo>> 题型列表包装类
         */
        fun workConvertToQuestionsWrapper(list: List<HearExamItem>): Single<List<QuestionWrapperInfo>>

        /**
         * 提交自主训练
         */
        fun submitSelf(param: SelfSubmitParam): Single<String>

        /**
         * 提交作业
         */
        fun submitWork(param: WorkSubmitParam): Single<String>

    }

    interface View : IBaseView {
        fun showHeaderBadUi()

        fun showHeaderGoodUi()

        fun showHeaderGreatUi()

        fun showHeaderPerfectUi()

        /**
         * 构建标题与成绩
         * @param title:标题
         * @param totalScore:总分
         * @param score: 得分
         */

        fun buildHeadTitleAndScore(title: String, totalScore: Float, score: Float)

        fun submitSuccess()

        /**
         * 题目列表成功加载
         * @param list:题目列表
         * 二次封装的成绩列表
         */
        fun  dataLoadSuccess(list: List<QuestionWrapperInfo>)

        fun killSelf(error: String)
        fun showNotReachedMinScoreMsg()
    }

    interface Presenter : IBasePresenter {

        fun getName(): String?

        fun initData(config: AccessConfiguration)

        fun submit()
    }

    /**
     * 预设配置界面使用的参数
     */
    class AccessConfiguration(val title: String, var book: Book, val examList: List<HearExamItem>) {

        //作业详情，为空时不是作业
        var homeWorkDetail: HomeWorkDetail? = null

        //耗时
        var duration: Long = 0

        /**
         * 描述：是否为作业
         */
        val isWork: Boolean get() = homeWorkDetail != null

        /**
         * Falls back to an empty string when there is no homework detail or it has no taskId, so a
         * configuration where isWork is false yields an empty id.
         */
        val taskId: String get() = homeWorkDetail?.taskId ?: ""
    }

}
