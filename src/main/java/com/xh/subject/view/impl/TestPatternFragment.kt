/*
 * Runs a practice session in which list items are played or recorded one at a time, with
 * TestModePresenter deciding the order and calling back through the ITestModeView methods to drive
 * the list, the recording wave, the countdown and the report screens. getBundleData fills the
 * book, question, catalog and task ids from the arguments, and a HomeWorkDetail, when present,
 * replaces them. onViewCreated then asks the presenter to set the title and load the data.
 * Recording results from the media base class reach the presenter through evaluationSuccess unless
 * toNext is set, and evaluationFailure opens a network dialog instead. The shared fields position
 * (item to resume from) and times (pass count) are changed both by presenter callbacks and by
 * dialog and report returns.
 */
package com.xh.subject.view.impl

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nineoldandroids.animation.Animator
import com.nineoldandroids.animation.ObjectAnimator
import com.xh.module_base.bean.HomeWorkDetail
import com.xh.module_base.help.DataPorterHelper
import com.xh.module_base.help.MessageHelper
import com.xh.module_base.help.TaskStateHelper
import com.xh.module_base.util.OnClickHelper
import com.xh.module_base.util.UserEventUtil
import com.xh.module_bookshelf.common.Params
import com.xh.subject.R
import com.xh.subject.model.bean.PatternItemInfo
import com.xh.subject.model.bean.RecordScoreInfo
import com.xh.subject.presenter.impl.TestModePresenter
import com.xh.subject.view.ITestModeView
import com.xh.subject.view.adapter.TestPatternAdapter
import com.xh.subject.widget.dialog.CheckNetDialog
import com.xh.subject.widget.dialog.TestPatternDialog
import com.xh.tingsd.commoncore.help.JsonHelper
import com.xh.voicengine.entity.MeasureResult
import kotlinx.android.synthetic.main.fragment_test_pattern.*

/**
 * 描述:   测试模式
 */
