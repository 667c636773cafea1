/*
 * Shows a listening-exam transcript and lets the user submit it. open() puts an
 * AccessConfiguration into the intent, and initView passes it to presenter.initData. The presenter
 * then calls back with the title and scores, one of four header styles, and the question list,
 * which QuestionsWrapperView builds into views. The wrapper's callbacks restyle the first question
 * and append a bottom view. Submitting goes through the presenter; on success the screen posts
 * FinishBean and RefreshHomeEvent and closes. Back asks for confirmation before closing without
 * upload. The collapsing app bar fades the bottom image as it scrolls, and the shared
 * MediaPlayerHelper player is paused in onPause and released in onDestroy.
 */
package com.xh.subject.view.impl

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.xh.module_base.util.UserEventUtil
import com.xh.subject.R
import com.xh.subject.bean.event.FinishBean
import com.xh.subject.bean.event.RefreshHomeEvent
import com.xh.subject.contract.HearExamReportSubmitContract
import com.xh.subject.presenter.impl.HearExamReportSubmitPresenter
import com.xh.subject.util.numberConvertOnePoint
import com.xh.subject.widget.AppBarStateChangeListener
import com.xh.subject.widget.dialog.TranscriptSummaryDialog
import com.xh.tingsd.business.questions.player.MediaPlayerHelper
import com.xh.tingsd.business.questions.show.bean.QuestionWrapperInfo
import com.xh.tingsd.business.questions.show.controll.ChildController
import com.xh.tingsd.business.questions.show.widget.QuestionsWrapperView
import com.xh.tingsd.commoncore.help.DataPorterHelper
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.tingsd.commonui.base.BaseUiActivity
import com.xh.view.TipDialogHelper
import com.xh.view.XHAlertDialog

import org.greenrobot.eventbus.EventBus

