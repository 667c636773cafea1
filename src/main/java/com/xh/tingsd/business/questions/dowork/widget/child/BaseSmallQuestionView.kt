/*
 * Base for a small question view. bindConfig stores a configuration whose id, index, index text
 * and score back the interface getters, each with a fallback when no configuration is bound. A
 * private state moves to 1 on begin and to 2 on down.
 */
package com.xh.tingsd.business.questions.dowork.widget.child

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.xh.tingsd.business.questions.dowork.widget.ISmallQuestionView

abstract class BaseSmallQuestionView<Config : BaseSmallQuestionView.Configuration> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ISmallQuestionView {

    open class Configuration(val id: String) {
        var index: Int? = null
        var indexText: String? = null
        /**
         * Defaults to one point; getScore also falls back to 1.0 when no configuration is bound.
         */
        var score: Float = 1.0f
        var stemContent: String? = null
    }

    open fun bindConfig(config: Config) {
        this.config = config
    }

    protected var config: Config? = null

    override fun getView(): View {
        return this
    }

    override fun getQuestionId(): String {
        return config?.id ?: ""
    }

    override fun getIndex(): Int {
        return config?.index ?: 0
    }

    override fun getIndexText(): String {
        // Without explicit index text the zero-based index is shown one-based; for example, index
        // 2 gives 第3小题.
        return config?.indexText ?: "第${getIndex() + 1}小题"
    }

    override fun getScore(): Float {
        return config?.score ?: 1.0f
    }

    override fun getScoreText(): String {
        return "每小题${getScore()}分"
    }

    /**
     * It is 0 before begin, 1 after begin and 2 after down, so isBegin turns false once down is
     * called.
     */
    private var model = 0
    override fun begin() {
        model = 1
    }

    override fun isBegin(): Boolean {
        return 1 == model
    }

    override fun down() {
        model = 2
    }

    override fun isDown(): Boolean {
        return 2 == model
    }

}
