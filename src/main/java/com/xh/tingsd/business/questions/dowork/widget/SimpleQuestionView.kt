/*
 * Builds a scrollable question view. bindConfig stores the configuration, then assembleView
 * inflates the layout once, fills the header from the configuration's fields and attaches each
 * small-question child to a container. Header fields that are unset are left untouched, except the
 * score text, which is built from the children when it is not given. That summary groups children
 * by type and gives the question count, each group's score text and a total score. bindConfig must
 * run before assembleView, or the header and children stay empty.
 */
package com.xh.tingsd.business.questions.dowork.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import com.xh.tingsd.business.questions.R
import com.xh.tingsd.business.questions.dowork.widget.common.ExamQuestionHeaderView
import com.xh.tingsd.business.questions.utils.numberConvertOnePoint
import java.math.BigDecimal

open class SimpleQuestionView<Config : SimpleQuestionView.Configuration> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr), IQuestionView {

    open class Configuration {
        var index: Int? = null
        var indexText: String? = null

        var questionsName: String? = null
        var scoreText: String? = null
        var description: String? = null
        var stemContent: String? = null

        var children: ArrayList<ISmallQuestionView>? = null
    }

    /**
     * Null until bindConfig is called; while it is null, initHeaderView returns early and
     * initChildren only clears the container.
     */
    protected var config: Config? = null

    open val layoutId: Int
        get() {
            return R.layout.book_questions_dowork_question_view_simple
        }

    /**
     * Subclasses may override this to supply children some other way; the score summary is built
     * from the same list.
     */
    protected open val children: ArrayList<ISmallQuestionView>?
        get() {
            return config?.children
        }

    /**
     * Guards initView so repeated assembleView calls do not inflate the layout a second time.
     */
    private var assemble = false
    open fun initView() {
        if (assemble) return
        LayoutInflater.from(context).inflate(layoutId, this)
        assemble = true
    }

    fun bindConfig(config: Config) {
        this.config = config
    }

    override fun assembleView() {
        initView()

        initHeaderView()
        initChildren()
    }

    /**
     * A lazy lookup caches its first result, so reading it before initView inflates the layout
     * leaves it null for good and every header setter is skipped.
     */
    protected open val headerView: ExamQuestionHeaderView? by lazy {
        findViewById<ExamQuestionHeaderView>(R.id.header)
    }

    protected open fun initHeaderView() {
        val config = this.config ?: return
        val index = config.index
        if (index != null) {
            headerView?.setIndex(index)
        }
        val indexText = config.indexText
        if (indexText != null) {
            headerView?.setIndexText(indexText)
        }

        val questionsName = config.questionsName
        if (questionsName != null) {
            headerView?.setName(questionsName)
        }


        // Without an explicit score text the summary from the children is shown; a null or empty
        // child list yields an empty string.
        val scoreText = config.scoreText
        if (scoreText != null) {
            headerView?.setScoreText(scoreText)
        } else {
            headerView?.setScoreText(getScoreTextFromChildren(children))
        }

        val description = config.description
        if (description != null) {
            headerView?.setDescription(description)
        }

        val stemContent = config.stemContent
        if (stemContent != null) {
            headerView?.setStemContent(stemContent)
        }

    }

    protected open val childContainer: LinearLayout? by lazy {
        findViewById<LinearLayout>(R.id.child_container)
    }

    protected open fun initChildren() {
        // Clearing first keeps a repeated assembleView from adding the same children twice.
        childContainer?.removeAllViews()

        val children = this.children ?: return
        for (child in children) {
            // Each child is attached before it assembles its own content.
            addChildView(child)
            child.assembleView()
        }
    }

    protected open fun addChildView(child: ISmallQuestionView) {
        childContainer?.addView(child.getView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    /**
     * Example: two type-1 children scoring 2.0 and one type-2 child scoring 3.0 give 共3小题， then
     * the first type-1 child's score text, then the type-2 child's score text, then 共 followed by
     * numberConvertOnePoint(7.0) and 分, all joined by ，.
     */
    protected open fun getScoreTextFromChildren(children: ArrayList<ISmallQuestionView>?): String {
        if (children.isNullOrEmpty()) return ""
        val childrenCount = children.size
        val builder = StringBuilder("共${childrenCount}小题，")

        // Summing BigDecimals built from each float's string form avoids binary rounding; for
        // example, 0.1 plus 0.2 gives exactly 0.3.
        var score = BigDecimal("0.0")
        // mutableMapOf keeps insertion order, so groups appear in the order their type first
        // occurs, and a null type forms its own group.
        val childGroupCache = mutableMapOf<Int?, ArrayList<ISmallQuestionView>>()
        for (child in children) {
            childGroupCache.getOrPut(child.getType()) { arrayListOf() }.add(child)
        }
        var index = 0
        childGroupCache.entries.forEach {
            // Only the first child of a group supplies score text, and separators go only between
            // groups, while every child adds to the total.
            val first = it.value.getOrNull(0)
            if (first != null) {
                if (index > 0) builder.append("，")
                builder.append(first.getScoreText())
                index++
            }
            it.value.forEach { child ->
                score = score.add(BigDecimal(child.getScore().toString()))
            }
        }
        builder.append("，").append("共${numberConvertOnePoint(score.toFloat())}分")
        return builder.toString()
    }

}
