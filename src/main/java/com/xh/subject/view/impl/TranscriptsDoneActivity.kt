/*
 * Shows the score report for a finished homework. The activity reads the homework detail and a
 * "from self practice" flag from the intent, builds a collapsing header, and stacks three
 * sub-adapters (words, sentences, evaluation details) in one vlayout RecyclerView. It then asks
 * the presenter to load the data, and the presenter calls back the view methods to fill the header
 * and the lists. Taps on improve items go to FollowAscensionActivity, either directly or through
 * the presenter first. The shared media player is paused, restarted and released along with the
 * activity lifecycle.
 */
package com.xh.subject.view.impl

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.xh.module_base.base.BaseActivity
import com.xh.module_base.bean.HomeWorkDetail
import com.xh.module_base.bean.JobVolume
import com.xh.module_base.help.MessageHelper
import com.xh.module_base.util.OnClickHelper
import com.xh.module_bookshelf.book.model.bean.Questions
import com.xh.module_bookshelf.common.Params
import com.xh.subject.R
import com.xh.subject.model.bean.PatternItemInfo
import com.xh.subject.presenter.impl.TranscriptsDonePresenter
import com.xh.subject.view.ITranscriptsDoneView
import com.xh.subject.view.adapter.TranscriptsEvalDetailAdapter
import com.xh.subject.view.adapter.TranscriptsSentenceAdapter
import com.xh.subject.view.adapter.TranscriptsWordAdapter
import com.xh.subject.widget.AppBarStateChangeListener
import com.xh.subject.widget.dialog.OralFollowReadTranstionDialog
import com.xh.subject.widget.dialog.TranscriptSummaryDialog
import com.xh.tingsd.business.questions.player.MediaPlayerHelper
import com.xh.tingsd.commoncore.help.BuryHelper
import com.xh.tingsd.resourcebasic.net.dto.WordDetailDTO
import com.xh.view.TipDialogHelper
import com.xh.view.XHAlertDialog
import kotlinx.android.synthetic.main.activity_transcripts_done.*

/**
 * 作业完成后,成绩单页面
 */

