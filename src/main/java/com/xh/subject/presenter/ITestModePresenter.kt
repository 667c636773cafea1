/*
 * Presenter contract for a test mode run from an optional HomeWorkDetail, covering data setup,
 * recording, evaluation with MeasureResult, playback completion, scrolling and clearing results.
 */
package com.xh.subject.presenter

import com.xh.module_base.bean.HomeWorkDetail
import com.xh.subject.model.bean.PatternItemInfo
import com.xh.voicengine.entity.MeasureResult
import com.xh.xhcore.common.base.IBasePresenter

internal interface ITestModePresenter : IBasePresenter {

    fun startCountDown()

    fun buildBottomUi(list: List<PatternItemInfo>, character: String)

    fun dealWithData(data: HomeWorkDetail?, bookId: String, questionId: String, catalogId: String, name: String)

    fun startSmoothScrollTo()

    /**
     * result is nullable, so implementations must handle a missing MeasureResult, while
     * recordFilePath is a non-null String.
     */
    fun evaluationResult(curIndex: Int, result: MeasureResult?, recordFilePath: String, data: HomeWorkDetail?)

    fun audioRecordPlayComplete(position: Int, data: HomeWorkDetail?)

    fun initHeaderTitleMode(data: HomeWorkDetail?)

    fun resetRoleIndex()

    /**
     * Shares bookId and catalogId with dealWithData but takes an explicit PatternItemInfo list.
     */
    fun parsePatternListToRecordList(values: ArrayList<PatternItemInfo>, data: HomeWorkDetail?, bookId: String, catalogId: String)

    fun clearResultData()

    fun stopRecord()

    fun loadLocalPatternListInfo(data: HomeWorkDetail?)

    fun startSubList(startIndex:Int)
}
