/*
 * A fragment shows one exam question in a SimpleQuestionView and hands most of its logic to
 * ExamProgressSonViewPresenter. In initView it looks up the main controller, checking the parent
 * fragment before the host context. It passes the presenter that controller's media-player and
 * state controllers and the work list for the parent question, then asks the presenter to
 * initialize. The View callbacks bind the question view and build its voice, choice and
 * gap-filling children. Events go up to the main controller or down to the presenter.
 */
package com.xh.subject.exammode.view.impl

import android.os.Bundle
import com.xh.library.data.entity.Template
import com.xh.module_bookshelf.book.model.bean.Questions
import com.xh.subject.R
import com.xh.subject.exammode.contract.ExamProgressSonViewContract
import com.xh.subject.exammode.contract.HearExamDoWorkContract
import com.xh.subject.exammode.presenter.impl.ExamProgressSonViewPresenter
import com.xh.subject.net.bean.Work
import com.xh.tingsd.business.questions.dowork.widget.ISmallQuestionView
import com.xh.tingsd.business.questions.dowork.widget.SimpleQuestionView
import com.xh.tingsd.business.questions.dowork.widget.child.BaseSmallQuestionView
import com.xh.tingsd.business.questions.dowork.widget.child.SmallQuestionChoiceView
import com.xh.tingsd.business.questions.dowork.widget.child.SmallQuestionGapFillingView
import com.xh.tingsd.business.questions.dowork.widget.child.SmallQuestionVoiceView
import com.xh.tingsd.business.questions.player.PlayerItem
import com.xh.tingsd.commonui.base.BaseUiFragment
import com.xh.voicengine.entity.MeasureResult
import com.xh.voicengine.entity.StartObject

class ExamProcessSonViewFragment : BaseUiFragment<ExamProgressSonViewContract.View, ExamProgressSonViewPresenter>(), ExamProgressSonViewContract.View, HearExamDoWorkContract.SonController {
    companion object {
        /**
         * Key for the useFile flag in the arguments bundle that the presenter receives.
         */
        const val DATA_USE_FILE = "use_file"
        @JvmStatic
        fun newInstance(bookId: String, questions: Questions, template: Template, useFile: Boolean = true): ExamProcessSonViewFragment {
            return ExamProcessSonViewFragment().apply {
                arguments = Bundle().apply {
                    putString("EXAM_BOOK_ID", bookId)
                    putSerializable("EXAM_QUESTIONS", questions)
                    putSerializable("EXAM_QUESTION_TEMPLATE", template)
                    putBoolean(DATA_USE_FILE, useFile)
                }
            }
        }
    }

    /**
     * Found in initView and null before then, so an earlier initVGFView call does nothing.
     */
    private var vgf: SimpleQuestionView<SimpleQuestionView.Configuration>? = null
    /**
     * Runs the SonController default; the qualified super picks which interface's implementation
     * is used.
     */
    override fun abort() {
        super<HearExamDoWorkContract.SonController>.abort()
    }

    /**
     * Playback and stopping both run the ExamProgressSonViewContract.View defaults.
     */
    override fun playItem(item: PlayerItem) {
        super<ExamProgressSonViewContract.View>.playItem(item)
    }

    override fun stopPlay() {
        super<ExamProgressSonViewContract.View>.stopPlay()
    }

    /**
     * The presenter gets the raw arguments bundle, so it reads the keys written in newInstance.
     */
    override fun initPresenter(): ExamProgressSonViewPresenter = ExamProgressSonViewPresenter(arguments)

    override fun getBundleData() {
    }

    override fun layoutId() = R.layout.exam_fragment_progress_vgf

    override fun initView() {
        vgf = mRootView?.findViewById(R.id.vgf)
        // The main controller is either the parent fragment or the hosting context
        val controller = parentFragment as? HearExamDoWorkContract.MainController
                ?: context as? HearExamDoWorkContract.MainController
        // With no controller found, the presenter gets no media controller, state controller or
        // work list, but initData still runs.
        controller?.let { control ->
            presenter?.apply {
                setMediaPlayerController(control.getMediaPlayerController())
                setChangeStateController(control.getChangeStateController())
                setWorkList(control.getWorkListByQuestionId(getParentQuestionId()))
            }
        }
        presenter?.initData()
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }

    override fun initVGFView(config: SimpleQuestionView.Configuration) {
        // The config is bound before assembleView is called; if no view was found, both calls are
        // skipped.
        vgf?.apply {
            bindConfig(config)
            assembleView()
        }
    }

    override fun createVoiceView(config: BaseSmallQuestionView.Configuration): SmallQuestionVoiceView? {
        // Each create method returns null when the fragment has no context, as happens when it is
        // not attached, so callers must handle a null view.
        context?.let {
            val voiceView = SmallQuestionVoiceView(it)
            voiceView.bindConfig(config)
            return voiceView
        }
        return null
    }


    override fun createChoiceView(config: BaseSmallQuestionView.Configuration): SmallQuestionChoiceView? {
        context?.let {
            val choiceView = SmallQuestionChoiceView(it)
            choiceView.bindConfig(config)
            return choiceView
        }
        return null
    }

    override fun createGapFillingView(config: SmallQuestionGapFillingView.Configuration): SmallQuestionGapFillingView? {
        context?.let {
            val view = SmallQuestionGapFillingView(it)
            view.bindConfig(config)
            return view
        }
        return null
    }

    override fun getWorkMap(): Map<String, List<Work>> {
        // Returns an empty map when there is no presenter.
        return presenter?.getWorkMap() ?: mutableMapOf()
    }

    override fun getIndex(): Int {
        val controller = parentFragment as? HearExamDoWorkContract.MainController
                ?: context as? HearExamDoWorkContract.MainController
        // Falls back to 1 when no main controller is found.
        return controller?.getCurrentIndex() ?: 1
    }


    /**
     * Voice measurement and small-question changes go up to the main controller, and they are
     * dropped silently if none is found.
     */
    override fun startVoiceMeasure(startObject: StartObject) {
        val controller = parentFragment as? HearExamDoWorkContract.MainController
                ?: context as? HearExamDoWorkContract.MainController
        controller?.startVoiceMeasure(startObject)
    }

    override fun onSmallQuestionChange(child: ISmallQuestionView) {
        val controller = parentFragment as? HearExamDoWorkContract.MainController
                ?: context as? HearExamDoWorkContract.MainController
        controller?.onSmallQuestionChange(child)
    }

    /**
     * The remaining callbacks pass straight to the presenter and do nothing when it is absent.
     */
    override fun jumpDesc() {
        presenter?.jumpDesc()
    }

    override fun setMeasureResult(measureResult: MeasureResult?) {
        presenter?.setMeasureResult(measureResult)
    }

    override fun processOnStateEnd(state: Int) {
        presenter?.processOnStateEnd(state)
    }
}
