package com.xh.subject.presenter

import com.xh.module_base.bean.HomeWorkDetail
import com.xh.subject.model.bean.PatternItemInfo
import com.xh.subject.net.bean.Work
import com.xh.xhcore.common.base.IBasePresenter

internal interface IExcellentTranscriptsFPresenter : IBasePresenter {
    fun buildHeaderAndBottomUi(workInfo: HomeWorkDetail?, result : Int)
    /**
     * choiceAnswerList is non-null and holds no null entries; result is the same Int
     * buildHeaderAndBottomUi takes.
     */
    fun buildRecyclerView(workInfo: HomeWorkDetail?, result : Int, choiceAnswerList:ArrayList<Work>)
    fun startPlayRecord(position: Int, list: ArrayList<PatternItemInfo>)
    fun stopPlayRecord(list: ArrayList<PatternItemInfo>)
    fun onWordFind(word: String)
}
