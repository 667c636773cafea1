/*
 * Base class for small-question child views: it holds no layout of its own and reads all of its
 * data from a Configuration that carries a QuestionsSmallItemInfo and a build callback. bindConfig
 * has to run before a subclass's assembleView uses the protected getters, because until then every
 * getter returns an empty string, an empty list, false, -1 or, for showStudentAnswer, true. Scores
 * are derived from the answer list. The parent controller is stored separately through
 * bindParentController.
 */
package com.xh.tingsd.business.questions.show.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.xh.tingsd.business.questions.show.bean.QuestionsAnswerInfo
import com.xh.tingsd.business.questions.show.bean.QuestionsSmallItemInfo
import com.xh.tingsd.business.questions.show.controll.ParentController
import com.xh.tingsd.business.questions.utils.ExamProgressHelper
import com.xh.tingsd.business.questions.utils.numberConvertOnePoint
import java.math.BigDecimal

/**
 * 小题视图基类
 */
abstract class BaseQuestionsChildView<Config : BaseQuestionsChildView.Configuration> @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(mContext, attrs, defStyleAttr), IQuestionChildView {

    /**
     * Stays null until bindConfig, so every reader uses safe calls and a fallback value.
     */
    private var config: Config? = null

    /**
     * Only bindParentController sets this; subclasses can read it but not replace it.
     */
    protected var parentController: ParentController? = null
        private set

    /**
     * Open so that a subclass can bind a richer configuration through the Config type parameter.
     */
    open class Configuration {
        var questionsBodyInfo: QuestionsSmallItemInfo? = null
        var listener: QuestionsWrapperView.OnViewBuildSuccessListener? = null
    }

    fun bindConfig(config: Config) {
        this.config = config
    }

    override fun getScoreText(): String {
        return "每小题${getScore()}分"
    }

    override fun getScore(): Float {
        // Sums each answer's totalScore; with no config or no answers the result is 0, so
        // getScoreText shows a score of 0.
        val listAnswer = config?.questionsBodyInfo?.listAnswer ?: mutableListOf()
        var score = 0f
        listAnswer.forEach {
            score += it.totalScore
        }
        return score
    }

    /**
     * Adds each answer's score as a BigDecimal built from its string form, so the total is exact
     * in decimal until it is converted back to Float once and passed to numberConvertOnePoint.
     */
    override fun getRightScore(): Float {
        val listAnswer = config?.questionsBodyInfo?.listAnswer ?: arrayListOf()
        var score = BigDecimal("0.0")
        listAnswer.forEach {
            score = BigDecimal(it.score.toString()).add(score)
        }
        return numberConvertOnePoint(score.toFloat())
    }

    override fun getView(): View {
        return this
    }

    override fun getType(): Int {
        // -1 marks a view that has no config bound yet.
        return config?.questionsBodyInfo?.inputType ?: -1
    }

    protected fun getIndexText(): String {
        return config?.questionsBodyInfo?.indexText.orEmpty()
    }

    protected fun childAudioVisible(): Boolean {
        return config?.questionsBodyInfo?.getSmallAudioVisible() ?: false
    }

    protected fun getQuestionListAnswer(): MutableList<QuestionsAnswerInfo> {
        return config?.questionsBodyInfo?.listAnswer ?: mutableListOf()
    }

    protected fun checkShowStudentAnswer(): Boolean {
        // Defaults to true, unlike the other flags, so student answers show when nothing is
        // configured.
        return config?.questionsBodyInfo?.showStudentAnswer ?: true
    }

    protected fun audioListenerUrl(): String {
        return config?.questionsBodyInfo?.listenerUrl.orEmpty()
    }

    protected fun getQuestionsContent(): String {
        return ExamProgressHelper.getRealContentWithNoAnswer(getStemContent())
    }

    protected fun checkIsShowAnswer(): Boolean {
        return config?.questionsBodyInfo?.isShowAnswer ?: false
    }

    protected fun checkIsShowChangeScore(): Boolean {
        return config?.questionsBodyInfo?.showChangeScoreView ?: false
    }

    protected fun getStemContent(): String {
        return config?.questionsBodyInfo?.stemContent.orEmpty()
    }

    protected fun getQuestionsBodyInfo(): QuestionsSmallItemInfo? {
        return config?.questionsBodyInfo
    }

    protected fun getCallback(): QuestionsWrapperView.OnViewBuildSuccessListener? {
        return config?.listener
    }

    override fun bindParentController(controller: ParentController?) {
        this.parentController = controller
    }
}
