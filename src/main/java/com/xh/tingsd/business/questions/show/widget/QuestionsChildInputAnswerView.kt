/*
 * A view for one fill-in-the-blank answer slot. It shows the student's answer, marked right or
 * wrong, and optionally the correct answers beneath it. The layout is inflated into this view
 * once, at construction. After that, buildInputAnswerView fills the student block, the divider and
 * the right-answer container. For each correct answer it appends one QuestionsChildRightAnswerView
 * row.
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

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.xh.tingsd.business.questions.R
import com.xh.tingsd.business.questions.show.bean.QuestionsAnswerInfo
import com.xh.tingsd.business.questions.show.bean.QuestionsRightAnswerInfo

/**
 * 学生答案以及正确答案视图（填空题）
 */
class QuestionsChildInputAnswerView @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(mContext, attrs, defStyleAttr) {

    init {
        // The layout is attached to this view, so every findViewById below searches only the
        // inflated layout. The layout must therefore exist before buildInputAnswerView runs.
        LayoutInflater.from(mContext).inflate(R.layout.book_questions_show_child_input_answer_sample, this)
    }

    /**
     * Each branch sets visibility explicitly, and the right-answer container is cleared first, so
     * the same instance can be rebound with a different answer or different flags.
     */
    fun buildInputAnswerView(
        answer: QuestionsAnswerInfo,
        isShowAnswer: Boolean,
        showStudentAnswer: Boolean,
        showDivider: Boolean = false
    ) {
        // 展示学生答案
        if (showStudentAnswer) {
            findViewById<ConstraintLayout>(R.id.cons_student_answer).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_input_answer_index).text = answer.indexValue
            findViewById<TextView>(R.id.tv_student_answer_content).text = answer.answer
            // For example, if formatScore renders as 2, the label reads "得分:2分".
            findViewById<TextView>(R.id.tv_student_score).text = StringBuffer().apply {
                append("得分:")
                append(answer.formatScore)
                append("分")
            }.toString()
            // Correctness decides both the icon and the colour of the answer text, so the two
            // always agree.
            if (answer.isAnswerRight) {
                findViewById<ImageView>(R.id.iv_student_answer).setImageResource(R.mipmap.icon_right)
                findViewById<TextView>(R.id.tv_student_answer_content).setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.book_questions_answer_right
                    )
                )
            } else {
                findViewById<ImageView>(R.id.iv_student_answer).setImageResource(R.mipmap.icon_wrong)
                findViewById<TextView>(R.id.tv_student_answer_content).setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.book_questions_answer_wrong
                    )
                )
            }
        } else {
            // GONE rather than INVISIBLE, so the hidden student block takes no space.
            findViewById<ConstraintLayout>(R.id.cons_student_answer).visibility = View.GONE
        }
        findViewById<View>(R.id.view_answer_divider).visibility = if (showDivider) View.VISIBLE else View.GONE
        // 展示正确答案
        findViewById<LinearLayout>(R.id.right_answer_container).removeAllViews()
        // Correct answers appear only when they are requested and the student got this blank
        // wrong. A correct student answer hides the container even when isShowAnswer is true. The
        // removeAllViews call above runs on every call, so rebinding never stacks old rows.
        if (isShowAnswer && !answer.isAnswerRight) {
            findViewById<LinearLayout>(R.id.right_answer_container).visibility = View.VISIBLE
            // 添加答案view
            addRightAnswerView(answer.listRightAnswer, showStudentAnswer, answer.indexValue)
        } else {
            findViewById<LinearLayout>(R.id.right_answer_container).visibility = View.GONE
        }
    }

    /**
     * Each entry adds one row, in list order. An empty list leaves the container visible but
     * empty.
     */
    private fun addRightAnswerView(list: List<QuestionsRightAnswerInfo>, showStudentAnswer: Boolean, indexValue: String) {
        list.forEach {
            val rightView = QuestionsChildRightAnswerView(mContext)
            rightView.bindRightAnswerInfo(it, showStudentAnswer, indexValue)
            findViewById<LinearLayout>(R.id.right_answer_container).addView(rightView)
        }
    }

}