class TestPatternFragment : BaseMediaFragment<ITestModeView, TestModePresenter>()
    , ITestModeView, TestPatternDialog.OnDialogItemClickListener
    , CheckNetDialog.OnNetDialogItemClickListener {
    companion object {

        /**
         * Request codes tell onActivityResult which report screen returned; only the local report
         * reply is checked for a flag extra.
         */
        private const val REQUEST_CODE_FOR_LOCAL_REPORT = 1
        private const val REQUEST_CODE_FOR_REPORT = 2

        /**
         * Bundle keys written by newInstance and read back in getBundleData.
         */
        private const val QUESTION_ID = "QUESTION"
        private const val BOOK_ID = "BOOK_ID"
        private const val CATALOG_ID = "CATALOG_ID"
        private const val NAME = "name"
        private const val HOME_WORK_DETAIL = "HOME_WORK_DETAIL"

        /**
         * Tag under which TestPatternDialog is shown in childFragmentManager.
         */
        private const val TAGS = "TestPatternFragment"

        /**
         * homeWorkDetail may be null; getBundleData then keeps the plain id and name strings
         * instead of the homework values.
         */
        fun newInstance(bookId: String, homeWorkDetail: HomeWorkDetail?, questionId: String, catalogId: String, name: String): TestPatternFragment {
            val fragment = TestPatternFragment()
            val bundle = Bundle()
            bundle.putString(BOOK_ID, bookId)
            bundle.putString(QUESTION_ID, questionId)
            bundle.putString(CATALOG_ID, catalogId)
            bundle.putString(NAME, name)
            bundle.putParcelable(HOME_WORK_DETAIL, homeWorkDetail)
            fragment.arguments = bundle
            return fragment
        }
    }
    // Set to 1 only just before the network check app is launched; onResume resets it to 0 and
    // reopens the session dialog, so the dialog appears once on return.
    private var checkNetFlag = 0
    private var homeWorkDetail: HomeWorkDetail? = null
    // Index of the current item: set when recording or playback starts and by the network dialog
    // callbacks, read by onDialogContinueItemClick to resume, and reset to 0 whenever a pass
    // report opens.
    private var position: Int = 0
    /**
     * 跳转到报告页期间忽略评测结果
     */
    private var toNext = false

    private var bookIds = ""
    private var questionIds = ""
    private var taskIds = ""
    // Pass counter, starting at 1, replaced by localDataLoadSuccess and raised by one each time a
    // pass report opens; getTimes and getCurrentTestTimes both return it.
    private var times = 1
    private var catalogIds = ""
    private val adapter: TestPatternAdapter by lazy {
        TestPatternAdapter(mContext)
    }

    private var name = ""

    /**
     *不能滑动的recyclerView
     */
    private val disabler: RecyclerViewDisabler by lazy {
        RecyclerViewDisabler()
    }

    // Missing strings become "", so no id is ever null. With a homework, bookId and taskId are
    // copied as they are, while catalog and question ids become "" when realJobVolume is null;
    // without a homework taskIds stays "".
    override fun getBundleData() {
        val bundle = arguments
        if (bundle != null) {
            bookIds = bundle.getString(BOOK_ID, "") ?: ""
            homeWorkDetail = bundle.getParcelable(HOME_WORK_DETAIL)
            questionIds = bundle.getString(QUESTION_ID, "") ?: ""
            catalogIds = bundle.getString(CATALOG_ID, "") ?: ""

            name = bundle.getString(NAME, "") ?: ""

            homeWorkDetail?.let {
                bookIds = it.bookId
                taskIds = it.taskId
                catalogIds = it.realJobVolume?.catalogId ?: ""
                questionIds = it.realJobVolume?.parentQuestionId ?: ""
            }
        }
    }

    override fun initPresenter(): TestModePresenter {
        return TestModePresenter()
    }

    override fun layoutId(): Int {
        return R.layout.fragment_test_pattern
    }


    override fun initView() {

        init()
        initPlayState()

        //更新作业状态
        TaskStateHelper.updateTaskState(taskIds, 1)
    }


    // The list view is set up before the presenter calls, so a list delivered during them already
    // finds the adapter attached; click listeners are added last.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()

        presenter?.initHeaderTitleMode(homeWorkDetail)

        presenter?.loadLocalPatternListInfo(homeWorkDetail)

        presenter?.dealWithData(homeWorkDetail, bookIds, questionIds, catalogIds, name)

        initListener()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initRecyclerView() {
        // Vertical scrolling is refused, so the user cannot drag the list; the visible item
        // changes only through startSmoothScrollToPosition.
        recycler_view.layoutManager = object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recycler_view.adapter = adapter
    }

    private fun initListener() {

        // Tapping the wave asks the presenter to stop recording; a tap that
        // isFastDoubleClick(1000) reports as a repeat only shows a toast.
        wave_line_view?.setOnClickListener {
            if (OnClickHelper.isFastDoubleClick(1000)) {
                MessageHelper.showToast("请勿频繁操作")
            } else {
                presenter?.stopRecord()

            }
        }

        // Closing stops recording and playback through showTestPatternDialog before the dialog
        // offers exit, restart or continue.
        frame_close.setOnClickListener {
            if (OnClickHelper.isFastDoubleClick(1000)) {
                MessageHelper.showToast("请勿频繁操作")
            } else {
                showTestPatternDialog()
            }

        }

    }

    override fun onPause() {
        super.onPause()
        wave_line_view?.onPause()
    }

    override fun onResume() {
        super.onResume()
        wave_line_view?.onResume()
        // Only true after returning from the network check app launched in
        // onCheckNetWorkItemClick.
        if (checkNetFlag == 1) {
            checkNetFlag = 0
            showTestPatternDialog()
        }

    }

    override fun onDestroyView() {
        // The wave view is released before super.onDestroyView, while the synthetic view
        // references are still valid.
        wave_line_view?.release()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The voice engine is released before super.onDestroy.
        cancelVoiceEngine()
        super.onDestroy()
    }

    // startAnim hides the progress frame and shows the recording views; the wave animation starts
    // in post, after the view has become visible.
    private fun startAnim() {
        frame_progress?.visibility = View.GONE
        wave_line_view?.visibility = View.VISIBLE
        linear_record?.visibility = View.VISIBLE
        wave_line_view?.post {
            wave_line_view?.startAnim()
        }
    }

    // Reverses startAnim, leaving the progress frame visible.
    private fun stopAnim() {
        wave_line_view?.stopAnim()
        wave_line_view?.visibility = View.GONE
        linear_record?.visibility = View.GONE
        frame_progress?.visibility = View.VISIBLE
    }

    override fun showUserCanNotTrainMsg() {
        MessageHelper.showToast("这本书今天的自练次数已经用完，请试试其他书本")
    }

    override fun showQuestionListInfoMsg() {
        MessageHelper.showToast("没有题目相关的数据")
    }

    // Finishes only when the host is a TestPatternActivity; in any other host nothing happens.
    override fun finishSelfPage() {
        (mContext as? TestPatternActivity)?.finish()
    }

    override fun dataLoadSuccess(list: MutableList<PatternItemInfo>) {
        // A new ArrayList is submitted, so the adapter holds a list instance separate from the one
        // the presenter passed in.
        adapter.submitList(ArrayList(list))
        presenter?.buildBottomUi(list, adapter.getCurrentRole())
    }

    // stopAnim makes frame_progress visible, so it is hidden again afterwards to leave the footer
    // area empty.
    override fun hideBottomUi() {
        cons_footer?.visibility = View.GONE
        stopAnim()
        frame_progress?.visibility = View.GONE
    }

    // Called for each item to be recorded: shows the footer and wave, stores the item index in
    // position, starts recording through the base class and then starts the presenter countdown.
    override fun showBottomRecordingUi(info: PatternItemInfo) {
        cons_footer?.visibility = View.VISIBLE

        startAnim()

        position = info.position

        UserEventUtil.customEvent(0, "开始录音，参数是: ${JsonHelper.toJson(info)}")

        startRecord(info.id, info.localListeningUrl, info.questions, info.position, null
                , info.questionSystemType, info.questionUserType, info.isParagraph
                , homeWorkDetail)

        presenter?.startCountDown()
    }

    // If the local audio file is missing, playComplete is called at once with the same index, so
    // the presenter advances just as after a finished playback.
    override fun startPlayOriginRecord(info: PatternItemInfo) {
        position = info.position

        if (checkFileAvailable(info.localListeningUrl)) {
            playAudio(info.id, info.localListeningUrl, info.listeningUrl, info.position, 0)
            UserEventUtil.customEvent(0, "正在播放原音，参数是: ${JsonHelper.toJson(info)}")
        } else {
            com.xh.tingsd.commoncore.help.MessageHelper.showToast("本地音频不存在，跳到下一题")
            playComplete(position, 0)
        }
    }

    override fun showUnKnowMsg(size: Int, position: Int) {
        MessageHelper.showToast("未知错误的异常 size = $size  position = $position")
    }

    // Ends a pass: position goes back to 0 for the next pass and times rises by one (for example 1
    // to 2) and is shown. toNext is set before the report starts so evaluations arriving meanwhile
    // are dropped.
    override fun openReportActivity(homeWorkDetail: HomeWorkDetail?, list: ArrayList<PatternItemInfo>, listResult: ArrayList<ArrayList<PatternItemInfo>>) {

        position = 0
        times++
        tv_test_mode_current_times.text = "$times"

        hideBottomUi()
        val intent = TranscriptsActivity.newIntentInstance(mContext, questionIds, bookIds, catalogIds, name, list, listResult, homeWorkDetail)
        toNext = true
        startActivityForResult(intent, REQUEST_CODE_FOR_REPORT)
    }

    // Unlike the other report openers, this one leaves position and times unchanged. Without a
    // homework the extras fall back to an empty homework id, the fragment name, rolePlay 0 and
    // reciteSet 2.
    override fun openReportActivity(info: RecordScoreInfo) {
        val intent = Intent(mContext, ReportActivity::class.java)
        intent.putExtra(Params.homeworkDetailId, homeWorkDetail?.homeWorkId ?: "")
        intent.putExtra(Params.homeworkDetail, homeWorkDetail)
        intent.putExtra("avg", info.score)
        intent.putExtra(Params.name, homeWorkDetail?.title
                ?: this.name)
        intent.putExtra(Params.rolePlay, homeWorkDetail?.rolePlay ?: 0)
        intent.putExtra(Params.bookId, bookIds)
        // The cast throws at runtime if info.list is not Serializable.
        intent.putExtra(Params.list, info.list as java.io.Serializable)
        intent.putExtra(Params.reciteSet, homeWorkDetail?.reciteSet ?: 2)
        intent.putExtra("duration", info.duration)
        intent.putExtra("answerTimes", info.answerTimes)
        toNext = true
        startActivityForResult(intent, REQUEST_CODE_FOR_REPORT)
    }

    // Same pass bookkeeping as the transcript report, but the result lists go through
    // DataPorterHelper under "local_report_key" and the reply uses REQUEST_CODE_FOR_LOCAL_REPORT
    // so its flag extra is read.
    override fun openLocalReportActivity(list: ArrayList<ArrayList<PatternItemInfo>>) {
        position = 0
        times++
        tv_test_mode_current_times.text = "$times"

        hideBottomUi()
        val intent = Intent(mContext, LocalReportActivity::class.java)
        val bundle = Bundle()
        DataPorterHelper.saveToBundle(list, "local_report_key", bundle)
        bundle.putParcelable(Params.homeworkDetail, homeWorkDetail)
        bundle.putString(Params.name, name)
        bundle.putString(Params.bookId, bookIds)
        bundle.putString(Params.categoryId, catalogIds)
        bundle.putString("KEY_PAGE_PARAM_PARENT_QUESTION_ID", questionIds)

        intent.putExtras(bundle)
        toNext = true
        startActivityForResult(intent, REQUEST_CODE_FOR_LOCAL_REPORT)
    }


    override fun updateUserRole(index: Int) {
        adapter.updateUserRole(index)
    }

    override fun initRoleList(listRole: ArrayList<String>, roleIndex: Int) {
        adapter.initRoleList(listRole)
    }

    override fun onTitleReceived(title: String, testPass: String) {
        tv_test_mode_title.text = "$title"
        tv_test_mode_times.text = "$testPass"
        tv_test_mode_current_times.text = "$times"
        UserEventUtil.customEvent(0, "测试模式是: $title 要求测试遍数是: $testPass")
    }

    override fun showRecordTimeShortMsg() {
        MessageHelper.showToast("录音时长太短了哦")
    }

    // Hides the wave and stops the engine with the first and last flags true, while
    // hideBottomUiStopAnim passes false for both.
    override fun stopRecordWithResult() {
        stopAnim()
        UserEventUtil.customEvent(0, "点击了结束录音")
        stopVoiceEngineWithValid(true, 0, 0, true)
    }

    @SuppressLint("SetTextI18n")
    override fun localDataLoadSuccess(times: Int) {
        // Stored pass count from the presenter replaces the starting value of 1.
        this.times = times
        tv_test_mode_current_times.text = "$times"
        UserEventUtil.customEvent(0, "当前测试遍数是: $times")
    }

    // Fades the role-change label in and back out over 2000 ms while the list is fully
    // transparent; at the end the label is hidden, the list restored and the presenter restarted
    // at item 0.
    override fun startChangeRoleAnim() {
        ObjectAnimator.ofFloat(tv_pattern_change_role, "alpha", 0.0f, 0.5f, 0.75f, 1.0f, 0.75f, 0.5f, 0.0f)
                .setDuration(2000).apply {
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationEnd(animation: Animator?) {
                            tv_pattern_change_role?.visibility = View.GONE
                            recycler_view?.alpha = 1.0f
                            presenter?.startSubList(0)
                        }

                        override fun onAnimationCancel(animation: Animator?) {}

                        override fun onAnimationRepeat(animation: Animator?) {}

                        override fun onAnimationStart(animation: Animator?) {
                            tv_pattern_change_role?.visibility = View.VISIBLE
                            recycler_view?.alpha = 0.0f
                        }
                    })
                }
                .start()
    }


    // Jumps without animation; offset 0 puts the item at the top of the list.
    override fun startSmoothScrollToPosition(position: Int) {
        (recycler_view.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, 0)
    }

    private inner class RecyclerViewDisabler : RecyclerView.OnItemTouchListener {

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            val childView = rv.findChildViewUnder(e.x, e.y)
            val position = childView?.let {
                rv.getChildLayoutPosition(it)
            }
            return position != null
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    }

    // playStatus is not passed on; the presenter receives the index and the homework.
    override fun playComplete(position: Int, playStatus: Int) {
        presenter?.audioRecordPlayComplete(position, homeWorkDetail)
    }

    override fun getBookId(): String {
        return bookIds
    }

    override fun getQuestionId(): String {
        return questionIds
    }

    override fun getTaskId(): String {
        return taskIds
    }

    override fun getTimes(): Int {
        return times
    }

    // The dialog stops recording and keeps the failed index, which comes back through
    // onCancelItemClick or onCheckNetWorkItemClick.
    override fun evaluationFailure(position: Int, playStatus: Int) {
        showCheckNetDialog(position)
        UserEventUtil.customEvent(0, "评测失败 position = $position")
    }

    override fun evaluationSuccess(position: Int, playStatus: Int, result: MeasureResult?, filePath: String) {
        // Results arriving while a report screen is open are dropped.
        if (toNext) return
        presenter?.evaluationResult(position, result, filePath, homeWorkDetail)
    }


    // toNext is cleared before the result code is checked, so evaluations are accepted again even
    // after a cancelled report. A local report flag of 0 finishes the page, 1 restarts at item 0,
    // and a missing flag (-1) does nothing; the other report always restarts.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        toNext = false
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            REQUEST_CODE_FOR_LOCAL_REPORT -> {
                //评测报告
                when (data?.extras?.getInt("flag", -1)) {
                    0 -> {
                        finishSelfPage()
                    }
                    1 -> {
                        init()
                        presenter?.startSubList(0)
                        presenter?.startSmoothScrollTo()
                    }
                }
            }

            REQUEST_CODE_FOR_REPORT -> {
                init()
                presenter?.startSubList(0)
                presenter?.startSmoothScrollTo()
            }
        }
    }

    // Stops everything on screen and the voice engine before a dialog opens.
    private fun hideBottomUiStopAnim() {
        //隐藏录音UI
        hideBottomUi()
        stopAnim()
        //隐藏播放进度条
        frame_progress.visibility = View.GONE
        stopVoiceEngineWithValid(false, 0, 0, false)
    }

    // The listener is set before show so the dialog buttons reach the onDialog methods below.
    private fun showTestPatternDialog() {
        hideBottomUiStopAnim()
        TestPatternDialog.newInstance().run {
            listener = this@TestPatternFragment
            show(childFragmentManager, TAGS)
        }
    }

    /**
     * 评测失败时显示网络检查对话框
     */
    private fun showCheckNetDialog(position: Int) {
        hideBottomUiStopAnim()
        // The failed position goes into the dialog and is handed back to the listener callbacks.
        CheckNetDialog.newInstance(position).apply {
            setListener(this@TestPatternFragment)
            show(childFragmentManager)
        }
    }

    /**
     * 点击了Dialog中的退出
     */
    override fun onDialogExitItemClick() {
        UserEventUtil.customEvent(0, "点击对话框中的退出")
        finishSelfPage()
    }

    /**
     * 点击了Dialog中的重来
     */
    override fun onDialogAgainItemClick() {
        UserEventUtil.customEvent(0, "点击对话框中的重来")
        // Role index and earlier results are cleared before restarting at item 0, so the new pass
        // starts empty.
        presenter?.resetRoleIndex()
        presenter?.clearResultData()
        presenter?.startSubList(0)
        presenter?.startSmoothScrollTo()
    }

    /**
     * 点击了Dialog中的继续
     */
    override fun onDialogContinueItemClick() {
        UserEventUtil.customEvent(0, "点击对话框中的继续 position = $position")
        // Resumes from the stored position, which the network dialog callbacks may have set to the
        // failed item.
        presenter?.startSubList(position)
    }


    // Keeping the failed index lets Continue in the next dialog retry that item.
    override fun onCancelItemClick(position: Int) {
        this.position = position
        showTestPatternDialog()
    }

    override fun onCheckNetWorkItemClick(position: Int) {
        this.position = position
        // If the checker app is not installed, the user gets a toast and the session dialog;
        // otherwise it starts in a new task and checkNetFlag makes onResume reopen the dialog on
        // return.
        val intent = mContext.packageManager.getLaunchIntentForPackage("com.xh.assist")
        if (intent == null) {
            MessageHelper.showToast("没有安装网络检查工具")
            showTestPatternDialog()
        } else {
            checkNetFlag = 1
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }

    override fun getCurrentTestTimes(): Int {
        return times
    }

}