class HearExamReportSubmitAct : BaseUiActivity<HearExamReportSubmitContract.View, HearExamReportSubmitPresenter>(),
        HearExamReportSubmitContract.View, QuestionsWrapperView.OnViewBuildSuccessListener {


    companion object {
        private const val INTENT_CONFIG = "config"
        private const val TAGS = "HearExamReportSubmitAct"

        /**
         * The config is stored under the "config" key, which initView reads back with the same
         * helper.
         */
        fun open(context: Context, config: HearExamReportSubmitContract.AccessConfiguration) {
            val intent = Intent(context, HearExamReportSubmitAct::class.java)
            DataPorterHelper.saveToIntent(INTENT_CONFIG, config, intent)
            context.startActivity(intent)
        }
    }


    /**
     * Falls back to "作业" when there is no presenter or it returns null; the name is used in the
     * back-confirmation text.
     */
    private fun getName(): String{
        return presenter?.getName() ?: "作业"
    }

    override fun getLayoutResId(): Int = R.layout.activity_hear_exam_report_sumbit

    override fun initPresenter(): HearExamReportSubmitPresenter = HearExamReportSubmitPresenter()

    override fun initView() {
        val appBarLayout = findViewById<AppBarLayout>(R.id.app_bar_layouts)
        initAppbarLayout(appBarLayout)
        // A null activity intent is replaced by an empty Intent, so getFromIntent always receives
        // an Intent.
        presenter?.initData(DataPorterHelper.getFromIntent(INTENT_CONFIG, intent ?: Intent()) as HearExamReportSubmitContract.AccessConfiguration)
    }

    override fun addListener() {
        findViewById<QuestionsWrapperView>(R.id.question_wrapper).listener = this
        // All three views report taps to onViewClick, which picks the action by view id.
        addSnakeClickListener(findViewById<FrameLayout>(R.id.frame_back), findViewById<FrameLayout>(R.id.frame_tips), findViewById<TextView>(R.id.submitTv))
    }

    /**
     * 设置成绩单头部UI数据
     */
    override fun buildHeadTitleAndScore(title: String, totalScore: Float, score: Float) {
        // Both values are formatted with numberConvertOnePoint. The total is shown inside "(共…分)"
        // and the score is shown on its own.
        val mTotal = totalScore.numberConvertOnePoint()
        val mScore = score.numberConvertOnePoint()

        findViewById<TextView>(R.id.tv_header_title).text = title
        findViewById<TextView>(R.id.tv_header_score).text = "(共$mTotal" + "分)"
        findViewById<TextView>(R.id.tv_transcripts_avg_score).text = mScore.toString()
    }

    /**
     * 满分
     */
    override fun showHeaderPerfectUi() {
        // The four header methods differ only in resources. Each swaps the collapsed-toolbar
        // scrim, the large score image and the bottom image as a set.
        findViewById<CollapsingToolbarLayout>(R.id.collapsing_tool_bar).contentScrim = ContextCompat.getDrawable(this, R.mipmap.bg_transcript_perfect_top)
        findViewById<ImageView>(R.id.iv_score_image).setImageResource(R.mipmap.bg_transcript_perfect_big)
        findViewById<ImageView>(R.id.iv_trans_bottom).setImageResource(R.mipmap.bg_transcript_perfect_down)
    }

    /**
     * 优秀
     */
    override fun showHeaderGreatUi() {
        findViewById<CollapsingToolbarLayout>(R.id.collapsing_tool_bar).contentScrim = ContextCompat.getDrawable(this, R.mipmap.bg_transcript_great_top)
        findViewById<ImageView>(R.id.iv_score_image).setImageResource(R.mipmap.bg_transcript_great_big)
        findViewById<ImageView>(R.id.iv_trans_bottom).setImageResource(R.mipmap.bg_transcript_great_down)
    }

    /**
     * 良好
     */
    override fun showHeaderGoodUi() {
        findViewById<CollapsingToolbarLayout>(R.id.collapsing_tool_bar).contentScrim = ContextCompat.getDrawable(this, R.mipmap.bg_transcript_good_top)
        findViewById<ImageView>(R.id.iv_score_image).setImageResource(R.mipmap.bg_transcript_good_big)
        findViewById<ImageView>(R.id.iv_trans_bottom).setImageResource(R.mipmap.bg_transcript_good_down)
    }

    /**
     * 加油
     */
    override fun showHeaderBadUi() {
        findViewById<CollapsingToolbarLayout>(R.id.collapsing_tool_bar).contentScrim = ContextCompat.getDrawable(this, R.mipmap.bg_transcript_bad_top)
        findViewById<ImageView>(R.id.iv_score_image).setImageResource(R.mipmap.bg_transcript_bad_big)
        findViewById<ImageView>(R.id.iv_trans_bottom).setImageResource(R.mipmap.bg_transcript_bad_down)
    }

    override fun dataLoadSuccess(list: List<QuestionWrapperInfo>) {
        // Copied into a mutable list because startBuildQuestionsUi takes one.
        findViewById<QuestionsWrapperView>(R.id.question_wrapper).startBuildQuestionsUi(list.toMutableList())
    }

    /**
     * 打开界面参数错误，退出界面
     */
    override fun killSelf(error: String) {
        // Called when the launch parameters are wrong: the error is shown and the screen closes.
        MessageHelper.showToast(error)
        finish()
    }


    override fun onViewBuildSuccess(view: ViewGroup) {
        // Only the first child is restyled: full width, height wrapping its content, a dp_24
        // bottom margin and the rounded transcript background. An empty container is left
        // unchanged.
        if (view.childCount > 0) {
            val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.bottomMargin = resources.getDimensionPixelSize(R
                    .dimen.dp_24)
            val firstQuestionItem = view.getChildAt(0)
            if (firstQuestionItem != null) {
                firstQuestionItem.layoutParams = layoutParams
                firstQuestionItem.setBackgroundResource(R.drawable.shape_transcripts_bg_8)
            }
        }
    }

    override fun onHandleChildrenViewDone(llContainer: LinearLayout) {
        super.onHandleChildrenViewDone(llContainer)
        // The bottom view is added after the base handling, so it ends up last in the container.
        // Because it is inflated with a null parent, its root layout parameters are not applied,
        // and addView gives it default ones.
        llContainer.addView(LayoutInflater.from(this).inflate(R.layout.exam_transcripts_bottom_view, null))
    }

    /**
     * 提交成功
     */
    override fun submitSuccess() {
        MessageHelper.showToast("上交成功")
        // Both events are posted before finish, so listeners elsewhere can close their screens and
        // refresh the home data.
        EventBus.getDefault().post(FinishBean())
        EventBus.getDefault().post(RefreshHomeEvent())
        finish()
    }

    override fun showNotReachedMinScoreMsg() {
        MessageHelper.showToast("未达到最低上交分数，不能上交")
    }


    /**
     * Created lazily on first use, when initAppbarLayout registers it.
     */
    private val appBarChangeListener by lazy { AppBarChangeListener() }


    private fun initAppbarLayout(appBarLayout: AppBarLayout) {
        // The toolbar becomes the action bar before the offset listener is attached.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        appBarLayout.addOnOffsetChangedListener(appBarChangeListener)
    }


    /**
     * 显示Tips对话框
     */
    private fun showTranscriptsTipsDialog() {
        TranscriptSummaryDialog.newInstance().show(supportFragmentManager, TAGS)
    }

    override fun onViewClick(v: View, viewId: Int) {
        // The base handling runs first, then the action is chosen by view id.
        super.onViewClick(v, viewId)
        when (viewId) {
            R.id.frame_back -> onBackPressed()
            R.id.frame_tips -> showTranscriptsTipsDialog()
            R.id.submitTv -> submit(v)
        }
    }

    override fun onBackPressed() {
        val name = getName()
        // super is not called, so back never closes the screen directly. Cancel only dismisses the
        // dialog and logs an event. Confirm posts RefreshHomeEvent, logs, and finishes without
        // submitting anything.
        TipDialogHelper.showNoTitleDialog(this, "退出后，$name" + "数据不上传", null, null, object : XHAlertDialog.DialogActionListener {
            override fun onNegativeAction(dialog: Dialog) {
                dialog.dismiss()
                UserEventUtil.customEvent(msg = "成绩单-返回提示框,点击取消")
            }

            override fun onPositiveAction(dialog: Dialog) {
                dialog.dismiss()
                EventBus.getDefault().post(RefreshHomeEvent())
                UserEventUtil.customEvent(msg = "成绩单-返回提示框,点击确认,作业数据不上传")

                finish()
            }

            override fun onReportAction(dialog: Dialog) {
            }
        })
    }

    /**
     * 提交内容
     */
    private fun submit(view: View) {
        // The button is disabled only while presenter.submit runs and is re-enabled as soon as
        // that call returns.
        view.isEnabled = false
        presenter?.submit()
        view.isEnabled = true
    }


    /**
     * This and onChangeScoreItemClick only defer to the inherited behaviour.
     */
    override fun onReportItemClick(questionId: String) {
        super.onReportItemClick(questionId)
    }

    override fun onChangeScoreItemClick(questionId: String, currentScore: Float, minScore: Float, maxScore: Float, controller: ChildController) {
        super.onChangeScoreItemClick(questionId, currentScore, minScore, maxScore, controller)
    }


    private inner class AppBarChangeListener : AppBarStateChangeListener() {
        override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?) {

        }

        override fun onOffsetChanged(verticalOffset: Int, allRanges: Int) {
            // The image alpha is 1 minus the offset-to-range ratio. For example, an offset of 150
            // in a range of 300 gives a ratio of 0.5 and an alpha of 0.5; an offset of 0 leaves
            // the image fully opaque.
            val ratio = verticalOffset / allRanges.toFloat()
            findViewById<ImageView>(R.id.iv_trans_bottom)?.alpha = 1 - ratio
        }


    }

    override fun onPause() {
        super.onPause()
        // Pauses the shared player when the screen leaves the foreground; nothing happens if
        // newInstance returns null.
        MediaPlayerHelper.newInstance(this)?.pausePlayer()
    }

    override fun onDestroy() {
        // The player is released before super.onDestroy runs.
        MediaPlayerHelper.newInstance(this)?.releasePlayer()
        super.onDestroy()
    }

}
