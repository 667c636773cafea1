/*
 * An activity that shows an exam transcript: a header title and score, one of four score themes,
 * and question views built by QuestionsWrapperView. Three entry points put an int flag into the
 * extras: open (0) sends a work id and the homework detail, openSelf (2) sends only a work id, and
 * both make the presenter load by id; openExcellent (1) sends the detail, scores and Work list so
 * the presenter builds from them directly. The presenter answers through buildHeadTitleAndScore, a
 * showHeader*Ui method, dataLoadSuccess or finishSelfPage. Scrolling the app bar fades the bottom
 * image, and the media player is paused on pause and released on destroy.
 */
package com.xh.subject.view.impl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.xh.module_base.base.BaseActivity
import com.xh.module_base.bean.HomeWorkDetail
import com.xh.module_base.help.DataPorterHelper
import com.xh.module_base.help.MessageHelper
import com.xh.module_base.util.OnClickHelper
import com.xh.module_bookshelf.common.Params
import com.xh.subject.R
import com.xh.subject.net.bean.Work
import com.xh.subject.presenter.impl.ExamTranscriptsDonePresenter
import com.xh.subject.view.IExamTranscriptsDoneView
import com.xh.subject.widget.AppBarStateChangeListener
import com.xh.subject.widget.dialog.TranscriptSummaryDialog
import com.xh.tingsd.business.questions.player.MediaPlayerHelper
import com.xh.tingsd.business.questions.show.bean.QuestionWrapperInfo
import com.xh.tingsd.business.questions.show.widget.QuestionsWrapperView
import com.xh.tingsd.commoncore.ext.toast

