/*
 * Playback and countdown contract over a single PatternItemInfo list, with defaults for the
 * countdown delay and the stop status.
 */
package com.xh.subject.presenter

import com.xh.subject.model.bean.PatternItemInfo
import com.xh.xhcore.common.base.IBasePresenter

internal interface ILocalReportTabPresenter : IBasePresenter {
    /**
     * Overrides inherit this default, so a call to startCountDown(list) runs with a delay of 30.
     */
    fun startCountDown(list: ArrayList<PatternItemInfo>, delay : Long = 30)

    fun startPlayRecord(position: Int, list: ArrayList<PatternItemInfo>)

    fun stopPlayRecord(list: ArrayList<PatternItemInfo>, playStatus : Int = 0)

    fun checkAudioIsEnabled(position: Int, info: PatternItemInfo, list: ArrayList<PatternItemInfo>)

    fun dealWithPatternListInfo(list: ArrayList<PatternItemInfo>)
}
