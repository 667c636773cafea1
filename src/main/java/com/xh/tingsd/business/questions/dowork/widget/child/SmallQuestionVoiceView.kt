/*
 * Shows a voice sub-question using the parent's layout assembly unchanged, does nothing on begin
 * and down, reports type 4, and labels its score per question.
 */
package com.xh.tingsd.business.questions.dowork.widget.child

import android.content.Context
import android.util.AttributeSet

class SmallQuestionVoiceView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseSmallSimpleQuestionView<BaseSmallQuestionView.Configuration>(context, attrs, defStyleAttr) {

    override fun begin() {

    }

    override fun down() {

    }

    override fun getType(): Int = 4

    override fun assembleView() {
        super.assembleView()
    }

    override fun getScoreText(): String = "语音题每小题${super.getScore()}分"
}
