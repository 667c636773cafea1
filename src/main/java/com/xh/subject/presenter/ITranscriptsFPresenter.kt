/*
 * Builds list, header and bottom UI from a PatternItemInfo list, controls audio by position with
 * an Int flag, uploads the homework, and receives success or failure callbacks for that upload.
 */
package com.xh.subject.presenter

import com.xh.module_base.bean.HomeWorkDetail
import com.xh.module_bookshelf.book.model.bean.Questions
import com.xh.subject.model.bean.PatternItemInfo
import com.xh.xhcore.common.base.IBasePresenter

internal interface ITranscriptsFPresenter : IBasePresenter {

    fun buildRecyclerUi(patternList: ArrayList<PatternItemInfo>, homeWorkDetail: HomeWorkDetail?, bookId: String, questionId: String)

    fun buildHeaderAndBottomUi(patternList: ArrayList<PatternItemInfo>, homeWorkDetail: HomeWorkDetail?, bookId: String, questionId: String, name: String, catalogId: String)

    fun checkAudioIsEnabled(position: Int, info: PatternItemInfo, list: ArrayList<PatternItemInfo>, flag: Int)

    /**
     * playStatus defaults to 0 and overrides inherit that default, so a call to
     * stopPlayRecord(list, flag) stops with status 0.
     */
    fun stopPlayRecord(list: ArrayList<PatternItemInfo>, flag: Int, playStatus : Int = 0)

    fun startPlayRecord(position: Int, list: ArrayList<PatternItemInfo>, flag: Int)

    fun onWorkImproveItemClick(list: ArrayList<PatternItemInfo>, isWorkInSentence: Boolean, type : Int, item: HomeWorkDetail?)

    /**
     * Takes exactly the parameters of buildHeaderAndBottomUi, so callers can pass the same values
     * to both.
     */
    fun uploadHomeWork(patternList: ArrayList<PatternItemInfo>, homeWorkDetail: HomeWorkDetail?, bookId: String, questionId: String, name: String, catalogId: String)

    fun uploadSuccess()

    fun uploadFailure()

    fun rebuildQuestionListInfo(item: HomeWorkDetail?, transcripts: List<Questions>, testType: Int)

    fun onWordFind(word: String)

}
