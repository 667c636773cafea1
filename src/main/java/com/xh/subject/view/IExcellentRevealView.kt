/*
 * Callbacks for the excellent reveal list: delivering items, no-data and failure messages,
 * closing, and opening either of two detail pages for one ExcellentItemInfo.
 */
package com.xh.subject.view

import com.xh.subject.bean.ExcellentItemInfo
import com.xh.xhcore.common.base.IBaseView

interface IExcellentRevealView : IBaseView {
    fun loadSuccess(list: List<ExcellentItemInfo>)

    fun finishSelfPage()

    fun openExamTranscriptsDoneActivity(info: ExcellentItemInfo)

    fun showNoDataInfoMsg()

    fun showLoadFailureMsg(msg: String)

    fun openExcellentTranscriptsActivity(info: ExcellentItemInfo)

}
