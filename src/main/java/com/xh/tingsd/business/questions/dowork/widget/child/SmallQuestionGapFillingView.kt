/*
 * Shows one fill-in-the-blank sub-question: the index, an optional image taken from the stem HTML,
 * and a FillBlankView built from the stem text. assembleView reads the configuration, inflates the
 * layout the first time it runs, and wires the blank view's max-text lookup and tap callback.
 * begin enables typing and down disables it, then passes the answers to callBack. The score is the
 * base per-blank score multiplied by the number of blanks.
 */
package com.xh.tingsd.business.questions.dowork.widget.child

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.xh.tingsd.business.questions.R
import com.xh.tingsd.business.questions.utils.ExamProgressHelper
import com.xh.tingsd.business.questions.utils.HtmlUtil
import com.xh.tingsd.business.questions.widget.fillBlank.FillBlankView
import com.xh.tingsd.commoncore.help.MessageHelper

class SmallQuestionGapFillingView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseSmallQuestionView<SmallQuestionGapFillingView.Configuration>(context, attrs, defStyleAttr) {

    /**
     * inputMaxText maps a blank index to the sample text that sizes that blank, and blankSize is
     * the number of blanks used to scale the score.
     */
    class Configuration(id: String) : BaseSmallQuestionView.Configuration(id) {
        var inputMaxText: HashMap<Int, String>? = null
        var blankSize: Int? = null
    }

    private val DEF_MAX_TEXT = "hello world"
    private var addView = false

    private fun initView() {
        // assembleView may run more than once, and this flag keeps the layout from being inflated
        // a second time into the same parent.
        if (addView) return
        LayoutInflater.from(context).inflate(R.layout.book_questions_dowork_gap_filling_small, this)
        addView = true
    }


    /**
     * These lazy lookups must not be read before initView has inflated the layout, or findViewById
     * finds no view.
     */
    private val indexTv: TextView by lazy { findViewById<TextView>(R.id.tv_index) }
    private val srcIv: ImageView by lazy { findViewById<ImageView>(R.id.iv_src) }
    private val fbv: FillBlankView by lazy { findViewById<FillBlankView>(R.id.fbv) }

    private var inputMaxText: HashMap<Int, String>? = null

    override fun assembleView() {
        initView()
        this.indexTv.text = this.indexText
        val fullContent = config?.stemContent
        // The map is copied before the blank-stem check, so even an empty stem replaces the
        // previous map.
        inputMaxText = config?.inputMaxText
        if (fullContent.isNullOrBlank()) {
            return
        }

        initSrc(fullContent)
        initFillBlankView(fullContent)
    }

    private fun initSrc(fullContent: String) {
        val src = HtmlUtil.getImgSrc(fullContent)
        if (src.isNullOrBlank()) return
        srcIv.visibility = View.VISIBLE
        ExamProgressHelper.loadHtmlSrc(src, srcIv)
    }

    private fun initFillBlankView(fullContent: String) {
        // Image sources are stripped from the text here because initSrc shows the image separately
        // in srcIv.
        val text = ExamProgressHelper.removeSrc(ExamProgressHelper.getStemContentText(fullContent))
        fbv.bindChildFactory(object : FillBlankView.SimpleChildFactory() {
            override fun getMaxText(index: Int, tagContent: String): String {
                return this@SmallQuestionGapFillingView.getMaxText(index)
            }

        }, true)
        fbv.bindCallBack(object : FillBlankView.CallBack {
            override fun onChild(child: FillBlankView.Child) {
                // If a blank is tapped after down has run, a toast says the question is finished
                // and input is closed.
                if (isDown)
                    MessageHelper.showToast("$indexText 答题结束,无法输入")

            }
        })
        fbv.setText(text)
    }

    /**
     * With the map {0: "abcd"}, index 0 gives "abcd", while index 1 or a null map gives
     * DEF_MAX_TEXT.
     */
    private fun getMaxText(index: Int): String = inputMaxText?.get(index) ?: DEF_MAX_TEXT


    /**
     * A base score of 2.0 with blankSize 3 gives 6.0, and a missing blankSize counts as one blank.
     */
    override fun getScore(): Float = super.getScore() * getBlankSize()

    fun getBlankSize(): Int = config?.blankSize ?: 1

    override fun getScoreText(): String {
        // The label shows the per-blank score, not the multiplied total from getScore.
        return "填空题每空${super.getScore()}分"
    }

    override fun getType(): Int = 2

    override fun begin() {
        super.begin()
        fbv.enabledInput(true)
    }

    override fun down() {
        super.down()
        fbv.enabledInput(false)
        MessageHelper.showToast("$indexText 答题结束")
        val inputAnswer = fbv.getInputAnswer()
        // Null answers become empty strings, so the list keeps one entry per blank.
        callBack?.onDown(inputAnswer.map { it ?: "" })
    }

    var callBack: CallBack? = null

    interface CallBack {
        fun onDown(input: List<String>)
    }

}
