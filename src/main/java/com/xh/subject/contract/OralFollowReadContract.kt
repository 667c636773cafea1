package com.xh.subject.contract

import android.content.Intent
import com.xh.module_base.bean.HomeWorkDetail
import com.xh.module_base.widget.blackpop.BaseBlackPopupWindow
import com.xh.subject.bean.FollowReadTipsInfo
import com.xh.subject.model.bean.QuestionRecordComposite
import com.xh.subject.net.bean.Submit
import com.xh.tingsd.commonui.dialog.controller.ProgressViewController
import com.xh.tingsd.resourcebasic.net.dto.WordDetailDTO
import com.xh.voicengine.entity.MeasureResult
import com.xh.xhcore.common.base.IBasePresenter
import com.xh.xhcore.common.base.IBaseView

interface OralFollowReadContract {


    /**
     * The view for oral follow-read. The presenter drives list binding, scoring feedback, dialogs
     * and playback through it.
     */
    interface IOralFollowReadView : IBaseView {

        //切换译文的显示和隐藏
        fun updateTranslateVisible(showTranslate: Boolean = true)

        //设置最低分可见
        fun setMinScoreVisible(visible: Boolean)

        //跟读结果出来后通知ItemView
        fun notifyMeasureSuccess(
            result: MeasureResult?,
            followReadComposite: QuestionRecordComposite?,
            lastPosition: Int?
        )

        /**
         * This mirrors notifyMeasureSuccess. lastPosition may be null, matching stopRecord, which
         * can be called without a position.
         */
        fun notifyMeasureError(
            code: Int,
            msg: String?,
            followReadComposite: QuestionRecordComposite?,
            lastPosition: Int?
        )


        //延时处理
        fun delaySuccess(position: Int)


        //重新播放原音频
        fun rePlayOriginAudio()

        /**
         * This is the mutable list behind the adapter, keyed by the same positions used in
         * scrollToPosition and delaySuccess.
         */
        val adapterData: MutableList<QuestionRecordComposite>

        fun scrollToPosition(position: Int)

        /**
         * Translation is shown by default unless showTranslate is passed as false.
         */
        fun bindData(data: MutableList<QuestionRecordComposite>, showTranslate: Boolean = true)

        /**
         * With only avgScore given, the footer shows the tip and reports not passed.
         */
        fun updateFooter(avgScore: Int, passed: Boolean = false, showTip: Boolean = true)

        fun setWholeListenVisible(visible: Boolean)

        fun showProgressViewController(msg: String)

        fun getProgressController(): ProgressViewController

        fun showAudioDownLoadFailureMsg(msg: String)

        fun addRecyclerHeader(
            content: String,
            fullPath: String,
            originContent: String,
            id: String
        )

        /**
         * 说明：展示分类提示
         */
        fun showQuestionIllustrate(
            list: ArrayList<FollowReadTipsInfo>
        )

        /**
         * 说明：显示单词的译文窗口
         */
        fun wordTranstionInfoLoadSuccess(
            info: WordDetailDTO,
            word: String,
            isEmpty: Boolean,
        )

        fun showExitTipDialog()

        /**
         * 说明：显示上报错误的dialog框
         */
        fun showReportErrorDialog(parentQuestionId: String?)


        fun showSubmitFailDialog(
            code: Int,
            msg: String?,
            handleResult: () -> Unit
        )

        /**
         * 描述：自动播放
         */
        fun startAutoPlay()

        //设置难度与最低分
        fun bindDifficultAndMinScore(difficultType: Boolean?, minScore: Int)

    }

    interface IOralFollowReadPresenter : IBasePresenter {
        fun initData(intent: Intent?)

        fun onBackPressed()

        fun checkAllQuestionsRead(): Boolean

        fun isSelfTraining(): Boolean

        fun jumpToTest()

        //跳转到全文听
        fun jumpToWholeListen()

        /**
         * Starting a recording needs a position, but stopping one accepts null.
         */
        fun startRecord(followReadComposite: QuestionRecordComposite, position: Int)

        fun stopRecord(followReadComposite: QuestionRecordComposite?, position: Int?)

        fun cancelRequest()


        /**
         * 描述：提交跟读信息
         */
        fun submitData(handleResult: () -> Unit)

        fun onMenuClick(menuEntity: BaseBlackPopupWindow.MenuEntity?, position: Int)

        fun startDelay(position: Int)

        fun onWordFind(word: String)

        fun scrollToPosition()
    }

    /**
     * Both builders take the whole history pool. A task submission also carries userScore,
     * startTimestamp and the homework detail. A practice submission is identified by book, catalog
     * and parent question ids.
     */
    interface IOralFollowReadModel {
        fun buildSubmitForTask(
            userScore: Float,
            startTimestamp: Long,
            homeWorkDetail: HomeWorkDetail?,
            historyRecordPool: List<QuestionRecordComposite>?
        ): Submit?

        fun buildSubmitForPractice(
            mBookId: String?,
            catalogId: String?,
            parentQuestionId: String?,
            historyRecordPool: List<QuestionRecordComposite>
        ): Submit?
    }
}
