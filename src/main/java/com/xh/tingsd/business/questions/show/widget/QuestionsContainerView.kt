/*
 * Hosts one question group in a scrolling view: a header on top and a vertical list of child
 * question views below. Callers bind a Configuration and then call assembleView. The header is
 * filled from questionHeaderInfo, and its score summary and total are derived from the children.
 * Each child is then bound to this view as its ParentController, assembled and appended.
 * reloadScore recomputes only the header's total from the children's rightScore values, and sums
 * use BigDecimal built from string forms.
 */
package com.xh.tingsd.business.questions.show.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView

import com.xh.tingsd.business.questions.R
import com.xh.tingsd.business.questions.show.bean.QuestionsBigItemInfo
import com.xh.tingsd.business.questions.show.controll.ParentController
import com.xh.tingsd.business.questions.utils.numberConvertOnePoint

import java.math.BigDecimal

class QuestionsContainerView<Config : QuestionsContainerView.Configuration> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    NestedScrollView(context, attrs, defStyleAttr), IQuestionContainerView, ParentController {

    /**
     * Stays null until bindConfig; assembling with no config leaves the header untouched and the
     * child list empty.
     */
    private var config: Config? = null
    /**
     * Both lookups are lazy, so they resolve after init has inflated the layout that holds these
     * ids.
     */
    private val headerView: QuestionsHeaderView by lazy { findViewById<QuestionsHeaderView>(R.id.header_view) }
    private val childContainer: LinearLayout by lazy { findViewById<LinearLayout>(R.id.child_container) }

    /**
     * Only stores the config; nothing is rebuilt until assembleView is called.
     */
    fun bindConfig(config: Config) {
        this.config = config
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.book_questions_show_questions_container, this)

    }

    private fun initView() {

    }

    override fun assembleView() {
        initView()
        initHeaderView()
        initChildren()
    }

    private fun initHeaderView() {
        // When there is no header info, the whole header setup is skipped, including its
        // listeners.
        this.config?.questionHeaderInfo?.let {
            this.headerView.setIndexText(it.indexText)
            this.headerView.setName(it.title)
            this.headerView.setScoreText(getScoreTextFromChildren(getChildren()))
            this.headerView.setDescription(it.description)
            this.headerView.setStemContent(it.stemContent)
            // The displayed total comes from the children's rightScore, while the summary text
            // above uses their score.
            this.headerView.setChildTotalScore(getRightTotalScoreFormChildren(getChildren()), it.titleScoreVisible)
            this.headerView.setQuestionAudio(it.listenerUrl, it.bigAudioVisible, it.duration)
            this.headerView.setReportErrorView(it.showReportView, it.parentQuestionsId, this@QuestionsContainerView.config?.listener)
            this.headerView.initListener()
        }
    }

    private fun getChildren(): ArrayList<IQuestionChildView>? {
        return config?.children
    }

    private fun initChildren() {
        // Clearing first means a second assembleView replaces the children instead of appending
        // duplicates.
        this.childContainer.removeAllViews()
        val size = getChildren()?.size ?: 0
        getChildren()?.forEachIndexed { index, iQuestionChildView ->
            iQuestionChildView.bindParentController(this)
            // The argument is the divider flag: with 3 children, indexes 0 and 1 get dividers and
            // index 2 does not.
            iQuestionChildView.assembleView(index != size - 1)
            addChildView(iQuestionChildView)
        }
    }

    private fun addChildView(child: IQuestionChildView) {
        // A width of -1 is ViewGroup.LayoutParams.MATCH_PARENT, so each child fills the
        // container's width.
        this.childContainer.addView(child.view, -1, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun getScoreTextFromChildren(children: ArrayList<IQuestionChildView>?): String {
        // A null or empty list yields a fixed zero-count label, with 0f rendered as 0.0.
        if (children.isNullOrEmpty()) return "共0小题，每题${0f}分，共${0f}分"
        val begin = "共${children.size}小题，"
        // groupBy keeps types in order of first appearance, and only the first view of each type
        // supplies a scoreText. Children of one type are therefore taken to share one per-item
        // score label, while the total still adds every child.
        val scoreList = children.groupBy {
            it.type
        }
        val stringBuffer = StringBuffer(begin)
        var totalScore = BigDecimal("0.0")
        scoreList.values.forEach {
            it.getOrNull(0)?.let { first ->
                stringBuffer.append(first.scoreText)
                stringBuffer.append("，")
            }
            it.forEach { view: IQuestionChildView ->
                val nowScore = BigDecimal(view.score.toString())
                totalScore = totalScore.add(nowScore)
            }
        }
        // The summed total passes through numberConvertOnePoint before it is formatted into the
        // closing part of the label.
        stringBuffer.append("共${numberConvertOnePoint(totalScore.toFloat())}分")
        return stringBuffer.toString()
    }

    private fun getRightTotalScoreFormChildren(children: ArrayList<IQuestionChildView>?): Float {
        var totalScore = BigDecimal("0.0")
        // An empty or null list returns 0.0 without calling numberConvertOnePoint.
        if (children.isNullOrEmpty()) return totalScore.toFloat()
        children.forEach {
            val nowScore = BigDecimal(it.rightScore.toString())
            totalScore = totalScore.add(nowScore)
        }
        return numberConvertOnePoint(totalScore.toFloat())
    }

    override fun reloadScore() {
        // This refreshes only the total score, and only when header info exists. It uses
        // setChildTotalScore's default, which sets the score view visible.
        if (this.config?.questionHeaderInfo != null) {
            headerView.setChildTotalScore(getRightTotalScoreFormChildren(getChildren()))
        }
    }

    /**
     * Open so the Config type parameter can be a subclass carrying extra fields.
     */
    open class Configuration {

        var listener: QuestionsWrapperView.OnViewBuildSuccessListener? = null
        var questionHeaderInfo: QuestionsBigItemInfo? = null
        var children: ArrayList<IQuestionChildView>? = null

    }

}
