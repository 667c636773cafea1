/*
 * Callbacks for the follow-along reading list. They build items, toggle the done item, and show a
 * dialog or bad tips for a position. They also report play and record status per position, reset
 * play state, and open the result page with the full item list.
 */
package com.xh.subject.view

import com.xh.subject.bean.RecordItemInfo
import com.xh.xhcore.common.base.IBaseView

interface IFollowAscensionView : IBaseView {
    /**
     * 初始化Item 列表
     */
    fun recordItemInfoBuildSuccess(list: ArrayList<RecordItemInfo>)

    /**
     * 所有的Item 都学习完毕
     */
    fun doneItemVisible()

    /**
     * 展示Item未学习完成的View
     */
    fun doneItemNotVisible()

    fun showFollowAscensionDialog(content: String, position: Int)

    fun badTipsDownSuccess(position: Int, playStatus: Int)

    /**
     * 中断播放语音引擎，然后刷新UI
     */
    fun stopVoiceEngine(isPlayAudio: Boolean, oldPosition: Int, playStatus: Int)

    /**
     * 重置播放状态成功
     */
    fun resetPlayStatusSuccess(list: ArrayList<RecordItemInfo>, position: Int)

    /**
     * 全部Item 都跟读完啦
     */
    fun openFollowAscensionResultActivity(list: ArrayList<RecordItemInfo>)

    /**
     * 刷新跟读完成的进度&列表的状态
     */
    fun stopRecord(position: Int, playStatus: Int, isValid: Boolean)

    /**
     * 无数据提示
     */
    fun showNoDataMsg()

    /**
     * No argument is passed, so the view is not told which item had the short recording.
     */
    fun showRecordTimeShortMsg()

}
