/*
 * A view item for a fill-in-the-blank question. assembleView fills it in this order: index, audio
 * icon, stem image, stem text with blanks, one answer row per answer, and the trailing divider.
 * The same stem string feeds both the image loader and the fill-blank text. Per-answer rows are
 * QuestionsChildInputAnswerView instances, and the display flags come from the base class checks.
 */
package com.xh.tingsd.business.questions.show.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.xh.tingsd.business.questions.R
import com.xh.tingsd.business.questions.utils.ExamProgressHelper
import com.xh.tingsd.business.questions.utils.HtmlUtil
import com.xh.tingsd.business.questions.widget.fillBlank.FillBlankView

/**
 * 填空题 view item
 */
class QuestionsChildInputView @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseQuestionsChildView<BaseQuestionsChildView.Configuration>(mContext, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(mContext).inflate(R.layout.book_questions_show_child_input, this)
    }

    /**
     * The per-blank score is read from the first answer only. An empty list falls back to 0F, so
     * the text shows 0.0.
     */
    override fun getScoreText(): String {
        val questionListAnswer = getQuestionListAnswer()
        val partScore = if (questionListAnswer.isEmpty()) 0F else questionListAnswer[0].formatTotalScore
        return "填空题每空$partScore\u5206"
    }

    override fun assembleView(showChildrenDivider: Boolean) {
        findViewById<TextView>(R.id.tv_index).text = getIndexText()
        val audioUrl: String = audioListenerUrl()
        // INVISIBLE keeps the icon's space when the audio URL is blank, so the row layout does not
        // shift.
        findViewById<ImageView>(R.id.iv_child_audio).visibility = if (audioUrl.isBlank()) View.INVISIBLE else View.VISIBLE

        val stemContent: String = getStemContent()
        initSrc(stemContent)

        initFillBlankView(stemContent)
        val linearContainer = findViewById<LinearLayout>(R.id.ll_input_container)
        initAnswerView(linearContainer)
        initChildrenDivider(showChildrenDivider)
    }

    private fun initSrc(stemContent: String) {
        val htmlSrc = HtmlUtil.getImgSrc(stemContent)
        // The image view is made visible only when a src is found. Otherwise it keeps the
        // visibility set in the layout.
        if (!htmlSrc.isNullOrBlank()) {
            findViewById<ImageView>(R.id.iv_input_image).visibility = View.VISIBLE
            ExamProgressHelper.loadHtmlSrc(htmlSrc, findViewById<ImageView>(R.id.iv_input_image))
        }
    }

    private fun initFillBlankView(stemContent: String) {
        val contentTextView = findViewById<FillBlankView>(R.id.tv_question_stem_content)
        // The stem text passes through getStemContentText, then removeSrc, before it is shown in
        // the fill-blank view.
        val newHtml = ExamProgressHelper.removeSrc(ExamProgressHelper.getStemContentText(stemContent))
        // The factory delegates to this view's getMaxText, which returns four spaces for every
        // blank, whatever the index or tag content.
        val childFactory = object : FillBlankView.SimpleChildFactory() {
            override fun getMaxText(index: Int, tagContent: String): String {
                return this@QuestionsChildInputView.getMaxText(index)
            }
        }
        // The factory is bound before setText, so it is already in place when the text is set.
        contentTextView.bindChildFactory(childFactory, false)
        contentTextView.setText(newHtml)
    }

    /**
     * 绑定答案view 渲染之后 直接加载答案
     */
    private fun initAnswerView(linearContainer: LinearLayout) {
        // Clearing first means a repeated assembleView replaces the rows instead of duplicating
        // them.
        linearContainer.removeAllViews()
        val listAnswer = getQuestionListAnswer()
        val isShowAnswer = checkIsShowAnswer()

        // The three flags are read once and shared by every row.
        val showStudentAnswer = checkShowStudentAnswer()
        val size = listAnswer.size
        listAnswer.forEachIndexed { index, item ->
            val answerItemView = QuestionsChildInputAnswerView(mContext)
            answerItemView.buildInputAnswerView(
                item,
                isShowAnswer,
                showStudentAnswer,
                checkIsShowDivider(index, size)
            )
            linearContainer.addView(answerItemView)
        }
    }

    private fun initChildrenDivider(showDivider: Boolean) {
        findViewById<View>(R.id.child_input_divider).visibility = if (showDivider) View.VISIBLE else View.GONE
    }

    /**
     * Dividers go only between rows. With size 3, indices 0 and 1 get a divider and index 2 does
     * not. With size 0 or 1, no row gets one.
     */
    private fun checkIsShowDivider(index: Int, size: Int): Boolean {
        if (size <= 1) return false
        return index != (size - 1)
    }

    /**
     * A fixed four-space placeholder, independent of index.
     */
    private fun getMaxText(index: Int): String {
        return "    "
    }

}
