/*
 * Hosts the question view for one parent question and lets the presenter build it. The presenter
 * is created from the arguments bundle and calls back into initVGFView and the create*View
 * factories to get child views. In initView, the parent controller is looked up on the parent
 * fragment first and on the host context second. When one is found, it supplies the change-state
 * controller and the work list before initData runs. Playback, voice measuring and small-question
 * changes are passed up to that controller, while calls coming from the host (jumpDesc,
 * setMeasureResult, processOnStateEnd, abort) are passed down to the presenter.
 */
package com.xh.subject.exammode.view.impl

import android.os.Bundle
import com.xh.library.data.entity.Template
import com.xh.module_bookshelf.book.model.bean.Questions
import com.xh.subject.R
import com.xh.subject.exammode.contract.ExamProgressSonViewContract
import com.xh.subject.exammode.contract.HearExamDoWorkContract
import com.xh.subject.exammode.presenter.impl.ExamProgressSonViewV2Presenter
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

class ExamProcessSonViewV2Fragment: BaseUiFragment<ExamProgressSonViewContract.View, ExamProgressSonViewV2Presenter>(), ExamProgressSonViewContract.View,
    HearExamDoWorkContract.SonController {

    /**
     * Stays null until initView finds it in the root view, so a config that arrives before then is
     * dropped by initVGFView.
     */
    private var vgf : SimpleQuestionView<SimpleQuestionView.Configuration>? = null

    companion object{

        const val DATA_USE_FILE = "use_file"

        @JvmStatic
        fun newInstance(bookId: String, questions: Questions, template: Template, useFile:Boolean = true): ExamProcessSonViewV2Fragment {

            val bundle = Bundle()
            bundle.putString("EXAM_BOOK_ID", bookId)
            bundle.putSerializable("EXAM_QUESTIONS", questions)
            bundle.putSerializable("EXAM_QUESTION_TEMPLATE", template)
            bundle.putBoolean(DATA_USE_FILE, useFile)

            val personNormalFragment = ExamProcessSonViewV2Fragment()
            personNormalFragment.arguments = bundle
            return personNormalFragment
        }
    }

    override fun getBundleData() {

    }

    override fun initPresenter(): ExamProgressSonViewV2Presenter {
        // arguments is null if the fragment was built without newInstance, and it is passed
        // through as is.
        return ExamProgressSonViewV2Presenter(arguments)
    }

    override fun layoutId(): Int {
        return R.layout.exam_fragment_progress_vgf
    }

    override fun initView() {

        vgf = mRootView?.findViewById(R.id.vgf)

        // The parent fragment wins over the activity. If neither implements MainController, both
        // setters are skipped but initData still runs.
        val mainController: HearExamDoWorkContract.MainController? = parentFragment as? HearExamDoWorkContract.MainController ?: context as? HearExamDoWorkContract.MainController
        if (mainController != null) {
            presenter?.setChangeStateController(mainController.getChangeStateController())
            // The work list is looked up by the parent question id the presenter reports, so both
            // setters must run before initData.
            presenter?.setWorkList(mainController.getWorkListByQuestionId(presenter!!.getParentQuestionId()))
        }

        presenter?.initData()

    }

    override fun initVGFView(config: SimpleQuestionView.Configuration) {

        vgf?.also {
            // The config is bound before assembleView so that assembly reads the new
            // configuration.
            it.bindConfig(config)
            it.assembleView()
        }
    }

    override fun createVoiceView(config: BaseSmallQuestionView.Configuration): SmallQuestionVoiceView? {
        // Returns null when the fragment is not attached, so the caller must allow for a missing
        // child view.
        val context = context ?: return null
        val child = SmallQuestionVoiceView(context)
        child.bindConfig(config)
        return child
    }

    override fun createChoiceView(config: BaseSmallQuestionView.Configuration): SmallQuestionChoiceView? {
        val context = context ?: return null
        val child = SmallQuestionChoiceView(context)
        child.bindConfig(config)
        return child
    }

    override fun createGapFillingView(config: SmallQuestionGapFillingView.Configuration): SmallQuestionGapFillingView? {
        val context = context ?: return null
        val child = SmallQuestionGapFillingView(context)
        child.bindConfig(config)
        return child
    }

    override fun getWorkMap(): Map<String, MutableList<Work>> {
        // Falls back to an empty map when there is no presenter.
        return presenter?.getWorkMap() ?: LinkedHashMap()
    }

    override fun getIndex(): Int {
        // Returns 1 when no main controller can be found.
        return (parentFragment as? HearExamDoWorkContract.MainController ?: context as? HearExamDoWorkContract.MainController)?.getCurrentIndex() ?: 1
    }

    override fun startVoiceMeasure(startObject: StartObject) {
        (parentFragment as? HearExamDoWorkContract.MainController ?: context as? HearExamDoWorkContract.MainController)?.startVoiceMeasure(startObject)
    }

    override fun onSmallQuestionChange(child: ISmallQuestionView) {
        (parentFragment as? HearExamDoWorkContract.MainController ?: context as? HearExamDoWorkContract.MainController)?.onSmallQuestionChange(child)
    }

    override fun jumpDesc() {
        presenter?.jumpDesc()
    }

    override fun setMeasureResult(measureResult: MeasureResult?) {
        presenter?.setMeasureResult(measureResult)
    }

    override fun processOnStateEnd(state: Int) {
        presenter?.processOnStateEnd(state)
    }

    override fun playItem(playerItem: PlayerItem) {
        // Runs the interface's default playItem first, then forwards the item to the main
        // controller.
        super<ExamProgressSonViewContract.View>.playItem(playerItem)
        (parentFragment as? HearExamDoWorkContract.MainController ?: context as? HearExamDoWorkContract.MainController)?.playItem(playerItem)
    }

    /**
     * 销毁操作
     */
    override fun abort() {
        // Runs the SonController default abort, then stops the presenter.
        super<HearExamDoWorkContract.SonController>.abort()
        presenter?.stop()
    }

    override fun stopPlay() {
        // Runs the View contract's default stopPlay, then asks the main controller to stop.
        super<ExamProgressSonViewContract.View>.stopPlay()
        (parentFragment as? HearExamDoWorkContract.MainController ?: context as? HearExamDoWorkContract.MainController)?.stopPlay()
    }

}
