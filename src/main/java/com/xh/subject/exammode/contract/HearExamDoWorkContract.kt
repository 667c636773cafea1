/*
 * Pairs two interfaces for exchanges between an exam host and a child question view.
 * MainController hands out shared services: the state-tip controller, the media player, the
 * current index and Work lookup by question id. SonController receives measurement results,
 * state-end notices, abort and jump requests.
 */
package com.xh.subject.exammode.contract

import com.xh.module_base.service.IMediaPlayer
import com.xh.subject.net.bean.Work
import com.xh.subject.widget.MultiStateTipView
import com.xh.tingsd.business.questions.dowork.widget.ISmallQuestionView
import com.xh.tingsd.business.questions.player.PlayerItem
import com.xh.voicengine.entity.MeasureResult
import com.xh.voicengine.entity.StartObject

interface HearExamDoWorkContract {
    interface MainController {

        fun getChangeStateController(): MultiStateTipView.IChangeStateController

        //播放器
        fun getMediaPlayerController(): IMediaPlayer

        //当前position
        fun getCurrentIndex(): Int

        /**
         * Nullable return, so callers must handle a question id with no works.
         */
        fun getWorkListByQuestionId(questionId: String): List<Work>?

        fun startVoiceMeasure(startObject: StartObject)

        fun onSmallQuestionChange(child: ISmallQuestionView)

        /**
         * No-op default; only hosts that play audio override it.
         */
        fun playItem(item: PlayerItem) {
        }

        fun stopPlay() {

        }
    }

    interface SonController {
        fun setMeasureResult(measureResult: MeasureResult?)

        fun getWorkMap(): Map<String, List<Work>>

        fun processOnStateEnd(state: Int)

        /**
         * Empty default, so a child with nothing to cancel can skip it.
         */
        fun abort(){

        }

        fun jumpDesc()
    }
}