class TranscriptsDoneActivity : BaseActivity<ITranscriptsDoneView, TranscriptsDonePresenter>(), ITranscriptsDoneView,
    TranscriptsSentenceAdapter.OnViewItemClickListener, TranscriptsWordAdapter.OnWordImproveItemClickListener,
    TranscriptsEvalDetailAdapter.OnViewItemClickListener, OralFollowReadTranstionDialog.OnOralFollowDialogDismissListener {

    companion object {

        /**
         * Extras key for the self-practice flag. openWithSelf always sets it to true, and
         * handleBundle falls back to false when the key is absent.
         */
        private const val IS_FROM_SELF = "IS_FROM_SELF"

        private val TAGS = TranscriptsDoneActivity::class.java.simpleName

        /**
         * @param mContext
         * @param id 作业ID
         */
        @JvmStatic
        fun openWithSelf(mContext: Context, id: String) {
            // Only homeWorkId is filled in, so the presenter receives a detail whose other fields
            // keep their default values.
            val detail = HomeWorkDetail()
            detail.homeWorkId = id
            val intent = Intent(mContext, TranscriptsDoneActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable(Params.homeworkDetail, detail)
            bundle.putBoolean(IS_FROM_SELF, true)
            intent.putExtras(bundle)
            mContext.startActivity(intent)
        }

    }


    /**
     * 提示框，正在显示时不重复弹出
     */
    private var dialog: XHAlertDialog? = null

    override fun initPresenter(): TranscriptsDonePresenter {
        return TranscriptsDonePresenter()
    }

    // Created lazily on first access in initAppbarLayout. Its onOffsetChanged drives the
    // cross-fade between the collapsed score and the bottom image.
    private val appBarChangeListener by lazy {
        AppBarChangeListener()
    }
    private val layoutManager by lazy {
        VirtualLayoutManager(this@TranscriptsDoneActivity)
    }
    /**
     * adapter集合
     */
    private val adapter by lazy {
        DelegateAdapter(layoutManager, false)
    }

    private val wordAdapter by lazy {
        // The lazy block also registers this activity as the click listener. It runs on first
        // access, which is in initRecyclerView, before the presenter can call refreshWordUi.
        TranscriptsWordAdapter(this).apply {
            listener = this@TranscriptsDoneActivity
        }
    }

    private val sentenceAdapter by lazy {
        TranscriptsSentenceAdapter(this, 1).apply {
            listener = this@TranscriptsDoneActivity
        }
    }

    private val evalDetailAdapter by lazy {
        TranscriptsEvalDetailAdapter(this, 1).apply {
            listener = this@TranscriptsDoneActivity
        }
    }

    /**
     * 是否是自由跟练过来的
     */
    private var isFromSelfTrain = false

    /**
     * 作业详情
     */
    private var homeWorkDetail: HomeWorkDetail? = null

    // Stays false until the presenter calls refreshWordUi. The stored value is handed back to the
    // presenter when a word improve item is tapped.
    private var isWordInSentence = false

    override fun getLayoutResId(): Int = R.layout.activity_transcripts_done

    override fun initView() {
        // The bundle must be read first, because loadTranscriptsInfo receives homeWorkDetail and
        // isFromSelfTrain. The adapters must be attached before the presenter can push list data
        // into them.
        handleBundle()
        initAppbarLayout(findViewById(R.id.app_bar_layout))
        initRecyclerView(recycler_view)
        presenter?.loadTranscriptsInfo(homeWorkDetail, isFromSelfTrain)

        initListener()
    }
    private fun handleBundle() {
        // Without extras, homeWorkDetail stays null and the flag stays false. The presenter is
        // then loaded with a null detail.
        intent?.extras?.let {
            isFromSelfTrain = it.getBoolean(IS_FROM_SELF, false)
            homeWorkDetail = it.getParcelable(Params.homeworkDetail)
        }
    }

    private fun initAppbarLayout(appBarLayout: AppBarLayout) {
        setSupportActionBar(toolbar)
        appBarLayout.addOnOffsetChangedListener(appBarChangeListener)
    }

    private fun initRecyclerView(recyclerView: RecyclerView) {
        recyclerView.let {
            it.layoutManager = layoutManager
            // 按 item 类型(1~9)设置复用池大小
            val viewPool = RecyclerView.RecycledViewPool()
            // Reuse pool sized per item view type: types 2, 5, 8 and 9 keep up to four recycled
            // views each, and all other listed types keep one.
            viewPool.setMaxRecycledViews(1, 1)
            viewPool.setMaxRecycledViews(2, 4)
            viewPool.setMaxRecycledViews(3, 1)
            viewPool.setMaxRecycledViews(4, 1)
            viewPool.setMaxRecycledViews(5, 4)
            viewPool.setMaxRecycledViews(6, 1)
            viewPool.setMaxRecycledViews(7, 1)
            viewPool.setMaxRecycledViews(8, 4)
            viewPool.setMaxRecycledViews(9, 4)
            it.setRecycledViewPool(viewPool)
            it.adapter = adapter
            // The order of this list sets the vertical order on screen: word block first, then
            // sentences, then evaluation details.
            val adapters = ArrayList<DelegateAdapter.Adapter<*>>()
            adapters.add(wordAdapter)
            adapters.add(sentenceAdapter)
            adapters.add(evalDetailAdapter)
            adapter.setAdapters(adapters)
        }
    }

    private fun initListener() {
        // Both header buttons go through OnViewClickListener, so they share the same fast-click
        // guard.
        frame_back.setOnClickListener(OnViewClickListener())
        frame_tips.setOnClickListener(OnViewClickListener())
    }


    override fun showNoHomeWorkMsg() {
        MessageHelper.showToast("作业相关的数据为空")
    }

    override fun finishSelfPate() {
        finish()
    }

    override fun showErrorMsg(msg: String) {
        MessageHelper.showToast(msg)
    }

    override fun showNoTranscriptMsg() {
        MessageHelper.showToast("没有获取到成绩相关的数据")
    }

    override fun showNoQuestionMsgInfo() {
        MessageHelper.showToast("没有获取到作业相关的数据")
    }



    override fun showNoSupportTaskTypeMsg() {
        MessageHelper.showToast("不支持的任务类型")
    }

    // The same score feeds two views. For example, "85" shows as "85" in the large score and as
    // "85分" in the collapsed header.
    override fun refreshHeaderScoreUi(averageScore: String) {
        tv_transcripts_avg_score.text = averageScore
        tv_header_score.text = StringBuffer().append(averageScore).append("分").toString()
    }


    // The four header variants each swap the same three images: collapsed scrim, large score image
    // and bottom decoration. The presenter decides which variant to call.
    override fun showHeaderPerfectUi() {
        collapsing_tool_bar.contentScrim = ContextCompat.getDrawable(this, R.mipmap.bg_transcript_perfect_top)
        iv_score_image.setImageResource(R.mipmap.bg_transcript_perfect_big)
        iv_trans_bottom.setImageResource(R.mipmap.bg_transcript_perfect_down)
    }

    override fun showHeaderGreatUi() {
        collapsing_tool_bar.contentScrim = ContextCompat.getDrawable(this, R.mipmap.bg_transcript_great_top)
        iv_score_image.setImageResource(R.mipmap.bg_transcript_great_big)
        iv_trans_bottom.setImageResource(R.mipmap.bg_transcript_great_down)
    }

    override fun showHeaderGoodUi() {
        collapsing_tool_bar.contentScrim = ContextCompat.getDrawable(this, R.mipmap.bg_transcript_good_top)
        iv_score_image.setImageResource(R.mipmap.bg_transcript_good_big)
        iv_trans_bottom.setImageResource(R.mipmap.bg_transcript_good_down)
    }

    override fun showHeaderBadUi() {
        collapsing_tool_bar.contentScrim = ContextCompat.getDrawable(this, R.mipmap.bg_transcript_bad_top)
        iv_score_image.setImageResource(R.mipmap.bg_transcript_bad_big)
        iv_trans_bottom.setImageResource(R.mipmap.bg_transcript_bad_down)
    }




    override fun refreshWordUi(list: ArrayList<PatternItemInfo>, isWordInSentence: Boolean) {
        this.isWordInSentence = isWordInSentence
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

    override fun showHeaderDifficultSentenceUi() {
        // The difficult-sentence and difficult-word labels share one TextView, so whichever method
        // runs last sets the text.
        tv_transcripts_difficult.visibility = View.VISIBLE
        tv_transcripts_difficult.text = "难句"
    }

    override fun showHeaderDifficultWordUi() {
        tv_transcripts_difficult.visibility = View.VISIBLE
        tv_transcripts_difficult.text = "难词"
    }

    /**
     * 显示tips dialog
     */
    private fun showTranscriptsTipsDialog() {
        val tipsDialog = TranscriptSummaryDialog.newInstance()
        tipsDialog.show(supportFragmentManager, TAGS)
    }

    private inner class OnViewClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // A click that OnClickHelper reports as repeated within 1000 ms only shows a toast,
            // and the action is skipped.
            if (OnClickHelper.isFastDoubleClick(1000)) {
                MessageHelper.showToast("请勿频繁操作")
                return
            }
            when (v?.id) {
                R.id.frame_back -> finishSelfPate()
                R.id.frame_tips -> showTranscriptsTipsDialog()
            }
        }


    }

    private inner class AppBarChangeListener : AppBarStateChangeListener() {
        override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?) {}

        override fun onOffsetChanged(distance: Int, totalRange: Int) {
            // The factor is the scrolled distance as a share of the total range. For example,
            // distance 150 of range 300 gives 0.5, so both views sit at half opacity. As the
            // factor rises toward 1, the header score fades in and the bottom image fades out.
            val factor = distance / totalRange.toFloat()
            val tvHeaderScore = findViewById<TextView>(R.id.tv_header_score)
            tvHeaderScore?.alpha = factor
            val ivBottom = findViewById<ImageView>(R.id.iv_trans_bottom)
            ivBottom?.alpha = 1 - factor
        }
    }

    // Sentence and evaluation items open the follow page directly with type 1. Word items instead
    // go through the presenter with type 2.
    override fun onImproveItemClick(list: ArrayList<PatternItemInfo>) {
        openFollowAscensionActivity(list, 1, homeWorkDetail)
    }

    private fun startBury(bookId: String, questionId: String) {
        BuryHelper.custom("10271", hashMapOf("bookId" to bookId, "questionId" to questionId))
    }

    override fun onWordImproveItemClick(list: ArrayList<PatternItemInfo>) {
        // The presenter receives isWordInSentence from the last refreshWordUi call, and it may
        // answer with showTipsDialog or openFollowAscensionActivity.
        presenter?.onWordImproveItemClick(list, isWordInSentence, 2, homeWorkDetail)
    }

    override fun openFollowAscensionActivity(list: ArrayList<PatternItemInfo>, type: Int, homeWorkDetail: HomeWorkDetail?) {
        // The question id is the first id of the first job volume. It falls back to "" when the
        // detail is null, has no volumes, or the first volume has no ids.
        var questionId = ""
        val volume = homeWorkDetail?.jobVolume
        val jobVolume = volume ?: ArrayList<JobVolume>()
        val hasQuestionId = jobVolume.size > 0
        if (hasQuestionId) {
            val questionIds = jobVolume[0].questionId ?: ArrayList<String>()
            questionId = if (questionIds.size > 0) questionIds[0] else ""
        }
        var bookId = ""
        if (homeWorkDetail != null) {
            bookId = homeWorkDetail.bookId ?: ""
        }
        FollowAscensionActivity.openActivity(this, bookId, questionId, list, type, homeWorkDetail)
        // The tracking event is sent only for type 1 (sentence and evaluation taps), using the
        // same bookId and questionId passed to the next page.
        if (type == 1) {
            startBury(bookId, questionId)
        }
    }

    override fun showTipsDialog(value: String, homeWorkDetail: HomeWorkDetail?, listQuestion: List<Questions>, type: Int) {
        // While a tip dialog is still showing, further requests are dropped, so only one dialog is
        // shown at a time.
        if (dialog != null && dialog!!.isShowing) {
            return
        }
        // The message starts with the value given by the presenter. On confirm, the same detail,
        // question list and type are handed back so the presenter can rebuild the question list.
        val tipsMsg = "${value}等词没有找到是否要继续？"
        dialog = TipDialogHelper.showNoTitleDialog(this, tipsMsg, "取消", "确定", object : XHAlertDialog.DialogActionListener {
            // The report action has no effect on this screen.
            override fun onReportAction(dialog: Dialog?) {

            }

            override fun onPositiveAction(dialog: Dialog?) {
                dialog?.dismiss()
                presenter?.rebuildQuestionListInfo(homeWorkDetail, listQuestion, type)
            }

            override fun onNegativeAction(dialog: Dialog?) {
                dialog?.dismiss()
            }

        })
    }

    override fun onPause() {
        super.onPause()
        // The player from MediaPlayerHelper is paused here and restarted in onResume. It is
        // released in onDestroy before the superclass call.
        MediaPlayerHelper.newInstance(this)?.pausePlayer()
    }

    override fun onResume() {
        super.onResume()
        MediaPlayerHelper.newInstance(this)?.restartPlayer()

    }

    override fun onDestroy() {
        MediaPlayerHelper.newInstance(this)?.releasePlayer()
        super.onDestroy()
    }

    override fun stopPlayer() {
        // Called by the presenter to stop playback without releasing the player.
        MediaPlayerHelper.newInstance(this)?.stopPlayer()
    }

    override fun onWordFind(word: String) {
        presenter?.onWordFind(word)
    }

    override fun wordTranstionInfoLoadSuccess(info: WordDetailDTO, word: String, isEmpty: Boolean) {
        // Registering this activity as the dismiss listener lets onOralFollDialogDismiss clear the
        // word selection in the evaluation adapter when the dialog closes.
        val dialog = OralFollowReadTranstionDialog.newInstance(info, word, isEmpty)
        dialog.listener = this
        dialog.show(supportFragmentManager)
    }

    override fun onOralFollDialogDismiss() {
        // selectWordText can be null, in which case nothing is cleared.
        evalDetailAdapter.selectWordText?.cleanSelectWord()
    }

}
