/*
 * Shows the header of one question group: index, name, score summary, collapsible description,
 * HTML stem, group audio player and an error-report control. Each setter finds its view and hides
 * it when the value is empty. setQuestionAudio stores the URL and duration and fetches the real
 * duration on the main thread. initListener reads those stored values when it binds the arrow
 * click and the media controller, so it has to follow setQuestionAudio.
 */
package com.xh.tingsd.business.questions.show.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar

import com.xh.tingsd.business.questions.R
import com.xh.tingsd.business.questions.player.MediaViewController
import com.xh.tingsd.business.questions.utils.AnimationUtil
import com.xh.tingsd.business.questions.utils.ExamProgressHelper
import com.xh.tingsd.business.questions.utils.NumberHelper
import com.xh.tingsd.commoncore.help.MediaHelper
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.tingsd.commoncore.help.OnClickHelper
import com.xh.tingsd.commonui.widget.report.QuestionReportView

import io.reactivex.android.schedulers.AndroidSchedulers

class QuestionsHeaderView @JvmOverloads constructor(private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(mContext, attrs, defStyleAttr), View.OnClickListener {

    /**
     * initListener hands this value to MediaViewController when it is called. A duration fetched
     * later updates this field and the time label, but not a controller already bound.
     */
    private var duration = 0L
    private var localListenerUrl = ""


    fun setIndex(index: Int?) {
        // A null index is treated as 0 before NumberHelper.toCH.
        this.setIndexText(NumberHelper.toCH(index ?: 0) + "、")
    }

    fun setIndexText(indexText: String?) {
        findViewById<TextView>(R.id.tv_question_index)?.apply {
            // Safe calls mean a missing view is skipped silently; a blank or null text hides the
            // view.
            this.visibility = if (indexText.isNullOrBlank()) View.GONE else View.VISIBLE
            this.text = indexText
        }
    }

    fun setName(name: String?) {
        findViewById<TextView>(R.id.tv_question_name)?.apply {
            this.visibility = if (name.isNullOrBlank()) View.GONE else View.VISIBLE
            this.text = name
        }
    }

    fun setScoreText(scoreText: String?) {
        findViewById<TextView>(R.id.tv_question_score_info)?.apply {
            this.visibility = if (scoreText.isNullOrBlank()) View.GONE else View.VISIBLE
            this.text = scoreText
        }
    }

    fun setDescription(description: String?) {
        // The arrow appears only when there is a description. The description text is set either
        // way, and its view's visibility isn't changed here.
        findViewById<ImageView>(R.id.iv_arrow)?.apply {
            this.visibility = if (description.isNullOrBlank()) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_question_description)?.apply {
            this.text = description ?: ""
        }
    }

    fun setStemContent(stemContent: String) {
        findViewById<TextView>(R.id.tv_question_stem_content)?.apply {
            val realStemContent = ExamProgressHelper.getRealContentWithNoAnswer(stemContent)
            // Visibility is decided on the content after
            // ExamProgressHelper.getRealContentWithNoAnswer, not on the raw stem.
            this.visibility = if (realStemContent.isBlank()) View.GONE else View.VISIBLE
            realStemContent.takeIf { it.isNotBlank() }?.let {
                ExamProgressHelper.loadHtml(this, it)
            }
        }
    }

    fun setQuestionAudio(localListenerUrl: String, visible: Boolean, duration: Long) {
        this.localListenerUrl = localListenerUrl
        this.duration = duration
        findViewById<LinearLayout>(R.id.ll_question_audio)?.apply {
            this.visibility = if (visible) View.VISIBLE else View.GONE
        }
        findViewById<TextView>(R.id.tv_question_audio_total_time)?.apply {
            // The placeholder stays when audio is hidden or the duration lookup fails.
            this.text = "--"
        }
        if (visible) {
            // Results are observed on the main thread so the label update is safe for views. The
            // error handler is empty, so a failed lookup just leaves the placeholder.
            MediaHelper.getDuration(localListenerUrl)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    this.duration = it
                    // Milliseconds to mm:ss, e.g. 125000 ms gives 125 s, shown as 02:05. Minutes
                    // are not capped, so 3700 s shows as 61:40.
                    val totalSeconds = it / 1000
                    val min = totalSeconds / 60
                    val sec = totalSeconds % 60
                    val format = String.format("%02d:%02d", min, sec)
                    findViewById<TextView>(R.id.tv_question_audio_total_time)?.apply {
                        this.text = format
                    }
                }.subscribe({ }, { })
        }
    }

    /**
     * Defaults to visible, which is what reloadScore relies on.
     */
    fun setChildTotalScore(score: Float, scoreVisible: Boolean = true) {
        findViewById<TextView>(R.id.tv_question_score)?.apply {
            this.visibility = if (scoreVisible) View.VISIBLE else View.GONE
        }

        findViewById<TextView>(R.id.tv_question_score)?.apply {
            val stringBuffer = StringBuffer()
            stringBuffer.append("(得分:")
            // The Float is appended in its toString form, e.g. 5.0 for a total of five.
            stringBuffer.append(score)
            stringBuffer.append("分)")
            this.text = stringBuffer
        }
    }

    /**
     * Uses localListenerUrl and duration as they are at this moment, so call it after
     * setQuestionAudio.
     */
    fun initListener() {

        findViewById<ImageView>(R.id.iv_arrow)?.setOnClickListener(this)
        MediaViewController.controllerMediaView(
            findViewById<ImageView>(R.id.iv_question_play_audio),
            this.localListenerUrl,
            this.mContext,
            findViewById<AppCompatSeekBar>(R.id.sb_question_bar),
            findViewById<TextView>(R.id.tv_question_audio_progress_time),
            this.duration
        )
    }

    fun setReportErrorView(visible: Boolean, questionsId: String, listener: QuestionsWrapperView.OnViewBuildSuccessListener?) {
        // The click callback is attached only when the report view is shown, and it forwards this
        // group's id to the listener.
        findViewById<QuestionReportView>(R.id.reportError).visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) {
            findViewById<QuestionReportView>(R.id.reportError).setCallBack {
                listener?.onReportItemClick(questionsId)
            }
        }
    }

    init {
        // Property initializers above run before this block, and the layout is inflated before any
        // setter can look up views.
        LayoutInflater.from(mContext).inflate(R.layout.book_questions_show_layout_exam_question_head, this)
    }

    override fun onClick(v: View?) {
        // A repeat tap within the 1000 argument passed to OnClickHelper.isFastDoubleClick shows a
        // toast and does nothing else.
        if (OnClickHelper.isFastDoubleClick(1000)) {
            MessageHelper.showToast("请勿频繁操作")
            return
        }
        when (v?.id) {
            // Only the arrow is handled; it rotates together with the description view through
            // AnimationUtil.rotation.
            R.id.iv_arrow -> {
                AnimationUtil.rotation(v, findViewById<TextView>(R.id.tv_question_description))
            }
        }
    }

}
