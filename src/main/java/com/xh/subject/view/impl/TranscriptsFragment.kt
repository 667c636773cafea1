/*
 * Shows a scored result screen with three stacked lists, a collapsing header whose artwork and
 * score follow the result, and bottom buttons to redo or hand in the work. newInstance packs the
 * arguments and getBundleData reads them back. onViewCreated then wires the app bar and
 * RecyclerView before asking the presenter to build the header, the bottom bar and the list data.
 * The presenter answers through the ITranscriptsFView methods here, and clicks from the adapters
 * and buttons go back to the presenter or open other activities. The media player from
 * MediaPlayerHelper is paused, resumed and released along with the fragment lifecycle, and uploads
 * go through UpLoadTask with an inner callback.
 */
package com.xh.subject.view.impl

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.xh.module_base.base.BaseFragment
import com.xh.module_base.bean.HomeWorkDetail
import com.xh.module_base.help.DataPorterHelper
import com.xh.module_base.help.MessageHelper
import com.xh.module_base.help.TaskStateHelper
import com.xh.module_base.http.HttpCallBack
import com.xh.module_base.util.AppUtils
import com.xh.module_base.util.OnClickHelper
import com.xh.module_base.widget.SimpleXHDialogListener
import com.xh.module_bookshelf.book.model.bean.Questions
import com.xh.subject.R
import com.xh.subject.bean.event.FinishBean
import com.xh.subject.bean.event.RefreshAdapterEvent
import com.xh.subject.bean.event.RefreshHomeEvent
import com.xh.subject.model.TaskModel
import com.xh.subject.model.bean.PatternItemInfo
import com.xh.subject.net.UpLoadTask
import com.xh.subject.net.bean.Submit
import com.xh.subject.presenter.impl.TranscriptsFPresenter
import com.xh.subject.view.ITranscriptsFView
import com.xh.subject.view.adapter.TranscriptsEvalDetailAdapter
import com.xh.subject.view.adapter.TranscriptsSentenceAdapter
import com.xh.subject.view.adapter.TranscriptsWordAdapter
import com.xh.subject.widget.AppBarStateChangeListener
import com.xh.subject.widget.dialog.OralFollowReadTranstionDialog
import com.xh.subject.widget.dialog.TranscriptSummaryDialog
import com.xh.tingsd.business.questions.player.MediaPlayerHelper
import com.xh.tingsd.commoncore.help.BuryHelper
import com.xh.tingsd.commoncore.help.EventBusHelper
import com.xh.tingsd.resourcebasic.net.dto.WordDetailDTO
import com.xh.view.TipDialogHelper
import com.xh.view.XHAlertDialog

import org.greenrobot.eventbus.EventBus

/**
 * Acts as the listener for all three list adapters and for the word dialog, so every item click in
 * the lists lands in one of the override methods below.
 */
