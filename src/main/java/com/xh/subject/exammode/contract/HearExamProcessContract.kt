/*
 * Defines the contract for the exam-run screen and its presenter. The presenter is set up with
 * AccessConfiguration, moves between questions with toNext, and forwards voice-measurement and
 * state-end events. The view shows the question index, swaps the question Fragment and shows tip
 * or measurement-error dialogs.
 */
package com.xh.subject.exammode.contract

import androidx.fragment.app.Fragment

import com.xh.book.entity.Book
import com.xh.module_base.bean.HomeWorkDetail
import com.xh.module_base.service.IMediaPlayer
import com.xh.subject.exammode.create.HearExamItem
import com.xh.voicengine.entity.StartObject
import com.xh.xhcore.common.base.IBasePresenter
import com.xh.xhcore.common.base.IBaseView

interface HearExamProcessContract {
    interface View : IBaseView {
        fun setQuestionIndex(index: Int, total: Int)

        fun setTitle(title: String?)

        fun changeQuestion(index: Int, total: Int, questionFragment: Fragment?)

        fun killMySelf()

        fun showTipDialog(code: Int, msg: String?, single: Boolean)

        fun showMeasureErrorDialog(msg: String?)
    }

    interface Presenter : IBasePresenter {
        fun toNext(normal: Boolean)

        fun initData(configuration: AccessConfiguration)

        fun isSkipDesc(): Boolean

        fun getTaskId(): String

        fun isSelf(): Boolean

        fun saveCurrentQuestion()

        fun startVoiceMeasure(startObject: StartObject)

        fun reStartVoiceMeasure()

        fun getMediaPlayerController(): IMediaPlayer

        /**
         * Nullable, unlike the son-view presenter's version, so callers must check for null.
         */
        fun getParentQuestionId(): String?

        fun processOnStateEnd(state: Int)

        fun notifyJump()
    }

    /**
     * Neither Parcelable nor Serializable, so it cannot go into an Intent or Bundle as is.
     */
    class AccessConfiguration(val book: Book, val examList: List<HearExamItem>) {
        var title = ""

        var position = 0

        var skipDesc = true

        var homeWorkDetail: HomeWorkDetail? = null

        /**
         * Empty when homeWorkDetail or its taskId is null.
         */
        val taskId get() = homeWorkDetail?.taskId ?: ""

        /**
         * Derived on each read. When homeWorkDetail is left null, taskId is empty and this is
         * true. Once a detail with a non-empty taskId is set, it becomes false.
         */
        val isSelf get() = taskId.isEmpty()
    }
}
