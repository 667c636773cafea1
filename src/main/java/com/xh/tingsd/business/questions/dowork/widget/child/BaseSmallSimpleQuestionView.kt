/*
 * Gives small questions a shared layout. assembleView inflates it once and sets the index label
 * from getIndexText. When the configuration has stem content, the text prepared by
 * ExamProgressHelper.getStemContentShow is loaded into the stem view as HTML. The index and stem
 * views are looked up lazily after inflation.
 */
package com.xh.tingsd.business.questions.dowork.widget.child

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import com.xh.tingsd.business.questions.R
import com.xh.tingsd.business.questions.utils.ExamProgressHelper

abstract class BaseSmallSimpleQuestionView<Config : BaseSmallQuestionView.Configuration> @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseSmallQuestionView<Config>(mContext, attrs, defStyleAttr) {

    open val layoutId: Int
        get() {
            return R.layout.book_questions_dowork_question_view_small
        }

    private var assemble = false
    open fun initView() {
        if (assemble) return
        LayoutInflater.from(context).inflate(layoutId, this)
        assemble = true
    }

    /**
     * Lazy lookups cache their first result, so reading them before initView inflates the layout
     * leaves them null and their setters do nothing.
     */
    protected val indexTv: TextView? by lazy {
        findViewById<TextView>(R.id.tv_index)
    }

    fun setIndexText(indexText: String?) {
        indexTv?.text = indexText
    }

    protected val contentTv: TextView? by lazy {
        findViewById<TextView>(R.id.tv_question_stem_content)
    }

    fun setContentHtml(stemContent: String) {

        // Returns without effect if the layout has no stem view.
        val tv = contentTv ?: return
        ExamProgressHelper.loadHtml(tv, stemContent)
    }

    fun setContentText(contentText: String?) {
        contentTv?.text = contentText
    }

    override fun assembleView() {
        initView()
        setIndexText(getIndexText())

        // A null stem content, or a null result from getStemContentShow, leaves the stem view
        // unchanged.
        config?.stemContent?.let { content ->
            ExamProgressHelper.getStemContentShow(content)?.let { stemContentShow ->
                setContentHtml(stemContentShow)
            }
        }
    }

}
