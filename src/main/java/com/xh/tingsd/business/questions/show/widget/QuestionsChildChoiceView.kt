/*
 * Renders a choice-type small question from an inflated layout. The constructor inflates the
 * layout, and assembleView then fills it from the base class getters: the index label, the audio
 * icon visibility, the divider, the HTML stem with answers stripped, and the answer input view.
 * The same icon is then handed to MediaViewController along with the audio URL. For this reason a
 * config must be bound before assembleView runs.
 */
package com.xh.tingsd.business.questions.show.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.xh.tingsd.business.questions.R
import com.xh.tingsd.business.questions.player.MediaViewController
import com.xh.tingsd.business.questions.utils.ExamProgressHelper

/**
 * 选择题小题的视图
 */
class QuestionsChildChoiceView @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0

) : BaseQuestionsChildView<BaseQuestionsChildView.Configuration>(mContext, attrs, defStyleAttr) {

    /**
     * Inflating in init means every child view exists before assembleView looks them up by id.
     */
    init {
        LayoutInflater.from(mContext).inflate(R.layout.book_questions_show_child_choice, this)
    }

    override fun assembleView(showChildrenDivider: Boolean) {

        findViewById<TextView>(R.id.tv_index).text = getIndexText()

        // INVISIBLE rather than GONE keeps the icon's space in the layout, so rows stay aligned
        // whether or not the audio is shown.
        findViewById<ImageView>(R.id.iv_child_audio).visibility =
            if (childAudioVisible()) View.VISIBLE else View.INVISIBLE

        // GONE removes the divider entirely, which suits the caller passing false for the last
        // child.
        findViewById<View>(R.id.child_choice_divider).visibility =
            if (showChildrenDivider) View.VISIBLE else View.GONE

        // 题干，该题干没有答案
        ExamProgressHelper.loadHtml(
            findViewById(R.id.tv_question_stem_content),
            getQuestionsContent()
        )

        // The input view is built from the first answer only; with an empty answer list it is left
        // unbuilt.
        val answers = getQuestionListAnswer()
        if (answers.isNotEmpty()) {
            // 答案输入框
            val childInputView = findViewById<QuestionsChildInputAnswerView>(R.id.child_answer_view)
            childInputView.buildInputAnswerView(
                answer = answers[0],
                isShowAnswer = checkIsShowAnswer(),
                showStudentAnswer = checkShowStudentAnswer()
            )
        }

        // 小题的音频播放
        MediaViewController.controllerMediaView(
            findViewById(R.id.iv_child_audio),
            audioListenerUrl(),
            mContext
        )
    }

}
