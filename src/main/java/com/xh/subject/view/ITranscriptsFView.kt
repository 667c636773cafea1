package com.xh.subject.view

import com.xh.module_base.bean.HomeWorkDetail
import com.xh.module_bookshelf.book.model.bean.Questions
import com.xh.subject.model.bean.PatternItemInfo
import com.xh.subject.net.bean.Submit
import com.xh.tingsd.resourcebasic.net.dto.WordDetailDTO
import com.xh.xhcore.common.base.IBaseView

/**
 * Like ITranscriptsDoneView, plus submission: showBottomHandUi and showBottomReDoUi switch the
 * bottom bar, and startUploadHomeWork receives an already built Submit. Its startPlayAudio adds an
 * Int flag argument that the tab view's version lacks.
 */
interface ITranscriptsFView : IBaseView {
    /**
     * 刷新音标列表数据
     */
    fun refreshWordUi(list: java.util.ArrayList<PatternItemInfo>, isSentence: Boolean)

    /**
     * 刷新句子Tab 页面数据
     */
    fun refreshSentenceUi(list: java.util.ArrayList<PatternItemInfo>)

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

    fun showHeaderDifficultWordUi()

    fun wordTranstionInfoLoadSuccess(info: WordDetailDTO, word: String, isEmpty: Boolean)

    /**
     * 开启跟读界面
     */
    fun openFollowAscensionActivity(list: ArrayList<PatternItemInfo>, type: Int)

    /**
     * 底部的标题展示提交作业的UI
     */
    fun showBottomHandUi()

    /**
     * 底部的标题展示重做的UI
     */
    fun showBottomReDoUi()

    /**
     * 上传作业
     */
    fun startUploadHomeWork(submit: Submit)

    /**
     * 展示提示对话框
     */
    fun showTipsDialog(
        mTaskUUID: String,
        homeWorkDetail: HomeWorkDetail?,
        listQuestion: List<Questions>,
        type: Int,
    )

    fun showAudioCanNotPlayMsg()

    /**
     * 开始播放
     */
    fun startPlayAudio(position: Int, info: PatternItemInfo, list: ArrayList<PatternItemInfo>, flag: Int)

    fun showTaskIsEmptyMsg()


}
