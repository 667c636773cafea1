/*
 * The answer area of a voice question. It shows the student's recorded answer and score, optional
 * example answers with playable audio icons, and an optional change-score button. assembleView
 * binds only the first answer in the list. The change-score click hands this view, as a
 * ChildController, to the callback. setScore then writes the new score into that first answer,
 * updates the label and asks parentController to reload scores.
 */
package com.xh.tingsd.business.questions.show.widget

import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.xh.tingsd.business.questions.R
import com.xh.tingsd.business.questions.player.MediaViewController
import com.xh.tingsd.business.questions.show.bean.QuestionsAnswerInfo
import com.xh.tingsd.business.questions.show.bean.QuestionsRightAnswerInfo
import com.xh.tingsd.business.questions.show.controll.ChildController
import com.xh.tingsd.business.questions.utils.ExamProgressHelper
import com.xh.tingsd.business.questions.utils.OnClickHelper
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.tingsd.commonui.span.CenterAlignImageSpan
import com.xh.tingsd.commonui.span.SpanTextView

/**
 * 语音题的答案 view
 */
class QuestionsChildVoiceAnswerView @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseQuestionsChildView<BaseQuestionsChildView.Configuration>(mContext, attrs, defStyleAttr), ChildController {

    init {
        LayoutInflater.from(mContext).inflate(R.layout.book_questions_show_child_voice_answer, this)
    }

    private fun bindVoiceAnswerView(
        answer: QuestionsAnswerInfo,
        isShowAnswer: Boolean,
        isShowChangeScoreView: Boolean,
        showStudentAnswer: Boolean
    ) {
        // Only the score is shown here. The student's audio is bound at the end of this method,
        // whatever this flag is.
        if (showStudentAnswer) {
            findViewById<ConstraintLayout>(R.id.cons_student_answer).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_student_score).text = StringBuffer().apply {
                append("得分:")
                append(answer.formatScore)
                append("分")
            }.toString()
        } else {
            findViewById<ConstraintLayout>(R.id.cons_student_answer).visibility = View.GONE
        }
        if (isShowAnswer) {
            findViewById<TextView>(R.id.tv_student_answer_example).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_answer).visibility = View.VISIBLE
            // The example-answer rows are rebuilt only when shown. addChildView clears the
            // container first.
            addChildView(answer.listRightAnswer)
        } else {
            findViewById<TextView>(R.id.tv_student_answer_example).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_answer).visibility = View.GONE
        }
        if (isShowChangeScoreView) {
            findViewById<FrameLayout>(R.id.frame_change_score).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.frame_change_score).setOnClickListener {
                // A click within 1000 ms of the previous one shows a toast and skips the callback.
                if (OnClickHelper.isFastDoubleClick(1000L)) {
                    MessageHelper.showToast("请勿频繁点击")
                } else {
                    // Passes the question id, or "" when the body info is null, then the current
                    // score, 0F and the total score. It also passes this view, so the handler can
                    // later call setScore on it.
                    getCallback()?.onChangeScoreItemClick(
                        getQuestionsBodyInfo()?.questionId ?: "",
                        answer.score,
                        0F,
                        answer.totalScore,
                        this
                    )
                }
            }
        } else {
            findViewById<FrameLayout>(R.id.frame_change_score).visibility = View.GONE
        }
        // The divider separates the two blocks, so it appears only when both are visible.
        findViewById<View>(R.id.view_divider).visibility = if (showStudentAnswer && isShowAnswer) View.VISIBLE else View.GONE
        // 设置学生语音资源
        MediaViewController.controllerMediaView(
            ivMediaPlayer = findViewById<ImageView>(R.id.iv_student_audio),
            localListenerUrl = answer.answer,
            mContext = mContext,
            isStudentAnswer = true
        )
    }

    private fun addChildView(list: List<QuestionsRightAnswerInfo>) {
        findViewById<LinearLayout>(R.id.ll_answer).removeAllViews()
        list.forEach { info ->
            val view: View = LayoutInflater.from(mContext)
                .inflate(R.layout.book_questions_show_child_voice_answer_sample, this, false)
            // The safe call skips the text when the sample layout has no tv_answer_sample.
            view.findViewById<SpanTextView>(R.id.tv_answer_sample)?.also {
                it.text = getImageSpan(info, view.findViewById<SpanTextView>(R.id.tv_answer_sample))
            }
            findViewById<LinearLayout>(R.id.ll_answer).addView(view)
        }
    }

    private fun getImageSpan(info: QuestionsRightAnswerInfo, view: View): SpannableString {
        val string = ExamProgressHelper.splitAndFilterString(info.rightAnswer)
        val spannableString: SpannableString
        if (info.audioVisible) {
            var imageSpan = CenterAlignImageSpan(mContext, R.mipmap.ic_audio_pause_light)
            // The icon drawable is always given fixed 34×34 bounds, whatever the text size.
            imageSpan.setInit { drawableText, textSize ->
                drawableText.setBounds(0, 0, 34, 34)
                drawableText
            }
            // Playback of the answer's audio file is wired to the icon span and its text view.
            MediaViewController.controllerMediaSpanView(mContext, info.audioFile, imageSpan, view)
            // 前置空格为语音图标占位
            spannableString = SpannableString("   $string")
            spannableString.setSpan(imageSpan, 0, 1, 0)
        } else {
            spannableString = SpannableString(string)
        }
        return spannableString
    }

    /**
     * An empty answer list hides the whole view and binds nothing.
     */
    override fun assembleView(showChildrenDivider: Boolean) {
        val questionListAnswer = getQuestionListAnswer()
        if (questionListAnswer.isNullOrEmpty()) {
            this.visibility = View.GONE
            return
        }
        bindVoiceAnswerView(
            questionListAnswer[0],
            checkIsShowAnswer(),
            checkIsShowChangeScore(),
            checkShowStudentAnswer()
        )
    }

    /**
     * This is called back through ChildController after a score change. An empty list returns
     * without updating anything or notifying the parent.
     */
    override fun setScore(score: Float) {
        // 设置学生分数
        val questionListAnswer = getQuestionListAnswer()
        if (questionListAnswer.isNullOrEmpty()) return
        questionListAnswer[0].score = score
        // The raw Float is printed here, so 3F shows as "得分:3.0分", while the initial bind uses
        // formatScore.
        findViewById<TextView>(R.id.tv_student_score).text = StringBuffer().apply {
            append("得分:")
            append(score)
            append("分")
        }.toString()
        // 通知父view 重新加载分数
        parentController?.reloadScore()
    }
}
