package com.xh.subject.presenter

import com.xh.module_base.bean.HomeWorkDetail
import com.xh.module_bookshelf.book.model.bean.Questions
import com.xh.subject.model.bean.PatternItemInfo
import com.xh.xhcore.common.base.IBasePresenter

internal interface ITranscriptsDonePresenter : IBasePresenter{
    fun loadTranscriptsInfo(workInfo: HomeWorkDetail?, isTestCanRetest : Boolean)
    fun onWordFind(word: String)

    /**
     * testCanRetest is an Int here, while loadTranscriptsInfo takes isTestCanRetest as a Boolean.
     */
    fun onWordImproveItemClick(list: ArrayList<PatternItemInfo>, show: Boolean,testCanRetest : Int, item: HomeWorkDetail?)

    fun rebuildQuestionListInfo(item: HomeWorkDetail?, transcripts: List<Questions>, testType: Int)


}
