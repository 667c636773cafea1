/*
 * Contract for loading and showing transcript results, with word lookup and item clicks over
 * PatternItemInfo lists.
 */
package com.xh.subject.presenter

import com.xh.module_base.bean.HomeWorkDetail
import com.xh.module_bookshelf.book.model.bean.Questions
import com.xh.subject.model.bean.PatternItemInfo
import com.xh.xhcore.common.base.IBasePresenter

internal interface ITranscriptsDonePresenter : IBasePresenter{
    fun loadTranscriptsInfo(workInfo: HomeWorkDetail?, isFromSelfTrain : Boolean)
    fun onWordFind(word: String)

    fun onWordImproveItemClick(list: ArrayList<PatternItemInfo>, isWordInSentence: Boolean,type : Int, item: HomeWorkDetail?)

    /**
     * Has the same signature as rebuildQuestionListInfo in ITranscriptsFPresenter.
     */
    fun rebuildQuestionListInfo(item: HomeWorkDetail?, transcripts: List<Questions>, testType: Int)


}