class TranscriptsFragment : BaseFragment<ITranscriptsFView, TranscriptsFPresenter>(), ITranscriptsFView,
    TranscriptsEvalDetailAdapter.OnViewItemClickListener, TranscriptsSentenceAdapter.OnViewItemClickListener,
    TranscriptsWordAdapter.OnWordImproveItemClickListener, OralFollowReadTranstionDialog.OnOralFollowDialogDismissListener {

    /**
     * A null value changes several paths: the back dialog always shows the training text, hand-in
     * uploads without a confirmation dialog, startBury picks its other event code, and doWorkAgain
     * skips the local task reset.
     */
    private var homeWorkDetail: HomeWorkDetail? = null
    /**
     * Set only by refreshWordUi and read later in onWordImproveItemClick, so a word click before
     * the first refreshWordUi passes false.
     */
    private var isWordInSentence: Boolean = false
    /**
     * Assigned in onAttach; the lazy layout manager and adapters read it, so none of them may be
     * touched before the fragment is attached.
     */
    private lateinit var mContext: Context
    /**
     * Read by doWorkAgain: 1 opens TestPatternActivity, any other value returns RESULT_OK to the
     * caller instead.
     */
    private var typeFrom = 0
    private var questionIds: String = ""
    private var bookIds: String = ""
    private var catalogId: String = ""
    private var name: String = ""
    /**
     * Filled from the arguments and passed unchanged to the presenter for building the screen and
     * for uploading.
     */
    private var list: ArrayList<PatternItemInfo> = ArrayList()
    /**
     * Holds the last flag given to startPlayAudio; it stays -1 until the first playback.
     */
    private var flag = -1

    private val layoutManager: VirtualLayoutManager by lazy { VirtualLayoutManager(mContext) }
    private val adapter: DelegateAdapter by lazy { DelegateAdapter(layoutManager, false) }
    /**
     * Each adapter registers this fragment as its listener when it is first created, so the
     * listener is in place before any item can be clicked.
     */
    private val wordAdapter: TranscriptsWordAdapter by lazy {
        TranscriptsWordAdapter(mContext).apply {
            listener = this@TranscriptsFragment
        }
    }
    private val sentenceAdapter: TranscriptsSentenceAdapter by lazy {
        TranscriptsSentenceAdapter(mContext).apply {
            listener = this@TranscriptsFragment
        }
    }
    private val evalDetailAdapter: TranscriptsEvalDetailAdapter by lazy {
        TranscriptsEvalDetailAdapter(mContext).apply {
            listener = this@TranscriptsFragment
        }
    }
    /**
     * One shared instance, added to the AppBarLayout in initAppbarLayout.
     */
    private val appBarChangeListener: AppBarChangeListener by lazy { AppBarChangeListener() }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * The keys must match the ones newInstance writes. Missing strings become "", a missing
     * typeFrom becomes 0, and a missing pattern list becomes an empty ArrayList.
     */
    override fun getBundleData() {
        arguments?.let {
            typeFrom = it.getInt("typeFrom", 0)
            questionIds = it.getString(QUESTION_ID, "") ?: ""
            bookIds = it.getString(BOOK_ID, "") ?: ""
            catalogId = it.getString(CATALOG_ID, "") ?: ""
            name = it.getString(NAME, "") ?: ""
            homeWorkDetail = it.getParcelable(HOME_WORK_DETAIL)
            list = DataPorterHelper.getFromBundle(BUNDLE_EKY, it) as ArrayList<PatternItemInfo>? ?: ArrayList()
        }
    }

    override fun initPresenter(): TranscriptsFPresenter {
        return TranscriptsFPresenter()
    }

    override fun layoutId(): Int {
        return R.layout.fragment_transcripts
    }


    override fun initView() {

    }

    /**
     * The recycler view and the adapters are attached before the presenter runs, so the refresh
     * callbacks it makes fill adapters that are already on screen.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val appBarLayout = requireView().findViewById<AppBarLayout>(R.id.app_bar_layout)
        initAppbarLayout(appBarLayout)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        initRecyclerView(recyclerView)
        //创建头布局尾布局
        presenter?.buildHeaderAndBottomUi(
            list, homeWorkDetail, bookIds,
            questionIds, name, catalogId
        )
        //构建recyclerView 数据
        presenter?.buildRecyclerUi(list, homeWorkDetail, bookIds,questionIds)
        //初始化监听
        initListener()
    }

    /**
     * The layout manager, the pool and the DelegateAdapter are set on the RecyclerView before the
     * child adapters are registered.
     */
    private fun initRecyclerView(recyclerView: RecyclerView) {
        recyclerView.layoutManager = layoutManager
        val viewPool: RecyclerView.RecycledViewPool = RecyclerView.RecycledViewPool()
        // Caps the number of recycled views kept for each view type: types 2, 5, 8 and 9 keep up
        // to 4, and the rest keep 1.
        viewPool.setMaxRecycledViews(1, 1)
        viewPool.setMaxRecycledViews(2, 4)
        viewPool.setMaxRecycledViews(3, 1)
        viewPool.setMaxRecycledViews(4, 1)
        viewPool.setMaxRecycledViews(5, 4)
        viewPool.setMaxRecycledViews(6, 1)
        viewPool.setMaxRecycledViews(7, 1)
        viewPool.setMaxRecycledViews(8, 4)
        viewPool.setMaxRecycledViews(9, 4)
        recyclerView.setRecycledViewPool(viewPool)
        recyclerView.adapter = adapter
        // The order of this list sets the vertical order of the sections: words first, then
        // sentences, then the evaluation detail.
        val adapters = mutableListOf<DelegateAdapter.Adapter<*>>()
        adapters.add(wordAdapter)
        adapters.add(sentenceAdapter)
        adapters.add(evalDetailAdapter)
        adapter.setAdapters(adapters)
    }

    private fun initAppbarLayout(appBarLayout: AppBarLayout) {
        // If the host is not a TranscriptsActivity, this returns early, so no toolbar is set and
        // the offset listener is never added.
        val activity = mContext as? TranscriptsActivity ?: return
        activity.setSupportActionBar(requireView().findViewById<Toolbar>(R.id.toolbar))
        //监听偏移量
        appBarLayout.addOnOffsetChangedListener(appBarChangeListener)
    }

    /**
     * 点击事件监听
     */
    private fun initListener() {
        // Each button gets its own listener instance, but all of them route through the same id
        // switch in OnViewClickListener.
        requireView().findViewById<FrameLayout>(R.id.frame_back).setOnClickListener(OnViewClickListener())
        requireView().findViewById<FrameLayout>(R.id.frame_tips).setOnClickListener(OnViewClickListener())
    }

    /**
     * Opens the follow-up practice with type 1 for the given items, then records a tracking event
     * for the current book and question.
     */
    override fun onImproveItemClick(list: ArrayList<PatternItemInfo>) {
        FollowAscensionActivity.openActivity(mContext, bookIds, questionIds, list, 1, homeWorkDetail)
        startBury(bookIds,questionIds)
    }

    /**
     * Starts playback through the presenter, then stops the recording in the other list so only
     * one plays. With flag 0 the sentence items are stopped with mode 1. With flag 1 the
     * evaluation items are stopped with mode 0. Any other flag passes an empty list with mode 0.
     */
    override fun startPlayAudio(position: Int, info: PatternItemInfo, list: ArrayList<PatternItemInfo>, flag: Int) {
        this.flag = flag
        //播放录音
        presenter?.startPlayRecord(position, list, flag)
        //停止 原 录音
        var oralList: ArrayList<PatternItemInfo>
        when (flag) {
            0 -> {
                oralList = sentenceAdapter.allItems
            }
            1 -> {//评估
                oralList = evalDetailAdapter.allItems
            }
            else -> {
                oralList = ArrayList()
            }
        }
        presenter?.stopPlayRecord(oralList, if (flag == 0) 1 else 0)
    }

    /**
     * Writes the same score twice: as is in the summary view, and with the 分 suffix in the
     * collapsing header. For example, "85" becomes "85分".
     */
    override fun refreshHeaderScoreUi(averageScore: String) {
        requireView().findViewById<TextView>(R.id.tv_transcripts_avg_score).text = averageScore
        requireView().findViewById<TextView>(R.id.tv_header_score).text = java.lang.StringBuffer().append(averageScore).append("分").toString()
    }

    /**
     * This method and the three after it differ only in their drawables. Each sets the toolbar
     * scrim, the large score image and the bottom image, and the presenter decides which one to
     * call.
     */
    override fun showHeaderPerfectUi() {
        val toolBar = requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing_tool_bar)
        toolBar.contentScrim = ContextCompat.getDrawable(mContext, R.mipmap.bg_transcript_perfect_top)
        requireView().findViewById<ImageView>(R.id.iv_score_image).setImageResource(R.mipmap.bg_transcript_perfect_big)
        requireView().findViewById<ImageView>(R.id.iv_trans_bottom).setImageResource(R.mipmap.bg_transcript_perfect_down)
    }

    override fun showHeaderGreatUi() {
        val toolBar = requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing_tool_bar)
        toolBar.contentScrim = ContextCompat.getDrawable(mContext, R.mipmap.bg_transcript_great_top)
        requireView().findViewById<ImageView>(R.id.iv_score_image).setImageResource(R.mipmap.bg_transcript_great_big)
        requireView().findViewById<ImageView>(R.id.iv_trans_bottom).setImageResource(R.mipmap.bg_transcript_great_down)
    }

    override fun showHeaderGoodUi() {
        val toolBar = requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing_tool_bar)
        toolBar.contentScrim = ContextCompat.getDrawable(mContext, R.mipmap.bg_transcript_good_top)
        requireView().findViewById<ImageView>(R.id.iv_score_image).setImageResource(R.mipmap.bg_transcript_good_big)
        requireView().findViewById<ImageView>(R.id.iv_trans_bottom).setImageResource(R.mipmap.bg_transcript_good_down)
    }

    override fun showHeaderBadUi() {
        val toolBar = requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing_tool_bar)
        toolBar.contentScrim = ContextCompat.getDrawable(mContext, R.mipmap.bg_transcript_bad_top)
        requireView().findViewById<ImageView>(R.id.iv_score_image).setImageResource(R.mipmap.bg_transcript_bad_big)
        requireView().findViewById<ImageView>(R.id.iv_trans_bottom).setImageResource(R.mipmap.bg_transcript_bad_down)
    }

    /**
     * 底部显示重做和上交作业按钮
     */
    override fun showBottomHandUi() {
        // The two bottom layouts are exclusive: the hand-in row is shown and the single redo
        // button is hidden, and showBottomReDoUi does the reverse.
        val relLayout = requireView().findViewById<RelativeLayout>(R.id.rl_hand_job)
        relLayout.visibility  = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_transcripts_redo).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_redo).setOnClickListener(OnViewClickListener())
        requireView().findViewById<TextView>(R.id.tv_hand_job).setOnClickListener(OnViewClickListener())
    }

    /**
     * 底部只显示重做按钮
     */
    override fun showBottomReDoUi() {
        requireView().findViewById<TextView>(R.id.tv_transcripts_redo).visibility  = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.rl_hand_job).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_transcripts_redo).setOnClickListener(OnViewClickListener())
    }

    /**
     * 头部显示难句标签
     */
    override fun showHeaderDifficultSentenceUi() {
        // This method and showHeaderDifficultWordUi share one label view, so the later call
        // decides which text is shown.
        requireView().findViewById<TextView>(R.id.tv_transcripts_difficult).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_transcripts_difficult).text = "难句"
    }

    override fun showHeaderDifficultWordUi() {
        requireView().findViewById<TextView>(R.id.tv_transcripts_difficult).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_transcripts_difficult).text = "难词"
    }

    override fun showAudioCanNotPlayMsg() {
        MessageHelper.showToast("音频不可播放")
    }

    /**
     * Stores whether the words come from a sentence before refreshing, so a later improve click
     * can forward that choice.
     */
    override fun refreshWordUi(list: ArrayList<PatternItemInfo>, isSentence: Boolean) {
        this.isWordInSentence = isSentence
        wordAdapter.refreshUi(list)
    }

    override fun refreshSentenceUi(list: ArrayList<PatternItemInfo>) {
        sentenceAdapter.refreshUi(list)
    }

    override fun refreshEvaluationDetailUi(list: ArrayList<PatternItemInfo>) {
        evalDetailAdapter.refreshUi(list)
    }

    override fun refreshEvaluationOralWord(isOralWord: Boolean) {
        evalDetailAdapter.initOralWord(isOralWord)
    }

    override fun showTaskIsEmptyMsg() {
        MessageHelper.showToast("当前的作业任务为空，请重做试一试")
    }

    /**
     * A progress indicator is shown before the check starts, and the result comes back through the
     * inner CallBack.
     */
    override fun startUploadHomeWork(submit: Submit) {
        AppUtils.showProgress()
        val callBack: HttpCallBack<String> = CallBack()
        UpLoadTask(mContext, submit,callBack).check()
    }

    private fun showBackTipsDialog() {
        // The homework message is used only when a detail exists and its homeWorkId is not null or
        // blank. Every other case uses the training message.
        val desc = if (homeWorkDetail != null) {
            if (!homeWorkDetail!!.homeWorkId.isNullOrBlank()) {
                getString(R.string.homework_not_upload)
            } else {
                getString(R.string.train_not_upload)
            }
        } else {
            getString(R.string.train_not_upload)
        }

        val dialogProperty = XHAlertDialog.DialogProperty()
        dialogProperty.negativeLab = "取消"
        dialogProperty.positiveLab = "确定"
        dialogProperty.title = "提示"
        dialogProperty.content = desc
        TipDialogHelper.show(
            requireActivity(),
            dialogProperty,
            object : SimpleXHDialogListener() {
                override fun onNegativeAction(dialog: Dialog) {
                    dialog.dismiss()
                }

                override fun onPositiveAction(dialog: Dialog) {
                    dialog.dismiss()
                    // Both events are posted before the page closes, so their subscribers are told
                    // before the activity finishes.
                    EventBus.getDefault().post(FinishBean())
                    EventBus.getDefault().post(RefreshHomeEvent())
                    finishSelfPage()
                }
            })
    }

    private fun showTranscriptsTipsDialog() {
        // Shown on the child fragment manager, so the dialog is tied to this fragment rather than
        // to the activity.
        TranscriptSummaryDialog.newInstance().show(childFragmentManager, TAGS)
    }

    private fun doWorkAgain() {
        //重做把任务删除了，然后进入
        //重做
        homeWorkDetail?.let {
            // Any exception from the state update or the delete is caught and dropped, so the redo
            // always goes on to post the refresh event and leave the page.
            kotlin.runCatching {
                //1、修改本地任务状态，重新做
                TaskStateHelper.updateTaskState(it.taskId, 1)
                //2、删除有分任务id的表
                TaskModel().delete(it.taskId)
            }
        }
        //发送重做刷新题目列表
        EventBusHelper.post(RefreshAdapterEvent())
        if (typeFrom == 1) {
            openTestPatternActivity()
        } else {
            // Returns RESULT_OK so the launching screen can react to the redo. If the host is not
            // a TranscriptsActivity, nothing is finished.
            val activity = mContext as? TranscriptsActivity ?: return
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }

    private fun openTestPatternActivity() {
        // Opens the test screen with the same book, question, catalog and homework detail, then
        // closes this page.
        TestPatternActivity.openActivity(mContext, bookIds, questionIds, catalogId, "", homeWorkDetail)
        finishSelfPage()
    }

    private fun handInHomeWork() {
        //上交作业，没有作业详情时直接上传
        if (homeWorkDetail == null) {
            // Uses the same arguments as the confirmed path below, so both routes upload the same
            // data.
            presenter?.uploadHomeWork(list, homeWorkDetail, bookIds, questionIds, name, catalogId)
            return
        }
        //有作业详情时先确认再上传
        val activity = mContext as? TranscriptsActivity ?: return
        TipDialogHelper.showNoTitleDialog(activity, "上交作业后，作业不可再更改", null, null,
            object : SimpleXHDialogListener() {
                override fun onPositiveAction(dialog: Dialog) {
                    super.onPositiveAction(dialog)
                    presenter?.uploadHomeWork(list, homeWorkDetail, bookIds, questionIds, name, catalogId)
                }
            })
    }

    private fun finishSelfPage() {
        // Does nothing when hosted by any other activity.
        val activity = mContext as? TranscriptsActivity ?: return
        activity.finish()
    }

    private fun startBury(bookId: String,questionId: String) {
        val map = hashMapOf("bookId" to bookId, "questionId" to questionId)
        // The event code depends only on whether a homework detail is present.
        BuryHelper.custom(if (homeWorkDetail == null) "10268" else "10270", map)
    }

    private inner class OnViewClickListener : View.OnClickListener {
        /**
         * Taps that come within 1000 ms of the last one, as judged by OnClickHelper, only show a
         * toast. Ids not listed in the when are ignored.
         */
        override fun onClick(v: View?) {
            if (OnClickHelper.isFastDoubleClick(1000)) {
                MessageHelper.showToast("请勿频繁操作")
                return
            }
            when (v?.id) {
                R.id.frame_back -> {
                    showBackTipsDialog()
                }
                R.id.frame_tips -> {
                    showTranscriptsTipsDialog()
                }
                R.id.tv_transcripts_redo, R.id.tv_redo -> {
                    doWorkAgain()
                }
                R.id.tv_hand_job -> {
                    handInHomeWork()
                }
            }
        }
    }

    /**
     * Fades two header views against each other as the app bar scrolls.
     */
    private inner class AppBarChangeListener : AppBarStateChangeListener() {
        override fun onOffsetChanged(distance: Int, totalRange: Int) {
            // For example, distance 150 with totalRange 300 gives 0.5, so both views are half
            // opaque. At 300, the score text is fully opaque and the bottom image is invisible.
            val ratio: Float = distance.toFloat() / totalRange
            requireView().findViewById<TextView>(R.id.tv_header_score)?.alpha = ratio
            requireView().findViewById<ImageView>(R.id.iv_trans_bottom)?.alpha = (1 - ratio)
        }

        override fun onStateChanged(appBarLayout: AppBarLayout?, newState: AppBarStateChangeListener.State?) {

        }
    }

    /**
     * Forwards the word items with type 2 and the flag stored by refreshWordUi.
     */
    override fun onWordImproveItemClick(list: ArrayList<PatternItemInfo>) {
        presenter?.onWorkImproveItemClick(list, isWordInSentence, 2, homeWorkDetail)
    }

    /**
     * 题种 词 ，句子 或者难词 难句
     */
    override fun openFollowAscensionActivity(list: ArrayList<PatternItemInfo>, type: Int) {
        // The type comes from the presenter, which decides whether this is a word, sentence or
        // difficult-item practice.
        FollowAscensionActivity.openActivity(mContext, bookIds, questionIds, list, type, homeWorkDetail)
    }

    /**
     * Confirming rebuilds the question list through the presenter using the arguments passed in.
     * Cancel only dismisses, and the report action does nothing.
     */
    override fun showTipsDialog(value: String, homeWorkDetail: HomeWorkDetail?, listQuestion: List<Questions>, type: Int) {
        val activity = mContext as? TranscriptsActivity ?: return
        TipDialogHelper.showNoTitleDialog(activity, "${value}等词没有找到是否要继续？", "取消", "确定", object :
            XHAlertDialog.DialogActionListener {
            override fun onPositiveAction(dialog: Dialog?) {
                dialog?.dismiss()
                presenter?.rebuildQuestionListInfo(homeWorkDetail, listQuestion, type)
            }

            override fun onNegativeAction(dialog: Dialog?) {
                dialog?.dismiss()
            }

            override fun onReportAction(dialog: Dialog?) {}
        })
    }

    override fun wordTranstionInfoLoadSuccess(info: WordDetailDTO, word: String, isEmpty: Boolean) {
        // The fragment registers itself as the dismiss listener, so closing the dialog clears the
        // selected word in the evaluation list.
        var dialog = OralFollowReadTranstionDialog.newInstance(info, word, isEmpty)
        dialog.listener = this
        dialog.show(childFragmentManager)
    }

    /**
     * onPause and onResume pause and restart the player obtained from MediaPlayerHelper, so
     * playback follows the fragment's visibility.
     */
    override fun onPause() {
        super.onPause()
        MediaPlayerHelper.newInstance(mContext)?.pausePlayer()
    }

    override fun onResume() {
        super.onResume()
        MediaPlayerHelper.newInstance(mContext)?.restartPlayer()
    }

    override fun onDestroy() {
        // The player is released before super.onDestroy runs.
        MediaPlayerHelper.newInstance(mContext)?.releasePlayer()
        super.onDestroy()
    }

    override fun stopPlayer() {
        MediaPlayerHelper.newInstance(mContext)?.stopPlayer()
    }

    override fun onWordFind(word: String) {
        presenter?.onWordFind(word)
    }

    override fun onOralFollDialogDismiss() {
        // The safe call skips the clear when the adapter has no selected word text.
        evalDetailAdapter.selectWordText?.cleanSelectWord()
    }

    /**
     * On success, it notifies the presenter, posts FinishBean and closes the page. On failure, it
     * notifies the presenter and shows a toast.
     */
    private inner class CallBack : HttpCallBack<String> {
        override fun netSuccess(t: String?) {
            presenter?.uploadSuccess()
            EventBus.getDefault().post(FinishBean())
            finishSelfPage()
        }

        override fun netFailure(code: Int, msg: String?, `object`: Any?, updateInfo: String?) {
            presenter?.uploadFailure()
            // updateInfo wins when it is not null. Otherwise the code is joined with the message,
            // or with the fallback text when the message is null: code 500 with a null message
            // shows "500上传失败".
            MessageHelper.showToast(updateInfo ?: "$code${msg ?: "上传失败"}")
        }
    }


    /**
     * The argument keys are shared by newInstance and getBundleData. typeFrom uses the literal
     * "typeFrom" in both places instead of a constant.
     */
    companion object {
        private const val QUESTION_ID = "QUESTION_ID"
        private const val BOOK_ID = "BOOK_ID"
        private const val CATALOG_ID = "CATALOG_ID"
        private const val NAME = "name"
        private const val HOME_WORK_DETAIL = "HOME_WORK_DETAIL"
        private const val BUNDLE_EKY = "BUNDLE_EKY_PATTERN"

        private const val TAGS = "TranscriptsFragment"
        fun newInstance(
            questionId: String, bookId: String, catalogId: String, name: String,
            homeWorkDetail: HomeWorkDetail?, list: ArrayList<PatternItemInfo>, typeFrom: Int
        ): TranscriptsFragment {
            val fragment = TranscriptsFragment()
            val bundle = Bundle()
            bundle.putString(QUESTION_ID, questionId)
            bundle.putString(BOOK_ID, bookId)
            bundle.putString(CATALOG_ID, catalogId)
            bundle.putString(NAME, name)
            bundle.putParcelable(HOME_WORK_DETAIL, homeWorkDetail)
            // The list is stored through DataPorterHelper rather than put straight into the
            // bundle, and getBundleData reads it back with the same key.
            DataPorterHelper.saveToBundle(list, BUNDLE_EKY, bundle)
            bundle.putInt("typeFrom", typeFrom)
            fragment.arguments = bundle
            return fragment
        }
    }

}
