/*
 * Callbacks for the excellent transcripts page. They close the page, refresh evaluation rows and
 * the header score text, and pick a header style, including difficult-word and difficult-sentence
 * variants. They also show two error messages and deliver word translation details for a word.
 */
package com.xh.subject.view

import com.xh.subject.model.bean.PatternItemInfo
import com.xh.tingsd.resourcebasic.net.dto.WordDetailDTO
import com.xh.xhcore.common.base.IBaseView

interface IExcellentTranscriptsFView : IBaseView {
    /**
     * 关闭页面
     */
    fun finishSelfPate()

    /**
     * 刷新句子Tab 页面数据
     */
    fun refreshEvaluationDetailUi(list: java.util.ArrayList<PatternItemInfo>)

    fun refreshEvaluationOralWord(oralWord: Boolean)

    /**
     * 刷新页面头部分数
     */
    fun refreshHeaderScoreUi(value: String)

    fun showHeaderDifficultSentenceUi()

    fun showHeaderPerfectUi()

    fun showHeaderGreatUi()

    fun showHeaderGoodUi()

    fun showHeaderBadUi()

    fun showNoSupportTaskTypeMsg()

    fun showNoHomeWorkDetailInfoMsg()

    fun showHeaderDifficultWordUi()

    fun wordTranstionInfoLoadSuccess(info: WordDetailDTO, word: String, isEmpty: Boolean)


}
