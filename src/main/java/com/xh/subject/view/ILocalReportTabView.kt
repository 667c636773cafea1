/*
 * Callbacks for one local report tab: delivering pattern items, signalling the countdown end,
 * starting playback of one item together with its list, and two error messages.
 */
package com.xh.subject.view

import com.xh.subject.model.bean.PatternItemInfo
import com.xh.xhcore.common.base.IBaseView

interface ILocalReportTabView : IBaseView {
    /**
     * 处理数据成功
     */
    fun patternDataLoadSuccess(list: ArrayList<PatternItemInfo>)

    /**
     * 倒计时结束
     */
    fun countDownSuccess()

    /**
     * 播放音频
     */
    fun startPlayAudio(position: Int, info: PatternItemInfo, list: ArrayList<PatternItemInfo>)

    fun showPattrnDataErrMsg()

    fun showAudioCanNotPlayMsg()
}
