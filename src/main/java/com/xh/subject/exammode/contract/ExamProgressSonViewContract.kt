/*
 * Defines the contract between a view that hosts one question's sub-question widgets and its
 * presenter. The presenter asks the view to build choice, voice or gap-filling child views, start
 * voice measurement and play audio. In return it receives the Work list, measurement results, a
 * media player, a state-tip controller and process-state changes. playItem, stopPlay and stop have
 * empty default bodies, so implementers only override them when needed.
 */
package com.xh.subject.exammode.contract

import com.xh.module_base.service.IMediaPlayer
import com.xh.subject.net.bean.Work
import com.xh.subject.widget.MultiStateTipView
import com.xh.tingsd.business.questions.dowork.widget.ISmallQuestionView
import com.xh.tingsd.business.questions.dowork.widget.SimpleQuestionView
import com.xh.tingsd.business.questions.dowork.widget.child.BaseSmallQuestionView
import com.xh.tingsd.business.questions.dowork.widget.child.SmallQuestionChoiceView
import com.xh.tingsd.business.questions.dowork.widget.child.SmallQuestionGapFillingView
import com.xh.tingsd.business.questions.dowork.widget.child.SmallQuestionVoiceView
import com.xh.tingsd.business.questions.player.PlayerItem
import com.xh.voicengine.entity.MeasureResult
import com.xh.voicengine.entity.StartObject
import com.xh.xhcore.common.base.IBasePresenter
import com.xh.xhcore.common.base.IBaseView

interface ExamProgressSonViewContract {
    interface View : IBaseView {

        /**
         * The factory methods return nullable views, so the presenter must cope with a child
         * widget that is not created.
         */
        fun createChoiceView(config: BaseSmallQuestionView.Configuration): SmallQuestionChoiceView?

        fun createVoiceView(config: BaseSmallQuestionView.Configuration): SmallQuestionVoiceView?

        fun createGapFillingView(config: SmallQuestionGapFillingView.Configuration): SmallQuestionGapFillingView?

        fun onSmallQuestionChange(child: ISmallQuestionView)

        fun startVoiceMeasure(startObject: StartObject)

        /**
         * Empty default, so a view with no playback can leave it out.
         */
        fun playItem(playerItem: PlayerItem) {

        }

        fun stopPlay() {

        }

        fun initVGFView(config : SimpleQuestionView.Configuration)

        fun getIndex(): Int
    }

    interface Model {

    }

    interface Presenter : IBasePresenter {

        fun setWorkList(workList: List<Work>?)

        /**
         * Accepts null, so implementations must handle a measurement that produced no result.
         */
        fun setMeasureResult(measureResult: MeasureResult?)

        fun getWorkMap(): Map<String, List<Work>>

        fun getParentQuestionId(): String

        fun setChangeStateController(changeStateController: MultiStateTipView.IChangeStateController?)

        fun initData()

        fun setMediaPlayerController(mediaController: IMediaPlayer)

        /**
         * Takes a numeric state together with a duration. processOnStateEnd below is the matching
         * call for when a state finishes.
         */
        fun setProcessState(state: Int, duration: Long)

        fun processOnStateEnd(state:Int)

        /**
         * Empty default body, so presenters with nothing to halt need not override it.
         */
        fun stop(){

        }

        fun proceed()

        fun jumpDesc()

    }
}
