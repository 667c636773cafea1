/*
 * Contract a presenter uses to drive the finished exam transcript page: it can close the page with
 * an optional message, deliver question data, fill the header title and scores, and pick one of
 * four header styles.
 */
package com.xh.subject.view

import com.xh.tingsd.business.questions.show.bean.QuestionWrapperInfo
import com.xh.xhcore.common.base.IBaseView

interface IExamTranscriptsDoneView : IBaseView {
    /**
     * 关闭页面
     */
    fun finishSelfPage(msg: String? = null)

    /**
     * 获取数据成功
     */
    fun dataLoadSuccess(list: ArrayList<QuestionWrapperInfo>)

    /**
     * 构建头部标题和分数
     */
    fun buildHeadTitleAndScore(title: String?, totalScore: Float, score: Float)

    /**
     * 展示不同分数段的头部View
     */
    fun showHeaderPerfectUi()

    fun showHeaderGreatUi()

    fun showHeaderGoodUi()

    fun showHeaderBadUi()


}
