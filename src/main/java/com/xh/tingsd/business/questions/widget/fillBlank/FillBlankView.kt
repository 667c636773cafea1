/*
 * Lays out fill-in-the-blank text in which each answer tag of an HTML string becomes a blank with
 * an input view placed over it. setText parses the HTML once the view has a width. Its tag handler
 * turns each tag into an empty PlaceholderSpan, whose width the child factory works out, and
 * creates a Child stored by index. appendView then finds where each span falls in the TextView
 * layout and adds the child's view to the FrameLayout at that spot. A factory must be bound before
 * setText, and enabledInput, getInputAnswer and the click callback act on the children built by
 * the last setText.
 */
package com.xh.tingsd.business.questions.widget.fillBlank

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.Html
import android.text.Spanned
import android.text.style.ReplacementSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.xh.tingsd.business.questions.R
import com.xh.tingsd.business.questions.utils.HtmlUtil
import com.xh.tingsd.commoncore.help.LogHelper

/**
 * 填空题　view
 */
open class FillBlankView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    /**
     * Marker span placed where an answer tag opens, so that the closing tag can find its start.
     */
    private class Answer

    private fun initView() {
        LayoutInflater.from(context).inflate(getResId(), this)
    }

    /**
     * A layout returned by a subclass needs a FrameLayout as its first child and a TextView with
     * id text, because contentView and textView cast to these.
     */
    open fun getResId() = R.layout.book_questions_view_fill_blank

    private val TAG_NAME = "answer"

    private val TAG = FillBlankView::class.java.simpleName

    private var childFactory: ChildFactory? = null

    private var enabledInput = false

    private val contentView: FrameLayout by lazy {
        getChildAt(0) as FrameLayout
    }

    private val textView: TextView by lazy {
        this@FillBlankView.findViewById<TextView>(R.id.text)
    }

    init {
        initView()
    }

    /**
     * Holds children keyed by blank index. The linked map keeps insertion order, which equals
     * index order because setText numbers the blanks from 0.
     */
    private val children: HashMap<Int, Child> = LinkedHashMap()
    /**
     * Holds the views added by the last setText so the next call can remove them before it adds
     * new ones.
     */
    private val addedViews = ArrayList<View>()
    private var callBack: CallBack? = null


    /**
     * 绑定子 view 工厂  view 不可编辑
     */
    fun bindChildFactory(childFactory: ChildFactory) {
        bindChildFactory(childFactory, false)
    }

    /**
     * 绑定子 view 工厂 是否可编辑
     */
    fun bindChildFactory(childFactory: ChildFactory, enabledInput: Boolean) {
        this.childFactory = childFactory
        this.enabledInput = enabledInput
    }

    fun bindCallBack(callBack: CallBack?) {
        this.callBack = callBack
    }

    /**
     * 打开/禁用 输入
     */
    fun enabledInput(enabled: Boolean) {
        // Existing children get the new flag at once, and later ones get it through appendView.
        // The soft keyboard is then hidden if the input method is active.
        enabledInput = enabled
        children.forEach { (_, children) ->
            children.enabledInput(enabledInput)
        }
        val manager =
            context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (manager.isActive) {
            manager.hideSoftInputFromWindow(contentView.applicationWindowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * 获取输入 内容
     * @param index 第几个
     */
    fun getInputAnswer(index: Int): String {
        // Returns an empty string when no blank has this index or when its content is null.
        return this.getChildView(index)?.getInputContent() ?: ""
    }

    fun getInputAnswer(): List<String?> {
        val list = ArrayList<String?>(this.children.size)
        children.forEach { (_, value) -> list.add(value.getInputContent()) }
        return list
    }

    /**
     * 绑定text
     */
    fun setText(text: String) {
        // Posted so that the width is measured first; blanks are capped at two thirds of it, so a
        // width of 900 allows at most 600.
        post {
            val removeImgTag = HtmlUtil.removeImgTag(text)
            setText(removeImgTag, width / 3 * 2)
        }
    }

    private fun setText(text: String, maxWidth: Int) {
        val htmlText = "<span></span>$text"
        // Without a factory nothing changes, and views from an earlier call stay in place.
        if (childFactory == null) {
            return
        }
        addedViews.forEach { contentView.removeView(it) }
        addedViews.clear()
        children.clear()
        var index = 0
        // Html calls this handler only for tags it cannot interpret, which is how the answer tags
        // reach it.
        val spanned =
            Html.fromHtml(htmlText, null, Html.TagHandler { opening, tag, editable, _ ->
                if (tag == TAG_NAME) {
                    if (opening) {
                        val length = editable.length
                        // A single marked space is appended, so a blank's range is never empty.
                        // For an answer tag holding "am", the tag content becomes " am".
                        editable.append(" ")
                        editable.setSpan(Answer(), length, editable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    } else {
                        // The last Answer span is treated as the one this closing tag belongs to,
                        // and a closing tag with no marker is ignored.
                        val answer = getAnswerLast(editable)
                        answer?.let {
                            val spanFlags = editable.getSpanStart(answer)
                            val sourceStart = editable.length
                            val tagContent =
                                editable.subSequence(spanFlags, sourceStart).toString()
                            editable.removeSpan(answer)
                            LogHelper.i(TAG, "内容==${tagContent}")
                            val maxText =
                                childFactory!!.getMaxText(index, tagContent)
                            val placeholderSpan = childFactory!!.newChild(index, context!!, tagContent)
                            addChildView(index, placeholderSpan)
                            placeholderSpan.index = index
                            // The width comes from the child for the factory's maxText and is
                            // capped at maxWidth.
                            val calculativeWidth = placeholderSpan.getCalculativeWidth(index, maxText).coerceAtMost(maxWidth)
                            // The marked range becomes a PlaceholderSpan, which reserves that
                            // width and draws nothing, leaving a gap for the child view.
                            editable.setSpan(
                                PlaceholderSpan(index, tagContent, calculativeWidth),
                                spanFlags,
                                sourceStart,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            // The index rises only when a tag closes, so blanks are numbered 0, 1,
                            // 2 in document order.
                            index++
                        }
                    }
                }
            })
        textView.text = spanned
        childFactory?.let {
            appendView()
        }
    }

    private fun addChildView(index: Int, child: Child) {
        children[index] = child
    }

    private fun getChildView(index: Int): Child? {
        return children[index]
    }

    /**
     * 追加view
     */
    private fun appendView() {
        val text = textView.text
        // Each placeholder's rect is shifted by the TextView's position, so the margins are
        // relative to contentView.
        if (text is Spanned) {
            val placeholderSpans =
                text.getSpans(0, text.length, PlaceholderSpan::class.java)
            LogHelper.i(TAG, "placeholderSpans.size==${placeholderSpans.size}")
            placeholderSpans.forEach {
                // Spans with no measurable rect or no matching Child get no view.
                val rectF = calculativeSpanRect(it, textView) ?: return@forEach
                rectF.left += textView.left.toFloat()
                rectF.top += textView.top.toFloat()
                val index = it.index
                val params =
                    FrameLayout.LayoutParams(rectF.width().toInt(), rectF.height().toInt())
                params.leftMargin = rectF.left.toInt()
                params.topMargin = rectF.top.toInt()
                val child = getChildView(index) ?: return@forEach
                child.bindLayoutParams(params)
                // A child whose view cannot be created or added is skipped without notice, and the
                // rest are still placed.
                try {
                    val childView = child.getView(enabledInput)
                    contentView.addView(childView)
                    addedViews.add(childView)
                    // Clicks on a blank go to whichever callBack is bound at the time of the
                    // click, if any.
                    child.bindOnClick(View.OnClickListener { callBack?.onChild(child) })
                } catch (ignored: Exception) {
                }
            }
        }
    }

    private fun calculativeSpanRect(s: ReplacementSpan?, view: TextView): RectF? {
        val layout = view.layout
        val text = view.text
        // Returns null while the TextView has no layout or when its text is not Spanned.
        return if (layout == null || text !is Spanned) {
            null
        } else {
            val spanStart = text.getSpanStart(s)
            val spanEnd = text.getSpanEnd(s)
            // Only the line where the span starts is used, so a blank is placed on the line it
            // begins on.
            val line = layout.getLineForOffset(spanStart)
            val rect = RectF()
            val fontMetrics = view.paint.fontMetrics
            val topOffset = fontMetrics.ascent.toInt()
            val bottomOffset = fontMetrics.descent.toInt()
            rect.left = layout.getPrimaryHorizontal(spanStart)
            rect.right = layout.getSecondaryHorizontal(spanEnd)

            // When the end offset gives no positive x, the right edge is set to the left edge plus
            // the span's own size.
            if (rect.right <= 0 && s is PlaceholderSpan) {
                rect.right = (rect.left + s.size).toFloat()
            }
            // Top and bottom are the baseline plus the ascent and the descent. For example,
            // baseline 40, ascent -15 and descent 4 give top 25 and bottom 44.
            val lineStart = layout.getLineBaseline(line)
            rect.top = lineStart + topOffset.toFloat()
            rect.bottom = lineStart + bottomOffset.toFloat()
            rect
        }
    }

    private fun getAnswerLast(text: Spanned): Answer? {
        val spans = text.getSpans(0, text.length, Answer::class.java)
        return if (spans.isEmpty()) {
            null
        } else {
            spans.last()
        }
    }


    private class PlaceholderSpan constructor(val index: Int, val tagContent: String, val size: Int) : ReplacementSpan() {
        /**
         * Returns a fixed width whatever the text, which is what opens the gap.
         */
        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            return size
        }

        override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {

        }

    }

    interface Child {

        /**
         * FillBlankView sets this right after newChild, to the blank's position.
         */
        var index: Int

        /**
         * 获取输入框内容
         */
        fun getInputContent(): String?

        fun getView(enabledInput: Boolean): View

        /**
         * 绑定 表局
         */
        fun bindLayoutParams(params: FrameLayout.LayoutParams)

        /**
         * 获取 宽
         */
        fun getCalculativeWidth(index: Int, maxText: String): Int

        /**
         * 是否可编辑的
         */
        val isEnabledInput: Boolean

        /**
         * 启用禁用输入, 用于切换模式
         */
        fun enabledInput(isEnabled: Boolean)

        /**
         * 点击事件
         */
        fun bindOnClick(l: View.OnClickListener)

    }

    interface ChildFactory {
        /**
         * 返回一个子 view
         */
        fun newChild(index: Int, context: Context, tagContent: String): Child

        /**
         * 供计算宽度的
         */
        fun getMaxText(index: Int, tagContent: String): String


    }

    abstract class SimpleChildFactory : ChildFactory {
        override fun newChild(index: Int, context: Context, tagContent: String): Child {
            return SimpleChildView(context).apply {
                // Subclasses must still supply getMaxText; the default child shows its index in
                // indexTv.
                indexTv.text = index.toString()
            }
        }
    }

    interface CallBack {
        fun onChild(child: Child)
    }

}
