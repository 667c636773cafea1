/*
 * Callbacks for the finished transcripts page. Word and sentence tabs, evaluation rows and the
 * header score text are refreshed from PatternItemInfo lists. One of several header styles is
 * chosen, including difficult-word and difficult-sentence variants. The contract also covers error
 * messages, word translation details, and opening the follow-along page or a tips dialog, both of
 * which carry a type and a nullable HomeWorkDetail.
 */
package com.xh.subject.view

import com.xh.module_base.bean.HomeWorkDetail
import com.xh.module_bookshelf.book.model.bean.Questions
import com.xh.subject.model.bean.PatternItemInfo
import com.xh.tingsd.resourcebasic.net.dto.WordDetailDTO
import com.xh.xhcore.common.base.IBaseView

interface ITranscriptsDoneView : IBaseView {
    /**
     * 关闭页面
     */
    fun finishSelfPate()

    /**
     * 刷新音标列表数据
     */
    fun refreshWordUi(list: ArrayList<PatternItemInfo>, isSentence: Boolean)

    /**
     * 刷新句子Tab 页面数据
     */
    fun refreshSentenceUi(list: ArrayList<PatternItemInfo>)

    /**
     * 刷新页面头部分数
     */
    fun refreshHeaderScoreUi(value: String)

    fun showHeaderDifficultSentenceUi()

    fun showHeaderPerfectUi()

    fun showHeaderGreatUi()

    fun showHeaderGoodUi()

    fun showHeaderBadUi()

    fun refreshEvaluationDetailUi(list: java.util.ArrayList<PatternItemInfo>)

    fun refreshEvaluationOralWord(oralWord: Boolean)

    /**
     * 错误提示
     */
    fun showErrorMsg(msg: String)

    fun showNoQuestionMsgInfo()

    fun showNoTranscriptMsg()

    fun showHeaderDifficultWordUi()

    /**
     * The DTO and word are non-null, so emptiness is signalled by the isEmpty flag rather than by
     * a null info.
     */
    fun wordTranstionInfoLoadSuccess(info: WordDetailDTO, word: String, isEmpty: Boolean)

    fun showNoHomeWorkMsg()

    /**
     * 开启跟读界面
     */
    fun openFollowAscensionActivity(list: ArrayList<PatternItemInfo>, type: Int, homeWorkDetail: HomeWorkDetail?)

    /**
     * 展示提示对话框
     */
    fun showTipsDialog(
        mTaskUUID: String,
        homeWorkDetail: HomeWorkDetail?,
        listQuestion: List<Questions>,
        type: Int,
    )

    fun showNoSupportTaskTypeMsg()
}
