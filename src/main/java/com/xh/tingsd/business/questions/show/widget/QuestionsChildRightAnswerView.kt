/*
 * A row showing one correct answer. It shows the answer's text, plus a divider and a blank index
 * whose visibility depends on whether the student block is shown.
 */
package com.xh.tingsd.business.questions.show.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.xh.tingsd.business.questions.R
import com.xh.tingsd.business.questions.show.bean.QuestionsRightAnswerInfo

/**
 * 正确答案中每一个答案的内容视图
 */
class QuestionsChildRightAnswerView @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(mContext, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(mContext).inflate(R.layout.book_questions_show_child_right_answer, this)
    }

    fun bindRightAnswerInfo(info: QuestionsRightAnswerInfo, showStudentAnswer: Boolean, indexValue: String) {
        findViewById<TextView>(R.id.tv_right_answer_content).text = info.rightAnswer
        findViewById<View>(R.id.view_divider).visibility = if (showStudentAnswer) View.VISIBLE else View.GONE
        // Without the student block, the index is shown here instead. When hidden, INVISIBLE keeps
        // its space, so the answer text stays aligned.
        findViewById<TextView>(R.id.tv_input_wrong_index).visibility = if (showStudentAnswer) View.INVISIBLE else View.VISIBLE
        findViewById<TextView>(R.id.tv_input_wrong_index).text = indexValue
    }

}
