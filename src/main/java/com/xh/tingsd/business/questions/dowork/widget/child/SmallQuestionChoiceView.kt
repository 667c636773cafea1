/*
 * Choice question with options A, B and C in a radio group. assembleView shows the group and
 * listens for checks; each check records its letter as the answer and passes it to callBack.
 * setAnswerText sets an answer from outside and by default detaches the listener, so its check
 * does not reach callBack. Type 1 places it in its own group in the parent's score summary. begin
 * and down do nothing here, so isBegin and isDown stay false.
 */
package com.xh.tingsd.business.questions.dowork.widget.child

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RadioGroup
import com.xh.tingsd.business.questions.R

class SmallQuestionChoiceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseSmallSimpleQuestionView<BaseSmallQuestionView.Configuration>(context, attrs, defStyleAttr) {

    interface CallBack {
        /**
         * The method has an empty default body, so implementers may leave it out.
         */
        fun onChoiceAnswer(choiceText: String) {}
    }

    override val layoutId: Int
        get() {
            return super.layoutId
        }

    var callBack: CallBack? = null

    private val choiceRg: RadioGroup by lazy {
        findViewById<RadioGroup>(R.id.rg_choice_container)
    }

    override fun getType(): Int {
        return 1
    }

    override fun getScoreText(): String {
        return "选择题每小题${getScore()}分"
    }

    override fun assembleView() {
        super.assembleView()
        choiceRg.visibility = View.VISIBLE
        initChoice()
    }

    private fun initChoice() {
        // Any other checked id, such as -1 when the selection is cleared, is ignored.
        choiceRg.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rb_a) {
                changeAnswerText("A")
            } else if (checkedId == R.id.rb_b) {
                changeAnswerText("B")
            } else if (checkedId == R.id.rb_c) {
                changeAnswerText("C")
            }
        }
    }

    @JvmOverloads
    fun setAnswerText(text: String?, needCallBack: Boolean = false) {
        // With needCallBack true the listener stays attached, so the check below can reach
        // changeAnswerText and callBack.
        if (!needCallBack) choiceRg.setOnCheckedChangeListener(null)
        // Stored as given, so a null or unknown value is kept even though no option ends up
        // checked.
        this.answerText = text
        choiceRg.check(getCheckedId(answerText))
        // Reattaching the listener lets later user checks update the answer again.
        initChoice()
    }

    /**
     * Any text other than A, B or C maps to -1, which clears the radio group's selection.
     */
    private fun getCheckedId(text: String?): Int {
        return when (text) {
            "A" -> R.id.rb_a
            "B" -> R.id.rb_b
            "C" -> R.id.rb_c
            else -> -1
        }
    }

    private fun changeAnswerText(text: String) {
        answerText = text
        callBack?.onChoiceAnswer(text)
    }

    private var answerText: String? = null

    override fun begin() {
    }

    override fun down() {
    }

}
