/*
 * Position-based contract over a RecordItemInfo list for countdowns, original playback, scrolling
 * and finding items not yet tested; it does not extend IBasePresenter.
 */
package com.xh.subject.presenter

import com.xh.subject.bean.RecordItemInfo
import com.xh.subject.model.bean.PatternItemInfo

interface IFollowAscensionPresenter {

    fun startCountDown()

    fun stopCountDown(position: Int, playStatus: Int)

    fun resetCountDown(position: Int, list: ArrayList<RecordItemInfo>)

    fun startBadTipsCountDown(position: Int, playStatus: Int)

    fun checkDoneItemVisible(position: Int, infoList: ArrayList<RecordItemInfo>)

    /**
     * Takes a read-only List rather than an ArrayList, so callers may pass any List
     * implementation.
     */
    fun firstPlayOriginRecord(position: Int, list: List<RecordItemInfo>)

    fun onScrollStateChanged(position: Int, distance: Int, list: ArrayList<RecordItemInfo>)

    fun startPlayOriginDelay(list: ArrayList<RecordItemInfo>, position: Int)

    fun getFirstNoTestPosition(infoList: ArrayList<RecordItemInfo>):Int

    fun getAllNoTestPositionStr(infoList: ArrayList<RecordItemInfo>):String

    /**
     * The capitalized Position parameter is an ordinary index argument, and callers using named
     * arguments must spell it Position.
     */
    fun onDoneItemClick(infoList: ArrayList<RecordItemInfo>, Position: Int)

    /**
     * patternList is a non-null ArrayList, while list is a non-null List of strings.
     */
    fun initRecordItemInfo(typeFrom: Int, bookId: String, questionId: String, list: List<String>, taskPosition: Int, hasExplain: Boolean, patternList: ArrayList<PatternItemInfo>)


    //清空缓存
    fun dispose()
}