class ExamTranscriptsDoneActivity : BaseActivity<IExamTranscriptsDoneView,ExamTranscriptsDonePresenter>(), IExamTranscriptsDoneView,
    QuestionsWrapperView.OnViewBuildSuccessListener {

    /**
     * 0 and 2 select the load-by-id path in initView; any other value, including 1, takes the
     * transcripts path.
     */
    private var flag = 0

    private var homeWorkDetail: HomeWorkDetail? = null

    /**
     * Stays null for openExcellent starts, which store no id.
     */
    private var id:String? = null

    /**
     * Only filled by openExcellent; the other entry points leave it at 0.
     */
    private var score = 0f

    private var totalScore = 0f

    /**
     * Comes from openExcellent's list; for other starts handleBundle leaves it empty.
     */
    private var listWork: ArrayList<Work> = ArrayList()

    companion object {

        const val EXT_WORK_ID = "work_id"

        private const val TAGS = "ExamTranscriptsDoneActivity"
        private const val flag_exam = "flag_exam"
        private const val work_key_exam = "work_key_exam"
        private const val score_exam = "score_exam"
        private const val total_score_exam = "total_score_exam"
        @JvmStatic
        fun open(context: Context, homeWorkDetail: HomeWorkDetail?) {
            val intent = Intent(context, ExamTranscriptsDoneActivity::class.java)
            val bundle = Bundle()
            // A null detail or homework id is stored as an empty string, not null.
            bundle.putString(EXT_WORK_ID,homeWorkDetail?.homeWorkId?:"")
            bundle.putParcelable(Params.homeworkDetail, homeWorkDetail)
            bundle.putInt(flag_exam, 0)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }

        @JvmStatic
        fun openSelf(context: Context,workId: String?) {
            val intent = Intent(context, ExamTranscriptsDoneActivity::class.java)
            val bundle = Bundle()
            // A null workId is stored as null.
            bundle.putString(EXT_WORK_ID,workId)
            bundle.putInt(flag_exam, 2)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }

        @JvmStatic
        fun openExcellent(
            context: Context,
            homeWorkDetail: HomeWorkDetail?,
            work: List<Work>,
            score: Float,
            totalScore: Float
        ) {
            val intent = Intent(context, ExamTranscriptsDoneActivity::class.java)
            val bundle = Bundle()
            bundle.putInt(flag_exam, 1)
            bundle.putParcelable(Params.homeworkDetail, homeWorkDetail)
            bundle.putFloat(score_exam, score)
            bundle.putFloat(total_score_exam, totalScore)
            // The list goes through DataPorterHelper under work_key_exam; handleBundle reads it
            // back with the same key.
            DataPorterHelper.saveToBundle(work, work_key_exam, bundle)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    private val appBarChangeListener: AppBarChangeListener by lazy {
        AppBarChangeListener()
    }

    override fun initPresenter(): ExamTranscriptsDonePresenter = ExamTranscriptsDonePresenter()

    override fun getLayoutResId(): Int = R.layout.activity_exam_transcripts_done

    override fun initView() {
        // Must run first: the branch below and every argument passed to the presenter come from
        // fields it fills.
        handleBundle()

        val appBarLayout = findViewById<AppBarLayout>(R.id.app_bar_layouts)
        initAppbarLayout(appBarLayout)

        // For example openSelf puts flag 2, so presenter.load(id, null) runs; openExcellent puts
        // 1, so the scores and list go to loadTranscriptsInfo.
        when(flag) {
            0,2 -> {
                presenter?.load(id,homeWorkDetail)
            }
            else -> {
                presenter?.loadTranscriptsInfo(homeWorkDetail, score, totalScore, listWork)
            }
        }
    }

    override fun addListener() {
        // Registering here lets onViewBuildSuccess restyle the question views once they are built.
        findViewById<QuestionsWrapperView>(R.id.question_wrapper).listener = this

        // Both frames share one click class that dispatches on the clicked view's id.
        findViewById<FrameLayout>(R.id.frame_back).setOnClickListener(OnViewClickListener())
        findViewById<FrameLayout>(R.id.frame_tips).setOnClickListener(OnViewClickListener())
    }

    override fun finishSelfPage(msg: String?) {
        msg?.toast()
        finish()
    }

    override fun buildHeadTitleAndScore(title: String?, totalScore: Float, score: Float) {
        val totalStr = com.xh.tingsd.business.questions.utils.numberConvertOnePoint(totalScore)
        val scoreStr = com.xh.tingsd.business.questions.utils.numberConvertOnePoint(score)

        findViewById<TextView>(R.id.tv_header_title).text = title
        // The header line shows the total in parentheses, while the large score text shows the
        // scored points.
        findViewById<TextView>(R.id.tv_header_score).text = "(共${totalStr}分)"

        findViewById<TextView>(R.id.tv_transcripts_avg_score).text = scoreStr.toString()
    }

    /**
     * The four header methods differ only in drawables; each sets the same three views, so the
     * last one called decides the look.
     */
    override fun showHeaderPerfectUi() {
        findViewById<CollapsingToolbarLayout>(R.id.collapsing_tool_bar).contentScrim =
            ContextCompat.getDrawable(this, R.mipmap.bg_transcript_perfect_top)
        findViewById<ImageView>(R.id.iv_score_image).setImageResource(R.mipmap.bg_transcript_perfect_big)

        findViewById<ImageView>(R.id.iv_trans_bottom).setImageResource(R.mipmap.bg_transcript_perfect_down)
    }

    override fun showHeaderGreatUi() {
        findViewById<CollapsingToolbarLayout>(R.id.collapsing_tool_bar).contentScrim =
            ContextCompat.getDrawable(this, R.mipmap.bg_transcript_great_top)

        findViewById<ImageView>(R.id.iv_score_image).setImageResource(R.mipmap.bg_transcript_great_big)

        findViewById<ImageView>(R.id.iv_trans_bottom).setImageResource(R.mipmap.bg_transcript_great_down)
    }

    override fun showHeaderGoodUi() {
        findViewById<CollapsingToolbarLayout>(R.id.collapsing_tool_bar).contentScrim =
            ContextCompat.getDrawable(this, R.mipmap.bg_transcript_good_top)

        findViewById<ImageView>(R.id.iv_score_image).setImageResource(R.mipmap.bg_transcript_good_big)

        findViewById<ImageView>(R.id.iv_trans_bottom).setImageResource(R.mipmap.bg_transcript_good_down)
    }

    override fun showHeaderBadUi() {
        findViewById<CollapsingToolbarLayout>(R.id.collapsing_tool_bar).contentScrim =
            ContextCompat.getDrawable(this, R.mipmap.bg_transcript_bad_top)

        findViewById<ImageView>(R.id.iv_score_image).setImageResource(R.mipmap.bg_transcript_bad_big)

        findViewById<ImageView>(R.id.iv_trans_bottom).setImageResource(R.mipmap.bg_transcript_bad_down)
    }

    override fun dataLoadSuccess(list: ArrayList<QuestionWrapperInfo>) {
        findViewById<QuestionsWrapperView>(R.id.question_wrapper).startBuildQuestionsUi(list)
    }

    private fun handleBundle() {
        intent?.run {
            extras?.run {
                // Without extras nothing here runs, so flag stays 0 and id stays null, which still
                // takes the load path.
                flag = getInt(flag_exam,0)
                id = getString(EXT_WORK_ID)
                homeWorkDetail = getParcelable(Params.homeworkDetail)
                score = getFloat(score_exam,0f)
                totalScore = getFloat(total_score_exam,0f)
                // A missing entry gives null, which falls back to an empty list.
                listWork = DataPorterHelper.getFromBundle(work_key_exam,this) as ArrayList<Work>? ?: arrayListOf()
            }
        }
    }

    private inner class OnViewClickListener : View.OnClickListener{
        override fun onClick(v: View?) {
            // The 1000 is the interval handed to OnClickHelper; a tap judged too fast is answered
            // with a toast and otherwise ignored.
            if (OnClickHelper.isFastDoubleClick(1000)) {
                MessageHelper.showToast("请勿频繁操作")
                return
            }

            when(v?.id) {
                R.id.frame_back -> {
                    finishSelfPage(null)
                }

                R.id.frame_tips -> {
                    showTranscriptsTipsDialog()
                }
            }
        }
    }

    private fun initAppbarLayout(appBarLayout: AppBarLayout) {
        setSupportActionBar(findViewById(R.id.toolbar))
        // First access here creates the lazy listener.
        appBarLayout.addOnOffsetChangedListener(appBarChangeListener)
    }

    private inner class AppBarChangeListener : AppBarStateChangeListener() {
        override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?) {

        }

        override fun onOffsetChanged(distance: Int, totalRange: Int) {
            // The fraction of the scroll range covered drives the fade: distance 150 of totalRange
            // 300 gives 0.5, so the bottom image is half transparent, and at distance 0 it is
            // fully opaque.
            val showPart: Float = (distance.toFloat() / totalRange.toFloat())
            findViewById<ImageView>(R.id.iv_trans_bottom)?.alpha = 1 - showPart
        }

    }

    private fun showTranscriptsTipsDialog() {
        // TAGS is the fragment tag the dialog is shown under.
        TranscriptSummaryDialog.newInstance().show(supportFragmentManager, TAGS)
    }

    /**
     * 刷新题目UI
     */
    override fun onViewBuildSuccess(view: ViewGroup) {
        // 要对题目进行一些设置操作
        if (view.childCount > 0) {
            // Only the first child is restyled: full width, wrapped height, a dp_24 bottom margin
            // and a rounded background; an empty group is skipped by the check above.
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
            params.bottomMargin = resources.getDimensionPixelSize(R.dimen.dp_24)
            view.getChildAt(0)?.run {
                layoutParams = params
                setBackgroundResource(R.drawable.shape_transcripts_bg_8)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The safe call skips pausing when newInstance returns null.
        MediaPlayerHelper.newInstance(this)?.pausePlayer()
    }

    override fun onDestroy() {
        // Released before super.onDestroy so the player is freed while the activity is still
        // intact.
        MediaPlayerHelper.newInstance(this)?.releasePlayer()
        super.onDestroy()
    }
}
